/*
 * Converts an XML string of reservations into ScenicOrder objects and passes them to the injected
 * ScenicBiz as one batch. parseXml hands straight to parseXmlNext. That method first checks for
 * the literal "0" and, if a listener is registered, reports null instead of parsing. Otherwise it
 * requires the inherited biz to be a ScenicBiz and parses the string with the inherited factory
 * dbf. It then builds one order per reservations element and syncs the whole list in a single
 * synchronizationOrderList call.
 */
package com.cyvetor.ego.service.biz.impl;

import android.util.Log;

import com.cyvetor.ego.common.OrderDataReadyInterface;
import com.cyvetor.ego.db.scenic.ScenicBiz;
import com.cyvetor.ego.model.ScenicOrder;
import com.cyvetor.ego.service.biz.UpdateBiz;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class OrderListUpdateBiz extends UpdateBiz {
	/**
	 * Cast of the inherited biz, reassigned on each call that finds biz is a ScenicBiz.
	 */
	ScenicBiz scenicBiz = null;
	/**
	 * Only consulted for the "0" input. When it is null, "0" is not short-circuited and goes on to
	 * the normal parse path.
	 */
	private OrderDataReadyInterface orderDataReadyInterface;

	@Override
	public int parseXml(String xmlDir) {
		return parseXmlNext(xmlDir);
	}

	String key = null;

	/**
	 * The xmlDir argument holds XML text, not a directory. Returns 1 only for the "0" shortcut
	 * with a listener set; every other path returns 0, whether parsing succeeds or fails or biz
	 * has another type.
	 */
	public int parseXmlNext(String xmlDir) {
		// A "0" response is treated as an empty result: the listener gets null and no parsing or
		// database work happens.
		if(xmlDir.equals("0") && orderDataReadyInterface!=null){
			orderDataReadyInterface.nofifyWhenOrderDataReady(null);
			return 1;
		}
		int i = 0;
		// Any other biz type only logs an error and returns 0, without syncing or notifying the
		// listener.
		if (biz instanceof ScenicBiz) {
			scenicBiz = (ScenicBiz) biz;
			List<ScenicOrder> scenicOrderlist = new ArrayList<ScenicOrder>();
			Document doc = null;
			try {
				DocumentBuilder db = dbf.newDocumentBuilder();
				doc = db.parse(new InputSource(new StringReader(xmlDir)));
			} catch (Exception e) {
				e.printStackTrace();
				return i;
			}
			Element root = doc.getDocumentElement();

			// getElementsByTagName searches all descendants in document order, so reservations
			// elements at any depth are collected, not only direct children of the root.
			NodeList explainDataNodeList = root.getElementsByTagName("reservations");
			for (int m = 0; m < explainDataNodeList.getLength(); m++) {
				Node reservationsDataNode = explainDataNodeList.item(m);
				// Every node in this list is an element with the tag reservations, so both checks
				// pass and only guard the cast.
				if (reservationsDataNode instanceof Element) {
					Element reservationsDataNodeElement = (Element) reservationsDataNode;
					String reservationsDataNodeTagName = reservationsDataNodeElement.getTagName();

					if ("reservations".equals(reservationsDataNodeTagName)) {
						// One order per reservations element; a field whose tag is absent keeps
						// whatever the ScenicOrder constructor leaves in it.
						ScenicOrder comment = new ScenicOrder();
						NodeList explainDataNodeListNodeList = reservationsDataNodeElement.getChildNodes();
						// Only direct child elements are read; whitespace and text nodes between
						// them fail the instanceof test and are skipped.
						for (int k = 0; k < explainDataNodeListNodeList.getLength(); k++) {
							Node explainDataNodeListNode = explainDataNodeListNodeList.item(k);
							if (explainDataNodeListNode instanceof Element) {
								Element explainDataNodeListNodeElement = (Element) explainDataNodeListNode;
								String explainDataNodeListNodeTagName = explainDataNodeListNodeElement.getTagName();
								
								// Every tag uses the same rule: an element with no children gives
								// "", otherwise its first child's value trimmed. For example,
								// <price> 12.5 </price> sets the price to "12.5". Unknown tags are
								// ignored, and a repeated tag overwrites the earlier value.
								if (explainDataNodeListNodeTagName.equals("reservationsId")) {
									comment.setId(explainDataNodeListNodeElement.getFirstChild() == null ? ""
											: explainDataNodeListNodeElement.getFirstChild().getNodeValue()
													.trim());
								}  else if(explainDataNodeListNodeTagName.equals("reservationsCode")){
									comment.setOrderCode(explainDataNodeListNodeElement.getFirstChild() == null ? ""
											: explainDataNodeListNodeElement.getFirstChild().getNodeValue()
													.trim());
								}   else if(explainDataNodeListNodeTagName.equals("price")){
									comment.setPrice(explainDataNodeListNodeElement.getFirstChild() == null ? ""
											: explainDataNodeListNodeElement.getFirstChild().getNodeValue()
													.trim());
								}   else if(explainDataNodeListNodeTagName.equals("userId")){
									comment.setUserId(explainDataNodeListNodeElement.getFirstChild() == null ? ""
											: explainDataNodeListNodeElement.getFirstChild().getNodeValue()
													.trim());
								}   else if(explainDataNodeListNodeTagName.equals("userName")){
									comment.setOrderUserName(explainDataNodeListNodeElement.getFirstChild() == null ? ""
											: explainDataNodeListNodeElement.getFirstChild().getNodeValue()
													.trim());
								}  else if(explainDataNodeListNodeTagName.equals("userPhone")){
									comment.setOrderPhoneNumber(explainDataNodeListNodeElement.getFirstChild() == null ? ""
											: explainDataNodeListNodeElement.getFirstChild().getNodeValue()
													.trim());
								}
                                else if(explainDataNodeListNodeTagName.equals("gotoDate")){
									comment.setGoToDate(explainDataNodeListNodeElement.getFirstChild() == null ? ""
											: explainDataNodeListNodeElement.getFirstChild().getNodeValue()
													.trim());
								} else if(explainDataNodeListNodeTagName.equals("getName")){
									// The tags getName and getPhone fill the take-user fields,
									// separate from the order-user fields filled by userName and
									// userPhone.
									comment.setTakeUserName(explainDataNodeListNodeElement.getFirstChild() == null ? ""
											: explainDataNodeListNodeElement.getFirstChild().getNodeValue()
													.trim());
								} else if(explainDataNodeListNodeTagName.equals("getPhone")){
									comment.setTakePhoneNumber(explainDataNodeListNodeElement.getFirstChild() == null ? ""
											: explainDataNodeListNodeElement.getFirstChild().getNodeValue()
													.trim());
								} else if(explainDataNodeListNodeTagName.equals("personalTicketNum")){
									// The ticket count and the isPay flag below are stored as raw
									// strings, with no numeric or boolean conversion.
									comment.setCount(explainDataNodeListNodeElement.getFirstChild() == null ? ""
											: explainDataNodeListNodeElement.getFirstChild().getNodeValue()
													.trim());
								} else if(explainDataNodeListNodeTagName.equals("isPay")){
									comment.setFlag(explainDataNodeListNodeElement.getFirstChild() == null ? ""
											: explainDataNodeListNodeElement.getFirstChild().getNodeValue()
													.trim());
								} else if(explainDataNodeListNodeTagName.equals("createDate")){
									comment.setTime(explainDataNodeListNodeElement.getFirstChild() == null ? ""
											: explainDataNodeListNodeElement.getFirstChild().getNodeValue()
													.trim());
								} else if(explainDataNodeListNodeTagName.equals("sceneryName")){
									comment.setScenicName(explainDataNodeListNodeElement.getFirstChild() == null ? ""
											: explainDataNodeListNodeElement.getFirstChild().getNodeValue()
													.trim());
								} else if(explainDataNodeListNodeTagName.equals("paywayName")){
									comment.setPaywayName(explainDataNodeListNodeElement.getFirstChild() == null ? ""
											: explainDataNodeListNodeElement.getFirstChild().getNodeValue()
													.trim());
								}  else if(explainDataNodeListNodeTagName.equals("sceneryGetFare")){
									comment.setSceneryGetFare(explainDataNodeListNodeElement.getFirstChild() == null ? ""
											: explainDataNodeListNodeElement.getFirstChild().getNodeValue()
													.trim());
								} else if(explainDataNodeListNodeTagName.equals("sceneryType")){
									comment.setSceneryType(explainDataNodeListNodeElement.getFirstChild() == null ? ""
											: explainDataNodeListNodeElement.getFirstChild().getNodeValue()
													.trim());
								}  else if(explainDataNodeListNodeTagName.equals("commentCoupon")){
									comment.setCommentCoupon(explainDataNodeListNodeElement.getFirstChild() == null ? ""
											: explainDataNodeListNodeElement.getFirstChild().getNodeValue()
													.trim());
								}else if(explainDataNodeListNodeTagName.equals("isShowUnionpay")){
									comment.setIsShowUnionpay(explainDataNodeListNodeElement.getFirstChild() == null ? ""
											: explainDataNodeListNodeElement.getFirstChild().getNodeValue()
													.trim());
								}
							}
						}
						// Added even when no known child tag was present, so each reservations
						// element yields exactly one entry.
						scenicOrderlist.add(comment);// 添加到list中去
					}
				}
			}
			// 批量更新
			if (scenicOrderlist.size() > 0) {
				scenicBiz.synchronizationOrderList(scenicOrderlist);
			}
		} else {
			Log.e("error", "ScenicUpdateBiz中的scenicBiz未注入或注入其它业务类!");
		}
		return i;
	}

	/**
	 * Must be set before a "0" response arrives for that response to reach anyone.
	 */
	public void setOrderDataReadyInterface(OrderDataReadyInterface orderDataReadyInterface) {
		this.orderDataReadyInterface = orderDataReadyInterface;
	}
}
