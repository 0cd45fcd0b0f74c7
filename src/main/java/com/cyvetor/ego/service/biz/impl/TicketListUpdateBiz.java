/*
 * Turns a ticket-list XML reply into Tickets objects and hands them to the scenic business object.
 * parseXml delegates to parseXmlNext. That method first screens out empty replies and reports them
 * through the registered TicketDataReadyInterface with a null argument. Otherwise it needs the
 * inherited biz to be a ScenicBiz and parses the text with a builder from dbf. It builds one
 * Tickets from the child elements of each recommendScenery element and passes a non-empty list to
 * getTicketListForService.
 */
package com.cyvetor.ego.service.biz.impl;

import android.util.Log;

import com.cyvetor.ego.common.TicketDataReadyInterface;
import com.cyvetor.ego.db.scenic.ScenicBiz;
import com.cyvetor.ego.model.Tickets;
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

/**
 * 解析所有门票信息
 */
public class TicketListUpdateBiz extends UpdateBiz{
	
	/**
	 * Empty replies are short-circuited only while this is set; with no callback, even "0" goes on
	 * to the parsing branch.
	 */
	private TicketDataReadyInterface ticketDataReadyInterface;		//回调接口
	ScenicBiz scenicBiz = null;										//BIZ对象
	String key = null;
	@Override
	public int parseXml(String xml) {
		return parseXmlNext(xml);
	}
	
	/**
	 * 解析门票信息
	 * @param xml
	 * @return int(无数据且已回调时返回1,否则返回0)
	 */
	public int parseXmlNext(String xml) {
		// Four forms count as no data: null, "0", "null" and the empty string. Only this branch
		// reaches the final return 1; every other path returns 0.
		if ((xml == null || xml.equals("0") || "null".equals(xml) || "".equals(xml)) && ticketDataReadyInterface != null) {
			ticketDataReadyInterface.nofifyWhenTicketDataReady(null);
		} else {
			if (biz instanceof ScenicBiz) {
				scenicBiz = (ScenicBiz) biz;
				List<Tickets> lt = new ArrayList<Tickets>();
				
				Document document = null;
				
				try {
					// A parse failure, such as malformed XML, is only printed; the null document
					// then returns 0 without calling the callback or the ScenicBiz.
					DocumentBuilder builder = dbf.newDocumentBuilder();
					document = builder.parse(new InputSource(
							new StringReader(xml)));
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				if (document == null) {
					return 0;
				}
				
				Element root = document.getDocumentElement();
				// getElementsByTagName matches recommendScenery elements at any depth below the
				// root, in document order.
				NodeList nl = root.getElementsByTagName("recommendScenery");
				
				for (int i = 0; i < nl.getLength(); i++) {
					Node userNode = nl.item(i);
					if (userNode instanceof Element) {
						
						Element explainElement = (Element) userNode;
						String explainUserTag = explainElement.getTagName();
						
						if ("recommendScenery".equals(explainUserTag)) {
							// 门票对象
							Tickets sc = new Tickets();
							
							// Non-element children are skipped below, tags outside this chain are
							// ignored, and a repeated tag overwrites the earlier value.
							NodeList nlvl = explainElement.getChildNodes();
							// 门票信息列表
							for (int i2 = 0; i2 < nlvl.getLength(); i2++) {
								Node sceneryListNode = nlvl.item(i2);
								
								if (sceneryListNode instanceof Element) {
									
									Element recommendElement = (Element) sceneryListNode;
									
									String recommendNode = recommendElement
											.getTagName();
									
									//景点ID
									if (recommendNode.equals("sceneryId")) {
										// An element with no child, as in <sceneryId/>, is stored
										// as an empty string; present text is trimmed, so " 12 "
										// becomes "12".
										sc.setScenicId((recommendElement.getFirstChild() == null) ? "":recommendElement
												.getFirstChild().getNodeValue().trim());
									} else
										//市场价格	
									if (recommendNode.equals("price")) {
										sc.setMarketPrice((recommendElement.getFirstChild() == null) ? "":recommendElement
												.getFirstChild().getNodeValue().trim());
									} else
										//EGO价格	
									if (recommendNode.equals("egoPrice")) {
										sc.setEgoPrice((recommendElement.getFirstChild() == null) ? "":recommendElement
												.getFirstChild().getNodeValue().trim());
									} else
										//门票类型	
									if (recommendNode.equals("ticketType")) {
										sc.setTickType((recommendElement.getFirstChild() == null) ? "":recommendElement
												.getFirstChild().getNodeValue().trim());
									} else
									//门票类型ID	
									if (recommendNode.equals("ticketTypeId")) {
										sc.setTicketTypeId((recommendElement.getFirstChild() == null) ? "":recommendElement
												.getFirstChild().getNodeValue().trim());
									}else	
									//是否在线支付	
									if (recommendNode.equals("paywayId")) {
										sc.setIsPay((recommendElement.getFirstChild() == null) ? "":recommendElement
												.getFirstChild().getNodeValue().trim());
									}else
										//是否需要身份认证
									if (recommendNode.equals("showIdCard")) {
										sc.setShowidcard((recommendElement.getFirstChild() == null) ? "":recommendElement
												.getFirstChild().getNodeValue().trim());
									}else
										//景点类型
									if (recommendNode.equals("sceneryType")) {
										sc.setSceneryType((recommendElement.getFirstChild() == null) ? "":recommendElement
												.getFirstChild().getNodeValue().trim());
									}
									
								}
								
							}
							
							// Added even when no known child matched, so an empty recommendScenery
							// still yields a Tickets with default fields.
							lt.add(sc);
						}
						
					}
					
				}
				
				// 有门票数据时交给业务类处理
				if (lt.size()>0) {
					// With no recommendScenery elements the ScenicBiz is not called, and no
					// callback fires either.
					scenicBiz.getTicketListForService(lt);
				}

			} else {
				// Reached when biz is null or holds another type; nothing is parsed.
				Log.e("error", "ScenicUpdateBiz中的scenicBiz未注入或注入其它业务类!");
				return 0;
			}
			return 0;
		}
		return 1;
	}
	
	/**
	 * 设置回调接口
	 * @param ticketDataReadyInterface
	 * void
	 */
	public void setTicketDataReadyInterface(
			TicketDataReadyInterface ticketDataReadyInterface) {
		this.ticketDataReadyInterface = ticketDataReadyInterface;
	}

}
