/*
 * Feeds a list view with city rows: setData copies a caller's CityData list into the adapter's own
 * list, and getView inflates or reuses one row per entry and writes that city's name into it.
 * Because the adapter keeps its own copy of the entries, later changes to the caller's list do not
 * show. setData does not refresh the list view, so after calling it the caller must notify the
 * list view itself.
 */
package com.cyvetor.ego.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvetor.ego.model.CityData;
import com.cyvetor.ego.view.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市列表适配器：每行显示一个城市名称
 */
public class CityListAdapter extends BaseAdapter {
	private List<CityData> mCityList = null;
	private LayoutInflater mLayoutInflater;

	public CityListAdapter(Context context) {
		mCityList = new ArrayList<CityData>(0);
		mLayoutInflater = LayoutInflater.from(context);
	}

	/**
	 * A null list is ignored and the current rows stay; any other list, even an empty one,
	 * replaces all rows.
	 */
	public void setData(List<CityData> cityList) {
		if (cityList != null) {
			mCityList.clear();
			mCityList.addAll(cityList);
		}
	}

	@Override
	public int getCount() {
		return mCityList.size();
	}

	@Override
	public CityData getItem(int position) {
		return mCityList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CityData city = getItem(position);
		ViewHolder holder;
		// A recycled row already carries its ViewHolder in its tag, so findViewById runs only once
		// per inflated row.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.sce_city_list_item, null);
			holder.txtCityName = (TextView) convertView.findViewById(R.id.city_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.txtCityName.setText(city.getCityName());
		return convertView;
	}

	/**
	 * Caches the name view of one row so that reused rows skip the lookup.
	 */
	class ViewHolder {
		private TextView txtCityName;
	}
}
