/*
 * Shows a list of guides by name: for each row, getView inflates or reuses a row layout and writes
 * the guide's content name into it. The adapter holds the caller's list itself, so changes to that
 * list show once the list view is told to refresh.
 */
package com.cyvetor.ego.adapter.scenic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvetor.ego.model.CityGuide;
import com.cyvetor.ego.view.R;

import java.util.List;

/**
 * 攻略列表适配器：每行显示一篇攻略的名称（城市攻略与景区攻略共用）
 */
public class CityGuideListAdapter extends BaseAdapter {
	private List<CityGuide> list;
	private LayoutInflater inflater;

	/**
	 * list may be null (no data from the server); the list then shows no rows.
	 */
	public CityGuideListAdapter(Context context, List<CityGuide> list) {
		this.list = list;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the CityGuide object typed as Object, so callers cast it back.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView name;
		// There is no ViewHolder here: the name view is looked up on every call, whether the row
		// is new or reused.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.sce_city_guide_list_item, null);
		}
		name = (TextView) convertView.findViewById(R.id.rootName);
		name.setText(list.get(position).getContent_name());
		return convertView;
	}
}
