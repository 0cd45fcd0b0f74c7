/*
 * Feeds a list view with user reviews, one row per review showing its text, date, user name and
 * satisfaction percentage. The constructor filters the supplied reviews into the adapter's own
 * list. getView binds each kept review into a recycled row through a cached holder of its four
 * text views.
 */
package com.cyvetor.ego.adapter.scenic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvetor.ego.model.Comments;
import com.cyvetor.ego.view.R;

import java.util.ArrayList;
import java.util.List;

public class CommentsListAdapter extends BaseAdapter{
	
	private Context context;
	private LayoutInflater inflater;
	private List<Comments> data = new ArrayList<Comments>();
	View v;
	Comments comments;
	private ViewGroup viewGroup;
	
	/**
	 * Only reviews whose text is at most 60 characters are kept, so a 61-character review never
	 * appears; each review's text must be non-null or the length check throws.
	 */
	public CommentsListAdapter(Context context,List<Comments> data){
		for(Comments comment:data){
			if(comment.getComments().length() <= 60){
				this.data.add(comment);
			}
		}
		data.clear();
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		v = inflater.inflate(R.layout.sce_scenic_list_item, null);
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		viewGroup = parent;
		ViewHolder vuewHolder = null;
		// A new row is inflated and its views looked up once, then the holder is stored as the
		// view's tag so recycled rows skip the lookups.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.sce_comments_list_item,
					null);
			vuewHolder = new ViewHolder();
			vuewHolder.textComments = ((TextView) convertView
					.findViewById(R.id.comments_text));
			vuewHolder.textDate = ((TextView) convertView
					.findViewById(R.id.comments_date));
			vuewHolder.textName = ((TextView) convertView
					.findViewById(R.id.comments_name));
			vuewHolder.textScore = ((TextView) convertView
					.findViewById(R.id.comments_score));

			convertView.setTag(vuewHolder);
		} else {
			vuewHolder = (ViewHolder) convertView.getTag();
		}
		// Every field is set on each call, overwriting whatever a recycled row showed before.
		comments=data.get(position);
		vuewHolder.textComments.setText(comments.getComments());
		vuewHolder.textDate.setText(comments.getCreateDate());
		vuewHolder.textName.setText(comments.getUserName());
		// A satisfaction of 85 is shown as "85%".
		vuewHolder.textScore.setText(comments.getSatisfaction()+"%");
		return convertView;
	}
	private class ViewHolder {
		TextView textName;
		TextView textScore;
		TextView textComments;
		TextView textDate;
	}
}
