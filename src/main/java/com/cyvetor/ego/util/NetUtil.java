/*
 * Helpers for HTTP work: a resumable file download through a temporary file, form-encoded POST and
 * GET requests sent through one shared Apache client, plain URLConnection requests, a connectivity
 * check and a local address listing. doPost and doGet lock the static httpClient, so only one
 * request runs on it at a time, and they pack the status code, status line and body into a
 * MsgModel. The download methods each create a fresh NetUtil and call innerDownFile until its
 * writeFile_isDown flag is cleared. That flag is the only per-instance state.
 */
package com.cyvetor.ego.util;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.cyvetor.ego.common.AppConfig;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.FileEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class NetUtil {
	/**
	 * Shared by doPost and doGet, which synchronize on this object around every execute call;
	 * testUpload does not use it and builds a client of its own.
	 */
	static HttpClient httpClient = new DefaultHttpClient();

	/**
	 * Loop flag for downFileNoThread and downFile. It is cleared when the file is complete, when
	 * the target already exists, on a non-200 response and on any exception.
	 */
	private boolean writeFile_isDown = true;

	/**
	 * 无线程实现
	 * 
	 * @param localPath
	 *            存入的位置
	 * @param urlPath
	 *            网络路径
	 */
	public static void downFileNoThread(String localPath, String urlPath) {
		// Blocks the calling thread until the download finishes or fails.
		NetUtil nu = new NetUtil();
		while (nu.writeFile_isDown) {
			nu.innerDownFile(localPath, urlPath, 0, false);
		}
	}

	/**
	 * 开启线程实现
	 * 
	 * @param localPath
	 * @param urlPath
	 */
	public static void downFile(final String localPath, final String urlPath) {
		// An existing target file is treated as already downloaded, so no thread is started.
		if (!new File(localPath).exists()) {
			new Thread() {
				@Override
				public void run() {
					NetUtil nu = new NetUtil();
					while (nu.writeFile_isDown) {
						nu.innerDownFile(localPath, urlPath, 0, false);
					}
				}
			}.start();
		}
	}

	/**
	 * Streams urlPath into localPath plus "_temp", and only renames it to localPath once the size
	 * on disk equals the Content-Length. fileExistSize bytes are skipped from the response, and
	 * with isAppend the new bytes go after the existing temp content. This lets a short read
	 * continue where it stopped.
	 */
	private void innerDownFile(String localPath, String urlPath,
			long fileExistSize, boolean isAppend) {
		BufferedInputStream in = null;
		BufferedOutputStream out = null;
		long existLength = -1;
		int fileSize = 0;
		// For example, "/data/a.png" is first written to "/data/a.png_temp", so a partial file
		// never appears under the final name.
		File localFile = new File(localPath + "_temp");
		final int BUFFER_SIZE = 1024;// 缓冲区的大小
		if (new File(localPath).exists() || urlPath == null
				|| urlPath.trim().equals("")) {
			writeFile_isDown = false;
			return;
		} else {
			// Missing parent folders of the temp file are created before the connection is opened.
			File parentFile = localFile.getParentFile();
			if (!parentFile.exists()) {
				parentFile.mkdirs();
			}
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(urlPath)
					.openConnection();
			// The return still runs the finally block, and because the flag is already false
			// there, the temp file is deleted and the caller's loop stops.
			if (conn.getResponseCode() != 200) {
				// 服务器出错
				writeFile_isDown = false;
				return;
			}
			fileSize = conn.getContentLength();
			if (fileSize < 0) {
				return;
			}

			in = new BufferedInputStream(conn.getInputStream());
			byte[] buffer = new byte[BUFFER_SIZE];
			int size = 0;
			// The server sends the whole body again on each attempt, so the bytes already on disk
			// are discarded from the front of the new stream.
			long skipSize = fileExistSize;// 需要跳过的大小
			in.skip(skipSize);// 跳过已经下载的部分，避免重复下载
			out = new BufferedOutputStream(
					new FileOutputStream(localFile, isAppend));
			do {
				size = in.read(buffer);
				if (size > 0) {
					out.write(buffer, 0, size);
					out.flush();
				}
				// Progress is measured by the file's size on disk, not by the bytes read. A read
				// of -1 before fileSize is reached ends the loop, and the attempt resumes below.
				existLength = localFile.length();
			} while (size >= 0 && existLength < fileSize);
			out.flush();
		} catch (Exception e) {
			writeFile_isDown = false;
			e.printStackTrace();
		} finally {
			// A failure removes the partial temp file, so the next attempt starts from zero.
			if (!writeFile_isDown) { // 下载失败
				localFile.delete();
			} else {
				// Example: with a Content-Length of 5000, an attempt that stops at 3072 bytes
				// recurses with a skip of 3072 in append mode, and the 5000-byte file is then
				// renamed into place.
				if (existLength == fileSize) { // 下载完整的一个资源
					writeFile_isDown = false;
					localFile.renameTo(new File(localPath));
				} else if (existLength < fileSize) { // 资源没有下载完整或连接中断，继续下载剩下的部分。
					innerDownFile(localPath, urlPath, existLength, true);// 递归调用本函数
				}
				if (null != out) {
					try {
						out.close();
					} catch (IOException e) {
					}
				}
			}
		}
	}

	/**
	 * 获取InputStream
	 * 
	 * @param urlPath
	 * @return
	 */
	public static InputStream getInputStream(String urlPath,
			Map<String, String> params, String encodeing) throws Exception {
		// Sends a POST with a form body when params has entries, and a GET otherwise. It returns
		// the open response stream on status 200 or null on any other status, and the caller must
		// close the stream.
		InputStream is = null;
		URLConnection connection = new URL(urlPath).openConnection();
		HttpURLConnection conn = (HttpURLConnection) connection;
		// Only connecting is limited to 6 seconds; reading has no timeout set here.
		conn.setConnectTimeout(6000);
		conn.setDoOutput(true);
		conn.setUseCaches(false); // 不允许使用缓存
		conn.setRequestProperty("Connection", "Keep-Alive");
		conn.setRequestProperty("Charset", "UTF-8");

		conn.setRequestProperty("Content-Type",
				"application/x-www-form-urlencoded");

		StringBuilder sb = null;
		sb = new StringBuilder();

		// 传递参数
		if (params != null && !params.isEmpty()) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				// Only values are URL-encoded with the given charset, and keys are appended as
				// they are; {q="a b"} becomes "q=a+b" with UTF-8.
				sb.append(entry.getKey()).append("=")
						.append(URLEncoder.encode(entry.getValue(), encodeing));
				sb.append("&");
			}
			// Removes the "&" that follows the last pair.
			sb.deleteCharAt(sb.length() - 1);
			byte[] data = sb.toString().getBytes();

			conn.setRequestMethod("POST");
			// The length is counted in bytes from the platform default charset, the same bytes
			// that are written below.
			conn.setRequestProperty("Content-Length", String.valueOf(data.length));
			DataOutputStream dataoutputstream = new DataOutputStream(
					conn.getOutputStream());
			dataoutputstream.write(data);
			dataoutputstream.flush();
			dataoutputstream.close();
		} else
			conn.setRequestMethod("GET");

		if (conn.getResponseCode() != 200)
			return null;
		is = conn.getInputStream();
		return is;
	}

	/**
	 * 发送post
	 * 
	 * @param url
	 * @param data
	 * @return
	 * @throws ClientProtocolException
	 * @throws IOException
	 * @throws ConnectTimeoutException
	 * @throws SocketException
	 */
	public static MsgModel doPost(String url, Map data)
			throws ClientProtocolException, IOException,
			ConnectTimeoutException, SocketException {

		// Every entry becomes a form field through getParames and is encoded as UTF-8, so entries
		// with a null key or value are dropped.
		HttpPost post = new HttpPost(url);
		post.setEntity(new UrlEncodedFormEntity(getParames(data), HTTP.UTF_8));

		// AppConfig.TIMEOUT applies to both connecting and reading from the socket.
		post.getParams().setParameter("http.connection.timeout",
				AppConfig.TIMEOUT);
		post.getParams().setParameter("http.socket.timeout", AppConfig.TIMEOUT);

		// The shared client is serialized here and in doGet.
		synchronized (httpClient) {
			HttpResponse response = httpClient.execute(post);
			// The body is decoded with getHttpResult2, which keeps line breaks, unlike doGet.
			String msg = getHttpResult2(response);
			MsgModel msgModel = new MsgModel();
			msgModel
					.setCodeNo(response.getStatusLine().getStatusCode());
			msgModel
					.setLongMessage(response.getStatusLine().toString());
			msgModel.setMsg(msg);
			return msgModel;
		}
	}

	/**
	 * 发送Get
	 * 
	 * @param url
	 * @param params
	 * @return
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	public static MsgModel doGet(String url, Map params)
			throws ClientProtocolException, IOException {

		// Each pair is prefixed with "&", and the first "&" is turned into "?" afterwards. {a=1,
		// b="x y"} gives "&a=1&b=x+y", then "?a=1&b=x+y". Pair order follows the map's iteration
		// order.
		String strParames = "";
		// Values are URL-encoded as UTF-8, and a null params throws NullPointerException.
		for (Iterator iter = params.entrySet().iterator(); iter.hasNext();) {

			Map.Entry m = (Map.Entry) iter.next();
			Object key = m.getKey();
			Object value = m.getValue();

			strParames = strParames + "&" + key + "="
					+ URLEncoder.encode(String.valueOf(value), "UTF-8");

		}
		// An empty map leaves the URL unchanged.
		if (!strParames.equals("")) {
			strParames = strParames.replaceFirst("&", "?");
			url = url + strParames;
		}
		HttpGet get = new HttpGet(url);

		synchronized (httpClient) {
			HttpResponse response = httpClient.execute(get);
			// getHttpResult joins lines without their line breaks and also overwrites the cache
			// log file.
			String msg = getHttpResult(response);
			MsgModel msgModel = new MsgModel();
			msgModel.setCodeNo(response.getStatusLine().getStatusCode());
			msgModel.setLongMessage(response.getStatusLine().toString());
			msgModel.setMsg(msg);
			return msgModel;
		}
	}

	/**
	 * 获取连接
	 * 
	 * @param strurl
	 * @return
	 */
	public static URLConnection getConnection(String strurl) {
		// Returns the opened connection only when the status is 200. Any other status or an
		// IOException gives null.
		URL url = null;
		try {
			url = new URL(strurl);
			HttpURLConnection connection = (HttpURLConnection) url
					.openConnection();
			if (connection.getResponseCode() == 200) {
				return connection;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 获取返回值
	 * 
	 * @param response
	 * @return
	 */
	private static String getHttpResult(HttpResponse response) {

		// Reads the body line by line with the platform default charset and drops the line breaks.
		// If an exception occurs, whatever was read so far is returned.
		StringBuilder sb = new StringBuilder();
		BufferedReader buffer = null;
		InputStream in = null;
		try {
			in = response.getEntity().getContent();
			buffer = new BufferedReader(new InputStreamReader(in));

			// Every response body is also written to a fixed file in the app's own cache folder
			// (java.io.tmpdir on Android), overwriting the previous one.
			BufferedOutputStream bo = new BufferedOutputStream(
					new FileOutputStream(new File(System.getProperty("java.io.tmpdir"),
							"log.txt")));

			String line = "";
			while ((line = buffer.readLine()) != null) {
				sb.append(line);
			}
			bo.write(sb.toString().getBytes());
			bo.close();
			new String(sb.toString().getBytes("UTF-8"));

		} catch (Exception e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

	/** new get string */
	private static String getHttpResult2(HttpResponse response) {
		StringBuilder sb = new StringBuilder();
		try {
			// UTF-8 is used only when the response does not declare a charset of its own, and a
			// failure gives an empty string.
			sb.append(EntityUtils.toString(response.getEntity(), "UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

	/**
	 * 封装参数
	 * 
	 * @param map
	 * @return
	 */
	public static List<NameValuePair> getParames(Map map) {
		// An entry whose key or value is null throws inside the try and is skipped, so {a=null,
		// b=2} yields only b=2. Values are sent as their toString form.
		List<NameValuePair> parames = new ArrayList<NameValuePair>();

		for (Iterator iter = map.entrySet().iterator(); iter.hasNext();) {
			try {
				Map.Entry m = (Map.Entry) iter.next();
				parames.add(new BasicNameValuePair(m.getKey().toString(), m
						.getValue().toString()));
			} catch (Exception e) {
				continue;
			}

		}
		return parames;
	}

	/** 是否需要转码 */
	private static String changeEncode(String src) {
		try {
			src = new String(src.getBytes("UTF-8"), "ISO-8859-1");
		} catch (Exception e) {
		}
		return src;
	}

	public static MsgModel testUpload(String filePath, String urlPath)
			throws Exception {
		// A separate client is used, so uploads do not wait on the lock of the shared httpClient,
		// and it is shut down before the method returns.
		HttpClient httpclient = new DefaultHttpClient();

		httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION,
				HttpVersion.HTTP_1_1);

		HttpPost httppost = new HttpPost(urlPath);

		File file = new File(filePath);

		// The whole file becomes the raw request body, with no multipart wrapping.
		FileEntity reqEntity = new FileEntity(file, "binary/octet-stream");
		httppost.setEntity(reqEntity);
		reqEntity.setContentType("binary/octet-stream");

		HttpResponse response = httpclient.execute(httppost);
		HttpEntity resEntity = response.getEntity();

		if (resEntity != null) {
			resEntity.consumeContent();
		}
		String msg = getHttpResult(response);
		MsgModel msgModel = new MsgModel();
		msgModel.setCodeNo(response.getStatusLine().getStatusCode());
		msgModel.setLongMessage(response.getStatusLine().toString());
		msgModel.setMsg(msg);
		httpclient.getConnectionManager().shutdown();
		return msgModel;
	}

	/**
	 * 检查是否有网络
	 * 
	 * @param activity
	 * @return
	 */
	public static boolean hasInternet(Activity activity) {
		boolean internet = true;

		// If mobile data is connected, the method returns true at once. Otherwise it returns true
		// when any network reports isConnected, and false when the list is null or empty.
		ConnectivityManager conn = ((ConnectivityManager) activity
				.getSystemService(Activity.CONNECTIVITY_SERVICE));
		NetworkInfo[] info = conn.getAllNetworkInfo();
		NetworkInfo connInfo = conn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (connInfo == null || connInfo.getState() != NetworkInfo.State.CONNECTED) {
			// Mobile not connected: any other connected network still counts.
			internet = false;
			if (info != null) {
				for (NetworkInfo ni : info) {
					if (ni != null && ni.isConnected()) {
						internet = true;
					}
				}
			}
		}
		return internet;
	}

	/**
	 * 获取手机IP
	 * @return
	 */
	public static String getIPAddress() {
		StringBuffer IPStringBuffer = new StringBuffer("");
		try {
			// Walks every address on every interface, loopback included.
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					IPStringBuffer.append(inetAddress.getHostAddress());
					IPStringBuffer.append(":");
					IPStringBuffer.append(inetAddress.getHostAddress());
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return IPStringBuffer.toString();
	}
}
