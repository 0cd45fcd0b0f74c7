/*
 * Static client for the server's GET endpoints. Each method builds a URL from an AppConfig base
 * and URL-encoded arguments and fetches it through HttpURlConn, which unwraps compressed replies
 * via ModuleUpdateFactory. The method then either returns the text or parses it with root and text
 * into a model object. An empty or "0" reply parses to a null root, and text turns that into "",
 * so model fields come back empty instead of failing.
 */
package com.cyvetor.ego.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import com.cyvetor.ego.common.AppConfig;
import com.cyvetor.ego.model.Comments;
import com.cyvetor.ego.model.GlobalStatic;
import com.cyvetor.ego.model.GroupData;
import com.cyvetor.ego.model.LoginData;
import com.cyvetor.ego.model.RegisterInfoData;
import com.cyvetor.ego.model.ScenicData;
import com.cyvetor.ego.model.ScenicOrder;
import com.cyvetor.ego.model.SearchScenicData;
import com.cyvetor.ego.service.ModuleUpdateFactory;

/**
 * 与服务器交互：请求数据并把服务器返回的XML剥皮（<xml><xml_file>压缩内容</xml_file></xml>）
 */
public class XmlUtil {

	/**
	 * GET请求url，按UTF-8读取；返回的是压缩包XML时剥皮后返回其内容（无数据时为"0"），否则返回原文
	 */
	public static String HttpURlConn(URL url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(AppConfig.TIMEOUT);
		conn.setReadTimeout(AppConfig.TIMEOUT);
		conn.setRequestMethod("GET");
		// getInputStream throws for an error status, and that exception propagates to the caller.
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[1024];
		int len;
		while ((len = in.read(b)) != -1) {
			out.write(b, 0, len);
		}
		in.close();
		conn.disconnect();
		// Decoded with AppConfig.ENCODER and trimmed before the wrap check.
		String xml = new String(out.toByteArray(), AppConfig.ENCODER).trim();
		// Any body that contains the xml_file tag is treated as wrapped; other replies are
		// returned as they came.
		if (xml.indexOf("<xml_file>") != -1) {
			xml = parseXml(xml);
		}
		return xml;
	}

	/**
	 * 把服务器返回的Xml进行剥皮处理
	 */
	public static String parseXml(String xmlContent) throws Exception {
		return ModuleUpdateFactory.parseXml(xmlContent);
	}

	private static String get(String url) throws Exception {
		return HttpURlConn(new URL(url));
	}

	private static String encode(String value) throws Exception {
		// null becomes an empty parameter, and URLEncoder writes spaces as +.
		return URLEncoder.encode(value == null ? "" : value, AppConfig.ENCODER);
	}

	/** 解析剥皮后的XML，返回根节点；无数据（"0"）时为null */
	static Element root(String xml) throws Exception {
		// All three no-data forms give null, which text accepts.
		if (xml == null || "".equals(xml) || "0".equals(xml)) {
			return null;
		}
		return DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader(xml))).getDocumentElement();
	}

	/** 第一个tag节点的文本，没有时为"" */
	static String text(Element element, String tag) {
		if (element == null) {
			return "";
		}
		// getElementsByTagName searches all descendants, so the first match in document order wins
		// even when it is nested deeper.
		NodeList list = element.getElementsByTagName(tag);
		// An absent tag or an empty element gives "". Only the first child node is read, so the
		// value must be a single text node.
		if (list.getLength() == 0 || list.item(0).getFirstChild() == null) {
			return "";
		}
		return list.item(0).getFirstChild().getNodeValue().trim();
	}

	// 根据更新时间查询门票景点
	public static String doUpdateScenic(String updateTime) throws Exception {
		// The encoded time is appended right after the constant; no separator is added here.
		return get(AppConfig.SCENIC_UPDATE_URL + encode(updateTime));
	}

	// 根据城市ID和更新时间更新景点信息
	public static String doUpdateScenicByCityID(String cityId, String updateTime) throws Exception {
		// xmlType=3 is fixed here; only the city and the date vary.
		return get(AppConfig.UPADATE_SCENIC_BY_CITY_URL + "?xmlType=3&cityid=" + encode(cityId) + "&updateDate="
				+ encode(updateTime));
	}

	// 查询一个景点的门票数据
	public static String doUpdateTicketScenicById(ScenicData scenicData) throws Exception {
		return get(AppConfig.TICKET_SCENIC_UPDATE_URL + "?sceneryId=" + encode(scenicData.getScenicId()));
	}

	// 城市的景点预订人数
	public static String doUpdateTicketCount(String cityId) throws Exception {
		return get(AppConfig.SCENIC_UPDATE_TICKET_COUNT_URL + "?cityId=" + encode(cityId));
	}

	// 推荐的门票景点
	public static String doUpdateRecommendScenic() throws Exception {
		return get(AppConfig.RECOMMEND_SCENIC);
	}

	// 首页热门景点
	public static String doUpdateIndexRecommendScenic(String date) throws Exception {
		return get(AppConfig.INDEX_RECOMMEND_SCENIC_URL + encode(date));
	}

	// 专题活动的景点
	public static String doUpdateFunctionScenic(String functionId) throws Exception {
		return get(AppConfig.SCENIC_FUNCTION_LIST_RUL + "?activityId=" + encode(functionId));
	}

	// 拼团景点列表（分页）
	public static String doUpdateGroupScenic(GroupData groupData) throws Exception {
		// The appended part starts with &, so the constant already carries a query. The page
		// numbers are ints and need no encoding.
		return get(AppConfig.UPDATE_GROUP_SCENIC_URL + "&pageIndex=" + groupData.getPageIndex() + "&pageSize="
				+ groupData.getPageSize());
	}

	// 拼团详情
	public static String doUpdateGroupDetailScenic(String groupId) throws Exception {
		return get(AppConfig.UPDATE_GROUP_DETAIL_URL + "?groupId=" + encode(groupId));
	}

	// 根据联系人电话获取通知对应的省份ID
	public static String getNotifiData(String contactStr) throws Exception {
		return get(AppConfig.URL + "/getProvinceByPhone.do?phone=" + encode(contactStr));
	}

	// 省份最新有优惠信息的景点
	public static String getNotifiDataByProvinceId(String provinceId) throws Exception {
		return get(AppConfig.SCENIC_NOTIFI_SCENIC_URL + "?provinceId=" + encode(provinceId));
	}

	// 用户登录
	public static LoginData doLoginGet(String username, String password) throws Exception {
		Element root = root(get(AppConfig.URL + "/mobileLogin.do?userName=" + encode(username) + "&password="
				+ encode(password)));
		LoginData loginData = new LoginData();
		// Success requires the exact text "1"; an empty reply leaves result false and user_id "".
		loginData.setResult("1".equals(text(root, "result")));
		loginData.setUser_id(text(root, "user_id"));
		return loginData;
	}

	// 用户注册，密码由服务器短信发送
	public static RegisterInfoData doRegisterGet(String username) throws Exception {
		RegisterInfoData registerInfoData = new RegisterInfoData();
		// Only the message text is kept from the reply.
		registerInfoData.setMessage(text(root(get(AppConfig.REGISTER_URL + encode(username))), "message"));
		return registerInfoData;
	}

	// 忘记密码，新密码由服务器短信发送
	public static RegisterInfoData doForgetPasswordGet(String username) throws Exception {
		RegisterInfoData registerInfoData = new RegisterInfoData();
		registerInfoData.setMessage(text(root(get(AppConfig.URL + "/forgetPassword.do?userName=" + encode(username))),
				"message"));
		return registerInfoData;
	}

	// 生成门票订单
	public static ScenicOrder doAddOrder(ScenicOrder order) throws Exception {
		// Every order field is encoded, so a null field is sent as an empty value.
		Element root = root(get(AppConfig.URL + "/createOrder.do?sceneryId=" + encode(order.getScenicId())
				+ "&sceneryName=" + encode(order.getScenicName()) + "&price=" + encode(order.getPrice()) + "&count="
				+ encode(order.getCount()) + "&gotoDate=" + encode(order.getTime()) + "&getName="
				+ encode(order.getTakeUserName()) + "&getPhone=" + encode(order.getTakePhoneNumber()) + "&ticketType="
				+ encode(order.getType()) + "&userId=" + encode(order.getUserId()) + "&ticketTypeId="
				+ encode(order.getTicketTypeId()) + "&paywayId=" + encode(order.getPaywayId())));
		// Only the order code, payment flag and return flag are copied into a new object; the
		// request object is not changed.
		ScenicOrder orderInfo = new ScenicOrder();
		orderInfo.setOrderCode(text(root, "orderCode"));
		orderInfo.setIsShowUnionpay(text(root, "isShowUnionpay"));
		orderInfo.setReturnFlag(text(root, "returnFlag"));
		return orderInfo;
	}

	// 生成拼团订单
	public static GroupData doAddGroupOrder(GroupData groupData) throws Exception {
		// The user id comes from GlobalStatic.menu_userId, not from groupData.
		Element root = root(get(AppConfig.CREATE_GROUP_ORDER_URL + "?groupId=" + encode(groupData.getGroup_id())
				+ "&groupNumber=" + encode(groupData.getGroupNumber()) + "&getName="
				+ encode(groupData.getTake_user_name()) + "&getPhone=" + encode(groupData.getTake_user_phone())
				+ "&userId=" + encode(GlobalStatic.menu_userId)));
		GroupData returnData = new GroupData();
		returnData.setOrder_id(text(root, "orderId"));
		returnData.setIsShowUnionpay(text(root, "isShowUnionpay"));
		returnData.setReturnFlag(text(root, "returnFlag"));
		return returnData;
	}

	// 发表评论
	public static Comments doAddCommentGet(Comments comments) throws Exception {
		Element root = root(get(AppConfig.SEND_REVIEW + "?orderId=" + encode(comments.getOrderId()) + "&content="
				+ encode(comments.getComments()) + "&userId=" + encode(comments.getUserId()) + "&satisfaction="
				+ encode(comments.getSatisfaction())));
		Comments returnComments = new Comments();
		// Only the result text is returned; the other fields of the new object stay unset.
		returnComments.setResult(text(root, "result"));
		return returnComments;
	}

	// 按名称检索景点；无结果时为空列表
	public static List<SearchScenicData> doSearchScenic(String sceneryName) throws Exception {
		Element root = root(get(AppConfig.URL + "/searchScenery.do?sceneryName=" + encode(sceneryName)));
		List<SearchScenicData> list = new ArrayList<SearchScenicData>();
		// A null root means no data, which yields an empty list rather than null.
		NodeList nodes = root == null ? null : root.getElementsByTagName("scenery");
		for (int i = 0; nodes != null && i < nodes.getLength(); i++) {
			Node node = nodes.item(i);
			if (node instanceof Element) {
				Element e = (Element) node;
				SearchScenicData data = new SearchScenicData();
				data.setScenery_id(text(e, "scenery_id"));
				data.setTicket_scenery_id(text(e, "ticket_scenery_id"));
				data.setScenery_name(text(e, "scenery_name"));
				data.setScenery_price(text(e, "scenery_price"));
				data.setScenery_e_price(text(e, "scenery_e_price"));
				data.setCity_id(text(e, "city_id"));
				data.setMp3_type(text(e, "mp3_type"));
				data.setScenery_address(text(e, "scenery_address"));
				data.setScenery_img_path(text(e, "scenery_img_path"));
				data.setOrder_count(text(e, "order_count"));
				data.setUpdate_type(text(e, "update_type"));
				list.add(data);
			}
		}
		return list;
	}
}
