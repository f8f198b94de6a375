// Stand-in for Baidu's map SDK: receives a search's answer (error 0 when the search ran).
package com.baidu.mapapi.search;

import java.util.List;

public interface MKSearchListener {
	void onGetPoiResult(List<MKPoiInfo> pois, int error);
}
