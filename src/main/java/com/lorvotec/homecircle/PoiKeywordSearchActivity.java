/*
 * Lets the user type a keyword, searches places with the AMap PoiSearch service and lists the
 * results. Tapping a result stores its title and coordinates in CommonDatas and closes the screen.
 * The search runs in runable_search through threadrunnable, and the result is handed back through
 * handler.post, so the adapter is only changed inside that posted runnable.
 */
package com.lorvotec.homecircle;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiSearch;
import com.lorvotec.homecircle.adapter.Col4DivideListAdapter;
import com.lorvotec.homecircle.untils.CommonDatas;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName:PoiKeywordSearchActivity
 * @Description: 地图定位：按关键字搜索地点，选中后把地址和坐标交给发布活动页
 */
public class PoiKeywordSearchActivity extends HomeBaseActivity {
	private EditText poi_keyword;
	private Button poi_search;
	private ListView poi_list;
	private Col4DivideListAdapter adapter;
	/**
	 * Starts empty so the adapter has a list before any search; each search replaces it as a
	 * whole.
	 */
	private List<PoiItem> poiItems = new ArrayList<PoiItem>();
	private String keyWord = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.poi_keyword_search);
		initView();
	}

	private void initView() {
		initBaseView();
		backgroup_bg_tv.setText("地图定位");
		backgroup_btn_send.setVisibility(View.INVISIBLE);
		backgroup_btn_back.setOnClickListener(this);
		poi_keyword = (EditText) findViewById(R.id.poi_keyword);
		poi_search = (Button) findViewById(R.id.poi_search);
		poi_search.setOnClickListener(this);
		poi_list = (ListView) findViewById(R.id.poi_list);
		adapter = new Col4DivideListAdapter(this);
		adapter.setData(poiItems);
		poi_list.setAdapter(adapter);
		poi_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes poiItems directly; the chosen place is written to
				// CommonDatas for the calling screen to read before this screen finishes.
				PoiItem item = poiItems.get(position);
				CommonDatas.AMAP_ADDRESS = item.getTitle();
				CommonDatas.AMAP_LANTLGSEND = item.getLatLonPoint();
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.backgroup_btn_back) {
			finish();
		} else if (v.getId() == R.id.poi_search) {
			// Prefixing "" turns the Editable into a String, and trimming keeps surrounding spaces
			// out of the query; keyWord is read later when the runnable runs.
			keyWord = ("" + poi_keyword.getText()).trim();
			threadrunnable(runable_search);
		}
	}

	Runnable runable_search = new Runnable() {
		@Override
		public void run() {
			// The search is made synchronously inside this runnable and returns the whole result
			// list at once.
			final List<PoiItem> result = new PoiSearch(PoiKeywordSearchActivity.this,
					new PoiSearch.Query(keyWord, "")).searchPOI();
			handler.post(new Runnable() {
				@Override
				public void run() {
					poiItems = result;
					adapter.setData(poiItems);
					adapter.notifyDataSetChanged();
					// An empty result still replaces the old list, so earlier results vanish, and
					// a toast says nothing was found.
					if (poiItems.size() == 0) {
						ToastWindow(PoiKeywordSearchActivity.this, "没有找到相关地点");
					}
				}
			});
			dismissProgressDialog();
		}
	};
}
