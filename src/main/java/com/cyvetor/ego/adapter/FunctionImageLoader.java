/*
 * Loads function icons from URLs into files at paths the caller picks. loadDrawable returns a
 * drawable from a soft-reference cache keyed by URL when one is held. Otherwise it queues one
 * download per URL on a single worker thread, which writes the bytes to imagePath, decodes that
 * file, caches it and posts it through a Handler to the callback with the URL and path. The
 * handler is a field built with the loader, so construct it on a Looper thread, where callbacks
 * then run.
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

public class FunctionImageLoader {
    private Map<String, SoftReference<Drawable>> imageCache = new HashMap<String, SoftReference<Drawable>>();
    /**
     * Entries are only added, so a URL is queued at most once per loader, even if its download
     * fails.
     */
    private List<String> list = new ArrayList<String>();
    private ExecutorService executorService = Executors.newFixedThreadPool(1); // 固定一个线程来执行任务

    /**
     * @param imageUrl 图像url地址
     * @param callback 回调接口
     * @return 返回内存中缓存的图像，第一次加载返回null
     */
    public Drawable loadDrawable(final String imageUrl, final FunctionImageCallback callback,
                                 final String imagePath) {
        // 如果缓存过就从缓存中取出数据
        if (imageCache.containsKey(imageUrl)) {
            // The key is the URL alone: a later call with the same URL but another imagePath gets
            // the drawable decoded from the first path.
            SoftReference<Drawable> softReference = imageCache.get(imageUrl);
            if (softReference.get() != null) {
                return softReference.get();
            }
        }
        if (!list.contains(imageUrl)) {
            list.add(imageUrl);
            // 加载图片信息
            executorService.submit(new Runnable() {
                // 在后台开启异步线程
                public void run() {
                    try {
                        // 获取图像
                        final Drawable drawable = loadImageFromUrl(imageUrl, imagePath);
                        imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));

                        handler.post(new Runnable() {
                            // post动作是把Runnable对象请求放入UI线程的消息队列，不开启线程
                            public void run() {
                                callback.functionImageLoaded(drawable, imageUrl, imagePath);
                            }
                        });
                    } catch (Exception e) {
                        // Kept in the Future that submit returns, which is ignored, so a failed
                        // download produces no callback.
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
     * @param url     图片url地址
     * @param imgPath 图片本地保存路径
     * @return 返回加载后的Drawable
     */
    protected Drawable loadImageFromUrl(String url, String imgPath) {
        URL m;
        HttpURLConnection conn;
        InputStream instream = null;
        FileOutputStream outToClose = null;
        try {
            m = new URL(url);
            conn = (HttpURLConnection) m.openConnection();
            conn.setConnectTimeout(30 * 1000);// 连接超时
            conn.setDoInput(true);
            conn.setDoOutput(false);
            instream = conn.getInputStream();
            // Only this directory is created; if imgPath lies elsewhere, its parent must already
            // exist or the FileOutputStream constructor throws.
            File makefileurl = new File(GlobalStatic.FUNCTION_IMG_PATH);
            if (!makefileurl.exists()) {
                makefileurl.mkdirs();
            }
            FileOutputStream out = new FileOutputStream(imgPath);
            outToClose = out;
            int len;
            // 先把内容读到本地，然后用本地图片
            while ((len = instream.read()) != -1) {
                out.write(len);
            }
            out.flush();
            // FileOutputStream does not buffer, so all bytes are on disk before decoding although
            // the stream closes only in finally; an undecodable file yields null, which is cached
            // and passed on.
            return Drawable.createFromPath(imgPath);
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

    public interface FunctionImageCallback {
        void functionImageLoaded(Drawable imageDrawable, String imageUrl, String imagePath);
    }
}
