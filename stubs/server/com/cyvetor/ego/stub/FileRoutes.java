/*
 * Stand-in for the app's file servers (part of StandInServer): small placeholder files built on
 * the fly, all with Content-Length (and "Range: bytes=N-"): pictures (/files/img/NAME.jpg, a plain
 * JPEG coloured after its name), guide-map tiles (/files/maps/ID/R_C.png, 128x128), explanation
 * audio (/files/mp3/NAME.mp3, eight seconds of silent MPEG frames), a spot's package
 * (/files/zip/ID.zip: ID.xml = the envelope of the spot's explanations with file names, plus
 * explain_E.mp3 and the picture explain_E without extension, flat, as the app unzips it into
 * zip/ID/), the upgrade descriptor and its apk, and the shop page.
 */
package com.cyvetor.ego.stub;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import com.cyvetor.ego.stub.StandInServer.Req;
import com.cyvetor.ego.stub.StandInServer.Route;

public class FileRoutes {

	static final String BASE = "http://mobile.tourguide.example/files/";

	static {
		System.setProperty("java.awt.headless", "true");
	}

	static void register(Map<String, Route> r) {
		r.put("/scenery/upgrade_scenery.xml", FileRoutes::upgrade);
		r.put("/shop/view_shop.htm", FileRoutes::shop);
	}

	/** The URL of a picture named name (unique last path segment, no query). */
	static String img(String name) {
		return BASE + "img/" + name + ".jpg";
	}

	static String url(String kind, String name) {
		return BASE + kind + "/" + name;
	}

	/** The route for a file path, or null. */
	static Route byPrefix(String path) {
		if (!path.startsWith("/files/")) {
			return null;
		}
		String rest = path.substring("/files/".length());
		String name = rest.substring(rest.lastIndexOf('/') + 1);
		if (rest.startsWith("img/")) {
			return req -> req.file("image/jpeg", image(name, 64, "jpg"));
		} else if (rest.startsWith("maps/")) {
			return req -> req.file("image/png", image(rest, 128, "png"));
		} else if (rest.startsWith("mp3/")) {
			return req -> req.file("audio/mpeg", mp3());
		} else if (rest.startsWith("zip/") && name.endsWith(".zip")) {
			return req -> zip(req, name.substring(0, name.length() - 4));
		} else if (rest.startsWith("apk/")) {
			return req -> req.file("application/vnd.android.package-archive", zip(new String[] { "placeholder.txt" },
					new byte[][] { ("stand-in apk " + name).getBytes(StandardCharsets.UTF_8) }));
		}
		return null;
	}

	/** A square picture of one colour taken from the name. */
	static byte[] image(String name, int size, String format) throws IOException {
		BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(name.hashCode() & 0xffffff));
		g.fillRect(0, 0, size, size);
		g.setColor(Color.WHITE);
		g.drawRect(0, 0, size - 1, size - 1);
		g.dispose();
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ImageIO.write(img, format, bos);
		return bos.toByteArray();
	}

	/**
	 * About eight seconds of silent MPEG-1 layer III frames (128 kbit/s, 44.1 kHz): more than the
	 * 120 KB that the app's stream player buffers before it starts playing.
	 */
	static byte[] mp3() {
		byte[] b = new byte[417 * 300];
		for (int i = 0; i < b.length; i += 417) {
			b[i] = (byte) 0xFF;
			b[i + 1] = (byte) 0xFB;
			b[i + 2] = (byte) 0x90;
			b[i + 3] = (byte) 0x64;
		}
		return b;
	}

	static void zip(Req req, String sceneryId) throws IOException {
		List<Map<String, String>> explains = ScenicRoutes.explainsOf(sceneryId);
		if (explains.isEmpty()) {
			req.send(404, "text/plain; charset=UTF-8", ("no package " + sceneryId).getBytes(StandardCharsets.UTF_8));
			return;
		}
		String[] names = new String[1 + 2 * explains.size()];
		byte[][] data = new byte[names.length][];
		names[0] = sceneryId + ".xml";
		data[0] = StandInServer.envelope(ScenicRoutes.explainsXml(explains, true)).getBytes(StandardCharsets.UTF_8);
		for (int i = 0; i < explains.size(); i++) {
			String e = "explain_" + explains.get(i).get("explain_id");
			names[1 + 2 * i] = e + ".mp3";
			data[1 + 2 * i] = mp3();
			names[2 + 2 * i] = e;
			data[2 + 2 * i] = image(e, 64, "jpg");
		}
		req.file("application/zip", zip(names, data));
	}

	static byte[] zip(String[] names, byte[][] data) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ZipOutputStream zos = new ZipOutputStream(bos);
		for (int i = 0; i < names.length; i++) {
			zos.putNextEntry(new ZipEntry(names[i]));
			zos.write(data[i]);
			zos.closeEntry();
		}
		zos.close();
		return bos.toByteArray();
	}

	/** The upgrade descriptor of the data set's latest version. */
	static void upgrade(Req req) throws Exception {
		Map<String, String> u = null;
		for (Map<String, String> row : StandInServer.store().rows("upgrade")) {
			if (u == null || ScenicRoutes.num(row.get("versionCode")) > ScenicRoutes.num(u.get("versionCode"))) {
				u = row;
			}
		}
		if (u == null) {
			req.env(null);
			return;
		}
		req.xml("<?xml version=\"1.0\" encoding=\"UTF-8\"?><upgrade appName=\"" + StandInServer.esc(u.get("appName"))
				+ "\" appPath=\"" + url("apk", u.get("appName") + "_" + u.get("versionCode") + ".apk") + "\" versionName=\""
				+ StandInServer.esc(u.get("versionName")) + "\" versionCode=\"" + StandInServer.esc(u.get("versionCode"))
				+ "\" force=\"" + StandInServer.esc(u.get("force")) + "\"/>");
	}

	/** The shop page: the ticketed spots with their prices. */
	static void shop(Req req) throws Exception {
		StringBuilder sb = new StringBuilder("<html><head><meta charset=\"UTF-8\"/><title>景点门票</title></head><body><ul>");
		for (Map<String, String> s : ScenicRoutes.ticketed(StandInServer.store().rows("scenery"))) {
			sb.append("<li>").append(StandInServer.esc(s.get("scenery_name"))).append(" ￥")
					.append(StandInServer.esc(s.get("scenery_e_price"))).append("</li>");
		}
		req.html(sb.append("</ul></body></html>").toString());
	}
}
