/*
 * Stand-in for the app's guide and offer servers (part of StandInServer): travel guides of a city
 * or spot, their HTML pages and photo albums, the cities that have guides, special offers and the
 * travel card's config figures.
 */
package com.cyvetor.ego.stub;

import static com.cyvetor.ego.stub.StandInServer.el;
import static com.cyvetor.ego.stub.StandInServer.esc;
import static com.cyvetor.ego.stub.StandInServer.fields;

import java.util.List;
import java.util.Map;

import com.cyvetor.ego.stub.StandInServer.Req;
import com.cyvetor.ego.stub.StandInServer.Route;

public class GuideRoutes {

	static final String ALBUM = "景区相册";

	static void register(Map<String, Route> r) {
		r.put("/getStrategy.do", GuideRoutes::strategies);
		r.put("/getStrategyInfo.do", GuideRoutes::page);
		r.put("/getStrategyPhoto.do", GuideRoutes::photos);
		r.put("/getStrategyCity.do", GuideRoutes::cities);
		r.put("/searchFavourable.do", GuideRoutes::offers);
		r.put("/searchConfigXML.do", GuideRoutes::configs);
	}

	static Store store() {
		return StandInServer.store();
	}

	/** Guides of a city (strategyType 1) or spot (2) with id; "0" when none. */
	static void strategies(Req req) throws Exception {
		StringBuilder sb = new StringBuilder("<root>");
		int n = 0;
		for (Map<String, String> s : store().where("strategy", "id", req.p("id"))) {
			if (!req.p("strategyType", "1").equals(s.get("strategyType"))) {
				continue;
			}
			n++;
			String id = s.get("content_id");
			sb.append("<strategy>");
			fields(sb, s, "content_id", "content_name");
			el(sb, "content_url", ALBUM.equals(s.get("content_name"))
					? "http://api.travelguide.example/getStrategyPhoto.do?contentId=" + id
					: "http://api.travelguide.example/getStrategyInfo.do?contentId=" + id);
			fields(sb, s, "content_info").append("</strategy>");
		}
		req.env(n == 0 ? null : sb.append("</root>").toString());
	}

	/** The HTML page of one guide. */
	static void page(Req req) throws Exception {
		Map<String, String> s = store().first("strategy", "content_id", req.p("contentId"));
		if (s == null) {
			req.html("<html><head><meta charset=\"UTF-8\"/></head><body><p>该攻略不存在</p></body></html>");
			return;
		}
		req.html("<html><head><meta charset=\"UTF-8\"/><title>" + esc(s.get("content_name")) + "</title></head><body><h3>"
				+ esc(s.get("content_name")) + "</h3><p>" + esc(s.get("content_info")) + "</p><p>" + esc(s.get("body"))
				+ "</p></body></html>");
	}

	/** The photo album of a guide: image URLs; "0" when it has none. */
	static void photos(Req req) throws Exception {
		List<Map<String, String>> rows = store().where("photo", "content_id", req.p("contentId"));
		if (rows.isEmpty()) {
			req.env(null);
			return;
		}
		StringBuilder sb = new StringBuilder("<root><strategy>");
		for (Map<String, String> p : rows) {
			el(sb, "strategy_img_url", FileRoutes.img("photo_" + p.get("photo_id")));
		}
		req.env(sb.append("</strategy></root>").toString());
	}

	/** Cities with guides created on or after createDate; "0" when none. */
	static void cities(Req req) throws Exception {
		String since = ScenicRoutes.normDate(req.p("createDate", "2000-01-01"));
		StringBuilder sb = new StringBuilder("<root>");
		int n = 0;
		for (Map<String, String> c : store().rows("city")) {
			String d = c.get("create_date");
			if (d == null || d.isEmpty() || ScenicRoutes.normDate(d).compareTo(since) < 0) {
				continue;
			}
			n++;
			sb.append("<city>");
			fields(sb, c, "city_id", "city_name", "city_py", "create_date").append("</city>");
		}
		req.env(n == 0 ? null : sb.append("</root>").toString());
	}

	/** Special offers; an empty list when none. */
	static void offers(Req req) throws Exception {
		StringBuilder sb = new StringBuilder("<root><discounts>");
		for (Map<String, String> d : store().rows("discount")) {
			sb.append("<discount>");
			fields(sb, d, "discount_name", "discount_content", "original_price", "discount_info", "favourable_price");
			sb.append("</discount>");
		}
		req.env(sb.append("</discounts></root>").toString());
	}

	/** Config values of configType, each in an element of its own (no text between them). */
	static void configs(Req req) throws Exception {
		List<Map<String, String>> rows = store().where("config", "config_type", req.p("configType", "1"));
		if (rows.isEmpty()) {
			req.env(null);
			return;
		}
		StringBuilder sb = new StringBuilder("<root><configs>");
		for (Map<String, String> c : rows) {
			sb.append("<config>");
			el(sb, "config_value", c.get("config_value")).append("</config>");
		}
		req.env(sb.append("</configs></root>").toString());
	}
}
