/*
 * Fetches one XML reply and maps every discount element, at any depth, to a DiscountData built
 * from five child texts.
 */
package com.cyvetor.ego.util;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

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
		// HttpURlConn has already unwrapped the reply, and root gives null for an empty or "0"
		// body.
		Element root = XmlUtil.root(XmlUtil.HttpURlConn(new URL(url)));
		if (root == null) {
			return discountDatas;
		}
		NodeList list = root.getElementsByTagName("discount");
		for (int i = 0; i < list.getLength(); i++) {
			Element e = (Element) list.item(i);
			DiscountData discountData = new DiscountData();
			// A missing child tag gives "" rather than null.
			discountData.setDiscount_name(XmlUtil.text(e, "discount_name"));
			discountData.setDiscount_content(XmlUtil.text(e, "discount_content"));
			discountData.setOriginal_price(XmlUtil.text(e, "original_price"));
			discountData.setDiscount_info(XmlUtil.text(e, "discount_info"));
			discountData.setFavourable_price(XmlUtil.text(e, "favourable_price"));
			discountDatas.add(discountData);
		}
		return discountDatas;
	}
}
