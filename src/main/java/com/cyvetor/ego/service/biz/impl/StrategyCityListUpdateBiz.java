/*
 * Parses a city list XML response into CityData objects, hands the list to the city listener and
 * then stores it through ScenicBiz.synchronizationStrategyCityList. parseXmlNext reads city_id,
 * city_name, city_py and create_date from every city element; a body of "0" or a parse failure
 * gives the listener null instead. It returns 1 only for "0" and 0 in every other case.
 */
package com.cyvetor.ego.service.biz.impl;

import android.util.Log;

import com.cyvetor.ego.common.CityDataReadyInterface;
import com.cyvetor.ego.db.scenic.ScenicBiz;
import com.cyvetor.ego.model.CityData;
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

public class StrategyCityListUpdateBiz extends UpdateBiz {
	// 业务实现
	ScenicBiz scenicBiz = null;
	String key = null;
	/**
	 * Set through setCityDataReadyInterface; when it stays null, parsed cities are only stored.
	 */
	private CityDataReadyInterface cityDataReadyInterface;// 城市列表监听

	@Override
	public int parseXml(String xmlDir) {
		return parseXmlNext(xmlDir);
	}

	public int parseXmlNext(String xmlDir) {
		int state = 0;
		// A "0" response is treated as empty whether or not a listener is set.
		if (xmlDir.equals("0")) {
			if (cityDataReadyInterface != null) {
				cityDataReadyInterface.nofifyWhenCityDataReady(null);
			}
			state = 1;
		} else {
			// When the inherited biz is not a ScenicBiz, only an error is logged and the listener
			// is never called.
			if (biz instanceof ScenicBiz) {
				this.scenicBiz = (ScenicBiz) biz;
				List<CityData> listCityData = new ArrayList<CityData>();;// 城市列表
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
					if (cityDataReadyInterface != null) {
						cityDataReadyInterface.nofifyWhenCityDataReady(null);
					}
					return state;
				}
				// A parse failure has told the listener with null and returned above, so doc is
				// set here.
				root = doc.getDocumentElement();
				NodeList scenicNodeList = root
						.getElementsByTagName("city");
				// Every city element in the document is read, nested or not, in document order,
				// and each becomes one CityData even when it has none of the known children,
				// leaving those fields unset.
				for (int i = 0; i < scenicNodeList.getLength(); i++) {// 具体一个城市
					Node scenicNode = scenicNodeList.item(i);
					if (scenicNode instanceof Element) {
						Element scenicElement = (Element) scenicNode;
						String nodeName = scenicElement.getTagName();
						if ("city".equals(nodeName)) {
							CityData cityData = new CityData();
							NodeList scenicChildNodeList = scenicElement
									.getChildNodes();
							// Children other than the four known tags are ignored; a known tag
							// with no child node gives an empty string.
							for (int j = 0; j < scenicChildNodeList.getLength(); j++) {
								Node scenicChildNode = scenicChildNodeList
										.item(j);
								if (scenicChildNode instanceof Element) {
									Element scenicChildElement = (Element) scenicChildNode;
									String eleTagName = scenicChildElement
											.getTagName();

									if (eleTagName.equals("city_id")) {
										cityData
												.setCityId(scenicChildElement
														.getFirstChild() == null ? ""
														: scenicChildElement
																.getFirstChild()
																.getNodeValue()
																.trim());
									} else if (eleTagName.equals("city_name")) {
										cityData
												.setCityName(scenicChildElement
														.getFirstChild() == null ? ""
														: scenicChildElement
																.getFirstChild()
																.getNodeValue()
																.trim());
									} else if (eleTagName.equals("city_py")) {
										cityData
												.setCity_py(scenicChildElement
														.getFirstChild() == null ? ""
														: scenicChildElement
																.getFirstChild()
																.getNodeValue()
																.trim());
									} else if (eleTagName.equals("create_date")) {
										cityData
												.setCreate_date(scenicChildElement
														.getFirstChild() == null ? ""
														: scenicChildElement
																.getFirstChild()
																.getNodeValue()
																.trim());
									}
								}

							}
							listCityData.add(cityData);
						}
					}
				}
				// The listener is called before the database sync and gets the list even when it
				// is empty, whereas the sync runs only for a non-empty list.
				if (cityDataReadyInterface != null) {
					cityDataReadyInterface.nofifyWhenCityDataReady(listCityData);
				}
				if (listCityData.size() > 0) {
					this.scenicBiz.synchronizationStrategyCityList(listCityData);
				}
			} else {
				Log.e("error", "ScenicUpdateBiz中的scenicBiz未注入或注入其它业务类!");
			}
		}
		return state;
	}

	public void setCityDataReadyInterface(
			CityDataReadyInterface cityDataReadyInterface) {
		this.cityDataReadyInterface = cityDataReadyInterface;
	}
}
