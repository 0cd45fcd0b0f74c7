/*
 * Supplies a fixed grid of nine city pictures. The count, the items and the views all come from
 * one constant array of drawable ids, and getView puts the id at a position into that cell's image
 * view. Nothing changes at run time, so the grid never needs a refresh.
 */
package com.cyvetor.ego.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cyvetor.ego.view.R;

/**
 * 城市攻略首页九宫格：九个固定城市的图片
 */
public class StrageryImageAdapter extends BaseAdapter {
	/**
	 * The order must follow the position cases of SCE_MainCityGuideActivity: 北京, 桂林, 三亚, 丽江,
	 * 九寨沟, 黄山, 张家界, 西安, 苏州.
	 */
	private Integer[] mImageIds = { R.drawable.beijin, R.drawable.guilin,
			R.drawable.sanya, R.drawable.lijiang, R.drawable.jiuzhaigou,
			R.drawable.huangshan, R.drawable.zhangjiajie, R.drawable.xian,
			R.drawable.suzho };
	private Context mContext;

	public StrageryImageAdapter(Context c) {
		mContext = c;
	}

	@Override
	public int getCount() {
		return mImageIds.length;
	}

	@Override
	public Object getItem(int position) {
		// The item is the drawable resource id itself, boxed as an Integer.
		return mImageIds[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A cell is inflated only when the grid offers no view to reuse; a reused cell keeps its
		// layout and only gets a new picture below.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.sce_main_city_guide_item, null);
		}
		ImageView imageView = (ImageView) convertView.findViewById(R.id.ivScenicIcon);
		imageView.setImageResource(mImageIds[position]);
		return convertView;
	}
}
