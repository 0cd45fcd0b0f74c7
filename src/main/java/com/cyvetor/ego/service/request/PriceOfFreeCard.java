/*
 * Fetches the free-card price configuration. getPrice posts configType=1 to a config endpoint and
 * unwraps the reply with parseXml. It then reads a count and a sum into a FreeCardData through
 * getPersons. The reply wraps a single xml element whose xml_file entries are either the literal 0
 * or a gzip payload, which GZipUtil expands into the inner XML that getPersons reads.
 */
package com.cyvetor.ego.service.request;

import android.util.Log;

import com.cyvetor.ego.model.FreeCardData;
import com.cyvetor.ego.util.GZipUtil;
import com.cyvetor.ego.util.MsgModel;
import com.cyvetor.ego.util.NetUtil;
import com.cyvetor.ego.view.StartEgo;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * 获得游证免费用户的付费价格获得付费用户套票的价格
 */

public class PriceOfFreeCard {

	public static FreeCardData getPrice() throws Exception {
		FreeCardData CardData = null;
		// Reads the shared flag without refreshing it. When it is false the method returns null
		// rather than an empty FreeCardData.
		if (StartEgo.mIsNetworkAvailable) {
			String msg = "";
			CardData = new FreeCardData();
			MsgModel objMsgModel = null;

			Map map = new HashMap();
			map.put("configType", "1");
			try {
				objMsgModel = NetUtil.doPost(
						"http://mobile.tourguide.example/searchConfigXML.do", map);
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (objMsgModel != null) {
				msg = objMsgModel.getMsg(); // 获取XML字符串
			}
			String xml = parseXml(msg);
			CardData = getPersons(xml);
		}

		return CardData;
	}

	/**
	 * Walks each configs element, then its element children, then their children named
	 * config_value. The first config_value becomes the count. Every later one overwrites the sum,
	 * so the last one seen wins. For example, values 10, 50 and 80 give count 10 and sum 80.
	 */
	public static FreeCardData getPersons(String inStream) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = factory.newDocumentBuilder();
		FreeCardData person = new FreeCardData();
		Document document = builder.parse(new InputSource(new StringReader(
				inStream)));
		Element root = document.getDocumentElement();
		NodeList personNodes = root.getElementsByTagName("configs");

		// 第一个config_value为数量，之后的为总价
		boolean bool = true;
		for (int i = 0; i < personNodes.getLength(); i++) {
			Element personElement = (Element) personNodes.item(i);
			NodeList childNodes = personElement.getChildNodes();
			for (int j = 0; j < childNodes.getLength(); j++) {
				// Skips text and other non-element nodes so the cast to Element below cannot fail
				// on whitespace.
				if (childNodes.item(j).getNodeType() != Node.ELEMENT_NODE) continue;
				Element personElement2 = (Element) childNodes.item(j);
				NodeList childNodes2 = personElement2.getChildNodes();

				for (int y = 0; y < childNodes2.getLength(); y++) {
					if (childNodes2.item(y).getNodeType() == Node.ELEMENT_NODE) {
						if ("config_value".equals(childNodes2.item(y)
								.getNodeName())
								&& bool) {

							// Reads the first child node's value, so a config_value element must
							// contain text.
							String name = childNodes2.item(y).getFirstChild()
									.getNodeValue();

							person.setCount(name);
							bool = false;
						} else if ("config_value".equals(childNodes2.item(y)
								.getNodeName())
								&& bool == false) {

							String age = childNodes2.item(y).getFirstChild()
									.getNodeValue();

							person.setSum(age);
							bool = false;
						}
					}

				}

			}

		}

		return person;
	}

	/**
	 * Returns null unless there is exactly one xml element. Each xml_file entry overwrites xml, so
	 * the last entry that decodes wins. An entry that throws is logged and leaves the previous
	 * value in place.
	 */
	private static String parseXml(String xmlContent) throws Exception {
		String xml=null;      
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		DocumentBuilder db = dbf.newDocumentBuilder();
		Document doc = db.parse(new InputSource(new StringReader(xmlContent)));
		Element docEle = doc.getDocumentElement();

		NodeList downloadsNodeList = docEle.getElementsByTagName("xml");
		if (downloadsNodeList.getLength() != 1) {
			return xml;
		}

		NodeList downloadNodeList = ((Element) downloadsNodeList.item(0))
				.getElementsByTagName("xml_file");
		for (int i = 0; i < downloadNodeList.getLength(); i++) {
			try {
				Element downloadNode = (Element) downloadNodeList.item(i);
				// The literal 0 is passed through unchanged instead of being unzipped.
				if (downloadNode.getFirstChild().getNodeValue().equals("0")) {
					xml = "0";
				} else {
					GZipUtil gz = new GZipUtil();
					xml = gz.unGZip(downloadNode.getFirstChild()
							.getNodeValue());

				}
			} catch (Exception e) {
				Log.e("error", "解析XML" + xmlContent + "第" + (i + 1)
						+ "个下载地址出错.");

			}
		}

		return xml;
	}

	
}
