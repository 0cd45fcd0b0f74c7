/*
 * Loads images by URL without blocking the caller. loadDrawable answers from a soft-reference
 * memory cache; otherwise one background thread downloads the image into GlobalStatic.baseSaveUrl,
 * decodes the saved file, caches it and posts it through a Handler to the callback. The handler is
 * built with the loader, so the loader must be constructed on a thread with a Looper, usually the
 * UI thread, and callbacks then run on that thread.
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

public class AsyncImageLoader {
	private Map<String, SoftReference<Drawable>> imageCache = new HashMap<String, SoftReference<Drawable>>();
	/**
	 * URLs already handed to the worker; entries are only added, so each URL is queued at most
	 * once per loader.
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
	public Drawable loadDrawable(final String imageUrl,final ImageCallback callback) {
		// 如果缓存过就从缓存中取出数据
		if (imageCache.containsKey(imageUrl)) {
			SoftReference<Drawable> softReference = imageCache.get(imageUrl);
			if (softReference.get() != null) {
				return softReference.get();
			}
		}
		// If the reference was cleared or holds null, a URL already in list is not queued again
		// and this call just returns null.
		if(!list.contains(imageUrl)){
		list.add(imageUrl);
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
							// The task went through submit, so this exception is kept in the
							// ignored Future: the worker thread survives, and no callback fires
							// for this URL.
							throw new RuntimeException(e);
						}
					}
				});
		}
	return null;
	}
final Handler handler = new Handler();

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
		// The file name is the text after the last slash, so a URL ending in /img/a.png is saved
		// as a.png.icon; with no slash, lastIndexOf gives -1 and the whole URL is used.
		String path = url.substring(last+1);
		try {
			m = new URL(url);
			conn = (HttpURLConnection) m.openConnection();
			conn.setConnectTimeout(30* 1000);// 连接超时
			conn.setDoInput(true);
			conn.setDoOutput(false);
			instream = conn.getInputStream();
			String baseSaveUrl = GlobalStatic.baseSaveUrl;
			File makefileurl = new File(baseSaveUrl);
			if (!makefileurl.exists()) {
				makefileurl.mkdirs();
			}
			// 先写本线程的临时文件，写完改名，列表不会读到写了一半的图片
			File temp = new File(makefileurl, path + ".icon." + Thread.currentThread().getId());
			FileOutputStream out = new FileOutputStream(temp);
			outToClose = out;
			int len;
			// 先把内容读到本地，然后用本地图片
			while ((len = instream.read()) != -1) {
				out.write(len);
			}
			out.flush();
			out.close();
			temp.renameTo(new File(baseSaveUrl+"/"+path+ ".icon"));
			// createFromPath returns null when the file cannot be decoded, and that null is cached
			// and passed to the callback.
			return Drawable.createFromPath(baseSaveUrl+"/"+path+ ".icon");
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
	public interface ImageCallback {
	void imageLoaded(Drawable imageDrawable, String imageUrl);
	}
}
