/*
 * Stand-in for the app's user servers (part of StandInServer): login, registration (the server
 * makes the password and "sends" it by SMS, i.e. records it in table "sms"), forgotten password,
 * password change, and travel-card activation (active.do, plain text). State is kept in the Store.
 */
package com.cyvetor.ego.stub;

import static com.cyvetor.ego.stub.StandInServer.el;

import java.security.SecureRandom;
import java.util.Map;

import com.cyvetor.ego.stub.StandInServer.Req;
import com.cyvetor.ego.stub.StandInServer.Route;

public class UserRoutes {

	private static final SecureRandom RANDOM = new SecureRandom();

	static void register(Map<String, Route> r) {
		r.put("/mobileLogin.do", UserRoutes::login);
		r.put("/mobileRegister.do", UserRoutes::registration);
		r.put("/forgetPassword.do", UserRoutes::forgotten);
		r.put("/updatePassword.do", UserRoutes::changePassword);
		r.put("/active.do", UserRoutes::activate);
	}

	static Store store() {
		return StandInServer.store();
	}

	/** result 1 and the user's id when name and password match, else result 0. */
	static void login(Req req) throws Exception {
		Map<String, String> u = store().first("user", "user_name", req.p("userName"));
		boolean ok = u != null && u.get("password").equals(req.p("password"));
		StringBuilder sb = new StringBuilder("<root><user>");
		el(sb, "result", ok ? "1" : "0");
		el(sb, "user_id", ok ? u.get("user_id") : "");
		req.env(sb.append("</user></root>").toString());
	}

	static String newPassword() {
		return String.valueOf(100000 + RANDOM.nextInt(900000));
	}

	/** message 1 registered (password sent by SMS), 2 the name exists, 3 not a mobile number. */
	static void registration(Req req) throws Exception {
		String name = req.p("userName", "");
		String code;
		if (!name.matches("1\\d{10}")) {
			code = "3";
		} else if (store().first("user", "user_name", name) != null) {
			code = "2";
		} else {
			String pwd = newPassword();
			store().add("user", "user_id", store().nextId("user", "user_id"), "user_name", name, "password", pwd);
			store().add("sms", "mobile", name, "text", "欢迎注册，您的密码是" + pwd);
			code = "1";
		}
		req.env("<root><register><message>" + code + "</message></register></root>");
	}

	/** message 1 a new password sent by SMS, 2 no such user. */
	static void forgotten(Req req) throws Exception {
		Map<String, String> u = store().first("user", "user_name", req.p("userName"));
		if (u == null) {
			req.env("<root><register><message>2</message></register></root>");
			return;
		}
		String pwd = newPassword();
		u.put("password", pwd);
		store().add("sms", "mobile", u.get("user_name"), "text", "您的新密码是" + pwd);
		req.env("<root><register><message>1</message></register></root>");
	}

	/** result 1 when the old password matches (the new one is kept), else 0. */
	static void changePassword(Req req) throws Exception {
		Map<String, String> u = store().first("user", "user_name", req.p("userName"));
		boolean ok = u != null && u.get("password").equals(req.p("oldPassword")) && !req.p("password", "").isEmpty();
		if (ok) {
			u.put("password", req.p("password"));
		}
		req.env("<root><user><result>" + (ok ? "1" : "0") + "</result></user></root>");
	}

	/** Travel-card activation: plain text, errors as "text<script>alert(...)</script>". */
	static void activate(Req req) throws Exception {
		Map<String, String> card = store().first("card", "memberNum", req.p("memberNum"));
		String error = null;
		if (card == null) {
			error = "此卡号未登记";
		} else if ("1".equals(card.get("activated"))) {
			error = "此卡可能已被激活了";
		} else if (!card.get("initPassword").equals(req.p("initPassword"))) {
			error = "卡的初始密码输入不正确";
		}
		if (error != null) {
			req.html(error + "<script>alert('" + error + "');history.back();</script>");
			return;
		}
		card.put("activated", "1");
		// the app encodes the nickname twice: one decoding is left after the query's
		card.put("nickName", Req.decode(req.p("nickName", "")));
		card.put("mobile", req.p("mobile", ""));
		req.html("激活成功");
	}
}
