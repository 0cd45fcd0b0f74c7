/*
 * Shows the photos of one guide entry in a full-screen gallery. initView takes the CityGuide
 * passed as "cityGuide" and, with a network, starts an UpdateScenicPhotoListThread on its content
 * URL. The resulting list of image strings arrives through nofifyWhenPhotoScenicDataReady, which
 * posts it to myHandler to fill the gallery on the main thread.
 */
package com.cyvetor.ego.view.scenic;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;
import android.widget.Gallery;

import com.cyvetor.ego.adapter.scenic.ScenicPhotoImageAdapter;
import com.cyvetor.ego.common.CommonUtil;
import com.cyvetor.ego.common.ScenicPhotoListReadyInterface;
import com.cyvetor.ego.model.CityGuide;
import com.cyvetor.ego.service.UpdateScenicPhotoListThread;
import com.cyvetor.ego.view.R;

import java.util.List;

/**
 * 景区相册浏览类
 * 
 */
public class SCE_ScenicPhotoListActivity extends SCE_BaseScenicActivity
		implements ScenicPhotoListReadyInterface {
	private Gallery imgGallery;
	CityGuide cityGuide;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The full-screen flags are set before setContentView, so the layout is inflated into a
		// window without the status bar.
		getWindow()
				.setFlags(
						WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.sce_scenic_photo_list);
		initView();
	}

	private void initView() {
		cityGuide = (CityGuide) getIntent().getSerializableExtra("cityGuide");
		imgGallery = (Gallery) findViewById(R.id.scenicImgGallery);
		if (CommonUtil.checkNetwork(this)) {
			Thread thread = new UpdateScenicPhotoListThread(SCE_ScenicPhotoListActivity.this,
					this, cityGuide.getContent_url());
			thread.start();
		}
	}

	Handler myHandler = new Handler() {

		public void handleMessage(Message msg) {
			try {
				List<String> imgList;
				ScenicPhotoImageAdapter adapter = null;
				switch (msg.what) {
				case 1:
					imgList = (List<String>) msg.obj;
					 adapter = new ScenicPhotoImageAdapter(
							 SCE_ScenicPhotoListActivity.this,
								imgList,
								imgGallery);
					// Reflected images are built before the adapter is attached to the gallery.
					// Any exception in this handler is caught and ignored, which leaves the
					// gallery empty.
					adapter.createReflectedImages();
					imgGallery.setAdapter(adapter);
					break;
				default:
				}
				super.handleMessage(msg);
			} catch (Exception e) {
			}
		}
	};

	@Override
	public void nofifyWhenPhotoScenicDataReady(List<String> data) {
		Message msg = Message.obtain(myHandler, 1, data);
		myHandler.sendMessage(msg);
	}

}
