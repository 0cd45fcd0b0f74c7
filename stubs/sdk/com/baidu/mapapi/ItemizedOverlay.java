// Stand-in for the Baidu map SDK (a map renderer that no registry serves): a list of marked points; setFocus stands for a tap
// on one of them and calls the focus listener back.
package com.baidu.mapapi;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	public interface OnFocusChangeListener {
		void onFocusChanged(ItemizedOverlay overlay, OverlayItem newFocus);
	}

	private final List<Item> items = new ArrayList<Item>();
	private OnFocusChangeListener focusListener;

	/**
	 * The default marker is ignored here, unlike the SDK, which draws items with it.
	 */
	public ItemizedOverlay(Drawable defaultMarker) {
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	protected final void populate() {
		items.clear();
		for (int i = 0; i < size(); i++) {
			items.add(createItem(i));
		}
	}

	protected static Drawable boundCenterBottom(Drawable marker) {
		int w = marker.getIntrinsicWidth(), h = marker.getIntrinsicHeight();
		marker.setBounds(-w / 2, -h, w - w / 2, 0);
		return marker;
	}

	public Item getItem(int position) {
		return items.get(position);
	}

	public void setOnFocusChangeListener(OnFocusChangeListener listener) {
		focusListener = listener;
	}

	public void setFocus(Item item) {
		focusListener.onFocusChanged(this, item);
	}
}
