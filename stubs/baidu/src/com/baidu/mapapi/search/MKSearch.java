// Stand-in for Baidu's map SDK: the place search. Instead of Baidu's server it reads a file of places
// (system property "baidu.places", by default stubs/baidu/places.txt under the working directory;
// lines "category|name|latitude|longitude") and answers those of the key's category within the radius.
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class MKSearch {
	private MKSearchListener listener;

	public MKSearch(MKSearchListener listener) {
		this.listener = listener;
	}

	// radius in metres; the answer goes to the listener
	public void poiSearchNearBy(String key, GeoPoint pt, int radius) {
		List<MKPoiInfo> pois = new ArrayList<MKPoiInfo>();
		String path = System.getProperty("baidu.places", "stubs/baidu/places.txt");
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"));
			try {
				String line;
				while ((line = in.readLine()) != null) {
					String[] f = line.split("\\|");
					if (f.length < 4 || line.startsWith("#") || !f[0].trim().equals(key)) {
						continue;
					}
					GeoPoint p = new GeoPoint((int) Math.round(Double.parseDouble(f[2].trim()) * 1e6),
							(int) Math.round(Double.parseDouble(f[3].trim()) * 1e6));
					if (distance(pt, p) <= radius) {
						MKPoiInfo poi = new MKPoiInfo();
						poi.name = f[1].trim();
						poi.pt = p;
						pois.add(poi);
					}
				}
			} finally {
				in.close();
			}
		} catch (IOException e) {
			listener.onGetPoiResult(null, -1);
			return;
		}
		// Answers before returning, on the caller's thread; Baidu's search answers later, once its
		// server replies.
		listener.onGetPoiResult(pois, 0);
	}

	// metres between two points (haversine)
	private static double distance(GeoPoint a, GeoPoint b) {
		double lat1 = Math.toRadians(a.getLatitudeE6() / 1e6);
		double lat2 = Math.toRadians(b.getLatitudeE6() / 1e6);
		double dLat = lat2 - lat1;
		double dLon = Math.toRadians((b.getLongitudeE6() - a.getLongitudeE6()) / 1e6);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}
}
