// Stand-in for the AMap search SDK's POI keyword search (com.amap.api.services.poisearch), which is
// not served. No network: searchPOI() answers from a small in-code list of places whose name or
// address contains the keyword (and, when a city is given, that lie in the city).
package com.amap.api.services.poisearch;

import android.content.Context;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;

public class PoiSearch {

	/** A keyword, and a city ("" for any). */
	public static class Query {
		private String keyword;
		private String city;

		public Query(String keyword, String city) {
			this.keyword = keyword;
			this.city = city;
		}
	}

	/** name, address, latitude, longitude */
	private static final Object[][] PLACES = {
			{ "天安门广场", "北京市东城区东长安街", 39.903182, 116.397755 },
			{ "北京奥林匹克公园", "北京市朝阳区北辰东路15号", 40.002097, 116.391484 },
			{ "颐和园", "北京市海淀区新建宫门路19号", 39.999982, 116.275461 },
			{ "朝阳公园", "北京市朝阳区朝阳公园南路1号", 39.933527, 116.478553 },
			{ "外滩", "上海市黄浦区中山东一路", 31.240018, 121.490317 },
			{ "上海世纪公园", "上海市浦东新区锦绣路1001号", 31.215711, 121.551466 },
			{ "人民广场", "上海市黄浦区人民大道", 31.232255, 121.475164 },
			{ "广州塔", "广州市海珠区阅江西路222号", 23.106414, 113.324553 },
			{ "越秀公园", "广州市越秀区解放北路988号", 23.139290, 113.267426 },
			{ "深圳湾公园", "深圳市南山区滨海大道", 22.507389, 113.946860 },
			{ "西湖", "杭州市西湖区龙井路1号", 30.242865, 120.148755 },
			{ "玄武湖公园", "南京市玄武区玄武巷1号", 32.074290, 118.798950 },
			{ "宽窄巷子", "成都市青羊区长顺上街127号", 30.670270, 104.055290 },
			{ "大雁塔", "西安市雁塔区雁塔路", 34.218620, 108.964160 },
			{ "东湖", "武汉市武昌区沿湖大道16号", 30.555130, 114.390300 },
	};

	private Query query;

	public PoiSearch(Context context, Query query) {
		this.query = query;
	}

	/**
	 * No network call is made, unlike the AMap SDK, which sends the query to its service. A match
	 * is a plain substring of the name or address, and the city must begin the address. For
	 * example, "上海" finds 外滩, but "黄浦区" finds nothing.
	 */
	public ArrayList<PoiItem> searchPOI() {
		ArrayList<PoiItem> items = new ArrayList<PoiItem>();
		for (Object[] p : PLACES) {
			String name = (String) p[0];
			String address = (String) p[1];
			boolean match = name.contains(query.keyword) || address.contains(query.keyword);
			boolean inCity = query.city == null || query.city.equals("") || address.startsWith(query.city);
			if (match && inCity) {
				items.add(new PoiItem(name, address, new LatLonPoint((Double) p[2], (Double) p[3])));
			}
		}
		return items;
	}
}
