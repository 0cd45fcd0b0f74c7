/*
 * Loads images by URL off the calling thread. A soft-reference cache keyed by URL answers repeat
 * calls; otherwise one worker thread downloads the image into GlobalStatic.baseSaveUrl as its last
 * path segment plus .icon, decodes it and caches it. The result reaches the callback through a
 * Handler made inside loadDrawable, so loadDrawable must be called on a thread with a Looper, and
 * the callback runs on that same thread.
 */
package com.cyvetor.ego.adapter;

import android.graphics.drawable.Drawable;
import android.os.Handler;

import com.cyvetor.ego.model.GlobalStatic;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CityAsyncImageLoader {
	private Map<String, SoftReference<Drawable>> imageCache = new HashMap<String, SoftReference<Drawable>>();
	/**
	 * Entries are only added, so a URL is queued at most once per loader, even if its download
	 * fails.
	 */
	private List<String> list = new ArrayList<String>();
	private ExecutorService executorService = Executors.newFixedThreadPool(1); // 固定一个线程来执行任务
 
 /**
	 * 
	 * @param imageUrl
	 *            图像url地址
	 * @param callback
	 *            回调接口
	 * @return 返回内存中缓存的图像，第一次加载返回null
	 */
	public Drawable loadDrawable(final String imageUrl,final CityImageCallback callback) {
		// 如果缓存过就从缓存中取出数据
		if (imageCache.containsKey(imageUrl)) {
			SoftReference<Drawable> softReference = imageCache.get(imageUrl);
			if (softReference.get() != null) {
				return softReference.get();
			}
		}
		if(!list.contains(imageUrl)){
		list.add(imageUrl);

			// Created per request on the calling thread, whose Looper later runs the callback;
			// Handler() throws if that thread has no Looper.
			final Handler handler = new Handler();
		// 加载图片信息
		executorService.submit(new Runnable() {	
		// 在后台开启异步线程
					public void run() {
						try {
						// 获取图像
							final Drawable drawable = loadImageFromUrl(imageUrl);
							imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
							handler.post(new Runnable() {
							// post动作是把Runnable对象请求放入UI线程的消息队列，不开启线程
								public void run() {
									callback.imageLoaded(drawable, imageUrl);
								}
							});
						} catch (Exception e) {
							// Thrown inside a submitted task, so it is held by the ignored Future:
							// the callback never fires and the URL stays in list.
							throw new RuntimeException(e);
						}
					}
				});
		}
	return null;
	}


	/**
	 * 加载图片信息
	 * 
	 * @param url
	 *            图片url地址
	 * @return 返回加载后的Drawable
	 */
	protected Drawable loadImageFromUrl(String url) {
		URL m;
		HttpURLConnection conn;
		InputStream instream = null;
		FileOutputStream outToClose = null;
		int last = url.lastIndexOf("/");
		// The text after the last slash names the file, so a URL ending in /img/a.png is saved as
		// a.png.icon; two URLs with the same last segment share one file.
		String path = url.substring(last+1);
		try {
			m = new URL(url);
			conn = (HttpURLConnection) m.openConnection();
			conn.setConnectTimeout(30* 1000);// 连接超时
			conn.setDoInput(true);
			conn.setDoOutput(false);
			instream = conn.getInputStream();
			File makefileurl = new File(GlobalStatic.baseSaveUrl);
			if (!makefileurl.exists()) {
				makefileurl.mkdirs();
			}
			FileOutputStream out = new FileOutputStream(GlobalStatic.baseSaveUrl+"/"+path+ ".icon");
			outToClose = out;
			int len;
			// 先把内容读到本地，然后用本地图片
			while ((len = instream.read()) != -1) {
				out.write(len);
			}
			out.flush();
			// FileOutputStream writes without buffering, so every byte is on disk before decoding
			// even though the stream is closed only in finally; an undecodable file gives null.
			return Drawable.createFromPath(GlobalStatic.baseSaveUrl+"/"+path+ ".icon");
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			try {
			// 在finally中关闭InputStream
				if (instream != null) {
					instream.close();
				}
				if (outToClose != null) {
					outToClose.close();
				}
			} catch (IOException e) {
				e.printStackTrace();

			}
		}
	}
	
	public interface CityImageCallback {
	void imageLoaded(Drawable imageDrawable, String imageUrl);
	}
}
