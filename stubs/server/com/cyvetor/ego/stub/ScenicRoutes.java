/*
 * Stand-in for the app's spot servers (part of StandInServer): provinces' cities, spot lists by
 * city or name, audio explanations, guide maps, free-entry and recommended spots, activities,
 * search, and the promotions pushed per province. Computed from the Store's tables.
 */
package com.cyvetor.ego.stub;

import static com.cyvetor.ego.stub.StandInServer.el;
import static com.cyvetor.ego.stub.StandInServer.fields;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import com.cyvetor.ego.stub.StandInServer.Req;
import com.cyvetor.ego.stub.StandInServer.Route;

/**
 * Handlers compute spot, explanation, map, activity and search replies from the shared Store's
 * rows. byIndexes returns a copy sorted by the integer indexes field, highest first, and num reads
 * a missing or non-numeric field as 0. changed keeps rows whose update_date is later than a given
 * date, with both brought to "yyyy-MM-dd HH:mm:ss" by normDate so that string order is time order:
 * "2012-1-5" becomes "2012-01-05 00:00:00". Pages use subList clamped to the list size, so a page
 * past the end is empty. FileRoutes reuses explainsOf and explainsXml for its zip packages.
 */
public class ScenicRoutes {

	static final String[] FREE_FIELDS = { "scenery_id", "scenery_name", "city_id", "city_name", "city_py", "province_id",
			"province_name", "scenery_py", "scenery_englist_name", "scenery_ticket" };
	static final String[] FREE_FIELDS2 = { "scenery_content", "scenery_address", "ticket_senery_id", "scenery_price",
			"scenery_e_price" };
	static final String[] FREE_FIELDS3 = { "scenery_phone", "scenery_web", "grade", "longs", "lat", "county_seat",
			"indexes", "update_date", "orderCount" };
	static final String[] TICKET_FIELDS = { "scenery_id", "scenery_name", "city_id", "city_name", "scenery_content",
			"scenery_address", "scenery_scheduling", "scenery_notice", "theme_id", "recommend_flag", "scenery_state",
			"phone_show", "update_date" };

	static void register(Map<String, Route> r) {
		r.put("/searchXml.do", ScenicRoutes::searchXml);
		r.put("/searchExplainXML.do", ScenicRoutes::explains);
		r.put("/createSceneryMap.do", ScenicRoutes::guideMap);
		r.put("/searchSceneryByOrder.do", req -> req.env(freeList(
				changed(store().where("scenery", "city_id", req.p("cityId")), req.p("updateDate")), true)));
		r.put("/pushProvinceMessage.do", ScenicRoutes::notifyList);
		r.put("/getProvinceByPhone.do", ScenicRoutes::provinceByPhone);
		r.put("/queryTicketScenery.do", req -> req.env(recommendList(recommended())));
		r.put("/searchRecommendScenery.do", req -> req.env(recommendList(changed(recommended(), req.p("updateDate")))));
		r.put("/updateTicketByTime.do", ScenicRoutes::ticketSceneries);
		r.put("/getSceneryByActivityId.do", req -> req.xml(StandInServer.envelope(
				ticketList(store().where("scenery", "activity_id", req.p("activityId")), true))));
		r.put("/getActivity.do", ScenicRoutes::activities);
		r.put("/searchScenery.do", ScenicRoutes::search);
	}

	static Store store() {
		return StandInServer.store();
	}

	/** /searchXml.do: xmlType 2 cities of a province, 3 spots of a city, 4 its free-entry spots, 7 one spot. */
	static void searchXml(Req req) throws Exception {
		String type = req.p("xmlType", "");
		if ("2".equals(type)) {
			req.env(cities(req.p("provinceid")));
		} else if ("3".equals(type) || "4".equals(type)) {
			req.env(spots(req, "4".equals(type)));
		} else if ("7".equals(type)) {
			Map<String, String> s = store().first("scenery", "scenery_id", req.p("sceneryid"));
			req.env(s == null ? null : "<root><city>" + sceneryS(new StringBuilder(), s) + "</city></root>");
		} else {
			// hotels (8), eateries (9), route packages (5), provinces: no data here
			req.env(null);
		}
	}

	/** Payload C: the cities of a province, each with its top 3 spots. */
	static String cities(String provinceId) {
		Map<String, String> p = store().first("province", "province_id", provinceId);
		List<Map<String, String>> cities = store().where("city", "province_id", provinceId);
		if (p == null || cities.isEmpty()) {
			return null;
		}
		StringBuilder sb = new StringBuilder("<root><province>");
		fields(sb, p, "province_id", "province_name");
		for (Map<String, String> c : cities) {
			sb.append("<city>");
			fields(sb, c, "city_id", "city_name");
			el(sb, "city_img_path", FileRoutes.img("city_" + c.get("city_id")));
			el(sb, "index", c.get("index"));
			sb.append("<scenerys>");
			List<Map<String, String>> spots = byIndexes(store().where("scenery", "city_id", c.get("city_id")));
			for (Map<String, String> s : spots.subList(0, Math.min(3, spots.size()))) {
				sb.append("<scenery id=\"").append(StandInServer.esc(s.get("scenery_id"))).append("\" name=\"")
						.append(StandInServer.esc(s.get("scenery_name"))).append("\"/>");
			}
			sb.append("</scenerys></city>");
		}
		return sb.append("</province></root>").toString();
	}

	/** Payload S: spots of a city (by cityid or by a cityName the spot's city_name starts with). */
	static String spots(Req req, boolean free) {
		String cityId = req.p("cityid");
		String name = req.p("cityName", "");
		if (name.endsWith("市")) {
			name = name.substring(0, name.length() - 1);
		}
		List<Map<String, String>> all = new ArrayList<Map<String, String>>();
		for (Map<String, String> s : store().rows("scenery")) {
			boolean city = cityId != null ? cityId.equals(s.get("city_id"))
					: !name.isEmpty() && s.get("city_name") != null && s.get("city_name").startsWith(name);
			if (city && (!free || "1".equals(s.get("scenery_discount_type")))) {
				all.add(s);
			}
		}
		all = byIndexes(all);
		List<Map<String, String>> page = all;
		if (req.p("updateDate") != null) {
			page = changed(all, req.p("updateDate"));
		} else {
			int size = req.intP("pageSize", 8);
			int from = (req.intP("page", 1) - 1) * size;
			page = all.subList(Math.min(Math.max(from, 0), all.size()), Math.min(Math.max(from, 0) + size, all.size()));
		}
		if (all.isEmpty() || page.isEmpty()) {
			return null;
		}
		StringBuilder sb = new StringBuilder("<root><city>");
		el(sb, "city_id", cityId != null ? cityId : all.get(0).get("city_id"));
		el(sb, "total", String.valueOf(all.size()));
		el(sb, "city_name", all.get(0).get("city_name"));
		for (Map<String, String> s : page) {
			sceneryS(sb, s);
		}
		return sb.append("</city></root>").toString();
	}

	static StringBuilder sceneryS(StringBuilder sb, Map<String, String> s) {
		sb.append("<scenery>");
		fields(sb, s, FREE_FIELDS);
		fields(sb, s, "scenery_type", "scenery_discount_type", "scenery_address");
		el(sb, "max_img_path", FileRoutes.img("scenery_max_" + s.get("scenery_id")));
		el(sb, "scenery_img_path", FileRoutes.img("scenery_" + s.get("scenery_id")));
		el(sb, "scenery_explain_path", "");
		fields(sb, s, FREE_FIELDS3);
		el(sb, "map_download_url", mapUrl(s.get("scenery_id")));
		fields(sb, s, "ticket_senery_id", "scenery_price", "scenery_e_price");
		return sb.append("</scenery>");
	}

	/** Spots whose update_date is after the given date (all when none is given). */
	static List<Map<String, String>> changed(List<Map<String, String>> rows, String since) {
		if (since == null || since.trim().isEmpty()) {
			return rows;
		}
		String d = normDate(since);
		List<Map<String, String>> out = new ArrayList<Map<String, String>>();
		for (Map<String, String> s : rows) {
			if (normDate(s.get("update_date")).compareTo(d) > 0) {
				out.add(s);
			}
		}
		return out;
	}

	/** "2012-1-1", "2012-01-01" or "2012-01-01 10:00:00" as a comparable "yyyy-MM-dd HH:mm:ss". */
	static String normDate(String s) {
		if (s == null) {
			return "";
		}
		String[] dt = s.trim().split("[ T]+", 2);
		String[] ymd = dt[0].split("-");
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < ymd.length; i++) {
			sb.append(i > 0 ? "-" : "").append(ymd[i].length() == 1 ? "0" + ymd[i] : ymd[i]);
		}
		return sb.append(' ').append(dt.length > 1 ? dt[1] : "00:00:00").toString();
	}

	static List<Map<String, String>> byIndexes(List<Map<String, String>> rows) {
		List<Map<String, String>> out = new ArrayList<Map<String, String>>(rows);
		Collections.sort(out, Comparator.comparingInt((Map<String, String> m) -> num(m.get("indexes"))).reversed());
		return out;
	}

	static int num(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/** The guide map's URL when the spot has one, else "". */
	static String mapUrl(String sceneryId) {
		return store().first("map_point", "scenery_id", sceneryId) == null ? ""
				: "http://mobile.tourguide.example/createSceneryMap.do?sceneryId=" + sceneryId;
	}

	/** /searchExplainXML.do: a page of a spot's explanations, the flag=1 entry first. */
	static void explains(Req req) throws Exception {
		int size = req.intP("pageSize", 5);
		int from = Math.max(0, (req.intP("page", 1) - 1) * size);
		List<Map<String, String>> all = explainsOf(req.p("sceneryid"));
		req.env(explainsXml(all.subList(Math.min(from, all.size()), Math.min(from + size, all.size())), false));
	}

	static List<Map<String, String>> explainsOf(String sceneryId) {
		List<Map<String, String>> all = new ArrayList<Map<String, String>>(store().where("explain", "scenery_id", sceneryId));
		Collections.sort(all, Comparator.comparingInt((Map<String, String> m) -> "1".equals(m.get("flag")) ? 0 : 1)
				.thenComparingInt(m -> num(m.get("indexes"))));
		return all;
	}

	/** The explains payload; in a zip package the media are file names inside it, else URLs. */
	static String explainsXml(List<Map<String, String>> rows, boolean inZip) {
		StringBuilder sb = new StringBuilder("<root><explains>");
		for (Map<String, String> e : rows) {
			String id = e.get("explain_id");
			sb.append("<explain>");
			fields(sb, e, "explain_id", "scenery_id", "explain_name");
			el(sb, "Lat", e.get("lat"));
			el(sb, "Longs", e.get("longs"));
			el(sb, "explain_img_path", inZip ? "explain_" + id + ".jpg" : FileRoutes.img("explain_" + id));
			el(sb, "explain_path", inZip ? "explain_" + id + ".mp3" : FileRoutes.url("mp3", "explain_" + id + ".mp3"));
			fields(sb, e, "explain_content", "flag", "indexes", "explain_preferential");
			boolean main = "1".equals(e.get("flag"));
			el(sb, "download_url", main ? FileRoutes.url("zip", e.get("scenery_id") + ".zip") : "");
			el(sb, "map_download_url", main ? mapUrl(e.get("scenery_id")) : "");
			sb.append("</explain>");
		}
		return sb.append("</explains></root>").toString();
	}

	/** /createSceneryMap.do: the guide map (size, points) and its 128x128 tiles. */
	static void guideMap(Req req) throws Exception {
		String id = req.p("sceneryId");
		List<Map<String, String>> points = store().where("map_point", "scenery_id", id);
		Map<String, String> map = null;
		for (Map<String, String> p : points) {
			if ("1".equals(p.get("map_type"))) {
				map = p;
			}
		}
		if (map == null) {
			req.env(null);
			return;
		}
		StringBuilder sb = new StringBuilder("<zyt>");
		el(sb, "scenery_id", id).append("<map_scenery_list>");
		for (Map<String, String> p : points) {
			sb.append("<map_scenery>");
			fields(sb, p, "explain_name", "explain_id", "map_type", "x_android", "y_android").append("</map_scenery>");
		}
		sb.append("</map_scenery_list><map_idx>");
		int cols = Math.max(1, num(map.get("x_android")) / 128), rows = Math.max(1, num(map.get("y_android")) / 128);
		StringBuilder ids = new StringBuilder(), pics = new StringBuilder();
		for (int i = 0; i < cols * rows; i++) {
			ids.append(i > 0 ? "," : "").append(i + 1);
			pics.append(i > 0 ? "," : "").append(i / cols).append('_').append(i % cols).append(".png");
		}
		el(sb, "map_pic_url", FileRoutes.url("maps", id + "/"));
		el(sb, "map_id_array", ids.toString());
		el(sb, "map_pic_array", pics.toString());
		req.env(sb.append("</map_idx></zyt>").toString());
	}

	/** Spots in the shape of the free-entry/notification parsers; free = only free-entry spots. */
	static String freeList(List<Map<String, String>> rows, boolean free) {
		StringBuilder sb = new StringBuilder("<root>");
		int n = 0;
		for (Map<String, String> s : byIndexes(rows)) {
			if (free && !"1".equals(s.get("scenery_discount_type"))) {
				continue;
			}
			n++;
			sb.append("<scenery>");
			fields(sb, s, FREE_FIELDS);
			el(sb, "gratis_type", s.get("scenery_discount_type"));
			fields(sb, s, FREE_FIELDS2);
			el(sb, "max_img_path", FileRoutes.img("scenery_max_" + s.get("scenery_id")));
			el(sb, "scenery_img_path", FileRoutes.img("scenery_" + s.get("scenery_id")));
			el(sb, "scenery_explain_path", "");
			fields(sb, s, FREE_FIELDS3).append("</scenery>");
		}
		return n == 0 ? null : sb.append("</root>").toString();
	}

	/** /pushProvinceMessage.do: spots with promotions in a province. */
	static void notifyList(Req req) throws Exception {
		List<Map<String, String>> spots = new ArrayList<Map<String, String>>();
		for (Map<String, String> n : store().where("notify", "province_id", req.p("provinceId"))) {
			Map<String, String> s = store().first("scenery", "scenery_id", n.get("scenery_id"));
			if (s != null) {
				spots.add(s);
			}
		}
		req.env(freeList(spots, false));
	}

	/** /getProvinceByPhone.do: the province most of the given phone numbers (split by , ; or space) belong to. */
	static void provinceByPhone(Req req) throws Exception {
		Map<String, Integer> votes = new java.util.HashMap<String, Integer>();
		String best = null;
		for (String phone : req.p("phone", "").split("[,; ]+")) {
			String digits = phone.replaceAll("\\D", "");
			if (digits.startsWith("86") && digits.length() == 13) {
				digits = digits.substring(2);
			}
			for (Map<String, String> a : store().rows("phone_area")) {
				if (digits.startsWith(a.get("prefix"))) {
					String p = a.get("province_id");
					votes.put(p, votes.containsKey(p) ? votes.get(p) + 1 : 1);
					if (best == null || votes.get(p) > votes.get(best)) {
						best = p;
					}
				}
			}
		}
		req.text(best == null ? "" : best);
	}

	static List<Map<String, String>> recommended() {
		return byIndexes(store().where("scenery", "recommend_flag", "1"));
	}

	static List<Map<String, String>> ticketed(List<Map<String, String>> rows) {
		List<Map<String, String>> out = new ArrayList<Map<String, String>>();
		for (Map<String, String> s : rows) {
			if (s.get("ticket_senery_id") != null && !s.get("ticket_senery_id").isEmpty()) {
				out.add(s);
			}
		}
		return out;
	}

	/** Recommended ticketed spots (queryTicketScenery.do, searchRecommendScenery.do). */
	static String recommendList(List<Map<String, String>> rows) {
		if (rows.isEmpty()) {
			return null;
		}
		StringBuilder sb = new StringBuilder("<root>");
		for (Map<String, String> s : rows) {
			sb.append("<scenery>");
			fields(sb, s, "scenery_id");
			el(sb, "ticket_scenery_id", s.get("ticket_senery_id"));
			fields(sb, s, "scenery_name");
			el(sb, "original_price", s.get("scenery_price"));
			el(sb, "ego_price", s.get("scenery_e_price"));
			el(sb, "scenery_img", FileRoutes.img("scenery_" + s.get("scenery_id")));
			fields(sb, s, "scenery_type").append("</scenery>");
		}
		return sb.append("</root>").toString();
	}

	/**
	 * /updateTicketByTime.do: ticketed spots changed after updateTime, or one spot by sceneryId. The
	 * ticket system knows a spot by its ticket_senery_id and sends that as scenery_id (the app keeps
	 * these rows in order_scenic and looks them up by ticket_senery_id).
	 */
	static void ticketSceneries(Req req) throws Exception {
		List<Map<String, String>> rows = ticketed(store().rows("scenery"));
		if (req.p("sceneryId") != null) {
			rows = ticketed(store().where("scenery", "scenery_id", req.p("sceneryId")));
		} else {
			rows = changed(rows, req.p("updateTime"));
		}
		List<Map<String, String>> out = new ArrayList<Map<String, String>>();
		for (Map<String, String> s : rows) {
			Map<String, String> t = new java.util.LinkedHashMap<String, String>(s);
			t.put("scenery_id", s.get("ticket_senery_id"));
			out.add(t);
		}
		req.env(out.isEmpty() ? null : ticketList(out, false));
	}

	/** Ticketed spots in the shape of ScenicListUpdateBiz (activity = ScenicFunctionListUpdateBiz's extras). */
	static String ticketList(List<Map<String, String>> rows, boolean activity) {
		StringBuilder sb = new StringBuilder("<root>");
		for (Map<String, String> s : byIndexes(rows)) {
			sb.append("<scenery>");
			fields(sb, s, TICKET_FIELDS);
			el(sb, "original_price", s.get("scenery_price"));
			el(sb, "ego_price", s.get("scenery_e_price"));
			el(sb, "idx", s.get("indexes"));
			el(sb, "scenery_img", FileRoutes.img("scenery_" + s.get("scenery_id")));
			el(sb, "scenery_detail_img", FileRoutes.img("scenery_max_" + s.get("scenery_id")));
			if (activity) {
				el(sb, "scenery_img_path", FileRoutes.img("scenery_" + s.get("scenery_id")));
				fields(sb, s, "scenery_type", "orderCount", "scenery_price", "scenery_e_price", "ticket_senery_id");
				el(sb, "ticket_activity_id", s.get("activity_id"));
			}
			sb.append("</scenery>");
		}
		return sb.append("</root>").toString();
	}

	/** /getActivity.do: all activities when any changed after updateTime, else "0" (the app keeps its copy). */
	static void activities(Req req) throws Exception {
		List<Map<String, String>> all = store().rows("activity");
		if (changed(all, req.p("updateTime")).isEmpty()) {
			req.env(null);
			return;
		}
		StringBuilder sb = new StringBuilder("<root><activitys>");
		for (Map<String, String> a : byIndexes(all)) {
			sb.append("<activity>");
			fields(sb, a, "activity_id", "update_type");
			el(sb, "activity_img_url", FileRoutes.img("activity_" + a.get("activity_id")));
			fields(sb, a, "indexes", "update_date").append("</activity>");
		}
		req.env(sb.append("</activitys></root>").toString());
	}

	static boolean has(Map<String, String> row, String field, String part) {
		return row.get(field) != null && row.get(field).contains(part);
	}

	/** /searchScenery.do: spots whose name, pinyin or city contains the keyword. */
	static void search(Req req) throws Exception {
		String key = req.p("sceneryName", "");
		StringBuilder sb = new StringBuilder("<root>");
		for (Map<String, String> s : byIndexes(store().rows("scenery"))) {
			if (key.isEmpty() || !(has(s, "scenery_name", key) || has(s, "scenery_py", key.toLowerCase()) || has(s, "city_name", key))) {
				continue;
			}
			sb.append("<scenery>");
			fields(sb, s, "scenery_id");
			el(sb, "ticket_scenery_id", s.get("ticket_senery_id"));
			fields(sb, s, "scenery_name", "scenery_price", "scenery_e_price", "city_id");
			el(sb, "mp3_type", s.get("scenery_type"));
			fields(sb, s, "scenery_address");
			el(sb, "scenery_img_path", FileRoutes.img("scenery_" + s.get("scenery_id")));
			el(sb, "order_count", s.get("orderCount"));
			el(sb, "update_type", s.get("scenery_state"));
			sb.append("</scenery>");
		}
		req.env(sb.append("</root>").toString());
	}
}
