// Stand-in for Baidu's map SDK: a plain linear projection between the map's pixels and GeoPoints,
// around the map's centre at its zoom level.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class Projection {
	private final MapView map;

	Projection(MapView map) {
		this.map = map;
	}

	// millionths of a degree per pixel: 256 pixels span the world at zoom 0
	private double e6PerPixel() {
		return 360e6 / (256 << map.zoom);
	}

	public GeoPoint fromPixels(int x, int y) {
		double d = e6PerPixel();
		return new GeoPoint((int) Math.round(map.center.getLatitudeE6() - (y - map.getHeight() / 2) * d),
				(int) Math.round(map.center.getLongitudeE6() + (x - map.getWidth() / 2) * d));
	}

	public Point toPixels(GeoPoint p, Point out) {
		double d = e6PerPixel();
		out.set(map.getWidth() / 2 + (int) Math.round((p.getLongitudeE6() - map.center.getLongitudeE6()) / d),
				map.getHeight() / 2 - (int) Math.round((p.getLatitudeE6() - map.center.getLatitudeE6()) / d));
		return out;
	}
}
