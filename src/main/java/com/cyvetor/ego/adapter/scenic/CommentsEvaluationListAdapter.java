/*
 * Lists five fixed satisfaction levels and marks one of them with a check. The selected row index
 * lives in a static field that the constructor sets and any code can change. getView shows the
 * check image only on the row whose position equals that index. After select_id changes, the list
 * must be redrawn for the mark to move.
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

/**
 * 点评满意度选择列表，选中的一行打勾
 */
public class CommentsEvaluationListAdapter extends BaseAdapter {

	/**
	 * 当前选中的行
	 */
	public static int select_id;

	private LayoutInflater inflater;

	private String[] strs = new String[] { "100%", "90%", "80%", "70%", "60%" };

	/**
	 * Writing the static field means the newest adapter's choice applies to every instance of this
	 * class.
	 */
	public CommentsEvaluationListAdapter(Context context, int select_id) {
		this.inflater = LayoutInflater.from(context);
		CommentsEvaluationListAdapter.select_id = select_id;
	}

	@Override
	public int getCount() {
		return strs.length;
	}

	@Override
	public Object getItem(int position) {
		// The item is the label text shown on that row.
		return strs[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.sce_comment_evaluation_item, null);
		}
		((TextView) convertView.findViewById(R.id.item_text)).setText(strs[position]);
		ImageView check = (ImageView) convertView.findViewById(R.id.item_check);
		// INVISIBLE rather than GONE keeps the check's space, so the text does not shift when the
		// mark moves. An index outside 0 to 4, such as -1, leaves every row unchecked.
		check.setVisibility(position == select_id ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}
}
