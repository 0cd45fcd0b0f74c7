/*
 * Stand-in for the app's comment servers (part of StandInServer): reviews of a spot
 * (selectComment.do), comments of a ticketed spot (getSceneryComment.do) and posting either kind
 * (insertComment.do: with secnicid a review, else a comment on a ticketed spot, or on an order when
 * orderId is an order's id: then it is the order's spot's). Posts are stored.
 */
package com.cyvetor.ego.stub;

import static com.cyvetor.ego.stub.StandInServer.el;
import static com.cyvetor.ego.stub.StandInServer.fields;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import com.cyvetor.ego.stub.StandInServer.Req;
import com.cyvetor.ego.stub.StandInServer.Route;

public class ReviewRoutes {

	static void register(Map<String, Route> r) {
		r.put("/selectComment.do", ReviewRoutes::reviews);
		r.put("/getSceneryComment.do", ReviewRoutes::comments);
		r.put("/insertComment.do", ReviewRoutes::insert);
	}

	static Store store() {
		return StandInServer.store();
	}

	static String now(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}

	/** Reviews of spot secnicid, newest first; an empty list when there are none. */
	static void reviews(Req req) throws Exception {
		List<Map<String, String>> rows = store().where("review", "secnicid", req.p("secnicid"));
		StringBuilder sb = new StringBuilder("<root><reviews>");
		for (int i = rows.size() - 1; i >= 0; i--) {
			sb.append("<review>");
			fields(sb, rows.get(i), "username", "createTime", "content").append("</review>");
		}
		req.env(sb.append("</reviews></root>").toString());
	}

	/** Comments of ticketed spot sceneryId (the requested id echoed), "0" when none. */
	static void comments(Req req) throws Exception {
		String id = req.p("sceneryId");
		List<Map<String, String>> rows = store().where("comment", "sceneryId", id);
		if (rows.isEmpty()) {
			req.env(null);
			return;
		}
		StringBuilder sb = new StringBuilder("<root>");
		for (int i = rows.size() - 1; i >= 0; i--) {
			sb.append("<sceneryComment>");
			el(sb, "sceneryId", id);
			fields(sb, rows.get(i), "userName", "content", "create_date", "satisfaction").append("</sceneryComment>");
		}
		req.env(sb.append("</root>").toString());
	}

	static void insert(Req req) throws Exception {
		String content = req.p("content", "");
		if (req.p("secnicid") != null) {
			// review of a spot: any reply longer than 20 characters means success, "0" failure
			if (content.isEmpty() || req.p("secnicid", "").isEmpty()) {
				req.text("0");
				return;
			}
			Map<String, String> user = store().first("user", "user_id", req.p("userid"));
			store().add("review", "secnicid", req.p("secnicid"), "username", user == null ? "游客" : user.get("user_name"),
					"createTime", now("yyyy-MM-dd HH:mm:ss"), "content", content);
			req.xml("<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><result>1</result></root>");
			return;
		}
		// comment on a ticketed spot: result 1 stored, 2 failed, 3 already commented by this user;
		// on an order (stored under its spot): 3 when the order has a comment
		String orderId = req.p("orderId", "");
		String userId = req.p("userId", "");
		Map<String, String> order = store().first("order", "reservationsId", orderId);
		String result;
		if (content.isEmpty() || orderId.isEmpty()) {
			result = "2";
		} else if (order != null ? !store().where("comment", "orderId", orderId).isEmpty()
				: !userId.isEmpty() && alreadyCommented(orderId, userId)) {
			result = "3";
		} else {
			Map<String, String> user = store().first("user", "user_id", userId);
			store().add("comment", "sceneryId", order == null ? orderId : order.get("sceneryId"),
					"userName", user == null ? "游客" : user.get("user_name"),
					"userId", userId, "orderId", orderId, "content", content, "create_date", now("yyyy-MM-dd"),
					"satisfaction", req.p("satisfaction", "100"));
			result = "1";
		}
		req.env("<root><comment><result>" + result + "</result></comment></root>");
	}

	static boolean alreadyCommented(String orderId, String userId) {
		for (Map<String, String> c : store().where("comment", "orderId", orderId)) {
			if (userId.equals(c.get("userId"))) {
				return true;
			}
		}
		return false;
	}
}
