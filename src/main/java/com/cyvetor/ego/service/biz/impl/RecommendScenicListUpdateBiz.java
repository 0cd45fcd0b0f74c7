/*
 * Parses an XML string of scenery entries into RecommendScenicData, stores them through the
 * injected RecommendScenicBiz and hands them to a listener. parseXml hands straight to
 * parseXmlNext, which treats the literal "0" as an empty answer. Each path makes exactly one
 * listener call: the parsed list when it is non-empty, null otherwise. The return value is 1 only
 * for "0" and 0 on every other path. The listener must be set before any call.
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

public class RecommendScenicListUpdateBiz extends UpdateBiz {
	RecommendScenicBiz scenicBiz = null;
	/**
	 * Receives null for the "0" input, for malformed XML, for an empty result and for a biz of
	 * another type.
	 */
	RecommendScenicDataReadyInterface recommendScenicDataReadyInterface;

	@Override
	public int parseXml(String xmlDir) {
		return parseXmlNext(xmlDir);
	}

	public int parseXmlNext(String xmlDir) {
		// Unlike the order parser, this shortcut does not depend on whether a listener is set.
		if(xmlDir.equals("0")){
			recommendScenicDataReadyInterface.nofifyWhenScenicDataReady(null);
			return 1;
		}
		int i = 0;
		// Any other biz type skips parsing and reports null to the listener.
		if (biz instanceof RecommendScenicBiz) {
			scenicBiz = (RecommendScenicBiz) biz;
			List<RecommendScenicData> scenicOrderlist = new ArrayList<RecommendScenicData>();
			Document doc = null;
			try {
				DocumentBuilder db = dbf.newDocumentBuilder();
				doc = db.parse(new InputSource(new StringReader(xmlDir)));
			} catch (Exception e) {
				e.printStackTrace();
				recommendScenicDataReadyInterface.nofifyWhenScenicDataReady(null);
				return i;
			}
			Element root = doc.getDocumentElement();

			// Descendant search, so scenery elements at any depth are collected in document order.
			NodeList explainDataNodeList = root.getElementsByTagName("scenery");
			for (int m = 0; m < explainDataNodeList.getLength(); m++) {
				Node reservationsDataNode = explainDataNodeList.item(m);
				if (reservationsDataNode instanceof Element) {
					Element reservationsDataNodeElement = (Element) reservationsDataNode;
					String reservationsDataNodeTagName = reservationsDataNodeElement.getTagName();

					if ("scenery".equals(reservationsDataNodeTagName)) {
						RecommendScenicData comment = new RecommendScenicData();
						NodeList explainDataNodeListNodeList = reservationsDataNodeElement.getChildNodes();
						for (int k = 0; k < explainDataNodeListNodeList.getLength(); k++) {
							Node explainDataNodeListNode = explainDataNodeListNodeList.item(k);
							if (explainDataNodeListNode instanceof Element) {
								Element explainDataNodeListNodeElement = (Element) explainDataNodeListNode;
								String explainDataNodeListNodeTagName = explainDataNodeListNodeElement.getTagName();
								
								// Same per-tag rule as the order parser: an element with no
								// children gives "", otherwise its first child's value trimmed.
								// Unknown tags are ignored, and a repeated tag keeps the last
								// value.
								if (explainDataNodeListNodeTagName.equals("scenery_id")) {
									comment.setScenery_id(explainDataNodeListNodeElement.getFirstChild() == null ? ""
											: explainDataNodeListNodeElement.getFirstChild().getNodeValue()
													.trim());
								}  else if(explainDataNodeListNodeTagName.equals("ticket_scenery_id")){
									comment.setTicket_scenery_id(explainDataNodeListNodeElement.getFirstChild() == null ? ""
											: explainDataNodeListNodeElement.getFirstChild().getNodeValue()
													.trim());
								}   else if(explainDataNodeListNodeTagName.equals("scenery_name")){
									comment.setScenery_name(explainDataNodeListNodeElement.getFirstChild() == null ? ""
											: explainDataNodeListNodeElement.getFirstChild().getNodeValue()
													.trim());
								}   else if(explainDataNodeListNodeTagName.equals("original_price")){
									comment.setOriginal_price(explainDataNodeListNodeElement.getFirstChild() == null ? ""
											: explainDataNodeListNodeElement.getFirstChild().getNodeValue()
													.trim());
								}   else if(explainDataNodeListNodeTagName.equals("ego_price")){
									comment.setEgo_price(explainDataNodeListNodeElement.getFirstChild() == null ? ""
											: explainDataNodeListNodeElement.getFirstChild().getNodeValue()
													.trim());
								}  else if(explainDataNodeListNodeTagName.equals("scenery_img")){
									comment.setScenery_img(explainDataNodeListNodeElement.getFirstChild() == null ? ""
											: explainDataNodeListNodeElement.getFirstChild().getNodeValue()
													.trim());
								}
                                else if(explainDataNodeListNodeTagName.equals("scenery_type")){
									// The scenery_type tag is stored through setAudio_type.
									comment.setAudio_type(explainDataNodeListNodeElement.getFirstChild() == null ? ""
											: explainDataNodeListNodeElement.getFirstChild().getNodeValue()
													.trim());
								} 
							}
						}
						// Every scenery element adds one entry, even when none of its children
						// matched a known tag.
						scenicOrderlist.add(comment);// 添加到list中去
					}
				}
			}
			// 批量更新
			if (scenicOrderlist.size() > 0) {
				// Stores first, then notifies with the same list object, so the listener only sees
				// data already passed to insertRecommendData.
				scenicBiz.insertRecommendData(scenicOrderlist);
				recommendScenicDataReadyInterface.nofifyWhenScenicDataReady(scenicOrderlist);
			} else {
				// An XML document without scenery elements stores nothing and reports null, the
				// same as a failure.
				recommendScenicDataReadyInterface.nofifyWhenScenicDataReady(null);
			}
		} else {
			recommendScenicDataReadyInterface.nofifyWhenScenicDataReady(null);
		}
		return i;
	}

	/**
	 * Assigns the listener that every parse path calls.
	 */
	public void setScenicDataReadyInterface(RecommendScenicDataReadyInterface recommendScenicDataReadyInterface) {
		this.recommendScenicDataReadyInterface = recommendScenicDataReadyInterface;
	}

}
