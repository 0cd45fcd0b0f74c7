/*
 * Stand-in for the app's ticket and group-buying servers (part of StandInServer): ticket types,
 * booking counts, creating ticket and group orders (stored), a user's orders, one order's state,
 * the group-buying list and detail, and the UnionPay transaction (verificationOrder.do).
 * Payment is never confirmed: new ticket orders stay isPay 2 (awaiting payment), group orders
 * isPay 1; each verificationOrder call is recorded in table "verification".
 */
package com.cyvetor.ego.stub;

import static com.cyvetor.ego.stub.StandInServer.el;
import static com.cyvetor.ego.stub.StandInServer.fields;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import com.cyvetor.ego.stub.StandInServer.Req;
import com.cyvetor.ego.stub.StandInServer.Route;

/**
 * Handlers answer ticket, order and group-buying requests by reading and appending rows of the
 * shared Store from StandInServer.store(). Several of them pass null to req.env when nothing
 * matches. createOrder and createGroupOrder check the request, take the next reservationsId and
 * add an "order" row, which ordersOfUser, order, orderCounts and verification then read back.
 * verification records every call before it looks the order up by id or code, and turns the
 * order's integer price into fen: a price of 35 gives 3500. groups sorts offers by indexes,
 * highest first, and pages them with pageIndex counted from 1.
 */
public class OrderRoutes {

	static final String[] ORDER_FIELDS = { "reservationsId", "reservationsCode", "price", "userId", "userName", "userPhone",
			"gotoDate", "getName", "getPhone", "personalTicketNum", "isPay", "createDate", "sceneryName", "paywayName",
			"sceneryGetFare", "sceneryType", "commentCoupon", "isShowUnionpay" };

	static void register(Map<String, Route> r) {
		r.put("/ticketDetail.do", OrderRoutes::tickets);
		r.put("/getOrderCount.do", OrderRoutes::orderCounts);
		r.put("/createOrder.do", OrderRoutes::createOrder);
		r.put("/createGroupOrder.do", OrderRoutes::createGroupOrder);
		r.put("/getReservationsByUserId.do", OrderRoutes::ordersOfUser);
		r.put("/getReservationsById.do", OrderRoutes::order);
		r.put("/verificationOrder.do", OrderRoutes::verification);
		r.put("/getGroupList.do", OrderRoutes::groups);
		r.put("/getGroupInfo.do", OrderRoutes::group);
		r.put("/servlet/wayChannelList", req -> req.html("<html><head><meta charset=\"UTF-8\"/></head><body><p>订单 "
				+ StandInServer.esc(req.p("orderId", "")) + " 请选择支付方式</p><p>银联在线支付</p><p>支付宝网页支付</p></body></html>"));
	}

	static Store store() {
		return StandInServer.store();
	}

	/** Ticket types of ticketed spot sceneryId (echoed), "0" when none are on sale. */
	static void tickets(Req req) throws Exception {
		String id = req.p("sceneryId");
		List<Map<String, String>> rows = store().where("ticket", "sceneryId", id);
		if (rows.isEmpty()) {
			req.env(null);
			return;
		}
		StringBuilder sb = new StringBuilder("<root>");
		for (Map<String, String> t : rows) {
			sb.append("<recommendScenery>");
			el(sb, "sceneryId", id);
			fields(sb, t, "price", "egoPrice", "ticketType", "ticketTypeId", "paywayId", "showIdCard", "sceneryType");
			sb.append("</recommendScenery>");
		}
		req.env(sb.append("</root>").toString());
	}

	/** Booking counts of a city's ticketed spots: the data set's count plus the tickets ordered here. */
	static void orderCounts(Req req) throws Exception {
		StringBuilder sb = new StringBuilder("<root>");
		int n = 0;
		for (Map<String, String> s : store().where("scenery", "city_id", req.p("cityId"))) {
			String tid = s.get("ticket_senery_id");
			if (tid == null || tid.isEmpty()) {
				continue;
			}
			int count = ScenicRoutes.num(s.get("orderCount"));
			for (Map<String, String> o : store().where("order", "sceneryId", tid)) {
				if ("1".equals(o.get("orderType")) && !"5".equals(o.get("isPay"))) {
					count += ScenicRoutes.num(o.get("personalTicketNum"));
				}
			}
			n++;
			sb.append("<recommendScenery>");
			el(sb, "sceneryId", tid);
			el(sb, "price", s.get("scenery_price"));
			el(sb, "egoPrice", s.get("scenery_e_price"));
			el(sb, "orderCount", String.valueOf(count)).append("</recommendScenery>");
		}
		req.env(n == 0 ? null : sb.append("</root>").toString());
	}

	static String now(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}

	/** A ticket order: returnFlag 1 stored, 2 invalid, 3 no such ticket on sale for the spot. */
	static void createOrder(Req req) throws Exception {
		String sceneryId = req.p("sceneryId", "");
		Map<String, String> ticket = null;
		for (Map<String, String> t : store().where("ticket", "sceneryId", sceneryId)) {
			if (t.get("ticketTypeId").equals(req.p("ticketTypeId"))) {
				ticket = t;
			}
		}
		int count = req.intP("count", 0);
		String date = req.p("gotoDate", "");
		String flag;
		String id = "", code = "";
		if (ticket == null) {
			flag = "3";
		} else if (count <= 0 || req.p("getName", "").isEmpty() || req.p("getPhone", "").isEmpty()
				|| ScenicRoutes.normDate(date).compareTo(ScenicRoutes.normDate(now("yyyy-MM-dd"))) < 0) {
			flag = "2";
		} else {
			flag = "1";
			id = store().nextId("order", "reservationsId");
			code = "T" + now("yyyyMMdd") + id;
			Map<String, String> user = store().first("user", "user_id", req.p("userId"));
			Map<String, String> spot = store().first("scenery", "ticket_senery_id", sceneryId);
			store().add("order", "reservationsId", id, "reservationsCode", code, "orderType", "1", "userId", req.p("userId", ""),
					"userName", user == null ? "" : user.get("user_name"), "userPhone", user == null ? "" : user.get("user_name"),
					"sceneryId", sceneryId, "sceneryName", spot == null ? req.p("sceneryName", "") : spot.get("scenery_name"),
					"ticketTypeId", ticket.get("ticketTypeId"), "ticketType", ticket.get("ticketType"),
					"price", String.valueOf(count * ScenicRoutes.num(ticket.get("egoPrice"))), "personalTicketNum", String.valueOf(count),
					"gotoDate", date, "getName", req.p("getName"), "getPhone", req.p("getPhone"),
					"isPay", "2".equals(ticket.get("paywayId")) ? "2" : "1", "createDate", now("yyyy-MM-dd HH:mm:ss"),
					"paywayName", "2".equals(ticket.get("paywayId")) ? "在线支付" : "景区付款", "sceneryGetFare", "凭短信取票",
					"sceneryType", ticket.get("sceneryType"), "commentCoupon", "0", "isShowUnionpay", "1");
		}
		StringBuilder sb = new StringBuilder("<root><order>");
		el(sb, "returnFlag", flag);
		el(sb, "orderId", id);
		el(sb, "orderCode", code);
		el(sb, "isShowUnionpay", "1".equals(flag) ? "1" : "0");
		req.env(sb.append("</order></root>").toString());
	}

	/** A group-buying order: returnFlag 1 stored (awaiting payment), 2 invalid, 3 no such group. */
	static void createGroupOrder(Req req) throws Exception {
		Map<String, String> group = store().first("group", "group_id", req.p("groupId"));
		int count = req.intP("groupNumber", 0);
		String flag, id = "";
		if (group == null) {
			flag = "3";
		} else if (count <= 0 || req.p("getName", "").isEmpty() || req.p("getPhone", "").isEmpty()) {
			flag = "2";
		} else {
			flag = "1";
			id = store().nextId("order", "reservationsId");
			Map<String, String> user = store().first("user", "user_id", req.p("userId"));
			store().add("order", "reservationsId", id, "reservationsCode", "G" + now("yyyyMMdd") + id, "orderType", "2",
					"userId", req.p("userId", ""), "userName", user == null ? "" : user.get("user_name"),
					"userPhone", user == null ? "" : user.get("user_name"), "sceneryId", group.get("group_id"),
					"sceneryName", group.get("group_name"), "price", String.valueOf(count * ScenicRoutes.num(group.get("scenery_e_price"))),
					"personalTicketNum", String.valueOf(count), "gotoDate", "", "getName", req.p("getName"),
					"getPhone", req.p("getPhone"), "isPay", "1", "createDate", now("yyyy-MM-dd HH:mm:ss"),
					"paywayName", "在线支付", "isShowUnionpay", "1");
		}
		StringBuilder sb = new StringBuilder("<root><order>");
		el(sb, "returnFlag", flag);
		el(sb, "orderId", id);
		el(sb, "isShowUnionpay", "1".equals(flag) ? "1" : "0");
		req.env(sb.append("</order></root>").toString());
	}

	/** A user's orders of one type (the requested userId echoed), newest first; "0" when none. */
	static void ordersOfUser(Req req) throws Exception {
		String userId = req.p("userId");
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> o : store().where("order", "userId", userId)) {
			if (req.p("orderType", "1").equals(o.get("orderType"))) {
				rows.add(o);
			}
		}
		if (rows.isEmpty()) {
			req.env(null);
			return;
		}
		Collections.reverse(rows);
		StringBuilder sb = new StringBuilder("<root>");
		for (Map<String, String> o : rows) {
			sb.append("<reservations>");
			fields(sb, o, ORDER_FIELDS).append("</reservations>");
		}
		req.env(sb.append("</root>").toString());
	}

	/** One order's state by reservationsId, "0" when there is no such order. */
	static void order(Req req) throws Exception {
		Map<String, String> o = store().first("order", "reservationsId", req.p("reservationsId"));
		if (o == null) {
			req.env(null);
			return;
		}
		StringBuilder sb = new StringBuilder("<root><reservations>");
		fields(sb, o, "reservationsId", "reservationsCode", "price", "gotoDate", "getName", "getPhone", "personalTicketNum",
				"isPay", "sceneryName", "ticketType");
		req.env(sb.append("</reservations></root>").toString());
	}

	static Map<String, String> findOrder(String id) {
		Map<String, String> o = store().first("order", "reservationsId", id);
		return o != null ? o : store().first("order", "reservationsCode", id);
	}

	/**
	 * The UnionPay transaction for an order (by id or code): the plugin's request XML, amount in fen.
	 * Recorded in table "verification"; the order stays unpaid. "0" for an unknown order.
	 */
	static void verification(Req req) throws Exception {
		Map<String, String> o = findOrder(req.p("orderId"));
		store().add("verification", "orderId", req.p("orderId", ""), "orderType", req.p("orderType", ""),
				"found", o == null ? "0" : "1");
		if (o == null) {
			req.env(null);
			return;
		}
		int fen = ScenicRoutes.num(o.get("price")) * 100;
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><upomp application=\"LanchPay.Req\" version=\"1.0.0\">");
		el(sb, "merchantName", "景点门票");
		el(sb, "merchantId", "898000000000001");
		el(sb, "merchantOrderId", o.get("reservationsCode"));
		el(sb, "merchantOrderTime", o.get("createDate").replaceAll("\\D", ""));
		el(sb, "merchantOrderAmt", String.valueOf(fen));
		el(sb, "merchantOrderDesc", o.get("sceneryName"));
		el(sb, "transTimeout", "");
		el(sb, "backEndUrl", "http://www.tickets.example");
		el(sb, "sign", "");
		el(sb, "merchantPublicCert", "");
		req.xml(sb.append("</upomp>").toString());
	}

	/** A page (pageIndex, pageSize) of the group-buying offers; past the end an empty list. */
	static void groups(Req req) throws Exception {
		List<Map<String, String>> all = ScenicRoutes.byIndexes(store().rows("group"));
		int size = req.intP("pageSize", 8);
		int from = Math.max(0, (req.intP("pageIndex", 1) - 1) * size);
		StringBuilder sb = new StringBuilder("<root><groups>");
		for (Map<String, String> g : all.subList(Math.min(from, all.size()), Math.min(from + size, all.size()))) {
			sb.append("<group>");
			fields(sb, g, "group_id", "group_name", "order_count", "orl_price", "scenery_e_price");
			el(sb, "android_img_path", FileRoutes.img("group_" + g.get("group_id")));
			el(sb, "iphone_img_path", FileRoutes.img("group_iphone_" + g.get("group_id")));
			el(sb, "img_url", FileRoutes.img("group_big_" + g.get("group_id")));
			fields(sb, g, "indexes").append("</group>");
		}
		req.env(sb.append("</groups></root>").toString());
	}

	/** One group-buying offer by groupId; an empty list when unknown. */
	static void group(Req req) throws Exception {
		Map<String, String> g = store().first("group", "group_id", req.p("groupId"));
		StringBuilder sb = new StringBuilder("<root>");
		if (g != null) {
			sb.append("<scenery_group>");
			el(sb, "id", g.get("group_id"));
			fields(sb, g, "group_name", "city_id", "phone_fee_remark", "phone_product_remark", "phone_tuan_desc");
			sb.append("</scenery_group>");
		}
		req.env(sb.append("</root>").toString());
	}
}
