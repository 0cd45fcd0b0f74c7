/*
 * Downloads an XML document from source_url and SAX-parses it into a list of ReviewData through
 * ScenicReviewHandler, which appends to the list it is given. Each parseXml call downloads afresh.
 * Any failure is printed and the list is returned anyway, holding whatever the handler added
 * before the failure.
 */
package com.cyvetor.ego.service.biz.impl;

import com.cyvetor.ego.common.FileUtil;
import com.cyvetor.ego.model.ReviewData;
import com.cyvetor.ego.util.XmlUtil;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class ParseXml {
	private String source_url;
	private String source_str;

	public ParseXml() {
	}

	public ParseXml(String source_url) {
		this.source_url = source_url;
	}

	public void downloadxml() {
		source_str = FileUtil.ddownloadByUrl(source_url);
	}

	public List<ReviewData> parseXml() {
		downloadxml();
		List<ReviewData> comentlist = new ArrayList<ReviewData>();
		try {

			// 解析处理的工作
			SAXParserFactory parseFactory = SAXParserFactory.newInstance();
			SAXParser parser = parseFactory.newSAXParser();
			XMLReader xmlReader = parser.getXMLReader();

			// 禁止外部实体, 解析器不支持时忽略
			try {
				// A reader that does not recognise a feature throws; the empty catch lets parsing
				// continue with its defaults.
				xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (Exception ignored) {
			}

			// 注册事物处理器
			xmlReader.setContentHandler(new ScenicReviewHandler(comentlist));
			// Only XmlUtil's processed form of the download is parsed, and an empty download or
			// empty result leaves the list empty.
			if (source_str.length() != 0) {
				String xmlcontent = XmlUtil.parseXml(source_str);
				if (xmlcontent != null && !"".equals(xmlcontent))
					xmlReader.parse(new InputSource(new StringReader(xmlcontent)));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return comentlist;
	}
}
