/*
 * Shows the scenic spots of the current city as markers and bubbles on a Baidu map, and pages in
 * more spots when the mapmore view is tapped. onResume loads the first page when the global city
 * id has changed. Each result is appended to listScenic by nofifyWhenCityScenicDataReady, which
 * posts message 1 to myHandler. The handler then redraws every spot in listScenic through
 * showPopTitle and refreshMapView. Tapping a bubble opens the order screen when both prices are
 * set and the detail screen otherwise.
 */
package com.cyvetor.ego.view.scenic;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.MKLocationManager;
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapController;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.MyLocationOverlay;
import com.baidu.mapapi.Overlay;
import com.baidu.mapapi.OverlayItem;
import com.feedback.UMFeedbackService;
import com.mobclick.android.MobclickAgent;
import com.cyvetor.ego.common.ScenicOfCityDataReadyInterface;
import com.cyvetor.ego.db.scenic.ScenicBiz;
import com.cyvetor.ego.model.GlobalStatic;
import com.cyvetor.ego.model.ScenicData;
import com.cyvetor.ego.view.BMapApiDemoApp;
import com.cyvetor.ego.view.BaiDuMapOverlay;
import com.cyvetor.ego.view.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 百度地图展示所有的景点
 */
public class SCE_BaiduMapScenicActivity extends MapActivity implements ScenicOfCityDataReadyInterface{
	/**
	 * Application object that holds the shared BMapManager and its key.
	 */
	private BMapApiDemoApp app;
	/**
	 * Starts at 0, so onResume loads data only when GlobalStatic.scenicCityId differs from the
	 * city already shown.
	 */
	private int cityId = 0;
	private String cityName;
	private MapView mMapView;
	private BaiDuMapOverlay overlay;
	/**
	 * Last bubble inflated by showPopTitle; the focus listener moves and retitles only this one
	 * view.
	 */
	private View popView;
	private List<Overlay>overlays;
	private MapController mMapCtrl;
	private View mapmore;
	
	/**
	 * Every spot received so far for the current city; its size is the offset for the next page.
	 */
	List<ScenicData> listScenic = new ArrayList<ScenicData>();
	
	/**
	 * 设置气泡
	 */
	   private ItemizedOverlay.OnFocusChangeListener onFocusChangeListener = new ItemizedOverlay.OnFocusChangeListener() {

		@Override
		public void onFocusChanged(ItemizedOverlay overlay, OverlayItem newFocus) {
			// The bubble is hidden first, so a null focus leaves it hidden.
			if(popView != null){
				popView.setVisibility(View.GONE);
			}
			if(newFocus == null){
				return;
			}
			MapView.LayoutParams geoLP = (MapView.LayoutParams) popView.getLayoutParams();
			geoLP.point = newFocus.getPoint();
			TextView title = (TextView) popView.findViewById(R.id.position_title);
			title.setText(newFocus.getTitle());
			// 气泡点击进入所点的景点
			for (ScenicData scenic : listScenic) {
				if (newFocus.getTitle().equals(scenic.getScenicName())) {
					popView.setTag(scenic);
				}
			}
			mMapView.updateViewLayout(popView,geoLP);
			popView.setVisibility(View.VISIBLE);
		}
		
	};
    
    
	  @Override
	    protected void onCreate(Bundle icicle) {
	        super.onCreate(icicle);

	        setContentView(R.layout.sce_showmorebaidumap);
	        app = (BMapApiDemoApp) getApplication();
            // The manager is created and initialised once and kept on the application object,
            // while start and initMapActivity run on every create.
            if (app.mBMapMan == null) {//初始化BMapManager
                app.mBMapMan = new BMapManager(getApplication());
                app.mBMapMan.init(app.mStrKey,new BMapApiDemoApp.MyGeneralListener());
            }
	        app.mBMapMan.start();
	        
	        // 如果使用地图SDK，请初始化地图Activity
	        super.initMapActivity(app.mBMapMan);
	             
	        mMapView = (MapView) findViewById(R.id.showmapview);
	        mapmore = findViewById(R.id.mapmore);
	        
	        mapmore.setOnClickListener(onMoreClickListener);
	        
	        overlays = mMapView.getOverlays();
	        MKLocationManager mLocationManager=app.mBMapMan.getLocationManager();
	        mLocationManager.disableProvider(1);
	        mLocationManager.disableProvider(0);

	
	        // The location overlay is created and disabled but is not added to overlays.
	        MyLocationOverlay myLocationOverlay= new MyLocationOverlay(this,mMapView);
	        myLocationOverlay.disableMyLocation();
	 }
	  @Override
	protected void onPause(){
		  super.onPause();
		  MobclickAgent.onPause(this);
	  }
	  @Override
	    protected void onResume() {
	        super.onResume();
		  MobclickAgent.onResume(this);
		  //对固定城市不再进行初始化 
			if(cityId != GlobalStatic.scenicCityId)
			{
		        // Reloads only when the city changes; the list, overlays and bubbles are cleared
		        // first so spots of the old city do not remain.
		        cityId = GlobalStatic.scenicCityId;
		        cityName = GlobalStatic.cityname;
		        listScenic.clear();
		        overlays.clear();
		        mMapView.removeAllViews();
		    ScenicData scenicData = new ScenicData();
	        scenicData.setCityId(String.valueOf(cityId));
	     
	        
	        try {
	        	ScenicBiz scenicBiz = new ScenicBiz(this);
	        	// The new ScenicData carries only the city id, and results arrive through
	        	// nofifyWhenCityScenicDataReady.
	        	scenicBiz.getScenicList(scenicData,this);
	        } catch (Exception e) {
	        	e.printStackTrace();
	        }
		}
	        
	    }
	  
	  @Override
		 public boolean onCreateOptionsMenu(Menu menu) 
		 {
		 // Item id 0 is the one matched in onOptionsItemSelected.
		 menu.add(0,0,0,"\u95ee\u9898\u53cd\u9988");
		
		 return true;
		
		 }
		 @Override
		 public boolean onOptionsItemSelected(MenuItem item) 
		 {
		 boolean result = true;
			
			 switch (item.getItemId()) {
			
				 case 0:
			
				 // Opens the Umeng feedback screen; any other id goes to the default handling.
				 UMFeedbackService.openUmengFeedbackSDK(this);
			
				 break;
				
				 default:
			
				 result = super.onOptionsItemSelected(item);
			 }
			
			
			 return result;
			
			
		 }
		
	    @Override
	    protected boolean isRouteDisplayed() {
	        // MapActivity requires this method; no route is drawn on this map.
	        return false;
	    }

	    @Override
	    protected void onDestroy() {
	        super.onDestroy();
	    }

	    /**
	     * 点击气泡，跳转到景点订购页面或景点详情页面
	     */
	    private View.OnClickListener onMapScenicClick = new View.OnClickListener() {
	        @Override
	        public void onClick(View view) {
	        	// 有价格信息时跳转到订购页面，否则跳转到详情页面
				ScenicData mScenicData=(ScenicData)view.getTag();
				// The detail screen opens when either the normal or the e price is null or empty;
				// the order screen opens only when both are set.
				if(mScenicData.getScenery_price()==null||"".equals(mScenicData.getScenery_price())||mScenicData.getScenery_e_price()==null||"".equals(mScenicData.getScenery_e_price()))
				{
					Intent intent = new Intent();
					intent.putExtra("scenicData",mScenicData);
					intent.setClass(SCE_BaiduMapScenicActivity.this,SCE_TabChildrenDetailScenicActivity.class);
					startActivity(intent);
				}
				else
				{
					Intent intent = new Intent();
					intent.putExtra("scenicData",mScenicData);
					intent.setClass(SCE_BaiduMapScenicActivity.this,SCE_MainOrderActivity.class);
					startActivity(intent);
				}
	        	
	        }
	    };
	    /**
	     * 处理更多点击事件
	     */
	    private View.OnClickListener onMoreClickListener = new View.OnClickListener() {
	        @Override
	        public void onClick(View view) {
	            // 判断点击的View是哪一个
	            switch (view.getId()) {
	                case R.id.mapmore:
	                	 // Bubbles are removed before the next page is requested, while markers in
	                	 // overlays stay.
	                	 mMapView.removeAllViews();
	                	try {
		            		ScenicData scenicData = new ScenicData();
		            		scenicData.setCityId(String.valueOf(cityId));
		            		// The offset is the number of spots already held; after 20 spots, the
		            		// next request starts at 20.
		            		scenicData.setmOffset(listScenic.size());		            		
		            		ScenicBiz scenicBiz = new ScenicBiz(SCE_BaiduMapScenicActivity.this);
		            		scenicBiz.getScenicList(scenicData,SCE_BaiduMapScenicActivity.this);
	                		 /**
	                    	* 如果使用地图SDK，请初始化地图Activity
	                    	*/
	  	                  SCE_BaiduMapScenicActivity.super.initMapActivity(app.mBMapMan);
	                	} catch (Exception e) {
	            			e.printStackTrace();
	            		}
	            	   break;
	                default:
	                    break;
	            }
	        }
	    };
	    
	    
	    public void showPopTitle(List<ScenicData> scenicList){
	    	// Redraws every spot in the list, not only those of the newest page.
	    	for(ScenicData scenicData : scenicList){
	    		// Spots whose longitude string has two characters or fewer are skipped, so they
	    		// are never parsed as coordinates.
	    		if(scenicData.getLongs().length() > 2){ 
		    		mMapView.setDrawingCacheEnabled(true);
		    		mMapCtrl = mMapView.getController();
			        //设定地图zoom到13级
			        mMapCtrl.setZoom(13);
			        // A separate overlay and bubble are made for each spot, so popView ends as the
			        // bubble of the last spot drawn.
			        overlay =  new BaiDuMapOverlay(getResources().getDrawable(R.drawable.maps));
			        popView = getLayoutInflater().inflate(R.layout.sce_overlay_item_single, null);
			        //设置显示窗口和点击事件
			        popView.setTag(scenicData);//把景点对象放到气泡里
			        popView.setOnClickListener(onMapScenicClick);
			        mMapView.addView(popView, new MapView.LayoutParams(
			        		MapView.LayoutParams.WRAP_CONTENT,
			        		MapView.LayoutParams.WRAP_CONTENT,
			        		null,81));
					// Degrees are scaled to the integer microdegrees that GeoPoint takes, e.g.
					// 39.9 becomes 39900000.
					GeoPoint point = new GeoPoint((int)(Double.valueOf(scenicData.getLat())*1E6),(int)( Double.valueOf(scenicData.getLongs())*1E6));
			        overlay.setOnFocusChangeListener(onFocusChangeListener);
			        overlay.addOverlay(point, scenicData.getScenicName(), "");
			        // The map animates to each spot in turn, so it ends centred on the last one
			        // drawn.
			        mMapCtrl.animateTo(point );
			        overlays.add(overlay);
			        
			        // Places this bubble at its spot and sets its title without waiting for a
			        // focus change.
			        MapView.LayoutParams geoLP = (MapView.LayoutParams) popView.getLayoutParams();
					geoLP.point = point;
					TextView title = (TextView) popView.findViewById(R.id.position_title);
					title.setText(scenicData.getScenicName());
					mMapView.updateViewLayout(popView,geoLP);
	    		}
	    	}
	    }
	    
	    
	    private void refreshMapView(){
	    	// Turns on zoom controls and traffic, then invalidate asks for a redraw with the new
	    	// overlays and bubbles.
	    	mMapView.displayZoomControls(true);//设置可以实施缩放功能
	    	mMapView.setBuiltInZoomControls(true);
	        mMapView.setTraffic(true);//设置交通
	    	mMapView.invalidate();
	    }

		/**
		 * Bound to the thread that builds the activity; nofifyWhenCityScenicDataReady posts what 1
		 * here so that drawing happens on that thread.
		 */
		Handler myHandler = new Handler(){
				@Override
				public void handleMessage(Message msg) {
									switch(msg.what){
										case 1: 
											showPopTitle(listScenic);
											refreshMapView();
											break;
									}
								super.handleMessage(msg);
						}
			};
			
	
	
	@Override
	public void nofifyWhenCityScenicDataReady(List<ScenicData> data) {
		// Results are appended, then drawing is handed to myHandler so map views are changed from
		// its thread. Past the last page data is null: nothing is added, but the map is still
		// drawn again, since "more" removed its bubbles.
		if (data != null) {
			listScenic.addAll(data);
		}
		myHandler.sendEmptyMessage(1);
	}
}
