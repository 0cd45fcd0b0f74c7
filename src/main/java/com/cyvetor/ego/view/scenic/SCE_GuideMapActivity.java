/*
 * Opens the guide map for the scenic area passed in the intent. When the screen resumes, other
 * than when returning from the map, it looks up the map URL. If one exists, it shows a cancellable
 * dialog and starts a worker thread unless a download is already running. The worker downloads and
 * parses the tutorials when they are not marked finished, records state "1" during and "2" after,
 * then opens TutorialsActivity unless the dialog was cancelled. The static loading flag is shared
 * by every instance of this screen in the process.
 */
package com.cyvetor.ego.view.scenic;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.cyvetor.ego.db.ExplainBiz;
import com.cyvetor.ego.db.tutorials.TutorialsBiz;
import com.cyvetor.ego.model.ScenicData;
import com.cyvetor.ego.modle.tutorials.Tutorials;
import com.cyvetor.ego.util.tutorials.TutorialsUtil;
import com.cyvetor.ego.view.tutorials.TutorialsActivity;

/**
 * 浏览导览图Activity
 */
public class SCE_GuideMapActivity extends SCE_BaseScenicActivity {

	ScenicData scenicData;

	/**
	 * Set by the dialog's cancel listener and read by the worker thread to decide whether to open
	 * the map.
	 */
	private boolean canclefla = false;

	private static volatile boolean loading = false;

	/**
	 * Set by the worker just before it opens TutorialsActivity, so the next onResume clears it
	 * instead of loading again.
	 */
	private volatile boolean mapShown = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		scenicData = (ScenicData) getIntent().getSerializableExtra(
				"scenicData");

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Coming back from the guide map screen loads nothing; choosing this tab again does.
		if (mapShown) {
			mapShown = false;
		} else {
			visitTutorials();
		}

	}

	/**
	 * 导览图
	 */
	private void visitTutorials() {
		ExplainBiz explainBiz = new ExplainBiz(this);
		final String scenic_id = scenicData.getScenicId();
		final String mapUrl = explainBiz.getMapUrl(scenic_id);

		// A null or empty URL means there is no map for this scenic area.
		if (null == mapUrl || "".equals(mapUrl)) {

			Toast.makeText(SCE_GuideMapActivity.this, "这个景点导览图正在制作中...",
					Toast.LENGTH_LONG).show();

		} else {
			final ProgressDialog mProgressDialog;

			mProgressDialog = new ProgressDialog(SCE_GuideMapActivity.this);

			mProgressDialog.setCancelable(true);

			mProgressDialog.setMessage("数据加载中...请稍后");

			mProgressDialog
					.setOnCancelListener(new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
							canclefla = true;
						}
					});
			if (!(mProgressDialog.isShowing())) {
				mProgressDialog.show();
			}
			// Reset after the dialog is shown so a cancel from an earlier attempt does not block
			// this one.
			canclefla = false;

			TutorialsBiz tutorialsBiz = new TutorialsBiz(
					SCE_GuideMapActivity.this);
			String state = tutorialsBiz.getTutState(scenic_id);
			if (null != state) {

			} else {
				// A missing state becomes "" so the equals check below cannot throw.
				state = "";
			}
			// State "1" with a load running in this process means a download is in progress, so
			// no new load is started while the dialog stays open.
			if (state.equals("1") && loading) {// 下载中

				if (canclefla) {

				}

			} else {

				loadMap(mapUrl, scenic_id, mProgressDialog);
			}

		}

	}

	/**
	 * 执行网络请求的操作
	 * 
	 * @param mapUrl
	 * @param id
	 * @param mProgressDialog
	 */
	private void loadMap(String mapUrl, final String id,
			final ProgressDialog mProgressDialog) {
		loading = true;
		new Thread() {
			public void run() {
				TutorialsBiz tutorialsBiz = new TutorialsBiz(
						SCE_GuideMapActivity.this);
				String state = tutorialsBiz.getTutState(id);
				// flag stays true only when a tutorials record exists and its state is "2"; a
				// record in state "1" is downloaded again.
				boolean flag = true;
				Tutorials tutorials = tutorialsBiz.getTutorialsByScenery_id(id);
				if (null == tutorials) {// 没下载
					flag = false;
				} else {
					if (!(state.equals("2"))) {
						flag = false;
					}
				}
				if (!flag) {

					// 没下载 就下载
					tutorialsBiz.updateTutFinish(id, "1");
					TutorialsUtil tutorialsUtil = new TutorialsUtil(
							SCE_GuideMapActivity.this);
					try {
						tutorialsUtil.parserTutorials(id);
					} catch (Exception e) {
						e.printStackTrace();
						loading = false;
						mProgressDialog.dismiss();
						return;
					}

				}
				// The state is set to "2" only after parsing completes without an exception.
				tutorialsBiz.updateTutFinish(id, "2");
				loading = false;
				// A cancelled dialog still lets the download finish and be recorded; only opening
				// the map is skipped.
				if (!canclefla) {
					mapShown = true;

					Intent intent = new Intent(SCE_GuideMapActivity.this,
							TutorialsActivity.class);
					intent.putExtra("scenic_id", id);
					SCE_GuideMapActivity.this.startActivity(intent);
				}
				// Dialog.dismiss may be called from this worker thread; it hands the work to the
				// dialog's own thread.
				mProgressDialog.dismiss();
			}
		}.start();
	}

}
