/*
 * Feeds a list with map search results: each PoiItem's title and snippet fill the two text views
 * of one row. The list passed to setData is the one getCount and getView read, and rows are
 * recycled through a holder kept in each view's tag.
 */
package com.lorvotec.homecircle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.lorvotec.homecircle.R;

import java.util.List;

public class Col4DivideListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<PoiItem> list;
	TextView title;
	TextView id;
	private Context context1;

	public Col4DivideListAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
		context1 = context;
	}

	/**
	 * Keeps the caller's list reference as is and refreshes nothing, so the caller must update the
	 * widget after changing data.
	 */
	public void setData(List<PoiItem> listitem) {
		this.list = listitem;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows appear before setData.
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String str_col1 = null, str_col2 = null;
		// A null title or snippet becomes empty text, so a recycled row never keeps the previous
		// row's text.
		if (list.get(position).getTitle() == null) {
			str_col1 = "";
		} else {
			str_col1 = list.get(position).getTitle();
		}
		if (list.get(position).getSnippet() == null) {
			str_col2 = "";
		} else {
			str_col2 = list.get(position).getSnippet();
		}
		try {

			ViewCen holder;
			// Only a fresh row is inflated and searched; a reused row gets its holder back from
			// the tag.
			if (convertView == null) {
				holder = new ViewCen();
				convertView = inflater.inflate(
						R.layout.home_maplist_list_items, null);
				holder.homemap_title = (TextView) convertView
						.findViewById(R.id.homemap_title);
				holder.homemap_sint = (TextView) convertView
						.findViewById(R.id.homemap_sint);
				convertView.setTag(holder);
			} else {
				holder = (ViewCen) convertView.getTag();
			}
			holder.homemap_title.setText(str_col1);
			holder.homemap_sint.setText(str_col2);
		} catch (Exception ex) {
			ex.printStackTrace();

		}
		return convertView;
	}

	class ViewCen {
		public TextView homemap_title;
		public TextView homemap_sint;
	}
}
