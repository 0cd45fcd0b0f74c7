package com.cyvetor.ego.util;

import java.io.StringReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import com.cyvetor.ego.model.DiscountData;

/**
 * 特惠活动信息
 */
public class DiscountUtil {

	/**
	 * 请求url并解析其中的discount节点；无数据时为空列表
	 */
	public List<DiscountData> getDiscounts(String url) throws Exception {
		List<DiscountData> discountDatas = new ArrayList<DiscountData>();
		String xml = XmlUtil.HttpURlConn(new URL(url));
		if (xml == null || "".equals(xml) || "0".equals(xml)) {
			return discountDatas;
		}
		NodeList list = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader(xml))).getDocumentElement().getElementsByTagName("discount");
		for (int i = 0; i < list.getLength(); i++) {
			DiscountData discountData = new DiscountData();
			NodeList childs = list.item(i).getChildNodes();
			for (int j = 0; j < childs.getLength(); j++) {
				Node node = childs.item(j);
				if (!(node instanceof Element)) {
					continue;
				}
				String tagName = ((Element) node).getTagName();
				String value = node.getFirstChild() == null ? "" : node.getFirstChild().getNodeValue().trim();
				if ("discount_name".equals(tagName)) {
					discountData.setDiscount_name(value);
				} else if ("discount_content".equals(tagName)) {
					discountData.setDiscount_content(value);
				} else if ("original_price".equals(tagName)) {
					discountData.setOriginal_price(value);
				} else if ("discount_info".equals(tagName)) {
					discountData.setDiscount_info(value);
				} else if ("favourable_price".equals(tagName)) {
					discountData.setFavourable_price(value);
				}
			}
			discountDatas.add(discountData);
		}
		return discountDatas;
	}
}
