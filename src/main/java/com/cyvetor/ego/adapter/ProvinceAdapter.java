/*
 * Feeds a list of provinces to a list view, one row per province showing its name. The constructor
 * creates the backing list and clear replaces it with a new empty one, so it is never null. No
 * method here calls notifyDataSetChanged, so callers must after changing data.
 */
package com.cyvetor.ego.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvetor.ego.model.ProvinceData;
import com.cyvetor.ego.view.R;

import java.util.ArrayList;
import java.util.List;

public class ProvinceAdapter extends BaseAdapter {
	private List<ProvinceData> mProvinceList = null;
	private LayoutInflater mLayoutInflater;

	public ProvinceAdapter(Activity context) {
		mProvinceList = new ArrayList<ProvinceData>(0);
		mLayoutInflater = LayoutInflater.from(context);
	}
	/**
	 * Appends rather than replaces, so calling it twice shows both batches; a null argument makes
	 * addAll throw.
	 */
	public void setData(List<ProvinceData> ProvinceList) {
		if (mProvinceList != null) {
			mProvinceList.addAll(ProvinceList);
		} else {
			mProvinceList = ProvinceList;
		}
	}
	
	public List<ProvinceData> getData() {
		return mProvinceList;
	}

	public void addData(List<ProvinceData> data) {
		if (mProvinceList == null) {
			mProvinceList = data;
		} else {
			mProvinceList.addAll(data);
		}
	}
	/**
	 * Emptying the old list before replacing it also empties any list previously obtained from
	 * getData.
	 */
	public void clear() {
		if (mProvinceList != null)
			mProvinceList.clear();
		mProvinceList = new ArrayList<ProvinceData>(0);
	}

	@Override
	public int getCount() {
		return mProvinceList == null ? 0 : mProvinceList.size();
	}

	@Override
	public ProvinceData getItem(int position) {
		// Returns null only when position equals the size; larger positions throw from get.
		return mProvinceList.size() == position ? null : mProvinceList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean isEnabled(int position) {
		return super.isEnabled(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ProvinceData province = getItem(position);
		ViewHolder holder;
		// Rows are recycled: a view is inflated and its holder stored as the tag only when none is
		// passed in; otherwise the cached TextView is reused.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.sce_province_shelf,null);

			holder.txtProvinceName = (TextView) convertView.findViewById(R.id.privince_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.txtProvinceName.setText(province.getProvideName());

		return convertView;
	}
	public class ViewHolder {
		private TextView txtProvinceName;
	}
}
