/*
 * Converts text to and from gzip bytes carried as one Base64 string, so the result can be stored
 * or sent as plain ASCII. gZip and unGZip are inverses.
 */
package com.cyvetor.ego.util;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * 压缩/解压字符串：Base64（不换行）编码的 UTF-8 文本的 gzip 字节。本地库中的地址和服务器返回的
 * xml_file 都用这种编码。null 或 "" 得到 ""，无法解码的内容也得到 ""。
 */
public class GZipUtil {

	public String gZip(String str) {
		if (str == null || "".equals(str)) {
			return "";
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			GZIPOutputStream gzip = new GZIPOutputStream(out);
			gzip.write(str.getBytes("UTF-8"));
			// Closing writes the gzip trailer before the bytes are read out.
			gzip.close();
			return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
		} catch (IOException e) {
			return "";
		}
	}

	public String unGZip(String str) {
		if (str == null || "".equals(str)) {
			return "";
		}
		try {
			GZIPInputStream gzip = new GZIPInputStream(new ByteArrayInputStream(
					Base64.decode(str, Base64.DEFAULT)));
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = gzip.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			gzip.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			// Bad Base64, corrupt gzip data and encoding errors all end here.
			return "";
		}
	}
}
