/*
 * Parses an XML string of scenic spots into ScenicData entries, one per <scenery> element, and
 * passes the list to a FreeScenicDataReadyInterface listener. parseXml forwards to parseXmlNext,
 * which first handles the "0" marker and then requires the inherited biz to be a ScenicBiz. It
 * then builds a DOM with the inherited dbf factory and copies the trimmed text of 28 known child
 * tags into each entry through its setters. Every value stays a string except indexes, which is
 * parsed to an int. The listener must be set before a well-formed document is parsed, because that
 * path notifies it directly.
 */
package com.cyvetor.ego.service.biz.impl;

import android.util.Log;

import com.cyvetor.ego.common.FreeScenicDataReadyInterface;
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

public class NotifiScenicListUpdateBiz extends UpdateBiz {

	/**
	 * Receives the parsed list, or null for the "0" marker and for a parse failure.
	 */
	private FreeScenicDataReadyInterface freeScenicDataReadyInterface;
	/**
	 * Set from the inherited biz on each call that gets past the marker check.
	 */
	ScenicBiz scenicBiz=null;

	@Override
	public int parseXml(String xmlDir) {
		return this.parseXmlNext(xmlDir);
	}

	public int parseXmlNext(String xmlDir) {

		// With a listener, "0" notifies with null and returns 1. Without a listener, "0" is parsed
		// as XML, fails, and returns 0 below.
		if (xmlDir.equals("0") && freeScenicDataReadyInterface != null) {
			// A null list signals that no data came, the same signal a parse failure sends.
			freeScenicDataReadyInterface.nofifyWhenFreeScenicDataReady(null);
			return 1;
		}
		// The type check comes before parsing, so a missing or different biz logs under the tag
		// "error" and returns 0 without notifying, even when a listener is set.
		if(biz instanceof ScenicBiz){
			scenicBiz=(ScenicBiz)biz;
			} else{
				Log.e("error","ScenicUpdateBiz中的scenicBiz未注入或注入其它业务类!");
				return 0;
			}
			// A parse failure is printed, the listener (if any) is notified with null, and 0 is returned.
			Document doc = null;
			// Created before the try so it exists on every later path. After a parse failure it is
			// dropped and null is sent instead.
			List<ScenicData> listScenicData = new ArrayList<ScenicData>();
			try {
				DocumentBuilder db = dbf.newDocumentBuilder();
				// xmlDir is the XML text itself, read from memory through a StringReader.
				doc = db.parse(new InputSource(new StringReader(xmlDir)));
			} catch (Exception e) {
				e.printStackTrace();
				if (freeScenicDataReadyInterface != null) {
					freeScenicDataReadyInterface.nofifyWhenFreeScenicDataReady(null);
				}
				return 0;
			}
			// 获得根节点
			Element root = doc.getDocumentElement();
			// 获取根节点下的子节点<scenery>的列表
			NodeList scenicNodeList = root.getElementsByTagName("scenery");

			// getElementsByTagName lists <scenery> elements at any depth in document order, so the
			// result list keeps the XML's order.
			for (int i = 0; i < scenicNodeList.getLength(); i++) {
				Node scenicDataNode = scenicNodeList.item(i);
				if (scenicDataNode instanceof Element) {
					Element attributeElement = (Element) scenicDataNode;
					String tagName = attributeElement.getTagName();
					if ("scenery".equals(tagName)) {
						//景点数据
						ScenicData scenicData = new ScenicData();
						NodeList recommendSceneryNodeList = attributeElement
								.getChildNodes();
						// Only element children are read, so whitespace text, comments and unknown
						// tags fall through every branch. A repeated tag runs its setter again, so
						// the last one wins.
						for (int j = 0; j < recommendSceneryNodeList
								.getLength(); j++) {
							Node scenicDataNodeListNode = recommendSceneryNodeList
									.item(j);
							if (scenicDataNodeListNode instanceof Element) {
								Element explainDataNodeListNodeElement = (Element) scenicDataNodeListNode;
								String explainTagName = explainDataNodeListNodeElement
										.getTagName();
								if (explainTagName.equals("scenery_id")) {
									// Every string field follows one rule: the trimmed value of
									// the element's first child, or "" when the element has no
									// child. For example, <city_id> 21 </city_id> gives "21" and
									// <city_id/> gives "".
									scenicData
											.setScenicId(explainDataNodeListNodeElement
													.getFirstChild() == null ? ""
													: explainDataNodeListNodeElement
															.getFirstChild()
															.getNodeValue()
															.trim());
								} else if (explainTagName
										.equals("scenery_name")) {
									scenicData
											.setScenicName(explainDataNodeListNodeElement
													.getFirstChild() == null ? ""
													: explainDataNodeListNodeElement
															.getFirstChild()
															.getNodeValue()
															.trim());
								} else if (explainTagName.equals("city_id")) {
									scenicData
											.setCityId(explainDataNodeListNodeElement
													.getFirstChild() == null ? ""
													: explainDataNodeListNodeElement
															.getFirstChild()
															.getNodeValue()
															.trim());
								} else if (explainTagName.equals("city_name")) {
									scenicData
											.setCityName(explainDataNodeListNodeElement
													.getFirstChild() == null ? ""
													: explainDataNodeListNodeElement
															.getFirstChild()
															.getNodeValue()
															.trim());
								} else if (explainTagName.equals("city_py")) {
									scenicData
											.setCityPy(explainDataNodeListNodeElement
													.getFirstChild() == null ? ""
													: explainDataNodeListNodeElement
															.getFirstChild()
															.getNodeValue()
															.trim());
								} else if (explainTagName.equals("province_id")) {
									scenicData
											.setProvinceId(explainDataNodeListNodeElement
													.getFirstChild() == null ? ""
													: explainDataNodeListNodeElement
															.getFirstChild()
															.getNodeValue()
															.trim());
								} else if (explainTagName
										.equals("province_name")) {
									scenicData
											.setProvince_name(explainDataNodeListNodeElement
													.getFirstChild() == null ? ""
													: explainDataNodeListNodeElement
															.getFirstChild()
															.getNodeValue()
															.trim());
								} else if (explainTagName.equals("scenery_py")) {
									scenicData
											.setScenery_py(explainDataNodeListNodeElement
													.getFirstChild() == null ? ""
													: explainDataNodeListNodeElement
															.getFirstChild()
															.getNodeValue()
															.trim());
								} else if (explainTagName
										.equals("scenery_englist_name")) {
									scenicData
											.setScenery_englist_name(explainDataNodeListNodeElement
													.getFirstChild() == null ? ""
													: explainDataNodeListNodeElement
															.getFirstChild()
															.getNodeValue()
															.trim());
								} else if (explainTagName
										.equals("scenery_ticket")) {
									// Several tags feed setters with other names: scenery_ticket,
									// scenery_address, scenery_phone and scenery_web go to the
									// Scenic_ setters.
									scenicData
											.setScenic_ticket(explainDataNodeListNodeElement
													.getFirstChild() == null ? ""
													: explainDataNodeListNodeElement
															.getFirstChild()
															.getNodeValue()
															.trim());
								} else if (explainTagName
										.equals("gratis_type")) {
									scenicData
											.setGratis_type(explainDataNodeListNodeElement
													.getFirstChild() == null ? ""
													: explainDataNodeListNodeElement
															.getFirstChild()
															.getNodeValue()
															.trim());
								} else if (explainTagName
										.equals("scenery_content")) {
									scenicData
											.setScenery_content(explainDataNodeListNodeElement
													.getFirstChild() == null ? ""
													: explainDataNodeListNodeElement
															.getFirstChild()
															.getNodeValue()
															.trim());
								} else if (explainTagName
										.equals("scenery_address")) {
									scenicData
											.setScenic_address(explainDataNodeListNodeElement
													.getFirstChild() == null ? ""
													: explainDataNodeListNodeElement
															.getFirstChild()
															.getNodeValue()
															.trim());

								} else if (explainTagName
										.equals("ticket_senery_id")) {
									scenicData
											.setTicket_senery_id(explainDataNodeListNodeElement
													.getFirstChild() == null ? ""
													: explainDataNodeListNodeElement
															.getFirstChild()
															.getNodeValue()
															.trim());

								} else if (explainTagName
										.equals("scenery_price")) {
									scenicData
											.setScenery_price(explainDataNodeListNodeElement
													.getFirstChild() == null ? ""
													: explainDataNodeListNodeElement
															.getFirstChild()
															.getNodeValue()
															.trim());

								} else if (explainTagName
										.equals("scenery_e_price")) {
									scenicData
											.setScenery_e_price(explainDataNodeListNodeElement
													.getFirstChild() == null ? ""
													: explainDataNodeListNodeElement
															.getFirstChild()
															.getNodeValue()
															.trim());

								} else if (explainTagName
										.equals("max_img_path")) {
									scenicData
											.setMax_img_path(explainDataNodeListNodeElement
													.getFirstChild() == null ? ""
													: explainDataNodeListNodeElement
															.getFirstChild()
															.getNodeValue()
															.trim());

								} else if (explainTagName
										.equals("scenery_img_path")) {
									// scenery_img_path goes to setScenicImg, while max_img_path
									// keeps its own setter, so the two image paths land in
									// separate fields.
									scenicData
											.setScenicImg(explainDataNodeListNodeElement
													.getFirstChild() == null ? ""
													: explainDataNodeListNodeElement
															.getFirstChild()
															.getNodeValue()
															.trim());

								} else if (explainTagName
										.equals("scenery_explain_path")) {
									scenicData
											.setScenery_explain_path(explainDataNodeListNodeElement
													.getFirstChild() == null ? ""
													: explainDataNodeListNodeElement
															.getFirstChild()
															.getNodeValue()
															.trim());

								} else if (explainTagName
										.equals("scenery_phone")) {
									scenicData
											.setScenic_phone(explainDataNodeListNodeElement
													.getFirstChild() == null ? ""
													: explainDataNodeListNodeElement
															.getFirstChild()
															.getNodeValue()
															.trim());

								} else if (explainTagName.equals("scenery_web")) {
									scenicData
											.setScenic_web(explainDataNodeListNodeElement
													.getFirstChild() == null ? ""
													: explainDataNodeListNodeElement
															.getFirstChild()
															.getNodeValue()
															.trim());

								} else if (explainTagName.equals("grade")) {
									scenicData
											.setGrade(explainDataNodeListNodeElement
													.getFirstChild() == null ? ""
													: explainDataNodeListNodeElement
															.getFirstChild()
															.getNodeValue()
															.trim());

								} else if (explainTagName.equals("longs")) {
									// longs and lat stay text after trimming, with no number
									// parsing or range check, so " 120.1 " is stored as "120.1".
									scenicData
											.setLongs(explainDataNodeListNodeElement
													.getFirstChild() == null ? ""
													: explainDataNodeListNodeElement
															.getFirstChild()
															.getNodeValue()
															.trim());

								} else if (explainTagName.equals("lat")) {
									scenicData
											.setLat(explainDataNodeListNodeElement
													.getFirstChild() == null ? ""
													: explainDataNodeListNodeElement
															.getFirstChild()
															.getNodeValue()
															.trim());

								} else if (explainTagName
										.equals("county_seat")) {
									scenicData
											.setCounty_seat(explainDataNodeListNodeElement
													.getFirstChild() == null ? ""
													: explainDataNodeListNodeElement
															.getFirstChild()
															.getNodeValue()
															.trim());

								} else if (explainTagName.equals("indexes")) {
									// This is the only numeric field. An empty <indexes/> yields
									// "" and Integer.parseInt throws NumberFormatException, as
									// does text like "3a". That entry then keeps its default idx.
									// For example, "12" gives idx 12.
									try {
									scenicData.setIdx(Integer
											.parseInt(explainDataNodeListNodeElement
													.getFirstChild() == null ? ""
													: explainDataNodeListNodeElement
															.getFirstChild()
															.getNodeValue()
															.trim()));
									} catch (NumberFormatException e) {
										// Only the trace is printed. The loop moves on to the next
										// child, so a bad index does not drop the entry from the
										// list.
										e.printStackTrace();
									}

								} else if (explainTagName
										.equals("update_date")) {
									
									// update_date is stored as trimmed text with no date parsing,
									// and orderCount below is kept as a string too.
									scenicData.setUpdateDateTimes(explainDataNodeListNodeElement
											.getFirstChild() == null ? ""
											: explainDataNodeListNodeElement
											.getFirstChild()
											.getNodeValue()
											.trim());
									

								} else if(explainTagName
										.equals("orderCount")){
									
									
									scenicData.setOrderCount(explainDataNodeListNodeElement
											.getFirstChild() == null ? ""
											: explainDataNodeListNodeElement
											.getFirstChild()
											.getNodeValue()
											.trim());
								}
							}
							
						}
						// Added whatever its children held, so a <scenery/> with no known tags
						// still yields one ScenicData.
						listScenicData.add(scenicData);
					}
				}

			}
			// Unlike the recommend-list parser, an empty list is still delivered here. A reply
			// without <scenery> elements reaches the listener as an empty list, not null.
			freeScenicDataReadyInterface
					.nofifyWhenFreeScenicDataReady(listScenicData);

			// 0 covers success, a parse failure and a wrong biz; only the marker with a listener
			// set gives 1.
			return 0;

	}

	/**
	 * Call before parsing well-formed XML, since the final notification calls this listener
	 * directly.
	 */
	public void setFreeScenicDataReadyInterface(
			FreeScenicDataReadyInterface freeScenicDataReadyInterface) {
		this.freeScenicDataReadyInterface = freeScenicDataReadyInterface;
	}

}
