/*
 * Lists app entries, each with an icon resource, a name and a description, reusing rows through a
 * tag-held AppItem. The icon array sets the count, and getView reads the name and description
 * arrays at the same position, so both need at least as many entries as there are icons.
 */
package com.cyvetor.ego.adapter.scenic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvetor.ego.view.R;

public class MoreApplicatinoAdapter extends BaseAdapter {
	private Integer[] mImageIds;
	private String[] names;
	/**
	 * Holds two entries, so getView can fill at most two rows.
	 */
	String[] descs = { "自游e派“旅游景点”是自驾游爱好者的好伴侣，它有5000个景点的深度语音讲解，知名景点的电子导览图。在做好充分的准备后前往，您就不用如赶集般，匆匆的来，匆匆的走，不带走一片云彩。",
			"自游e派“旅游攻略”，可以为您的出行做好充足的准备，使您避免在出游过程中诸事不顺。" };

	class AppItem {
		ImageView mAppIcon;
		TextView mAppName;
		TextView mAppDesc;
	}

	public MoreApplicatinoAdapter(Context c, Integer[] ImageIds, String[] names) {
		mImageIds = ImageIds;
		this.names = names;
		mContext = c;
	}

	@Override
	public int getCount() {
		return mImageIds.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position rather than a stored object.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AppItem appItem;
		if (convertView == null) {
			View v = LayoutInflater.from(mContext).inflate(
					R.layout.sce_more_application_item, null);
			appItem = new AppItem();
			appItem.mAppIcon = (ImageView) v.findViewById(R.id.app_img);
			appItem.mAppName = (TextView) v.findViewById(R.id.app_name);
			appItem.mAppDesc = (TextView) v.findViewById(R.id.app_desc);
			v.setTag(appItem);
			convertView = v;
		} else {
			appItem = (AppItem) convertView.getTag();
		}
		appItem.mAppIcon.setImageResource(mImageIds[position]);
		appItem.mAppName.setText(names[position]);
		appItem.mAppDesc.setText(descs[position]);

		return convertView;
	}

	private Context mContext;
}
