/*
 * Shows a progress row for each scenic guide download and lets the user pause or resume one by
 * tapping its progress bar. onCreate reads the unfinished scenic items from DownListBiz. onResume
 * first adds rows for tasks already in DownManagerUtil.listTask not yet shown here, linking each
 * row's progress bar and percent text into that task's Async maps. Then, while the static
 * sceneryUpload flag is true, it creates an Async per unfinished item not already tracked,
 * starting it only when the network is available. State is shared through static maps in
 * DownManagerUtil and Down, keyed by resource name.
 */
package com.cyvetor.ego.view.scenic;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.feedback.UMFeedbackService;
import com.mobclick.android.MobclickAgent;
import com.cyvetor.ego.db.scenic.DownListBiz;
import com.cyvetor.ego.model.Down;
import com.cyvetor.ego.model.DownInfoData;
import com.cyvetor.ego.util.Async;
import com.cyvetor.ego.util.DownManagerUtil;
import com.cyvetor.ego.view.R;
import com.cyvetor.ego.view.StartEgo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SCE_SceneryDownListActivity extends Activity implements View.OnClickListener{

	public static LinearLayout linearLayoutloading;
	/**
	 * Static, so it outlives this screen; with network it becomes false only after a non-empty
	 * undone list was processed, so an empty list is checked again on the next resume.
	 */
	public static boolean sceneryUpload=true;  //默认未下载景点导览
	private Context context;
	/**
	 * Names that already have a row in this instance's layout; it prevents duplicate rows across
	 * repeated onResume calls.
	 */
	private List<String> downingNames = new ArrayList<String>();
	
	
	LayoutInflater inflater;
	List<DownInfoData> unDownList;  //未下载完成列表
	View view;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sce_scenery_guide_load);

		linearLayoutloading = (LinearLayout) findViewById(R.id.loadinglayout);
		
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		//从下载列表数据库读取未下载完成的讲解
		DownListBiz dlb=new DownListBiz(context != null ? context : this);
		unDownList=dlb.getItemes(DownListBiz.scenic_Type,
				DownListBiz.undone,"");
	}
	
	//创建菜单及菜单项
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	menu.add(0, 0, 0, "问题反馈");
    	return true;
    }
    //菜单项单击事件
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	boolean returnValue = false;
    	switch(item.getItemId()){
    	case 0:
    		//用户反馈
    		UMFeedbackService.openUmengFeedbackSDK(SCE_SceneryDownListActivity.this);
    		returnValue = true;
    		break;
    	default: 
    		returnValue = super.onOptionsItemSelected(item);
    	}
    	return returnValue;
    }

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		Iterator<Map.Entry<String, Async>> iter = DownManagerUtil.listTask.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, Async> entry = (Map.Entry<String, Async>) iter.next();
			String expName = (String) entry.getKey();
			// A new instance starts with empty downingNames, so it builds fresh rows for every
			// live task and put replaces the task's old progress bar and percent views with the
			// new ones.
			if(!downingNames.contains(expName)){
				downingNames.add(expName);
				Async async = (Async)entry.getValue();
				
				view = inflater.inflate(R.layout.sce_guide_load_row, null, false);  //正在下载布局
				TextView textView = (TextView)view.findViewById(R.id.loading_name);  //讲解名称文本框
				TextView textPercent = (TextView)view.findViewById(R.id.loading_size);  //百分比文本框
				textView.setText(expName);  //设置名称文本框显示
				ProgressBar progressBar = (ProgressBar)view.findViewById(R.id.progressBar);  //进度条设置
				progressBar.setTag(expName);
				progressBar.setOnClickListener(this);
				DownManagerUtil.listView.put(expName, view); 
				linearLayoutloading.addView(view);
				// The running Async updates these views by name, which is how progress reaches
				// this row.
				async.listPb.put(expName, progressBar);
				async.listPercent.put(expName, textPercent);
			}
		}
		if(sceneryUpload){
			
			if(StartEgo.mIsNetworkAvailable){
			if ((null != unDownList) && (unDownList.size() > 0)) {
				for(DownInfoData d:unDownList){
					String expName = d.getResource_name();
					// Tasks already registered, for example shown in the first loop, are skipped
					// so no item is downloaded twice.
					if(DownManagerUtil.listTask.containsKey(expName)) continue;  //本次运行中已在下载
					Async async = new Async();
					
					view = inflater.inflate(R.layout.sce_guide_load_row, null, false);
					TextView textView = (TextView)view.findViewById(R.id.loading_name);
					TextView textPercent = (TextView)view.findViewById(R.id.loading_size);
					textView.setText(expName);
					ProgressBar progressBar = (ProgressBar)view.findViewById(R.id.progressBar);
					progressBar.setTag(expName);
					progressBar.setOnClickListener(this);
					
					DownManagerUtil.listView.put(expName, view);					
					linearLayoutloading.addView(view);
					async.listPb.put(expName, progressBar);	
					async.scenicIdMap.put(expName, d.getScenicId());			
					async.listPercent.put(expName, textPercent);
					
					// The download address is placed in the static Down.url map under the resource
					// name before the task starts.
					Down.url.put(expName, d.getUrl());
					
					// The resource name is the task's argument and the key shared by all the maps
					// above; the task is then recorded in listTask so a tap on its progress bar
					// can find it.
					async.execute(expName);
					async.setContext(this);
					DownManagerUtil.listTask.put(expName,async);
					downingNames.add(expName);
				}
				 // Set only after a non-empty list was handled, so unfinished items are started at
				 // most once per process.
				 sceneryUpload=false;//已经上传
			}
			}else if(!StartEgo.mIsNetworkAvailable){
				if ((null != unDownList) && (unDownList.size() > 0)) {
					for(DownInfoData d:unDownList){
						String expName = d.getResource_name();
						if(DownManagerUtil.listTask.containsKey(expName)) continue;  //本次运行中已在下载
						Async async = new Async();
						
						view = inflater.inflate(R.layout.sce_guide_load_row, null, false);
						TextView textView = (TextView)view.findViewById(R.id.loading_name);
						TextView textPercent = (TextView)view.findViewById(R.id.loading_size);
						textView.setText(expName);
						ProgressBar progressBar = (ProgressBar)view.findViewById(R.id.progressBar);
						progressBar.setTag(expName);
						progressBar.setOnClickListener(this);
						
						DownManagerUtil.listView.put(expName, view);					
						linearLayoutloading.addView(view);
						async.listPb.put(expName, progressBar);	
						async.scenicIdMap.put(expName, d.getScenicId());			
						async.listPercent.put(expName, textPercent);
						// Without network the task is only registered, not executed, so its row
						// appears but shows no progress.
						DownManagerUtil.listTask.put(expName,async);
						downingNames.add(expName);
					}
				}
				// 0 is Toast.LENGTH_SHORT; the toast shows once, since the flag is cleared right
				// after.
				Toast.makeText(this, R.string.no_network, 0).show();
				sceneryUpload=false;
			}
		}
	}

	public void setContext(Context context) {
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.progressBar:
			// The bar's tag is the resource name set when the row was built, which is also the
			// listTask key.
			Async asyncTask = DownManagerUtil.listTask.get(v.getTag());
			if(asyncTask != null){
				// Each tap flips the state: a paused task continues, a running one pauses.
				if(asyncTask.isPaused()){
					asyncTask.continued();
					Toast.makeText(this, "继续", 0).show();
				}else{
					asyncTask.pause();
					Toast.makeText(this, "暂停", 0).show();
				}
			}
			break;
		}
	}
}
