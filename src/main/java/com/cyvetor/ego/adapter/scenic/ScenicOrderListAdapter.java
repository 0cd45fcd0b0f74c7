/*
 * Binds scenic order records to rows of sce_scenic_order_item, showing name, order code, visit
 * date, a status text chosen from the order's flag, and the price after a yuan sign. Rows
 * alternate between two backgrounds by position, and addData appends further orders to the held
 * list.
 */
package com.cyvetor.ego.adapter.scenic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvetor.ego.model.ScenicOrder;
import com.cyvetor.ego.view.R;

import java.util.List;

public class ScenicOrderListAdapter extends BaseAdapter {
    Context context;
    private LayoutInflater inflater;
    private List<ScenicOrder> data;

    public ScenicOrderListAdapter(Context context, List<ScenicOrder> data) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.data = data;
    }

    /**
     * Appends in place to the held list, or adopts the given one when none is held;
     * notifyDataSetChanged must be called afterward.
     */
    public void addData(List<ScenicOrder> data) {
        if (this.data == null) {
            this.data = data;
        } else {
            this.data.addAll(data);
        }
    }

    @Override
    public int getCount() {
        // A null list counts as no rows.
        return this.data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.sce_scenic_order_item, null);
            holder = new ViewHolder();

            holder.scenicName = (TextView) convertView.findViewById(R.id.scenicName);
            holder.scenicOrderTime = (TextView) convertView.findViewById(R.id.scenicOrderTime);
            holder.orderFlag = (TextView) convertView.findViewById(R.id.orderFlag);
            holder.orderMoney = (TextView) convertView.findViewById(R.id.orderMoney);
            holder.scenicOrderCode = (TextView) convertView.findViewById(R.id.scenicOrderCode);
            holder.orderLinearLayout = (LinearLayout) convertView.findViewById(R.id.order_list_backgroud);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The background is picked by position on every bind, so a recycled row takes the right
        // one for its new place.
        holder.orderLinearLayout.setBackgroundResource(getImageId(position));
        ScenicOrder scenicOrder = data.get(position);

        holder.scenicName.setText(scenicOrder.getScenicName());
        holder.scenicOrderCode.setText(scenicOrder.getOrderCode());
        holder.scenicOrderTime.setText(scenicOrder.getGoToDate());

        // Flags "1" to "5" map to their own status texts; any other value, null included, shows
        // the deposit-paid text.
        String flagStr;
        if ("1".equals(scenicOrder.getFlag())) {
            flagStr = "预定成功";
        } else if ("2".equals(scenicOrder.getFlag())) {
            flagStr = "待付款";
        } else if ("3".equals(scenicOrder.getFlag())) {
            flagStr = "预定成功未使用";
        } else if ("4".equals(scenicOrder.getFlag())) {
            flagStr = "已使用";
        } else if ("5".equals(scenicOrder.getFlag())) {
            flagStr = "取消";
        } else {
            flagStr = "已付预订金";
        }

        holder.orderFlag.setText(flagStr);
        holder.orderMoney.setText("¥"+scenicOrder.getPrice());

        return convertView;
    }

    /**
     * Adds 1 and takes the remainder by 2: position 0 gives 1 and the plain background, position 1
     * gives 0 and the selected one, so even positions are plain and odd ones highlighted.
     */
    private int getImageId(int pos) {
        int id = 0;

        pos = pos + 1;
        int tmp = pos % 2;

        switch (tmp) {
            case 2:
                id = R.drawable.order_item_backgroud_select;
                break;
            case 0:
                id = R.drawable.order_item_backgroud_select;
                break;
            case 1:
                id = R.drawable.order_item_backgroud;
                break;
            default:
                id = R.drawable.order_item_backgroud;
                break;

        }

        return id;

    }

    class ViewHolder {
        TextView scenicName;
        TextView scenicOrderCode;
        TextView scenicOrderTime;
        LinearLayout orderLinearLayout;
        TextView orderFlag;
        TextView orderMoney;
    }

}
