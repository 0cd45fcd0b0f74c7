package com.cyvetor.ego.view.scenic;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.cyvetor.ego.common.UpdateApplication;
import com.cyvetor.ego.model.GlobalStatic;
import com.cyvetor.ego.view.R;

import java.net.URL;

/**
 * 首页：推荐景点、城市攻略、自由行、我的导览、我的订单、更多
 */
public class SCE_IndexActivity extends SCE_BaseScenicActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sce_index);
		findViewById(R.id.btn_recommd_scenic).setOnClickListener(new ToScreen(SCE_AllScenicTabActivity.class, null));
		findViewById(R.id.btn_city_trip).setOnClickListener(new ToScreen(SCE_AllScenicTabActivity.class, "1"));
		findViewById(R.id.btn_my_scenic_map).setOnClickListener(new ToScreen(SCE_AllScenicTabActivity.class, "2"));
		findViewById(R.id.btn_free_trip).setOnClickListener(new ToScreen(SCE_CardMainActivity.class, null));
		findViewById(R.id.btn_my_order).setOnClickListener(new ToScreen(SCE_LoginActivity.class, null));
		findViewById(R.id.btn_more_setting).setOnClickListener(new ToScreen(SCE_FunctionActivity.class, null));

		// 检查新版本，完成后发送 DISS_MISS_DIALOG
		try {
			new UpdateApplication(this, mySuperHandler).downFile(new URL(GlobalStatic.upgrade_link),
					"upgrade_scenery.xml");
		} catch (Exception e) {
			e.printStackTrace();
		}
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
			if (flag != null) {
				intent.putExtra("flag", flag);
			}
			startActivity(intent);
		}
	}
}
