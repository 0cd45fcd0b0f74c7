/*
 * Refreshes the stored recommended scenic list from an XML string. parseXml forwards to
 * parseXmlNext, which needs the inherited biz to be a RecommendScenicBiz and parses the text with
 * the inherited dbf factory. It then builds one RecommendScenicData per <scenery> element from the
 * trimmed text of its known child tags, and only after the loop writes and announces the list. The
 * string "0" returns 1 at once, and every other outcome returns 0.
 */
package com.cyvetor.ego.service.biz.impl;

import com.cyvetor.ego.common.RecommendScenicDataReadyInterface;
import com.cyvetor.ego.db.scenic.RecommendScenicBiz;
import com.cyvetor.ego.model.RecommendScenicData;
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
 * Parses <scenery> elements into RecommendScenicData and stores them through RecommendScenicBiz;
 * recommendScenicDataReadyInterface is handed the list once it is stored.
 */
public class IndexRecommendScenicListUpdateBiz extends UpdateBiz {
	/**
	 * Must be set before a non-empty list is parsed, because it is called right after the insert.
	 */
	RecommendScenicDataReadyInterface recommendScenicDataReadyInterface;
	/**
	 * Taken from the inherited biz on each call and stays null until a call passes the type check.
	 */
	RecommendScenicBiz scenicBiz=null;
	@Override
	public int parseXml(String xmlDir) {
		return this.parseXmlNext(xmlDir);
	}

	public int parseXmlNext(String xmlDir) {
		// The marker returns 1 before any other check, with no store and no notification.
		if (xmlDir.equals("0")) {
			return 1;
		}
		// Checked before parsing, so a missing or different biz makes even valid XML return 0 with
		// nothing read.
		if(biz instanceof RecommendScenicBiz){
			scenicBiz=(RecommendScenicBiz)biz;
			} else{
				return 0;
			}
			List<RecommendScenicData> list = new ArrayList<RecommendScenicData>();

			// A parse failure is printed and the method returns 0 without storing or notifying.
			Document doc = null;
			try {
				DocumentBuilder db = dbf.newDocumentBuilder();
				// The XML is the string itself, read from memory through a StringReader.
				doc = db.parse(new InputSource(new StringReader(xmlDir)));
			} catch (Exception e) {
				e.printStackTrace();
				return 0;
			}
			// 获得根节点
			Element root = doc.getDocumentElement();

			// 获取根节点下的子节点<scenery>的列表
			NodeList scenicNodeList = root.getElementsByTagName("scenery");

			// Entries follow the document order of <scenery> elements at any depth under the root.
			for (int i = 0; i < scenicNodeList.getLength(); i++) {
				Node scenicDataNode = scenicNodeList.item(i);
				if (scenicDataNode instanceof Element) {
					Element attributeElement = (Element) scenicDataNode;
					String tagName = attributeElement.getTagName();
					if ("scenery".equals(tagName)) {// 景点数据
							RecommendScenicData scenicData = new RecommendScenicData();
							NodeList recommendSceneryNodeList = attributeElement
									.getChildNodes();
							for (int j = 0; j < recommendSceneryNodeList
									.getLength(); j++) {
								Node scenicDataNodeListNode = recommendSceneryNodeList
										.item(j);
								if (scenicDataNodeListNode instanceof Element) {
									Element explainDataNodeListNodeElement = (Element) scenicDataNodeListNode;
									String explainTagName = explainDataNodeListNodeElement
											.getTagName();
									// Each field is the trimmed text of the element's first child,
									// or "" for an empty element. Unlisted tags are ignored, and a
									// repeated tag keeps its last value.
									if (explainTagName.equals("scenery_id")) {

										scenicData
												.setScenery_id(explainDataNodeListNodeElement
														.getFirstChild() == null ? ""
														: explainDataNodeListNodeElement
																.getFirstChild()
																.getNodeValue()
																.trim());
									} else if (explainTagName
											.equals("ticket_scenery_id")) {

										scenicData
												.setTicket_scenery_id(explainDataNodeListNodeElement
														.getFirstChild() == null ? ""
														: explainDataNodeListNodeElement
																.getFirstChild()
																.getNodeValue()
																.trim());

									} else if (explainTagName
											.equals("scenery_name")) {

										scenicData
												.setScenery_name(explainDataNodeListNodeElement
														.getFirstChild() == null ? ""
														: explainDataNodeListNodeElement
																.getFirstChild()
																.getNodeValue()
																.trim());

									} else if (explainTagName
											.equals("original_price")) {

										scenicData
												.setOriginal_price(explainDataNodeListNodeElement
														.getFirstChild() == null ? ""
														: explainDataNodeListNodeElement
																.getFirstChild()
																.getNodeValue()
																.trim());

									} else if (explainTagName
											.equals("ego_price")) {

										scenicData
												.setEgo_price(explainDataNodeListNodeElement
														.getFirstChild() == null ? ""
														: explainDataNodeListNodeElement
																.getFirstChild()
																.getNodeValue()
																.trim());

									} else if (explainTagName
											.equals("scenery_img")) {

										scenicData
												.setScenery_img(explainDataNodeListNodeElement
														.getFirstChild() == null ? ""
														: explainDataNodeListNodeElement
																.getFirstChild()
																.getNodeValue()
																.trim());

									} else if (explainTagName
											.equals("scenery_type")) {

										// The scenery_type tag is stored through setAudio_type.
										scenicData
												.setAudio_type(explainDataNodeListNodeElement
														.getFirstChild() == null ? ""
														: explainDataNodeListNodeElement
																.getFirstChild()
																.getNodeValue()
																.trim());

									}

								}
							}
							// Added even when no child matched, so a bare <scenery/> still counts
							// toward the size check below.
							list.add(scenicData);
						}
				}

			}
			// An empty result skips the insert and the listener, so an XML with no scenery entries
			// leaves stored data untouched.
			if(list.size()>0){
				scenicBiz.insertIndexRecommendData(list);
				recommendScenicDataReadyInterface.nofifyWhenScenicDataReady(list);
			}


		// Success, an empty result, a parse failure and a wrong biz all return 0.
		return 0;
	}

	public void setScenicDataReadyInterface(
			RecommendScenicDataReadyInterface recommendScenicDataReadyInterface) {
		this.recommendScenicDataReadyInterface = recommendScenicDataReadyInterface;
	}

}
