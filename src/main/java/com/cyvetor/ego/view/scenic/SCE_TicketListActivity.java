/*
 * Loads the ticket types of one scenic spot and lists them. With a network, it posts message 2,
 * which starts an UpdateTicketThread, and it shows a progress dialog. Without a network, ScenicBiz
 * reads the tickets locally. Both paths report back through nofifyWhenTicketDataReady, which hands
 * the list to myHandler as message 1 so the adapter is set on the handler's thread. Tapping a
 * ticket opens the booking screen with that ticket's fields and the spot's id and name.
 */
package com.cyvetor.ego.view.scenic;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.cyvetor.ego.adapter.scenic.TicketListAdapter;
import com.cyvetor.ego.common.CommonUtil;
import com.cyvetor.ego.common.TicketDataReadyInterface;
import com.cyvetor.ego.db.scenic.ScenicBiz;
import com.cyvetor.ego.model.ScenicData;
import com.cyvetor.ego.model.Tickets;
import com.cyvetor.ego.service.UpdateTicketThread;
import com.cyvetor.ego.view.R;

import java.util.List;

/**
 * 景区页门票列表
 */
public class SCE_TicketListActivity extends SCE_BaseScenicActivity implements
		TicketDataReadyInterface {

	private ListView ticketsListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sce_ticket_list_layout);
		ticketsListView = (ListView) findViewById(R.id.tickets_listview);
		ticketsListView.setOnItemClickListener(onItemClickListener);
		// Must be set before either load path runs and before any item click, since both read it.
		scenicData = (ScenicData) getIntent()
				.getSerializableExtra("scenicData");
		// An exception from the network check or either load path is only printed, which leaves
		// the list empty.
		try {
			if (CommonUtil.checkNetwork(this)) {
				getServiceTicketList(scenicData.getTicket_senery_id());
			} else {
				Tickets tickets = new Tickets();
				tickets.setScenicId(scenicData.getTicket_senery_id());
				ScenicBiz sb = new ScenicBiz(this);
				// This activity is passed as the callback, so offline results arrive through the
				// same method as network results.
				sb.getTickList(tickets, this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	ScenicData scenicData;

	@Override
	public void nofifyWhenTicketDataReady(List<Tickets> data) {
		// The toast appears only when no data came back and the network is also down; message 1 is
		// still posted with the null list.
		if (data == null && !CommonUtil.checkNetwork(this)) {
			Toast.makeText(this, "哎呀,您的网络好像有点问题，请重试！",
					Toast.LENGTH_LONG).show();
		}
		// Routing through myHandler runs the adapter update on the thread that created the
		// handler, which is the main thread, whichever thread makes the callback.
		Message msg = Message.obtain(myHandler, 1, data);
		myHandler.sendMessage(msg);

	}

	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				List<Tickets> ticketList = (List<Tickets>) msg.obj;
				// A null list is shown as the sold-out notice rather than as an error.
				if (ticketList == null) {
					Toast.makeText(
							SCE_TicketListActivity.this,
							"您好！最近几天该景点的门票已经售完，请选购其他景点门票。",
							Toast.LENGTH_LONG).show();
				} else {
					TicketListAdapter scenicListAdapter = new TicketListAdapter(
							SCE_TicketListActivity.this, ticketList);
					scenicListAdapter.notifyDataSetChanged();
					ticketsListView.setAdapter(scenicListAdapter);
				}
				// Sent in both branches with what 4, the same value DISS_MISS_DIALOG has in
				// SCE_TravelCardActivity.
				mySuperHandler.sendEmptyMessage(4);
				break;
			case 2:
				// The loader thread is started from this handler, so getServiceTicketList only
				// queues the request.
				String scenicId = (String) msg.obj;
				new UpdateTicketThread(scenicId,
						SCE_TicketListActivity.this, SCE_TicketListActivity.this).start();
				break;
			}
			super.handleMessage(msg);
		}
	};

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// Reads the ticket from the list's adapter at the tapped position, and a null item is
			// ignored.
			Tickets tickets = (Tickets) ((Adapter) parent.getAdapter())
					.getItem(position);
			if (tickets != null) {

				Intent intent = new Intent();
				// These extra keys, including "tiketType" spelled as it is, must match what
				// SCE_BookTicketsActivity reads.
				intent.putExtra("scenicId", scenicData.getTicket_senery_id());
				intent.putExtra("scenicName", scenicData.getScenicName());
				intent.putExtra("scenicPrice", tickets.getEgoPrice());
				intent.putExtra("tiketType", tickets.getTickType());
				intent.putExtra("ticketTypeId", tickets.getTicketTypeId());

				intent.putExtra("isPay", tickets.getIsPay());
				intent.putExtra("showidcard", tickets.getShowidcard());
				intent.putExtra("sceneryType", tickets.getSceneryType());

				intent.setClass(SCE_TicketListActivity.this,
						SCE_BookTicketsActivity.class);
				startActivity(intent);
			}
		}
	};

	// 单门票信息
	public void getServiceTicketList(String scenicId) {
		Message msgMessage = Message.obtain(myHandler, 2, scenicId);
		myHandler.sendMessage(msgMessage);
		// The dialog opens only when it is not already showing, so repeated calls do not stack
		// messages.
		if (!isShowing()) {
			showProgressDialog("正在更新票价信息，请稍后。");
		}
	}

}
