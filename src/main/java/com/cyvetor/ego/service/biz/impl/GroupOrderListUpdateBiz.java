/*
 * Turns an XML reply into a list of GroupData entries, one per <reservations> element, and hands
 * that list to the listener set through setGroupScenicDataReadyInterface. parseXml only forwards
 * to parseXmlNext. That method treats the string "0" as a no-data marker, builds a DOM with the
 * inherited dbf factory, and copies the trimmed text of known child tags into each GroupData
 * through its setters before notifying. The listener must be set before a well-formed document is
 * parsed, since that path calls it directly.
 */
package com.cyvetor.ego.service.biz.impl;

import com.cyvetor.ego.common.GroupScenicDataReadyInterface;
import com.cyvetor.ego.model.GroupData;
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

public class GroupOrderListUpdateBiz extends UpdateBiz {
	String key = null;

	/**
	 * Receives the parsed list, or null for the "0" marker and for a parse failure.
	 */
	private GroupScenicDataReadyInterface groupScenicDataReadyInterface;

	@Override
	public int parseXml(String xmlDir) {
		return this.parseXmlNext(xmlDir);
	}

	public int parseXmlNext(String xmlDir) {
		// The marker is handled here only when a listener is set. Without one, "0" falls through
		// to the parser, which cannot read it as a document, so the catch below returns 1 without
		// notifying.
		if (xmlDir.equals("0")&&this.groupScenicDataReadyInterface!=null) {
			groupScenicDataReadyInterface.nofifyWhenGroupScenicDataReady(null);
			return 1;
		}

			List<GroupData> list = new ArrayList<GroupData>();

			// If parsing fails the exception is printed, a set listener gets null, and the
			// method returns 1.
			Document doc = null;
			try {
				DocumentBuilder db = dbf.newDocumentBuilder();
				// xmlDir holds the XML text itself, not a path; the StringReader lets the parser
				// read it from memory.
				doc = db.parse(new InputSource(new StringReader(xmlDir)));
			} catch (Exception e) {
				e.printStackTrace();
				if (this.groupScenicDataReadyInterface != null) {
					groupScenicDataReadyInterface.nofifyWhenGroupScenicDataReady(null);
				}
				return 1;
			}
			// 获得根节点
			Element root = doc.getDocumentElement();

			// 获取根节点下的子节点<reservations>的列表
			NodeList scenicNodeList = root.getElementsByTagName("reservations");

			// getElementsByTagName collects <reservations> at any depth below the root, in
			// document order, so nested ones also become entries.
			for (int i = 0; i < scenicNodeList.getLength(); i++) {
				Node scenicDataNode = scenicNodeList.item(i);
				if (scenicDataNode instanceof Element) {
					Element attributeElement = (Element) scenicDataNode;
					String tagName = attributeElement.getTagName();
					if ("reservations".equals(tagName)) {
						GroupData groupData = new GroupData();
						NodeList recommendSceneryNodeList = attributeElement
								.getChildNodes();
						// Only element children are read, so whitespace text and unknown tags are
						// skipped. A repeated tag runs its setter again, so the last value wins.
						for (int j = 0; j < recommendSceneryNodeList
								.getLength(); j++) {
							Node scenicDataNodeListNode = recommendSceneryNodeList
									.item(j);
							if (scenicDataNodeListNode instanceof Element) {
								Element explainDataNodeListNodeElement = (Element) scenicDataNodeListNode;
								String explainTagName = explainDataNodeListNodeElement
										.getTagName();
								if (explainTagName.equals("reservationsId")) {

									// Each field takes the trimmed value of the element's first
									// child, or "" when the element is empty. For example,
									// <reservationsId> 42 </reservationsId> gives "42" and
									// <reservationsId/> gives "". An absent tag leaves its setter
									// uncalled.
									groupData.setOrder_id(explainDataNodeListNodeElement
											.getFirstChild() == null ? ""
											: explainDataNodeListNodeElement
													.getFirstChild()
													.getNodeValue().trim());
								} else if (explainTagName
										.equals("reservationsCode")) {

									groupData.setOrderCode(explainDataNodeListNodeElement
											.getFirstChild() == null ? ""
											: explainDataNodeListNodeElement
													.getFirstChild()
													.getNodeValue().trim());

								} else if (explainTagName.equals("price")) {

									groupData
											.setTotalPrice(explainDataNodeListNodeElement
													.getFirstChild() == null ? ""
													: explainDataNodeListNodeElement
															.getFirstChild()
															.getNodeValue()
															.trim());

								} else if (explainTagName.equals("userId")) {

									groupData
											.setUser_id(explainDataNodeListNodeElement
													.getFirstChild() == null ? ""
													: explainDataNodeListNodeElement
															.getFirstChild()
															.getNodeValue()
															.trim());

								}

								else if (explainTagName.equals("getName")) {

									// Tag and setter names differ: getName and getPhone fill the
									// take-user fields, personalTicketNum the group number, isPay
									// the flag, createDate the time and sceneryName the group
									// name.
									groupData
											.setTake_user_name(explainDataNodeListNodeElement
													.getFirstChild() == null ? ""
													: explainDataNodeListNodeElement
															.getFirstChild()
															.getNodeValue()
															.trim());

								}

								else if (explainTagName.equals("getPhone")) {

									groupData
											.setTake_user_phone(explainDataNodeListNodeElement
													.getFirstChild() == null ? ""
													: explainDataNodeListNodeElement
															.getFirstChild()
															.getNodeValue()
															.trim());

								}

								else if (explainTagName
										.equals("personalTicketNum")) {

									groupData
											.setGroupNumber(explainDataNodeListNodeElement
													.getFirstChild() == null ? ""
													: explainDataNodeListNodeElement
															.getFirstChild()
															.getNodeValue()
															.trim());

								} else if (explainTagName.equals("isPay")) {

									groupData.setFlag(explainDataNodeListNodeElement
											.getFirstChild() == null ? ""
											: explainDataNodeListNodeElement
													.getFirstChild()
													.getNodeValue().trim());

								}

								else if (explainTagName.equals("createDate")) {

									groupData.setTime(explainDataNodeListNodeElement
											.getFirstChild() == null ? ""
											: explainDataNodeListNodeElement
													.getFirstChild()
													.getNodeValue().trim());

								} else if (explainTagName.equals("sceneryName")) {

									groupData.setGroup_name(explainDataNodeListNodeElement
											.getFirstChild() == null ? ""
											: explainDataNodeListNodeElement
													.getFirstChild()
													.getNodeValue().trim());

								} else if (explainTagName
										.equals("isShowUnionpay")) {

									groupData
											.setIsShowUnionpay(explainDataNodeListNodeElement
													.getFirstChild() == null ? ""
													: explainDataNodeListNodeElement
															.getFirstChild()
															.getNodeValue()
															.trim());

								}

							}
						}
						// The entry is added even when no child matched, so a bare <reservations/>
						// still yields one GroupData.
						list.add(groupData);
					}
				}

			}
			// Reached only after a successful parse; XML without <reservations> hands over an
			// empty list, not null.
			groupScenicDataReadyInterface.nofifyWhenGroupScenicDataReady(list);

			// 0 means the XML was parsed; 1 is returned for the "0" marker or a parse failure.
			return 0;

		
	}

	public void setGroupScenicDataReadyInterface(
			GroupScenicDataReadyInterface groupScenicDataReadyInterface) {
		this.groupScenicDataReadyInterface = groupScenicDataReadyInterface;
	}

}
