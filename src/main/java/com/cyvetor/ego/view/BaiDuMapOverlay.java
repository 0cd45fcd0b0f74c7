/*
 * Marker layer that keeps its own list of OverlayItem objects and serves them to ItemizedOverlay
 * by index. Callers add spots one at a time; each add rebuilds the overlay's view of the list.
 */
package com.cyvetor.ego.view;

import android.graphics.drawable.Drawable;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.OverlayItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图上的景点标注图层：每个景点一个OverlayItem，点击标注时由OnFocusChangeListener显示气泡
 */
public class BaiDuMapOverlay extends ItemizedOverlay<OverlayItem> {

	private List<OverlayItem> mGeoList = new ArrayList<OverlayItem>();

	public BaiDuMapOverlay(Drawable marker) {
		// 标注图片的底部中心对准景点位置
		super(boundCenterBottom(marker));
	}

	/**
	 * 添加一个景点标注
	 */
	public void addOverlay(GeoPoint point, String title, String snippet) {
		mGeoList.add(new OverlayItem(point, title, snippet));
		// populate() makes ItemizedOverlay read size() and createItem(i) again; without it a newly
		// added spot would not be drawn or clickable.
		populate();
	}

	@Override
	protected OverlayItem createItem(int i) {
		// i runs from 0 to size() - 1, in the order the spots were added.
		return mGeoList.get(i);
	}

	@Override
	public int size() {
		return mGeoList.size();
	}
}
