/*
 * Checks for a newer app version and downloads and installs it. downFile fetches a version XML on
 * the calling thread, parses it, deletes it, and hands the result to searchVersion, which compares
 * it with the installed package and offers an update dialog. update builds a progress view, shows
 * downDialog and starts UpdateDownThread, whose worker streams the package to storage and posts
 * progress codes to updateHandler, bound to the thread that created this object. The worker and
 * the dialogs share runflag, downLoadFileSize, fileSize and fileName; stopThread clears runflag to
 * end the read loop, and install opens the saved file. superHandler, when given, receives message
 * 4 when a check ends.
 */
package com.cyvetor.ego.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvetor.ego.model.Version;
import com.cyvetor.ego.view.R;
import com.cyvetor.ego.view.StartEgo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class UpdateApplication {
	private boolean isUpdate = false;
	/**
	 * Bytes written so far; the worker thread increments it and updateHandler reads it for the
	 * progress bar.
	 */
	private int downLoadFileSize;
	private int fileSize;
	private String fileName;
	/**
	 * The download loop runs only while this is true; the retry paths set it back to true before
	 * restarting.
	 */
	private boolean runflag = true;
	/**
	 * Set only when message 2 arrives, so the forced-cancel dialog can install instead of
	 * downloading again.
	 */
	private boolean isDownloadComplete = false;
	/**
	 * Stored by downFile; the retry paths in downDialog and updateError read its app path and
	 * force flag, so they rely on downFile having run first.
	 */
	private Version version;
	private AlertDialog.Builder builder;
	private Activity mContext; // 获取Activity
	private Handler superHandler;
	private Thread thread;
	private ProgressBar progressBar;
	private TextView textView;
	private int versionCode;
	private double versionName;
	/**
	 * Marks a manual check; when set, the "latest version" toast is shown once and the flag is
	 * cleared.
	 */
	public static boolean update = false;
	/**
	 * DownThread posts what=1 here on failure, but the case does nothing, so downFile decides the
	 * outcome only from whether the file exists.
	 */
	private Handler mHandler = new Handler() {// 下载错误后发送的
		public void handleMessage(Message msg) {
			int msgWhat = msg.what;
			switch (msgWhat) {
			case 1:// 错误
				break;
			}
		}
	};

	/**
	 * Message codes: 0 sets the bar maximum, 1 updates progress, 2 marks completion and installs,
	 * -1 reports an error.
	 */
	private Handler updateHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (!Thread.currentThread().isInterrupted()) {
				switch (msg.what) {
				case 0:// 设置进度条最大值
					progressBar.setMax(fileSize);
					break;
				case 1:// 更新进度
					progressBar.setProgress(downLoadFileSize);
					// The 100L forces long arithmetic so large files do not overflow int; e.g.
					// 1,000,000 of 4,000,000 bytes gives 100,000,000 / 4,000,000 = 25%.
					int result = (int) (downLoadFileSize * 100L / fileSize);
					textView.setText(result + "%");
					break;
				case 2:
					// 下载完成
					isDownloadComplete = true;
					install();
					Toast.makeText(mContext,
							mContext.getString(R.string.downloadComplete),
							Toast.LENGTH_LONG).show();
					break;
				case -1:// 下载错误
					Toast.makeText(mContext,
							mContext.getString(R.string.downloadFail),
							Toast.LENGTH_LONG).show();
					break;
				}
			}
		};
	};

	public UpdateApplication(Activity context) {
		this.mContext = context;
	}

	public UpdateApplication(Activity context, Handler superHandler) {
		this.superHandler = superHandler;
		this.mContext = context;
	}

	public boolean getISUpdate() {
		return isUpdate;
	}

	/**
	 * 查找版本,xml中
	 * 
	 * @param version
	 */
	public void searchVersion(Version version) {
		// 获取当前版本
		PackageManager pm = mContext.getPackageManager();
		try {
			PackageInfo info = pm.getPackageInfo(mContext.getPackageName(), 0);
			versionCode = info.versionCode;
			// A versionName that is not numeric throws NumberFormatException, which this catch
			// does not handle.
			versionName = Double.parseDouble(info.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (null != superHandler) {
			// Message 4 goes out here and again in the up-to-date branch, so superHandler can
			// receive it twice.
			superHandler.sendEmptyMessage(4);
		}

		// ServerVersionCode ->versionCode ;VersionName->versionName
		if (Integer.parseInt(version.getVersionCode()) <= versionCode
				&& !(Double.parseDouble(version.getVersionName()) > versionName)) {
			if (null != superHandler) {
				superHandler.sendEmptyMessage(4);
			}
			if (update) {// 判断是否为手动的更新,
				Toast.makeText(mContext, "当前为最新版", Toast.LENGTH_LONG).show();
				update = false;
			}
		} else {
			// Reached when the server code is higher or the server name parses to a larger double;
			// e.g. installed 5 / 1.2 against server 5 / 1.3 shows this dialog.
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setTitle(mContext.getString(R.string.updatePrompt));
			builder.setMessage(version.getAppName()
					+ mContext.getString(R.string.discoveredNewVersion)
					+ version.getVersionName()
					+ mContext.getString(R.string.isUpdate));
			// 更新
			builder.setPositiveButton(
					mContext.getString(R.string.exit_confirm),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							update(version.getAppPath(),
									Integer.parseInt(version.getForce()));
						}
					});

			builder.setNeutralButton(
					mContext.getString(R.string.exit_cancel),
					new DialogInterface.OnClickListener() {

						// Refusing a forced update (force 1) opens a second dialog whose choices
						// are to kill the process or continue the update; otherwise the dialog
						// simply closes.
						public void onClick(DialogInterface dialog, int which) {
							// 判断是否需要强制更新
							int force = Integer.parseInt(version.getForce());
							if (force == 1) {
								AlertDialog.Builder b = new AlertDialog.Builder(
										mContext);
								b.setTitle(mContext
										.getString(R.string.updatePrompt));
								b.setMessage(mContext.getString(R.string.must));
								b.setPositiveButton(
										mContext.getString(R.string.exit_confirm),
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												// 退出程序
												android.os.Process
														.killProcess(android.os.Process
																.myPid());
											}
										});
								b.setNegativeButton(
										mContext.getString(R.string.conUpdate),
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												// 继续更新
												update(version.getAppPath(),
														force);
											}
										});
								b.create().show();
							}

						}
					});
			builder.create().show();
		}
	}

	/**
	 * 读xml
	 */
	public Version readVersionXml(String versionPath) {
		// Stays null on any failure, such as a missing file or a parse error, and the caller
		// treats null as "no version".
		Version version = null;
		File file = null;
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			SAXParser saxParser = factory.newSAXParser();
			SAXVersionXML contentHandler = new SAXVersionXML();
			// Resolved the same way DownThread stored it, so both agree on the location.
			file = getFile(versionPath);
			InputStream is = new FileInputStream(file);
			saxParser.parse(is, contentHandler);
			version = contentHandler.getVersion();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}

	/**
	 * 下载
	 * 
	 * @param url
	 * @throws InterruptedException
	 */
	public void downFile(URL url, String fileName) throws InterruptedException {

		// 下载XML
		DownThread(url, fileName);

		// DownThread runs synchronously, so the file is complete, or absent, by the time it is
		// checked here.
		File file = getFile(fileName);

		if (file.exists()) {
			// 读取XMl,获取内容
			version = readVersionXml(fileName);

			// Deleted right after parsing, so every check fetches a fresh copy.
			file.delete();
			if (null != version) {
				searchVersion(version);
			} else if (null != superHandler) {
				superHandler.sendEmptyMessage(4);
			}

		} else {

			// With no file the download failed, and the check ends as if the app were current.
			if (null != superHandler) {
				superHandler.sendEmptyMessage(4);
			}
			if (update) {// 判断是否为手动的更新
				Toast.makeText(mContext, "当前为最新版", Toast.LENGTH_LONG).show();
				update = false;
			}
		}
	}

	/**
	 * 获取File
	 * 
	 * @param versionPath
	 * @return
	 */
	public File getFile(String versionPath) {
		File file = null;
		// With external storage mounted, the path is placed under its root; otherwise it is used
		// as given.
		if (getPath()) {
			file = new File(Environment.getExternalStorageDirectory() + "/"
					+ versionPath);

		} else {
			file = new File(versionPath);
		}
		return file;
	}

	/**
	 * 判断是否有SD卡
	 */
	public boolean getPath() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return true;
		}
		return false;
	}

	/**
	 * 下载文件并存入File中
	 */
	public void DownThread(final URL url, final String storeFilePath) {
		try {
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(2000);
			// A non-200 status only notifies mHandler, and the code still goes on to read the
			// stream.
			if (conn.getResponseCode() != 200) {

				// 获取错误信息
				Message msg = new Message();
				msg.what = 1;
				mHandler.sendMessage(msg);
			}
			// 读取cot并存入File中
			InputStream is = conn.getInputStream();
			File file = getFile(storeFilePath);
			readAsFile(is, file);

		} catch (Exception e) {
			Message msg = new Message();
			msg.what = 1;
			mHandler.sendMessage(msg);
		}

	}

	/**
	 * 创建文件
	 * 
	 * @param inputStream
	 * @param file
	 * @throws IOException
	 */
	public void readAsFile(InputStream inputStream, File file)
			throws IOException {
		// Overwrites any existing file and copies in 1 KB chunks until read returns -1.
		FileOutputStream fileOutputStream = new FileOutputStream(file);
		byte[] buffer = new byte[1024];
		int len;
		while ((len = inputStream.read(buffer)) != -1) {
			fileOutputStream.write(buffer, 0, len);
		}
		fileOutputStream.close();
		inputStream.close();
	}

	/**
	 * 更新操作 启动新线程去下载
	 */
	public void update(final String downUrl, final int force) {
		LayoutInflater layoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		int width = dm.widthPixels;
		View v = layoutInflater.inflate(R.layout.sce_download_pro, null);
		progressBar = (ProgressBar) v.findViewById(R.id.down_progress);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				(width / 2) + 50, LinearLayout.LayoutParams.WRAP_CONTENT);
		progressBar.setLayoutParams(params);

		textView = (TextView) v.findViewById(R.id.tvProgress);

		// The dialog and its views exist before the worker starts posting progress.
		downDialog(v, force);
		// 新建线程
		thread = new Thread(new UpdateDownThread(downUrl));
		thread.start();
	}

	public void downDialog(View view, final int force) {
		AlertDialog.Builder downFile = new AlertDialog.Builder(mContext);
		downFile.setTitle(mContext.getString(R.string.downing));
		downFile.setView(view);
		downFile.setNegativeButton(mContext.getString(R.string.cancel_1),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// A forced cancel stops the loop and resets the count; "continue" then
						// either installs a finished file or restarts from zero, because
						// downUpdateFile rewrites the file.
						if (force == 1) {// 强制
							stopThread();
							downLoadFileSize = 0;// 重新下载
							AlertDialog.Builder b = new AlertDialog.Builder(
									mContext);
							b.setTitle(mContext
									.getString(R.string.WarmReminder));
							b.setMessage(mContext
									.getString(R.string.WarmReminderMessage));
							b.setPositiveButton(
									mContext.getString(R.string.exit_confirm),
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// 退出程序
											android.os.Process
													.killProcess(android.os.Process
															.myPid());
										}
									});
							b.setNegativeButton(mContext
									.getString(R.string.conUpdate),
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// 继续更新

											if (isDownloadComplete) {
												// 安装
												install();
											} else {// 下载未完成，继续
												runflag = true;
												update(version.getAppPath(),
														force);
											}
										}
									});
							b.create().show();
						} else {// 不强制更新
							// Stops the loop only; the partial file stays and no install happens.
							stopThread();
						}
					}
				});
		downFile.create().show();
	}

	/**
	 * 安装程序
	 */
	void install() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// fileName is set by downUpdateFile, so this only points at the package after a download
		// has started.
		intent.setDataAndType(Uri.fromFile(getFile(fileName)),
				"application/vnd.android.package-archive");
		mContext.startActivity(intent);
	}

	/**
	 * Posts to updateHandler so the worker thread never touches views directly.
	 */
	private void sendMsg(int flag) {
		Message msg = new Message();
		msg.what = flag;
		updateHandler.sendMessage(msg);
	}

	class UpdateDownThread implements Runnable {
		public String downUrl;

		public UpdateDownThread(String downUrl) {
			this.downUrl = downUrl;
		}

		public void run() {
			try {

				downUpdateFile(downUrl);
			} catch (Exception e) {
				// Any failure in the worker, including the size checks below, surfaces as message
				// -1.
				sendMsg(-1);
			}
		}
	}

	public void downUpdateFile(String urlPath) throws IOException {
		// Keeps the last path segment, e.g. "a/b/Ego.apk" becomes "Ego.apk", and stores it under
		// getFile.
		fileName = urlPath.substring(urlPath.lastIndexOf("/") + 1);
		URL url = new URL(urlPath);
		// 通过URL对象，创建一个HttpURLConection对象
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(6 * 1000);
		// Other status codes return quietly with no message.
		if (conn.getResponseCode() == 200) {
			// 从服务器中得到输入流数据
			InputStream is = conn.getInputStream();
			// 获得文件长度。
			fileSize = conn.getContentLength();
			// getContentLength returns -1 when the server sends no length, which ends the download
			// with an error.
			if (fileSize < 0)
				throw new RuntimeException("无法获知文件大小 ");
			else if (is == null)
				throw new RuntimeException("stream is null");
			else {
				File file = getFile(fileName);
				FileOutputStream fileOutputStream = new FileOutputStream(file);
				byte[] buffer = new byte[1024];
				int len;
				downLoadFileSize = 0;
				sendMsg(0);
				// runflag is checked before each read, so a cancel takes effect after the current
				// 1 KB chunk.
				while (runflag && ((len = is.read(buffer)) > 0)) {
					fileOutputStream.write(buffer, 0, len);
					downLoadFileSize += len;
					sendMsg(1);
					// When StartEgo reports the network lost, the loop stops and the retry dialog
					// must be shown on the UI thread.
					if (!StartEgo.mIsNetworkAvailable) {
						stopThread();
						mContext.runOnUiThread(new Runnable() {
							public void run() {
								updateError();
							}
						});
					}
				}
				// A stopped loop sends no completion, leaving a partial file that is never
				// installed.
				if (runflag) {
					sendMsg(2);
				}
				try {
					fileOutputStream.close();
					is.close();
				} catch (Exception e) {
					sendMsg(-1);
				}
			}
		}
	}

	/**
	 * Retry resets the count and flag and restarts using the stored version's path and force flag.
	 */
	public void updateError() {
		stopThread();
		AlertDialog.Builder b = new AlertDialog.Builder(mContext);
		b.setMessage(mContext.getString(R.string.NetworkAnomalies));
		b.setPositiveButton(mContext.getString(R.string.retry),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						downLoadFileSize = 0;// 重新下载
						runflag = true;
						update(version.getAppPath(),
								Integer.parseInt(version.getForce()));
					}
				});
		b.create().show();
	}

	/**
	 * Only clears the flag; the worker exits at its next loop check rather than being interrupted.
	 */
	private void stopThread() {
		runflag = false;
	}

}
