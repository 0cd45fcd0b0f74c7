/*
 * Parses a province/city XML string, saves each city through the injected CityBiz, and reports the
 * collected CityData list to the CityDataReadyInterface. "0" or unparsable input is reported as
 * null. Each province element sets provinceId and provinceName, which are held in fields and
 * copied by insertOrUpdate onto cities read after them. Each city element becomes one CityData.
 * The returned count is summed from insertOrUpdate, which always returns 0, so the result is 0.
 */
package com.cyvetor.ego.service.biz.impl;

import com.cyvetor.ego.common.CityDataReadyInterface;
import com.cyvetor.ego.db.CityBiz;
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
import org.w3c.dom.Text;
import org.xml.sax.InputSource;

public class CityUpdateBiz extends UpdateBiz {
	CityBiz cityBiz = null;
	/**
	 * Set while reading a province and never reset, so a province lacking these tags inherits the
	 * previous province's values.
	 */
	String provinceName = null;
	String provinceId = null;

	private CityDataReadyInterface cityDataReadyInterface;

	@Override
	protected int parseXml(String xml) {

		// The listener must be set before this call, since "0" and parse failures call it without
		// a null check.
		if (xml.equals("0")) {
			cityDataReadyInterface.nofifyWhenCityDataReady(null);
			return 0;
		}

		int count = 0;

		// If biz is not a CityBiz, cityBiz keeps whatever value it already had.
		if (biz instanceof CityBiz) {
			cityBiz = (CityBiz) biz;
		}

		List<CityData> data = new ArrayList<CityData>();

		DocumentBuilder db;
		Document doc = null;

		try {
			db = dbf.newDocumentBuilder();
			doc = db.parse(new InputSource(new StringReader(xml)));
		} catch (Exception e1) {
			e1.printStackTrace();
			cityDataReadyInterface.nofifyWhenCityDataReady(null);
			return 0;
		}
		Element root;

		root = doc.getDocumentElement();

		NodeList cityDataNodeList = root.getElementsByTagName("province");

		Element attributeElement = null;
		// Every province element is read in turn, with the cities it contains; with no province
		// element no city is read.
		for (int i = 0; i < cityDataNodeList.getLength(); i++) {
			Node cityDataNode = cityDataNodeList.item(i);
			if (!(cityDataNode instanceof Element)) {
				continue;
			}
			attributeElement = (Element) cityDataNode;

		NodeList city_idDataNodeList = attributeElement.getChildNodes();
		for (int j = 0; j < city_idDataNodeList.getLength(); j++) {
			Node city_idDataNodeListNode = city_idDataNodeList.item(j);
			if (city_idDataNodeListNode instanceof Element) {
				Element city_idDataNodeListNodeElement = (Element) city_idDataNodeListNode;

				String tagName = city_idDataNodeListNodeElement.getTagName();

				// Province fields are read in child order. A city placed before province_id
				// therefore gets the previous province's id, or null for the first province.
				if (tagName.equals("province_id")) {

					provinceId = (city_idDataNodeListNodeElement.getFirstChild() == null) ? ""
							: city_idDataNodeListNodeElement.getFirstChild()
									.getNodeValue().trim();

				} else if (tagName.equals("province_name")) {
					provinceName = (city_idDataNodeListNodeElement
							.getFirstChild() == null) ? ""
							: city_idDataNodeListNodeElement.getFirstChild()
									.getNodeValue().trim();
				} else if (tagName.equals("city")) {
					NodeList sceneryDataNodeList = city_idDataNodeListNodeElement
							.getChildNodes();
					// A failure in one city is printed and skipped, so later cities in the same
					// province still load.
					try {
						count += insertOrUpdate(sceneryDataNodeList, data);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		}

		// Called once with every city read, and with an empty list when there are no province or
		// city elements.
		cityDataReadyInterface.nofifyWhenCityDataReady(data);

		return count;
	}

	/**
	 * Builds one CityData from a city element's children, adds it to data, then saves it through
	 * cityBiz. Tags are matched ignoring case, unknown tags are ignored, and the return value is
	 * always 0.
	 */
	private int insertOrUpdate(NodeList updateDataNodeList, List<CityData> data) {
		int count = 0;

		CityData objCityModel = new CityData();

		for (int i = 0; i < updateDataNodeList.getLength(); i++) {
			Node sceneryDataNodeListNode = updateDataNodeList.item(i);
			if (sceneryDataNodeListNode instanceof Element) {
				Element sceneryDataNodeListNodeElement = (Element) sceneryDataNodeListNode;
				String tagName = sceneryDataNodeListNodeElement.getTagName();
				// An empty element gives "". A first child that has no node value, such as a
				// nested element, gives null, which is turned into "" below.
				String value = ((sceneryDataNodeListNodeElement.getFirstChild() == null) ? ""
						: sceneryDataNodeListNodeElement.getFirstChild()
								.getNodeValue());
				if (value == null) {
					value = "";
				} else {
					value = value.trim();
				}

				// Province data is attached only when a city_id tag is present, so a city without
				// one has no province set.
				if ("city_id".equalsIgnoreCase(tagName)) {
					objCityModel.setCityId(value);
					objCityModel.setProvinceId(provinceId);
					objCityModel.setProvinceName(provinceName);
				} else if ("city_name".equalsIgnoreCase(tagName)) {
					objCityModel.setCityName(value);
				} else if ("city_img_path".equalsIgnoreCase(tagName)) {
					objCityModel.setCityImg(value);
				} else if ("index".equalsIgnoreCase(tagName)) {
					objCityModel.setIdx(value);
				} else if ("scenerys".equalsIgnoreCase(tagName)) {
					NodeList fileElementNodeList = sceneryDataNodeListNodeElement
							.getChildNodes();

					// Builds a string such as "12_Lake;34_Hill;" from each scenery child's id and
					// name attributes, in document order. A scenery with neither attribute adds
					// "_;".
					String threeScenic = "";

					for (int n = 0; n < fileElementNodeList.getLength(); n++) {
						Node fileElementNode = fileElementNodeList.item(n);
						if (fileElementNode instanceof Element) {
							Element fileElement = (Element) fileElementNode;
							String fileTagName = fileElement.getTagName();
							fileElement.getNodeValue();

							NodeList fileElementListTemp = fileElement
									.getChildNodes();

							for (int l = 0; l < fileElementListTemp.getLength(); l++) {
								Node fileElementNodeTemp = fileElementListTemp
										.item(l);
								if (fileElementNodeTemp instanceof Text) {
									Text textFileTemp = (Text) fileElementNodeTemp;
									textFileTemp.getNodeValue();
								}
							}

							if ("scenery".equalsIgnoreCase(fileTagName)) {
								threeScenic = threeScenic
										+ fileElement.getAttribute("id") + "_"
										+ fileElement.getAttribute("name")
										+ ";";
							}

						}
					}

					objCityModel.setThreeScenic(threeScenic);
				}
			}
		}
		// Added to data before saving, so a city whose save throws is still passed to the
		// listener.
		data.add(objCityModel);
		cityBiz.insertOrUpdate(objCityModel);

		return count;
	}

	public void setCityDataReadyInterface(
			CityDataReadyInterface cityDataReadyInterface) {
		this.cityDataReadyInterface = cityDataReadyInterface;
	}

}
