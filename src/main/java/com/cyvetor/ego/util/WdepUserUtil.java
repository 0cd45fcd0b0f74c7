package com.cyvetor.ego.util;

import java.io.StringReader;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * 用户信息修改
 */
public class WdepUserUtil {

	/**
	 * 请求修改密码的url，服务器返回的result为1时修改成功
	 */
	public boolean isUpdateSuccess(String url) throws Exception {
		String xml = XmlUtil.HttpURlConn(new URL(url));
		if (xml == null || "".equals(xml) || "0".equals(xml)) {
			return false;
		}
		NodeList list = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader(xml))).getDocumentElement().getElementsByTagName("result");
		return list.getLength() > 0 && list.item(0).getFirstChild() != null
				&& "1".equals(list.item(0).getFirstChild().getNodeValue().trim());
	}
}
