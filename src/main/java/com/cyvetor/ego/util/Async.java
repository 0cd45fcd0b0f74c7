/*
 * Each task handles one download and is started with the download name as its only parameter.
 * doInBackground fetches into a .tmp file through download(), which blocks while paused and
 * resumes with a Range request. The archive is then unpacked, handed to ExplainUpdateBiz and
 * deleted. Progress goes through publishProgress to the bar and text registered under the name.
 * onPostExecute removes the task from DownManagerUtil's shared maps and writes the database
 * records. pause and continued may be called from another thread; the lock and the volatile flag
 * coordinate them with the worker.
 */
package com.cyvetor.ego.util;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvetor.ego.common.AppConfig;
import com.cyvetor.ego.common.FileUtil;
import com.cyvetor.ego.db.DownZipBiz;
import com.cyvetor.ego.db.scenic.DownListBiz;
import com.cyvetor.ego.model.Down;
import com.cyvetor.ego.model.GlobalStatic;
import com.cyvetor.ego.service.biz.impl.ExplainUpdateBiz;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 下载一个景点的讲解压缩包：参数是下载名称（景点名称），地址取自 Down.url。
 * 下载到 zip 目录，解压到 zip/<文件名>/，把其中的 mp3 和图片移到 mp3/<景点id>/，
 * 然后把 DownZipBiz 标记为 "2"（已下载未解析）、下载记录标记为已完成。
 * 暂停时断开连接，继续时用 Range 从已下载的位置接着下载。
 */
public class Async extends AsyncTask<String, Integer, String> {
	/**
	 * Bar and percent text of each download name; the download screen puts its row views here.
	 */
	public Map<String, ProgressBar> listPb = new HashMap<String, ProgressBar>();
	public Map<String, TextView> listPercent = new HashMap<String, TextView>();
	/**
	 * Scenic id of each download name.
	 */
	public Map<String, String> scenicIdMap = new HashMap<String, String>();

	/**
	 * Read only in onPostExecute, for the database helpers and the toasts.
	 */
	private Context context;
	/**
	 * Written on the worker thread and read on the UI thread in onProgressUpdate and
	 * onPostExecute.
	 */
	private volatile String expName;
	private volatile boolean paused = false;
	private final Object lock = new Object();
	/**
	 * Final file length returned by download, stored in the download record on success.
	 */
	private long size = 0;

	public void setContext(Context context) {
		this.context = context;
	}

	public boolean isPaused() {
		return paused;
	}

	public void pause() {
		// The read loop checks the flag before each buffer, so at most one more read completes
		// before the connection is closed.
		paused = true;
	}

	public void continued() {
		// The flag is cleared under the lock, so a worker that has just checked it cannot miss the
		// wake-up.
		synchronized (lock) {
			paused = false;
			lock.notifyAll();
		}
	}

	/**
	 * Returns the downloaded file name, or null when the download or the unpacking failed.
	 */
	@Override
	protected String doInBackground(String... params) {
		expName = params[0];
		try {
			// Down.url must already hold this name. If it does not, url is null, the exception is
			// caught and the task reports failure.
			String url = Down.url.get(expName);
			// Example: a URL ending in /b123.zip gives b123.zip. The archive is unpacked to
			// zip/b123/ and zip/b123/b123.xml is then read.
			String fileName = url.substring(url.lastIndexOf("/") + 1);
			String zipPath = GlobalStatic.baseSaveUrl + "/zip";
			new File(zipPath).mkdirs();
			// 未下载完的临时文件，下次可从断点继续
			File tempFile = new File(zipPath, fileName + ".tmp");
			size = download(url, tempFile);
			File zipFile = new File(zipPath, fileName);
			// An older archive with the same name is removed so the finished temp file can take
			// its name.
			zipFile.delete();
			tempFile.renameTo(zipFile);
			// Cut at the first dot; a name with no dot throws, which fails the task.
			String onlyFileName = fileName.substring(0, fileName.indexOf("."));
			unZip(zipFile, zipPath + "/" + onlyFileName + "/");
			zipFile.delete();
			// 由 ExplainUpdateBiz 把mp3及图片移到 mp3/<景点id>/（传入文件名时只移动，不写库）
			String xml = FileUtil.readFilebyFilePath(zipPath + "/" + onlyFileName + "/" + onlyFileName + ".xml");
			new ExplainUpdateBiz().parseXml(XmlUtil.parseXml(xml.trim()), fileName);
			return fileName;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Downloads to tempFile, appending to what it already holds; while paused, the connection is
	 * closed and the loop waits for continued(). Returns the file length.
	 */
	private long download(String strUrl, File tempFile) throws IOException, InterruptedException {
		// Each pass opens a new connection, so a resume after a pause always starts a fresh
		// request.
		while (true) {
			synchronized (lock) {
				while (paused) {
					lock.wait();
				}
			}
			// The resume point is the temp file's length, so bytes written before a pause or an
			// earlier failure are kept.
			long done = tempFile.length();
			HttpURLConnection conn = (HttpURLConnection) new URL(strUrl).openConnection();
			conn.setConnectTimeout(AppConfig.TIMEOUT);
			conn.setReadTimeout(AppConfig.TIMEOUT);
			if (done > 0) {
				conn.setRequestProperty("Range", "bytes=" + done + "-");
			}
			int code = conn.getResponseCode();
			if (code == 416) {// 已经下载完整
				conn.disconnect();
				return done;
			}
			// The server ignored the Range request and sent the whole file, so the count restarts
			// and the file is opened for overwrite because done is 0.
			if (code != HttpURLConnection.HTTP_PARTIAL) {
				done = 0;
			}
			// Example: 300,000 bytes already on disk and a Content-Length of 700,000 give a total
			// of 1,000,000; after 100,000 more bytes progress is 40. An unknown length of -1 with
			// done 0 gives total -1, so progress stays 0.
			long total = done + conn.getContentLength();
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(tempFile, done > 0);
			try {
				byte[] buffer = new byte[8192];
				int len;
				while (!paused && (len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
					done += len;
					publishProgress(total > 0 ? (int) (done * 100 / total) : 0);
				}
			} finally {
				out.close();
				in.close();
				conn.disconnect();
			}
			// A pause ended the loop, so go back, wait for continued() and reconnect from the new
			// file length.
			if (!paused) {
				return done;
			}
		}
	}

	/**
	 * 解压到指定目录
	 */
	private void unZip(File zipFile, String folder) throws IOException {
		ZipInputStream zis = new ZipInputStream(new FileInputStream(zipFile));
		try {
			byte[] buffer = new byte[8192];
			// Every entry's canonical path must be the base folder or lie under it; any other
			// entry aborts with an IOException, which fails the whole task.
			String base = new File(folder).getCanonicalPath();
			ZipEntry entry;
			while ((entry = zis.getNextEntry()) != null) {
				File file = new File(folder, entry.getName());
				String path = file.getCanonicalPath();
				if (!path.equals(base) && !path.startsWith(base + File.separator)) {
					throw new IOException("Zip entry outside target folder: " + entry.getName());
				}
				if (entry.isDirectory()) {
					file.mkdirs();
					continue;
				}
				// Parent folders are created here because an archive may list files without
				// listing their directories.
				file.getParentFile().mkdirs();
				FileOutputStream out = new FileOutputStream(file);
				int len;
				while ((len = zis.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
				out.close();
			}
		} finally {
			zis.close();
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		// Names with no registered bar or text are skipped, so progress for a row not on screen is
		// dropped.
		ProgressBar progressBar = listPb.get(expName);
		if (progressBar != null) {
			progressBar.setProgress(values[0]);
		}
		TextView textPercent = listPercent.get(expName);
		if (textPercent != null) {
			textPercent.setText(values[0] + "%");
		}
	}

	/**
	 * The task leaves the download lists and its row leaves the screen; on success the records are
	 * marked so that the detail screen parses the package and the finished list shows it.
	 */
	@Override
	protected void onPostExecute(String fileName) {
		// Runs on success and on failure alike, so a failed name can be queued again.
		DownManagerUtil.listTask.remove(expName);
		DownManagerUtil.nameList.remove(expName);
		View view = DownManagerUtil.listView.remove(expName);
		if (view != null && view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		if (fileName != null) {
			// The scenic id comes from scenicIdMap, which DownManagerUtil fills before starting
			// the task.
			new DownZipBiz(context).insert(scenicIdMap.get(expName), fileName, "2");
			new DownListBiz(context).update(DownListBiz.done, null, expName,
					DownListBiz.scenic_Type, String.valueOf(size));
			Toast.makeText(context, expName + "下载完成", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(context, expName + "下载失败，请稍后重试", Toast.LENGTH_SHORT).show();
		}
	}
}
