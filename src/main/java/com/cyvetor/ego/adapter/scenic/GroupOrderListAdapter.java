/*
 * Lists group orders with name, order code, time, a status label and the total price prefixed by
 * "¥". Row backgrounds alternate between two drawables by position. Status codes "1" to "4" map to
 * pending payment, booked, cancelled and used; any other value shows the pending label.
 */
package com.cyvetor.ego.adapter.scenic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvetor.ego.model.GroupData;
import com.cyvetor.ego.view.R;

import java.util.List;

public class GroupOrderListAdapter extends BaseAdapter {
	Context context;
	private LayoutInflater inflater;
	private List<GroupData> data;

	public GroupOrderListAdapter(Context context, List<GroupData> data) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.data = data;
	}

	/**
	 * Appends into the list the adapter holds, which is the same object given to the constructor,
	 * so the caller's list grows too. A null current list is simply replaced, and the adapter does
	 * not notify itself here.
	 */
	public void addData(List<GroupData> id) {
		if (this.data == null) {
			this.data = id;
		} else {
			this.data.addAll(id);
		}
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
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.sce_group_order_item, null);
			holder = new ViewHolder();
			holder.scenicName = (TextView) convertView
					.findViewById(R.id.scenicName);
			holder.scenicOrderTime = (TextView) convertView
					.findViewById(R.id.scenicOrderTime);
			holder.orderFlag = (TextView) convertView
					.findViewById(R.id.orderFlag);
			holder.orderMoney = (TextView) convertView
					.findViewById(R.id.orderMoney);
			holder.scenicOrderCode = (TextView) convertView
					.findViewById(R.id.scenicOrderCode);
			holder.orderLinearLayout = (LinearLayout) convertView
					.findViewById(R.id.order_list_backgroud);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The background is set on every bind, because recycled rows keep their old background.
		holder.orderLinearLayout.setBackgroundResource(getImageId(position));
		GroupData groupData = (GroupData) data.get(position);
		holder.scenicName.setText(groupData.getGroup_name());
		holder.scenicOrderCode.setText(groupData.getOrderCode());
		holder.scenicOrderTime.setText(groupData.getTime());
		// The default covers unknown flags. equals is called on the literal, so a null flag just
		// falls through to the default label.
		String tmp = "待付款";
		if("1".equals(groupData.getFlag())){
			tmp="待付款";
		}else if("2".equals(groupData.getFlag())){
			tmp="预定成功";
		}else if("3".equals(groupData.getFlag())){
			tmp="取消";
		}else if("4".equals(groupData.getFlag())){
			tmp="已使用";
		}
		holder.orderFlag.setText(tmp);
		holder.orderMoney.setText("¥" + groupData.getTotalPrice());
		return convertView;
	}

	private int getImageId(int pos) {
		// Even positions give 1 and the plain background; odd positions give 0 and the selected
		// one. So row 0 is plain, row 1 highlighted, and row 2 plain.
		int tmp = (pos + 1) % 2;
		int imgId = R.drawable.order_item_backgroud;
		switch (tmp) {
		case 0:
			imgId = R.drawable.order_item_backgroud_select;
			break;
		case 1:
			imgId = R.drawable.order_item_backgroud;
			break;
		case 2:
			imgId = R.drawable.order_item_backgroud_select;
			break;
		default:
			break;
		}
		return imgId;
	}

	class ViewHolder {
		TextView scenicName;
		TextView scenicOrderTime;
		TextView orderFlag;
		TextView orderMoney;
		TextView scenicOrderCode;
		LinearLayout orderLinearLayout;
	}
}
