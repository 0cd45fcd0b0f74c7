/*
 * Reads recommendScenery entries from an XML response and updates their ticket price, discounted
 * price and order count through ScenicBiz.updateTicketCount. Each entry becomes a ScenicData
 * holding only sceneryId, price, egoPrice and orderCount, mapped to the ticket scenery id, price,
 * e-price and order-count fields. No listener is involved: a body of "0" returns 1 at once, and
 * every other path, including a parse failure, returns 0.
 */
package com.cyvetor.ego.service.biz.impl;

import android.util.Log;

import com.cyvetor.ego.db.scenic.ScenicBiz;
import com.cyvetor.ego.model.ScenicData;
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
 * 在线购票购票人数业务类
 */
public class TicketCountUpdateBiz extends UpdateBiz {
	// 业务实现
	ScenicBiz scenicBiz = null;
	String key = null;

	@Override
	public int parseXml(String xmlDir) {
		return parseXmlNext(xmlDir);
	}

	public int parseXmlNext(String xmlDir) {
		int state = 0;
		if (xmlDir.equals("0")) {
			state = 1;
		} else {
			// When the inherited biz is not a ScenicBiz nothing is parsed; the error is only
			// logged.
			if (biz instanceof ScenicBiz) {
				this.scenicBiz = (ScenicBiz) biz;
				List<ScenicData> listData = new ArrayList<ScenicData>();;// 景点列表
				state = 0;
				Document doc = null;
				Element root = null;
				DocumentBuilder db;
				try {
					db = dbf.newDocumentBuilder();
					// 把要解析的xml文档转化为输入流，以便DOM解析
					StringReader reader = new StringReader(xmlDir);
					doc = db.parse(new InputSource(reader));
				} catch (Exception e) {
					e.printStackTrace();
					return state;
				}
				// A failed parse has already returned a state, so doc is set here.
				root = doc.getDocumentElement();
				NodeList scenicNodeList = root
						.getElementsByTagName("recommendScenery");
				// All recommendScenery elements in the document are read in order; an entry
				// missing some child tags keeps those fields unset, and an empty tag gives an
				// empty string.
				for (int i = 0; i < scenicNodeList.getLength(); i++) {// 具体一个推荐景点
					Node scenicNode = scenicNodeList.item(i);
					if (scenicNode instanceof Element) {
						Element scenicElement = (Element) scenicNode;
						String nodeName = scenicElement.getTagName();
						if ("recommendScenery".equals(nodeName)) {
							ScenicData scenicData = new ScenicData();
							NodeList scenicChildNodeList = scenicElement
									.getChildNodes();
							for (int j = 0; j < scenicChildNodeList.getLength(); j++) {
								Node scenicChildNode = scenicChildNodeList
										.item(j);
								if (scenicChildNode instanceof Element) {
									Element scenicChildElement = (Element) scenicChildNode;
									String eleTagName = scenicChildElement
											.getTagName();

									// For example
									// <sceneryId>7</sceneryId><orderCount>12</orderCount> yields a
									// ScenicData with ticket scenery id "7" and order count "12",
									// its other fields unset.
									if (eleTagName.equals("sceneryId")) {
										scenicData
												.setTicket_senery_id(scenicChildElement
														.getFirstChild() == null ? ""
														: scenicChildElement
																.getFirstChild()
																.getNodeValue()
																.trim());
									} else if (eleTagName.equals("price")) {
										scenicData
												.setScenery_price(scenicChildElement
														.getFirstChild() == null ? ""
														: scenicChildElement
																.getFirstChild()
																.getNodeValue()
																.trim());
									} else if (eleTagName.equals("egoPrice")) {
										scenicData
												.setScenery_e_price(scenicChildElement
														.getFirstChild() == null ? ""
														: scenicChildElement
																.getFirstChild()
																.getNodeValue()
																.trim());
									} else if (eleTagName.equals("orderCount")) {
										scenicData
												.setOrderCount(scenicChildElement
														.getFirstChild() == null ? ""
														: scenicChildElement
																.getFirstChild()
																.getNodeValue()
																.trim());
									}
								}

							}
							listData.add(scenicData);
						}
					}
				}
				// The update is skipped when no entry was found, so an empty response leaves
				// stored counts as they are.
				if (listData.size() > 0) {
					this.scenicBiz.updateTicketCount(listData);
				}
			} else {
				Log.e("error", "ScenicUpdateBiz中的scenicBiz未注入或注入其它业务类!");
			}
		}
		return state;
	}
}
