/*
 * Lists discount offers fetched from a fixed server address and opens a detail screen for the
 * tapped offer. Every onResume posts message 1 with a short delay, and the handler calls
 * initDicountList. That method fetches the list on a new worker thread and posts back to the main
 * thread to install a fresh adapter and click listener. Tapping an item passes its five fields as
 * intent extras to SCE_SaleEventsDetailActivity.
 */
package com.cyvetor.ego.view.scenic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvetor.ego.model.DiscountData;
import com.cyvetor.ego.util.DiscountUtil;
import com.cyvetor.ego.view.R;

import java.util.List;

/**
 * 
 * 优惠活动
 *
 */
public class SCE_SaleEventsActivity extends SCE_BaseScenicActivity{

	private DiscountUtil discountUtil;
	private Button backButton;
	private ListView myListView; //菜单列表
	private DicountAdapter dicountAdapter;
	private List<DiscountData> discountDatas;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sce_sale_events);
		myListView = (ListView) findViewById(R.id.myListView);

	    backButton = (Button) this.findViewById(R.id.backButton);
	    backButton.setOnClickListener(myListener);
		
	}
	@Override
	public void onResume(){
		super.onResume();
		// Runs on every resume, so coming back from the detail screen fetches the list again; the
		// 200 ms delay lets onResume return before the fetch starts.
		mHandler.sendEmptyMessageDelayed(1, 200);
		
		
	}
	private Handler mHandler=new Handler(){

		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:
				// The fetch runs on a worker thread (initDicountList); any failure shows a network
				// toast and leaves the old list in place.
				try {
					initDicountList();
				} catch (Exception e) {
					Toast.makeText(SCE_SaleEventsActivity.this, "网络异常...", Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}
				break;
			}
		}
		};		
	private View.OnClickListener myListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			
			case R.id.backButton:
				finish();
				break;

			default:
				break;
			}
		}
	};
	/**
	 * 初始化列表
	 * @throws Exception 
	 */
	public void initDicountList() throws Exception{
		// The DiscountUtil is created on first use and reused for later fetches.
		if(discountUtil==null){
			discountUtil = new DiscountUtil();
		}
		// The fetch runs on a worker thread; the list is built on the main thread once it returns.
		new Thread(new Runnable() {
			public void run() {
				try {
					// The network call runs off the main thread; the resulting list is declared
					// final so the posted Runnable can capture it.
					final List<DiscountData> datas = discountUtil.getDiscounts(getDiscountUrl());
					mHandler.post(new Runnable() {
						public void run() {
							// The field is replaced on the main thread inside the post, so the
							// adapter and the click listener below read the same list.
							discountDatas = datas;
							dicountAdapter = new DicountAdapter(SCE_SaleEventsActivity.this, discountDatas);
							myListView.setAdapter(dicountAdapter); //把适配器跟布局联系起来
							//菜单项监听
							myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
									Intent i = new Intent(SCE_SaleEventsActivity.this, SCE_SaleEventsDetailActivity.class);
									// The list has no header rows, so the click position indexes
									// discountDatas directly.
									DiscountData discountData = discountDatas.get(arg2);
									// These extra keys must match the ones read in
									// SCE_SaleEventsDetailActivity.initDiscount.
									i.putExtra("discount_name", discountData.getDiscount_name());
									i.putExtra("discount_content", discountData.getDiscount_content());
									i.putExtra("original_price", discountData.getOriginal_price());
									i.putExtra("discount_info", discountData.getDiscount_info());
									i.putExtra("favourable_price", discountData.getFavourable_price());
									startActivity(i);
								}
							});
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.post(new Runnable() {
						public void run() {
							Toast.makeText(SCE_SaleEventsActivity.this, "网络异常...", Toast.LENGTH_LONG).show();
						}
					});
				}
			}
		}).start();
	}
	private String getDiscountUrl() {
		return "http://mobile.tourguide.example/searchFavourable.do";
	}
    //特惠活动
    class DicountAdapter extends BaseAdapter{
    	Context context;
		List<DiscountData> discountDatas;
		
		LayoutInflater mInflater;

		/**
		 * 得到数据源和上下文对象
		 * @param context   上下文对象
	 	 * @param discountDatas  适配器数据源
		 */
		DicountAdapter(Context context,  List<DiscountData> discountDatas){
			this.context=context;
			this.discountDatas=discountDatas;
			mInflater = LayoutInflater.from(context);
		}

		//返回当前适配器的数据源长度 
		public int getCount() {
			return discountDatas.size();
		}

		//获取索引为position的对象
		public DiscountData getItem(int position) {  
			return discountDatas.get(position);
		}

		//获取索引为position的对象的ID
		public long getItemId(int position) {
			return position;
		}
		//将position位置上的数据源的每条内容构建到一个视图中
		public View getView(int position,View convertView,ViewGroup parent){
			ViewHolder holder;
			// A recycled view without a holder tag is inflated again instead of being cast.
			if (convertView == null || convertView.getTag() == null){  //若没有
				holder = new ViewHolder(); //让holder实例化
				convertView = mInflater.inflate(R.layout.sce_more_list_item,null);
				holder.intemText = (TextView) convertView.findViewById(R.id.intemText);
				convertView.setTag(holder);
			} 
			else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.intemText.setText(discountDatas.get(position).getDiscount_name()); //文本框
			return convertView;
		}
		class ViewHolder {
			private TextView intemText;  //设置私有变量文本框
		}
		
    }
    
}
