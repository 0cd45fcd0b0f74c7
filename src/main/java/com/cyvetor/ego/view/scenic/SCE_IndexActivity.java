/*
 * Home screen: six buttons that open other screens, plus a gallery of recommended spots. The
 * gallery first shows the rows already stored locally. A background thread then refreshes them
 * from the last saved update date and calls back through nofifyWhenScenicDataReady. An upgrade
 * check is also started here.
 */
package com.cyvetor.ego.view.scenic;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Gallery;

import com.cyvetor.ego.adapter.scenic.ImageAdapter;
import com.cyvetor.ego.common.RecommendScenicDataReadyInterface;
import com.cyvetor.ego.common.UpdateApplication;
import com.cyvetor.ego.db.scenic.RecommendScenicBiz;
import com.cyvetor.ego.model.GlobalStatic;
import com.cyvetor.ego.model.RecommendScenicData;
import com.cyvetor.ego.model.ScenicData;
import com.cyvetor.ego.service.UpdateIndexRecommendScenicThread;
import com.cyvetor.ego.view.R;

import java.net.URL;
import java.util.List;

/**
 * 首页：热门景点图片，推荐景点、城市攻略、自由行、我的导览、我的订单、更多
 */
public class SCE_IndexActivity extends SCE_BaseScenicActivity implements RecommendScenicDataReadyInterface {

	private Gallery imgGallery;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sce_index);
		// The same tab screen is opened in three modes: no flag, flag "1" or flag "2".
		findViewById(R.id.btn_recommd_scenic).setOnClickListener(new ToScreen(SCE_AllScenicTabActivity.class, null));
		findViewById(R.id.btn_city_trip).setOnClickListener(new ToScreen(SCE_AllScenicTabActivity.class, "1"));
		findViewById(R.id.btn_my_scenic_map).setOnClickListener(new ToScreen(SCE_AllScenicTabActivity.class, "2"));
		findViewById(R.id.btn_free_trip).setOnClickListener(new ToScreen(SCE_CardMainActivity.class, null));
		findViewById(R.id.btn_my_order).setOnClickListener(new ToScreen(SCE_LoginActivity.class, null));
		findViewById(R.id.btn_more_setting).setOnClickListener(new ToScreen(SCE_FunctionActivity.class, null));

		// 热门景点：先显示表中的数据，线程更新表后再显示（日期同推荐景点的更新日期）
		imgGallery = (Gallery) findViewById(R.id.imgGallery);
		imgGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// The spot opens the order screen only when both scenery_price and scenery_e_price
				// are non-null and non-empty; otherwise it opens the detail screen.
				ScenicData scenicData = SCE_RecommendScenicActivity.toScenicData((RecommendScenicData) adapterView.getItemAtPosition(i));
				Intent intent = new Intent();
				intent.putExtra("scenicData", scenicData);
				if(scenicData.getScenery_price()!=null && !"".equals(scenicData.getScenery_price())&&scenicData.getScenery_e_price()!=null && !"".equals(scenicData.getScenery_e_price()))
					intent.setClass(SCE_IndexActivity.this, SCE_MainOrderActivity.class);
				else
					intent.setClass(SCE_IndexActivity.this, SCE_TabChildrenDetailScenicActivity.class);
				startActivity(intent);
			}
		});
		// The stored data is shown at once, so the gallery is filled even with no network. An
		// empty stored date ("") is passed when no update has been saved yet.
		nofifyWhenScenicDataReady(new RecommendScenicBiz(this).getIndexRecommendScenicDatas());
		new UpdateIndexRecommendScenicThread(this, this,
				getSharedPreferences("SETTING_Infos", MODE_PRIVATE).getString("RcommScenic_UpdateDate", "")).start();

		// 检查新版本，完成后发送 DISS_MISS_DIALOG
		try {
			// A malformed upgrade_link or a failure to start the download is only logged, and the
			// home screen still opens.
			new UpdateApplication(this, mySuperHandler).downFile(new URL(GlobalStatic.upgrade_link),
					"upgrade_scenery.xml");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Shows the spots in the gallery, on the main thread (the update thread calls from its own). */
	@Override
	public void nofifyWhenScenicDataReady(final List<RecommendScenicData> scenicList) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Each call replaces the adapter, so a later refresh fully replaces the earlier
				// list.
				imgGallery.setAdapter(new ImageAdapter(SCE_IndexActivity.this, scenicList, imgGallery));
			}
		});
	}

	/** Opens a screen, with the "flag" extra where one is given. */
	private class ToScreen implements OnClickListener {
		private final Class<?> screen;
		private final String flag;

		ToScreen(Class<?> screen, String flag) {
			this.screen = screen;
			this.flag = flag;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(SCE_IndexActivity.this, screen);
			// A null flag adds no extra at all, which the target screen can tell apart from an
			// empty one.
			if (flag != null) {
				intent.putExtra("flag", flag);
			}
			startActivity(intent);
		}
	}
}
