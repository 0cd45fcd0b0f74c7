/*
 * Shows recommended scenic spots as swipeable grid pages with a row of page dots, and can swap the
 * same main layout for a search result list or for the scenic list of a chosen city. At start the
 * recommended list is read from the local database, unless isUpdateDate finds it missing, empty or
 * stale; then, with a network, an update thread is started. Background threads and data callbacks
 * report through the handler's numeric message codes, and only the handler changes views in
 * response. The fields cityId, searchScenicDatas, cityScenicDatas and scenicIconLists are shared
 * across the three modes and are cleared whenever the mode changes.
 */
package com.cyvetor.ego.view.scenic;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mobclick.android.MobclickAgent;
import com.cyvetor.ego.adapter.scenic.OnViewChangeListener;
import com.cyvetor.ego.adapter.scenic.RecomListAdapter;
import com.cyvetor.ego.adapter.scenic.ScenicListAdapter;
import com.cyvetor.ego.adapter.scenic.ScrollLayout;
import com.cyvetor.ego.adapter.scenic.SearchScenicListAdapter;
import com.cyvetor.ego.common.CommonUtil;
import com.cyvetor.ego.common.RecommendScenicDataReadyInterface;
import com.cyvetor.ego.common.ScenicOfCityDataReadyInterface;
import com.cyvetor.ego.db.scenic.RecommendScenicBiz;
import com.cyvetor.ego.db.scenic.ScenicBiz;
import com.cyvetor.ego.model.RecommendScenicData;
import com.cyvetor.ego.model.ScenicData;
import com.cyvetor.ego.model.SearchScenicData;
import com.cyvetor.ego.service.GetSearchScenicThread;
import com.cyvetor.ego.service.UpdateRecommendScenicThread;
import com.cyvetor.ego.view.R;
import com.cyvetor.ego.view.StartEgo;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 实现功能：推荐景点
 * */
public class SCE_RecommendScenicActivity extends SCE_BaseScenicActivity implements
		OnViewChangeListener, AbsListView.OnScrollListener,ScenicOfCityDataReadyInterface,RecommendScenicDataReadyInterface {

	//推荐景点
	private List<RecommendScenicData> recomScenicDatas;
	//搜索到的景点
	private List<SearchScenicData> searchScenicDatas;
	//当前城市的景点
	private List<ScenicData> cityScenicDatas;
	//页面切换ScrollLayout
	private ScrollLayout mScrollLayout;
	//存放小圆点的控件
	private LinearLayout currentLayout;
	//小圆点
	private ImageView[] mImageViews;
	//推荐景点页数
	private int PageCount;
	//当前小圆点
	private int mCurSel;
	// toptitle
	private TextView titleView;
	// 返回button 
	private ImageButton gobackButton;
	// 选择城市button 
	private ImageButton selectCityButton;
	// 搜索输入框
	private EditText searchtextView;
	// 搜索button
	private Button searchButton;
	//主界面layout
	private LinearLayout mainLayout;
	//progresslayout为程序加载数据时候所显示的界面。
	private LinearLayout progresslayout;
	//加载完成后搜索到的结果listView。
	private ListView searchResultListView;
	//景点列表View
	private ListView cityScenicListView;
	//无结果提示
	private TextView noResultTextView ;
	//列表适配器
	private SearchScenicListAdapter adapter;
	//列表底部正在加载View
	private View loadingLayout;
	//最后一个可见项的位置
	private int lastItem = 0;
	//返回顶部View
	private View returnTopView;
	//用于控制搜索结果listView，数据的获取是否完毕。
	private boolean isloading = true;
	//加载图片
	private HashMap<Integer,Bitmap> scenicIconLists = new HashMap<Integer, Bitmap>();
	//layout的创建类
	private LayoutInflater inflater;
	
	//用于记录当前城市的id
	private String cityId = "";
	//用于记录当前城市的名称
	private String cityName = "";
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recomsceniclayout);
		// The inflater must exist before initView, because initView may call setRecommendLayout,
		// which inflates the page views with it.
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		Button back_to_scenic_list = (Button) findViewById(R.id.back_scenic_list);
		back_to_scenic_list.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SCE_RecommendScenicActivity.this.finish();
			}
		});
		// initView must run before initListener, since the listeners are attached to the buttons
		// that initView looks up.
		initView();
		initListener();
	}
	/*
	 * 友盟统计
	 * */
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Each resume logs the "RecommendScenic" event once, besides the pause and resume page
		// tracking.
		MobclickAgent.onEvent(this, "RecommendScenic");
		//控制返回减免费
		StartEgo.isfree = false;
	}
	//初始化
	private void initView(){
		titleView = (TextView) findViewById(R.id.recomscenic_toptitle);
		gobackButton = (ImageButton) findViewById(R.id.go_back);
		selectCityButton = (ImageButton) findViewById(R.id.select_city);
		searchtextView = (EditText) findViewById(R.id.search_text);
		searchButton = (Button) findViewById(R.id.search_but);
		progresslayout = (LinearLayout) findViewById(R.id.recomscenic_progress);
		mainLayout = (LinearLayout) findViewById(R.id.mainlayout);
		//判断是否更新数据
		if(isUpdateDate()){
			//更新、首页获取数据、线程获取数据
			StartEgo.mIsNetworkAvailable = CommonUtil.checkNetwork(this);
			// With stale data but no network, nothing is drawn here, and mainLayout keeps what the
			// layout file gives it.
			if (StartEgo.mIsNetworkAvailable){
				// The thread gets this activity, which implements
				// RecommendScenicDataReadyInterface; the fresh list is expected back through
				// nofifyWhenScenicDataReady, which posts code 8.
				new UpdateRecommendScenicThread(this,this).start();
			}
		}else{
			//首页获取数据、DB获取数据
			initData();
			setRecommendLayout(mainLayout);
		}
	}
	//设置监听
	private void initListener(){
		gobackButton.setOnClickListener(gobackListener);
		selectCityButton.setOnClickListener(onMoreCityClick);
		searchButton.setOnClickListener(searchListener);
	}
	//判断是否需要更新数据
	private boolean isUpdateDate(){

		// Returns true when the stored list is null or empty, when the saved date is an empty
		// string, when the year differs, or when more than 14 days have passed. On first use it
		// saves today's date and returns false, so the 14-day period starts then. A saved value
		// without '-' also gives false.
		boolean isUpdate = false ;
		RecommendScenicBiz recomScenicBiz = new RecommendScenicBiz(this);
		List<RecommendScenicData> scenicList = recomScenicBiz.getRecommendScenicDatas();
		if(scenicList == null){
			isUpdate = true;
		}else if (scenicList.size()<1){
			isUpdate = true;
			scenicList.clear();
		}else {
			scenicList.clear();
			//获取本地存储更新时间和当前时间
			SharedPreferences settings = getSharedPreferences("SETTING_Infos", MODE_PRIVATE);
			// The date key is rewritten by handler code 1 after a successful update, which
			// restarts the 14-day count.
			if(!settings.contains("RcommScenic_UpdateDate")){
				//如果不存在就保存当前的时间
				Date date=new Date();
				// yyyy-MM-dd pads month and day to two digits, so splitting at the first and last
				// '-' gives year, month and day.
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
				String now = simpleDateFormat.format(date);
				SharedPreferences.Editor nowDateEditor = settings.edit();
				nowDateEditor.putString("RcommScenic_UpdateDate", now);
				nowDateEditor.commit();
			}else{
				//如果存在就获取本地存储更新时间和当前时间进行比较
				String lastupdateTime = settings.getString("RcommScenic_UpdateDate", "");
				if(lastupdateTime.equals("")){
					isUpdate = true;
				}
				else {
					if(lastupdateTime.contains("-")){
						//lastupdateTime存的时间
						int indexone = lastupdateTime.indexOf("-");
						int indextwo = lastupdateTime.lastIndexOf("-");
						String oneyear = lastupdateTime.substring(0, indexone);
						String twomonth = lastupdateTime.substring(indexone+1, indextwo);
						String oneDayText = lastupdateTime.substring(indextwo+1,lastupdateTime.length());	
						//获取当前系统时间
						Date date=new Date();
						SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
						String now = simpleDateFormat.format(date);
						int indexthree = now.indexOf("-");
						int indexfour = now.lastIndexOf("-");
						String threeyear = now.substring(0, indexthree);
						String fourmonth = now.substring(indexthree+1, indexfour);
						String fourday = now.substring(indexfour+1,now.length());	
						
						// A different year alone triggers an update; month and day are not checked
						// then.
						if(!oneyear.equals(threeyear)){
							isUpdate = true;
						}
						else {

							// A leading zero is dropped by parsing only the second character, so
							// "05" gives 5; the day part must have at least two characters.
							String onedayone = oneDayText.charAt(0)+"";
							String onedaytwo = oneDayText.charAt(1)+"";
							
							int oneday =0;
							if(onedayone.equals("0")){
								oneday = Integer.valueOf(onedaytwo);
							}else{
								oneday = Integer.valueOf(oneDayText);
							}
							
							String twodayone = fourday.charAt(0)+"";
							String twodaytwo = fourday.charAt(1)+"";
							int twoday = 0;
							if(twodayone.equals("0")){
								twoday = Integer.valueOf(twodaytwo);
							}else{
								twoday = Integer.valueOf(fourday);
							}
							//如果月份相同
							if(twomonth.equals(fourmonth)){
								// Same month: saved day 3 and today 20 give 17, which is over 14,
								// so the list is refreshed.
								if(twoday-oneday>14){
									isUpdate = true;
								}
							}
							//不相同跨月份了
							else{
								//上个月的天数减去更新日，再加上当前日
								Calendar cal = Calendar.getInstance();
								// Moving to day 1 and then back one day lands on the last day of
								// the previous month, so its DATE equals that month's length. With
								// a different month, only that one month's length is used,
								// whatever the gap in months.
								cal.set(Calendar.DATE, 1);
								cal.add(Calendar.DATE, -1);
								int lastDay=cal.get(Calendar.DATE);
								// Example: previous month 31 days, saved day 28, today 10 gives 31
								// - 28 + 10 = 13, which is not over 14, so no update.
								if((lastDay-oneday+twoday)>14)
									isUpdate = true;
							}
						}
					}else{
						isUpdate = false;
					}
				}
			}
		}
		return isUpdate;
	}

	//更新数据
	private void initData(){
		RecommendScenicBiz recomScenicBiz = new RecommendScenicBiz(this);
		// Replaces the field with the list just read from the database; callers then redraw
		// through setRecommendLayout.
		recomScenicDatas = recomScenicBiz.getRecommendScenicDatas();	
	}
	//设置推荐景点layout
	private void setRecommendLayout(LinearLayout layout) {
		// Drops whatever mode was shown before (search or city list) and inflates a fresh
		// recommendation view, so pages and dots are never added twice.
		layout.removeAllViews();
		View recommendlayout = null;
		recommendlayout=inflater.inflate(R.layout.recommendlayout, null);
		mScrollLayout = (ScrollLayout) recommendlayout.findViewById(R.id.ScrollLayout);
		currentLayout = (LinearLayout) recommendlayout.findViewById(R.id.current_layout);
		TextView messageView = (TextView) recommendlayout.findViewById(R.id.recommend_message);
		if(recomScenicDatas!=null && recomScenicDatas.size()>0){
			initAllRecommendScenicItem(mScrollLayout);
			initPageCount(currentLayout);
			// The listener is set only after the pages exist, so page changes keep the dots in
			// step.
			mScrollLayout.SetOnViewChangeListener(this);
		}else{
			messageView.setVisibility(View.VISIBLE);
			// The empty-list message depends on the network flag as last checked, not on a fresh
			// check.
			if(StartEgo.mIsNetworkAvailable)
				messageView.setText("暂无数据！");
			else
				messageView.setText("哎呀，你的网络好像有问题！");
		}
		layout.addView(recommendlayout);
		
	}
	//更新搜索展示景点
	private void setSeachLayout(LinearLayout layout) {
		layout.removeAllViews();
		View searchlayout = null;
		searchlayout=inflater.inflate(R.layout.searchsceniclayout, null);
		searchResultListView = (ListView) searchlayout.findViewById(R.id.search_sceniclist);
		noResultTextView = (TextView) searchlayout.findViewById(R.id.no_searchresult);
		noResultTextView.setVisibility(View.GONE);
		// The back button becomes visible in every mode except recommendations; gobackListener
		// hides it again.
		gobackButton.setVisibility(View.VISIBLE);
		if(progresslayout!=null)
			progresslayout.setVisibility(View.VISIBLE);
		// The search text is read once, here; later edits to the box do not change this query. The
		// reply reaches the handler as code 2 (results) or 3 (nothing found), and both hide the
		// progress view.
		GetSearchScenicThread gst = new GetSearchScenicThread(handler,searchtextView.getText().toString());
		gst.start();
		searchResultListView.setOnItemClickListener(onSreachItemClickListener);
		layout.addView(searchlayout);
	}
	//更新景点列表
	private void setCityScenicLayout(LinearLayout layout) {
		
		// Reuses the search layout file, but keeps its list in cityScenicListView. No data is
		// fetched here; onActivityResult starts the fetch right after this call, and the handler
		// fills the list on code 6 or shows a notice on code 7.
		layout.removeAllViews();
		View searchlayout = null;
		searchlayout=inflater.inflate(R.layout.searchsceniclayout, null);
		cityScenicListView = (ListView) searchlayout.findViewById(R.id.search_sceniclist);
		noResultTextView = (TextView) searchlayout.findViewById(R.id.no_searchresult);
		noResultTextView.setVisibility(View.GONE);
		gobackButton.setVisibility(View.VISIBLE);
		// Clearing the search box keeps the code 2 title and messages from showing an old query.
		searchtextView.setText("");
		if(progresslayout!=null)
			progresslayout.setVisibility(View.VISIBLE);
		cityScenicListView.setOnItemClickListener(onCityScenicItemClickListener);
		// This view is handed to ScenicListAdapter in initCityScenicItem; tapping it scrolls the
		// city list back to its first row.
		returnTopView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.sce_return_top_scenic_list, null);
		returnTopView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cityScenicListView.setSelection(0);
			}
		});
		layout.addView(searchlayout);
	}
	//推荐景点初始化每页景点
	private void initAllRecommendScenicItem(ScrollLayout layout) {
		//每页9个景点
		PageCount = (int)Math.ceil(recomScenicDatas.size()/9.0);
		// Nine spots per page: 20 spots give ceil(20 / 9.0) = 3 pages. Each page's adapter gets
		// the full list plus its page index i. Pages are added to the mScrollLayout field, which
		// is the same object passed in as layout.
		for(int i =0;i<PageCount;i++){
			View loadView = null;
			loadView = inflater.inflate(R.layout.recomscenic_gridview, null);
			GridView appPage = (android.widget.GridView) loadView.findViewById(R.id.gridview);
			appPage.setAdapter(new RecomListAdapter(SCE_RecommendScenicActivity.this, recomScenicDatas,appPage,i));
			appPage.setOnItemClickListener(onItemClickListener);
			mScrollLayout.addView(loadView);
		}
	}
	
	//初始化页码
	private void initPageCount(LinearLayout layout) {
		//大于1页面才显示
		if(PageCount > 1){
			//生成总页数
			mImageViews = new ImageView[PageCount];
			//设置显示总页数
			for(int i = 0; i < PageCount;i++){
				// Dots are built only when there is more than one page, so mImageViews stays null
				// for a single page.
				mImageViews[i] = new ImageView(this);
				mImageViews[i].setImageResource(R.drawable.guide_round);
				mImageViews[i].setPadding(5, 0, 5, 0);
				mImageViews[i].setEnabled(true);
				mImageViews[i].setOnClickListener(goPageListener );
				// The tag holds the page index that goPageListener reads back.
				mImageViews[i].setTag(Integer.valueOf(i));
				layout.addView(mImageViews[i]);
			}
			//默认是0
			mCurSel = 0;
			//默认背景全亮
			mImageViews[mCurSel].setEnabled(false);
		}
	}
	//显示当前页数
	private void setCurPoint(int index) {

		// Also guards the single-page case: mImageViews is null there, but index 0 equals mCurSel
		// 0, so the method returns before touching the array. Example with 3 pages and mCurSel 0:
		// index 2 re-enables dot 0, disables dot 2 and sets mCurSel to 2.
		if (index < 0 || index > PageCount -1 || mCurSel == index) {
			return;
		}
		mImageViews[mCurSel].setEnabled(true);
		mImageViews[index].setEnabled(false);
		mCurSel = index;
	}
	//初始化搜索Item
	private void initSearchScenicItem() {
		if(searchResultListView !=null){
			// The footer appears only above 10 results, the same limit onScroll uses to page
			// results in steps of 10.
			if(searchScenicDatas!=null && searchScenicDatas.size()>10){
				loadingLayout = inflater.inflate(R.layout.listitemloading, null);
				searchResultListView.addFooterView(loadingLayout);
			}
			// The adapter's count field controls how many results are shown; handler code 4 raises
			// it. The shared icon map is recycled and cleared on back, city change and destroy.
			adapter = new SearchScenicListAdapter(SCE_RecommendScenicActivity.this, searchScenicDatas,searchResultListView,scenicIconLists);
			searchResultListView.setAdapter(adapter);
			searchResultListView.setOnScrollListener(this);
		}
	}
	//初始化当前城市的景点列表Item
	private void initCityScenicItem() {
		if(cityScenicListView !=null && cityScenicDatas!=null){
			StartEgo.isfree = false;
			loadingLayout = inflater.inflate(R.layout.sce_foot_view_scenic_list, null);
			// Adding the footer before setAdapter lets ListView wrap the adapter so footers can be
			// handled later. Removing it right after leaves the list without a footer while the
			// adapter keeps a reference to it.
			cityScenicListView.addFooterView(loadingLayout);
			ScenicListAdapter scenicListAdapter = new ScenicListAdapter(this, cityScenicDatas, cityScenicListView, loadingLayout, returnTopView);
			cityScenicListView.setAdapter(scenicListAdapter);
			cityScenicListView.removeFooterView(loadingLayout);
		}
	}
	
	/**
	 * 推荐景点页面切换
	 */
	@Override
	public void OnViewChange(int viewIndex) {
		// Called by ScrollLayout when a swipe settles on a page, to keep the dots in step.
		setCurPoint(viewIndex);
	}

	/**
	 * 页面跳转小点监听
	 */
	private View.OnClickListener goPageListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The dot is updated first, then the layout is scrolled to the tapped page.
			int pos = (Integer) v.getTag();
			setCurPoint(pos);
			mScrollLayout.snapToScreen(pos);
		}
	};
	/**
	 * 推荐景点列表的监听
	 */
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int i,
				long l) {
			// The item comes from the page's adapter, so i is a position within the tapped page's
			// grid.
			RecommendScenicData data = (RecommendScenicData) adapterView
					.getAdapter().getItem(i);
			if(data!=null){
				ScenicData scenicData=toScenicData(data);
				
				//统计
				MobclickAgent.onEvent(SCE_RecommendScenicActivity.this, "RecommendScenic", data.getScenery_name());
				
				
				Intent intent =new Intent();
				intent.putExtra("scenicData", scenicData);
				// Both the original and the ego price must be non-empty to open the order screen;
				// otherwise the detail screen opens. The same rule appears in the other two item
				// listeners.
				if(scenicData.getScenery_price()!=null && !"".equals(scenicData.getScenery_price())&&scenicData.getScenery_e_price()!=null && !"".equals(scenicData.getScenery_e_price()))
					intent.setClass(SCE_RecommendScenicActivity.this, SCE_MainOrderActivity.class);
				else
					intent.setClass(SCE_RecommendScenicActivity.this, SCE_TabChildrenDetailScenicActivity.class);
				
				startActivity(intent);
			}
		}
	};

	/**
	 * 推荐景点转为景点数据（首页图片也用）
	 */
	static ScenicData toScenicData(RecommendScenicData data) {
		// Copies seven fields. City id and address are not set, unlike the search listener's
		// conversion, so screens opened from here get those fields at their ScenicData defaults.
		ScenicData scenicData=new ScenicData();
		scenicData.setScenicId(data.getScenery_id());
		scenicData.setTicket_senery_id(data.getTicket_scenery_id());
		scenicData.setScenicName(data.getScenery_name());
		scenicData.setScenery_price(data.getOriginal_price());
		scenicData.setScenery_e_price(data.getEgo_price());
		scenicData.setScenicImg(data.getScenery_img());
		scenicData.setScenicAudioType(data.getAudio_type());
		return scenicData;
	}

	/**
	 * 搜索景点列表的监听
	 */
	private AdapterView.OnItemClickListener onSreachItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int i,
				long l) {
			// Reads searchScenicDatas by position instead of asking the adapter; the loading
			// footer comes after all data rows, so data positions match list indexes.
			SearchScenicData data = searchScenicDatas.get(i);
			if(data!=null){

				ScenicData scenicData=new ScenicData();
				scenicData.setScenicId(data.getScenery_id());
				scenicData.setTicket_senery_id(data.getTicket_scenery_id());
				scenicData.setScenicName(data.getScenery_name());
				scenicData.setScenery_price(data.getScenery_price());
				scenicData.setScenery_e_price(data.getScenery_e_price());
				scenicData.setScenicImg(data.getScenery_img_path());
				scenicData.setCityId(data.getCity_id());
				scenicData.setScenicAudioType(data.getMp3_type());
				scenicData.setScenic_address(data.getScenery_address());
				// The progress dialog and mySuperHandler are inherited; code 4 is posted to that
				// handler after the next screen has been started.
				showProgressDialog(getApplicationContext().getResources().getString(R.string.loading));
				Intent intent =new Intent();
				intent.putExtra("scenicData", scenicData);
				if(scenicData.getScenery_price()!=null && !"".equals(scenicData.getScenery_price())&&scenicData.getScenery_e_price()!=null && !"".equals(scenicData.getScenery_e_price()))
					intent.setClass(SCE_RecommendScenicActivity.this, SCE_MainOrderActivity.class);
				else
					intent.setClass(SCE_RecommendScenicActivity.this, SCE_TabChildrenDetailScenicActivity.class);
				startActivity(intent);
				mySuperHandler.sendEmptyMessage(4);
			}
		}
	};
	/**
	 * 当前城市的景点列表的监听
	 */
	private AdapterView.OnItemClickListener onCityScenicItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int i,
				long l) {
			// City items are already ScenicData and are passed on unchanged.
			ScenicData scenicData = (ScenicData) adapterView
					.getAdapter().getItem(i);
			if(scenicData!=null){
				showProgressDialog(getApplicationContext().getResources().getString(R.string.loading));
				Intent intent =new Intent();
				intent.putExtra("scenicData", scenicData);
				if(scenicData.getScenery_price()!=null && !"".equals(scenicData.getScenery_price())&&scenicData.getScenery_e_price()!=null && !"".equals(scenicData.getScenery_e_price()))
					intent.setClass(SCE_RecommendScenicActivity.this, SCE_MainOrderActivity.class);
				else
					intent.setClass(SCE_RecommendScenicActivity.this, SCE_TabChildrenDetailScenicActivity.class);
				startActivity(intent);
				mySuperHandler.sendEmptyMessage(4);
			}
		}
	};
	/**
	 * 搜索button的监听
	 * */
	private View.OnClickListener searchListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			//隐藏键盘
    		InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
    		// Hides the soft keyboard only when the input method reports itself as active.
    		if(imm.isActive()){
    			imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, InputMethodManager.HIDE_NOT_ALWAYS);
    		}
    		if(searchtextView.getText().toString() !=null && searchtextView.getText().toString().length()!=0){
    			// Resetting cityId lets a later pick of the same city pass the "city changed"
    			// check in onActivityResult and reload.
    			cityId = "";
    			if(searchScenicDatas != null)
        			searchScenicDatas.clear();
        		if(cityScenicDatas != null)
        			cityScenicDatas.clear();
        		setSeachLayout(mainLayout);
    		}else{
    			// An empty query shows an error on the box and keeps the current mode.
    			searchtextView.setError("景点名称不能为空！");
    		}
		}
	
	};
	/**
	 * 返回button的监听
	 * */
	private View.OnClickListener gobackListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(progresslayout!=null)
				progresslayout.setVisibility(View.GONE);
			// v is the back button itself, hidden again once recommendations are showing.
			v.setVisibility(View.GONE);
			titleView.setText("推荐景点");
			searchtextView.setText("");
			// Redraws from the recommended list already in memory; the database is not read again.
			setRecommendLayout(mainLayout);
			//清空搜索结果
			if(searchScenicDatas != null){
				searchScenicDatas.clear();
			}
			//清空城市景点列表
			if(cityScenicDatas != null){
				cityScenicDatas.clear();
			}
			if(scenicIconLists != null){
				// Bitmaps are recycled through CommonUtil before the map entries are dropped.
				CommonUtil.clearAllBitmap(scenicIconLists);
				scenicIconLists.clear();
			}
			// Cleared so that choosing the same city again counts as a change in onActivityResult.
			cityId = "";
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only resultCode is checked; any RESULT_OK reply is taken as a city choice and must carry
		// a Bundle with "cityId" and "cityName".
		switch (resultCode) {
		case RESULT_OK:
			Bundle bundle = data.getExtras();
			String scenicCityId = bundle.getString("cityId");
			cityName = bundle.getString("cityName");
			if (cityName != null && titleView != null)
				titleView.setText(cityName);
			if (gobackButton != null && !gobackButton.isShown())
				gobackButton.setVisibility(View.VISIBLE);
			if(cityName != null && cityName.endsWith("市")){//去掉城市名称的后缀“市”
    			// "X市" becomes "X". The short name is used for the database lookup, and handler
    			// code 7 adds "市" back in its message.
    			cityName = cityName.substring(0, cityName.length()-1);
    		}
			
			// Reloads only when a non-empty city id differs from the one already shown.
			if (!cityId.equals(scenicCityId)
					&& scenicCityId != null
					&& !scenicCityId.equals("")) {
				try {
					
					if (cityScenicDatas != null)
						cityScenicDatas.clear();
					setCityScenicLayout(mainLayout);

					ScenicBiz sb = new ScenicBiz(this);
					//判断网络异常
					StartEgo.mIsNetworkAvailable = CommonUtil
							.checkNetwork(this);
					// updateData runs only with a network. notUpdate is an inherited flag; while
					// it is true, the list is also read through ScenicBiz by city name, with this
					// activity as the callback, and the flag is then set back to true.
					if (StartEgo.mIsNetworkAvailable)
						updateData(scenicCityId, this);//获取数据、更新DB
					if (notUpdate) {
						ScenicData scenicData = new ScenicData();
						scenicData.setCityName(cityName);
						sb.getScenicList(scenicData, this);//下载数据

					}
					notUpdate = true;

				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Runs even if loading fails, so old search results and icons never outlive a
					// city change.
					if (searchScenicDatas != null)
						searchScenicDatas.clear();
					if (scenicIconLists != null) {
						CommonUtil.clearAllBitmap(scenicIconLists);
						scenicIconLists.clear();
					}
				}
			}

			// Stored whether or not a reload happened, so the next choice is compared with this
			// one.
			cityId = scenicCityId;

			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears every list and recycles the cached icon bitmaps when the activity ends.
		if (recomScenicDatas != null)
			recomScenicDatas.clear();
		if (searchScenicDatas != null)
			searchScenicDatas.clear();
		if (scenicIconLists != null) {
			CommonUtil.clearAllBitmap(scenicIconLists);
			scenicIconLists.clear();
		}
		if (cityScenicDatas != null)
			cityScenicDatas.clear();
	}

	/**
	 * 
	 * @param adapterView
	 *            AbsListView
	 * @param scrollState
	 *            The current scroll state. One of SCROLL_STATE_TOUCH_SCROLL or
	 *            SCROLL_STATE_IDLE.
	 */
	@Override
	public void onScrollStateChanged(AbsListView adapterView, int scrollState) {

	}

	/**
	 * 
	 * @param adapterView
	 *            AbsListView
	 * @param firstVisibleItem
	 *            The index of the first visible cell (ignored if
	 *            visibleItemCount == 0).
	 * @param visibleItemCount
	 *            The number of visible cells.
	 * @param totalItemCount
	 *            The number of items in the list adapter.
	 */
	@Override
	public void onScroll(AbsListView adapterView, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Registered only on the search result list, and paging runs only with more than 10
		// results. adapter.count is how many rows are shown.
		if (adapter != null && searchScenicDatas!=null && searchScenicDatas.size()>10) {
			lastItem = firstVisibleItem + visibleItemCount - 1;
			if (adapter.count < searchScenicDatas.size()) {
				// When the last row becomes visible, isloading is cleared so further scroll events
				// start no second load. After a one-second wait, code 4 is posted; it grows the
				// count and sets the flag again. Example with 25 results and count 10: 10 becomes
				// 20, then 25.
				if (isloading && (firstVisibleItem + visibleItemCount == totalItemCount)) {
					isloading = false;
					Thread thread = new Thread() {
						public void run() {
							try {
								Thread.currentThread().sleep(1000);
								
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							loadingListItem();
						}
					};
					thread.start();
				}
			}else{
				if(loadingLayout!=null){
					// Once every result is shown, code 5 is posted from a short thread; it removes
					// the footer and nulls loadingLayout, so this branch stops posting.
					Thread endThread = new Thread(){
						public void run(){
							handler.sendEmptyMessage(5);
						}
					};
					endThread.start();
				}
			}
		}
	}
	
	/**
	 * 更新搜索ListView
	 */
	private synchronized void loadingListItem() {
		// Posts code 4 so the list change happens on the handler's thread, not on the loading
		// thread.
		handler.sendEmptyMessage(4);
	}

	/**
	 * Created during construction on the main thread, so every branch below may update views.
	 * Codes: 1 update saved, 2 search results, 3 no search result, 4 next page, 5 remove footer, 6
	 * city list ready, 7 city list empty, 8 recommendations from a callback.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Code 1 stores today as the update date, then reloads the list from the database and
			// redraws it.
			if(msg.what == 1){
				if(progresslayout!=null)
					progresslayout.setVisibility(View.GONE);
				//完成推荐景点的提取，同时更新完成
				
				Date date=new Date();
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
				String now = simpleDateFormat.format(date);
				SharedPreferences settings = getSharedPreferences("SETTING_Infos", MODE_PRIVATE);
				SharedPreferences.Editor nowDateEditor = settings.edit();
				nowDateEditor.putString("RcommScenic_UpdateDate", now);
				nowDateEditor.commit();
				//重新获取db景点列表，并且设置到界面上
				initData();
				setRecommendLayout(mainLayout);
			}else if(msg.what == 2){
				if (progresslayout != null)
					progresslayout.setVisibility(View.GONE);
				// The title is the query plus "景点", cut to 7 characters plus "..." when longer; a
				// 6-character query gives 8 characters, so it becomes the first 7 plus "...".
				String titleName = searchtextView.getText().toString() + "景点";
				//景点名称字数长度不能超过7
				if(titleName.length()>7){
					titleName = titleName.substring(0, 7)+"...";
				}
				titleView.setText(titleName);
				// msg.obj must be a non-null List of SearchScenicData, because size() is called on
				// it next.
				searchScenicDatas = (List<SearchScenicData>) msg.obj;

				if (searchScenicDatas.size() != 0) {

					initSearchScenicItem();

				} else {
					if (noResultTextView != null) {
						noResultTextView.setVisibility(View.VISIBLE);
						noResultTextView.setText("找不到关于\""
								+ searchtextView.getText().toString() + "\"的景点");
					}

				}

			}else if(msg.what == 3){
				if(progresslayout!=null)
					progresslayout.setVisibility(View.GONE);
				if(noResultTextView != null){
					noResultTextView.setVisibility(View.VISIBLE);
					noResultTextView.setText("找不到关于" + "\"" + searchtextView.getText().toString() + "\"" + "的景点");
				}
			}else if(msg.what == 4){
				
				if(adapter!=null){
					// With 25 results and count 20, only 5 remain, so the else branch sets count
					// to 25. With 10 or more left, count grows by 10 and the list scrolls back to
					// the last row seen.
					if(searchScenicDatas.size() - adapter.count>=10){
						adapter.count = adapter.count + 10;
						adapter.notifyDataSetChanged();
						searchResultListView.setSelection(lastItem);
					}else{
						adapter.count = adapter.count  + (searchScenicDatas.size()
								- adapter.count);
						adapter.notifyDataSetChanged();
					}	
					// Re-arms onScroll so the next bottom-of-list event can load another step.
					isloading = true;
				}
			
			}else if(msg.what == 5){
				if(loadingLayout!=null){
					// Removing the footer and nulling the field makes a repeated code 5 do
					// nothing.
					searchResultListView.removeFooterView(loadingLayout);
					loadingLayout = null;
				}
			}else if(msg.what == 6){
				if(progresslayout!=null)
					progresslayout.setVisibility(View.GONE);
				// The callback has already stored cityScenicDatas before posting this code.
				initCityScenicItem();
			}else if(msg.what == 7){
				if(progresslayout!=null)
					progresslayout.setVisibility(View.GONE);
				if(noResultTextView != null && cityName!=null){
					noResultTextView.setVisibility(View.VISIBLE);
					// cityName has had "市" removed, so it is added back here.
					noResultTextView.setText("暂时还没有" + "\"" + cityName + "市\"" + "的景点");
				}
			}else if(msg.what == 8){
				// Unlike code 1, this redraw does not store a new update date.
				setRecommendLayout(mainLayout);
			}
		};
	};
	//更新当前城市的景点列表触发事件
	@Override
	public void nofifyWhenCityScenicDataReady(List<ScenicData> data) {
		// Only the field is set here; all view work is left to the handler through code 6
		// (non-empty list) or code 7 (null or empty).
		cityScenicDatas = data;
		if(cityScenicDatas!=null && cityScenicDatas.size()>0){
			handler.sendEmptyMessage(6);
		}else{
			handler.sendEmptyMessage(7);
		}
	}
	//更新推荐列表触发事件
	@Override
	public void nofifyWhenScenicDataReady(List<RecommendScenicData> data) {
		
		// The list is stored and code 8 redraws it on the handler's thread; an empty or null list
		// shows the no-data message.
		recomScenicDatas = data;
		handler.sendEmptyMessage(8);
	}

}
