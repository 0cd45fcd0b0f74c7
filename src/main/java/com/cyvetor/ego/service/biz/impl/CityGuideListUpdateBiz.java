/*
 * Parses a city-guide XML string into CityGuide objects and hands the list to the
 * CityGuideDataReadyInterface. The input "0" is treated as no data and reported as null. Otherwise
 * the injected helper must be a ScenicBiz, and each strategy element's content_id, content_name,
 * content_url and content_info children fill one CityGuide. A parse failure is reported as null
 * and returns 0, and a successful parse also returns 0.
 */
package com.cyvetor.ego.service.biz.impl;

import android.util.Log;

import com.cyvetor.ego.common.CityGuideDataReadyInterface;
import com.cyvetor.ego.db.scenic.ScenicBiz;
import com.cyvetor.ego.model.CityGuide;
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

public class CityGuideListUpdateBiz extends UpdateBiz {
	private CityGuideDataReadyInterface cityGuideDataReadyInterface;
	ScenicBiz scenicBiz = null;

	String key = null;

	@Override
	public int parseXml(String xmlDir) {
		return parseXmlNext(xmlDir);
	}

	@SuppressWarnings("null")
	public int parseXmlNext(String xmlDir) {
		// With no listener set, "0" is not caught here and goes on to the steps below, where the
		// parser cannot read it and 0 is returned.
		if (xmlDir.equals("0")) {
			if (cityGuideDataReadyInterface != null) {
				cityGuideDataReadyInterface.nofifyWhenOrderDataReady(null);
				// This is the only path on which the method returns something other than 0.
				return 1;
			}
		}
		// Any other helper, including null, leaves the listener uncalled and only logs an error.
		if (biz instanceof ScenicBiz) {
			scenicBiz = (ScenicBiz) biz;

			List<CityGuide> list = new ArrayList<CityGuide>();

			DocumentBuilder db;
			Document doc = null;

			try {
				db = dbf.newDocumentBuilder();
				doc = db.parse(new InputSource(new StringReader(xmlDir)));
			} catch (Exception e) {
				e.printStackTrace();
				if (cityGuideDataReadyInterface != null) {
					cityGuideDataReadyInterface.nofifyWhenOrderDataReady(null);
				}
				return 0;
			}
			Element root;

			// Parsing succeeded above, so doc is not null here.
			root = doc.getDocumentElement();


			// getElementsByTagName searches every depth, so strategy elements nested anywhere
			// under the root are collected in document order.
			NodeList scenicNodeList = root
					.getElementsByTagName("strategy");

			for (int index = 0; index < scenicNodeList.getLength(); index++) {
				String tagName;

				Node scenicDataNode = scenicNodeList.item(index);
				if (scenicDataNode instanceof Element) {
					Element attributeElement = (Element) scenicDataNode;
					tagName = attributeElement.getTagName();
					if ("strategy".equals(tagName)) {
						CityGuide cityGuide = new CityGuide();
						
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
								// Tags are matched case-sensitively; unknown children are ignored,
								// and a missing one leaves its field unset.
								if (explainTagName.equals("content_id")) {
									// An empty element such as <content_id/> yields ""; otherwise
									// the first child node's value is trimmed and stored.
									cityGuide.setContent_id((explainDataNodeListNodeElement.getFirstChild() == null)?"":explainDataNodeListNodeElement.getFirstChild().getNodeValue().trim());
								} else if (explainTagName.equals("content_name")) {
									cityGuide.setContent_name((explainDataNodeListNodeElement.getFirstChild() == null)?"":explainDataNodeListNodeElement.getFirstChild().getNodeValue().trim());
								} else if (explainTagName.equals("content_url")) {
									cityGuide.setContent_url((explainDataNodeListNodeElement.getFirstChild() == null)?"":explainDataNodeListNodeElement.getFirstChild().getNodeValue().trim());
								} else if (explainTagName.equals("content_info")) {
									cityGuide.setContent_info((explainDataNodeListNodeElement.getFirstChild()== null)?"":explainDataNodeListNodeElement.getFirstChild().getNodeValue().trim());
								}
							}
						} 
					// A strategy element with no recognised children still adds a CityGuide whose
					// fields are all unset.
					list.add(cityGuide);
					}

				}
			}
			// The listener is called here without a null check, so it must be set before parsing
			// real data; an empty list is passed when no strategy element exists.
			cityGuideDataReadyInterface.nofifyWhenOrderDataReady(list);
			
		} else {
			Log.e("error", "ScenicUpdateBiz\u4e2d\u7684scenicBiz\u672a\u6ce8\u5165\u6216\u6ce8\u5165\u5176\u5b83\u4e1a\u52a1\u7c7b!");
		}

		return 0;
	}
	

	public void setOrderCityGuideDataReadyInterface(
			CityGuideDataReadyInterface cityGuideDataReadyInterface) {
		this.cityGuideDataReadyInterface = cityGuideDataReadyInterface;
	}
}
