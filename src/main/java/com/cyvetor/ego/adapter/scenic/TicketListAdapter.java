/*
 * Binds a list of Tickets to rows that show the ticket type, the market price and the ego price on
 * alternating backgrounds, and also listens for city scenic data. getView reuses row views through
 * a ViewHolder kept as the view tag, and it records the parent ViewGroup that the handler later
 * focuses. When scenic data arrives, nofifyWhenCityScenicDataReady posts to the inner Handler.
 * With a non-empty list, message 1 refreshes the adapter and then sends message 2, which hides the
 * progress layout. With a null or empty list, message 2 is sent directly.
 */
package com.cyvetor.ego.adapter.scenic;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvetor.ego.common.ScenicOfCityDataReadyInterface;
import com.cyvetor.ego.model.ScenicData;
import com.cyvetor.ego.model.Tickets;
import com.cyvetor.ego.view.R;

import java.util.HashMap;
import java.util.List;

/**
 * 门票列表的适配器
 */
public class TicketListAdapter extends BaseAdapter implements ScenicOfCityDataReadyInterface{
	private List<Tickets> data;		
	private LayoutInflater inflater;
	private Context context;	
	Tickets ticket ;
	private ViewGroup viewGroup;
	View v;
	FrameLayout progressBarLayout;
	public TicketListAdapter(Context context,List<Tickets> data) {
		this.data=data;
		this.context = context;;
		inflater = LayoutInflater.from(context);		
		progressBarLayout = progressBarLayout;
		v = inflater.inflate(R.layout.sce_scenic_list_item,null);
	}
	@Override
	public int getCount() {
		// A null list counts as zero rows, so an adapter built with null data shows an empty list.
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
		// Saved for the handler, whose message 1 calls requestFocusFromTouch on it, so getView
		// must have run before that message arrives.
		viewGroup = parent;
		ViewHolder holder;
		// Only new rows inflate the layout and look up their child views once; recycled rows get
		// the cached holder back from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.sce_ticket_list_item, null);
			holder = new ViewHolder();			
			holder.ticketType = (TextView)convertView.findViewById(R.id.ticket_type);
			holder.marketPrice = (TextView)convertView.findViewById(R.id.market_price);
			holder.egoPrice = (TextView)convertView.findViewById(R.id.ego_price);
			holder.buyBtn  = (ImageView)convertView.findViewById(R.id.buy_ticket);
			holder.ticketLinearLayout = (LinearLayout)convertView.findViewById(R.id.ticket_list_backgroud);
			convertView.setTag(holder);
			
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		// The background is set on every call, because a recycled row still carries the background
		// of the position it showed before.
		holder.ticketLinearLayout.setBackgroundResource(getImageId(position));
		// This field is overwritten on each call and holds the ticket of the last bound row.
		ticket = data.get(position);
		holder.ticketType.setText(ticket.getTickType());
		// The price is turned into text with the yuan suffix, so a market price of 120 shows as
		// "120元".
		holder.marketPrice.setText(""+ticket.getMarketPrice()+"元");
		holder.egoPrice.setText(""+ticket.getEgoPrice()+"元");	
		return convertView;
	}
	
	/**
	 * 景点数据准备好时通知刷新列表
	 * @param list
	 */
	@Override
	public void nofifyWhenCityScenicDataReady(List<ScenicData> list) {
		 // A non-empty list is sent as message 1, carrying this adapter and the list in a map;
		 // anything else only needs the progress layout hidden.
		 if (list != null && list.size() > 0) {
			HashMap<String, Object> hsMap = new HashMap<String, Object>();
			hsMap.put("scenicListAdapter", this);
			hsMap.put("listScenic", list);
			Message msg = Message.obtain(myHandler, 1, hsMap);
			myHandler.sendMessage(msg);
		} else {
			myHandler.sendEmptyMessage(2);
		}
	}

	/**
	 * 条目的背景颜色
	 * @param pos
	 * @return
	 */
	private int getImageId(int pos) {
		int imId;
		// For non-negative positions the index is only 0 or 1: position 0 gives 1 (plain
		// background), and position 1 gives 0 (select background).
		int index = (pos + 1) % 2;
		switch (index) {
		case 0:
			imId = R.drawable.order_item_backgroud_select;
			break;
		case 1:
			imId = R.drawable.order_item_backgroud;
			break;
		case 2:
			imId = R.drawable.order_item_backgroud_select;
			break;
		default:
			imId = R.drawable.order_item_backgroud;
			break;
		}
		return imId;
	}
	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs the adapter, so
	 * handleMessage runs on that thread.
	 */
	Handler myHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				HashMap<String, Object> hsMap = (HashMap<String, Object>) msg.obj;
				TicketListAdapter scenicListAdapter = (TicketListAdapter) hsMap.get("scenicListAdapter");
				@SuppressWarnings("unchecked")
				List<ScenicData>listScenic = (List<ScenicData>)hsMap.get("listScenic");
				// The adapter is taken from the message map rather than from this.
				scenicListAdapter.notifyDataSetChanged();
				viewGroup.requestFocusFromTouch();				
				// Chains to message 2 so the progress layout is hidden after the refresh.
				myHandler.sendEmptyMessage(2);
				break;
			case 2:
				progressBarLayout.setVisibility(View.GONE);
				break;	
			}

			super.handleMessage(msg);
		};
	};
	
	/**
	 * Caches the row's child views so that findViewById runs only when a row is first inflated.
	 */
	private class ViewHolder {
        TextView ticketType;
        TextView marketPrice;
        TextView egoPrice;
        ImageView buyBtn;
        LinearLayout ticketLinearLayout;
	}
}
