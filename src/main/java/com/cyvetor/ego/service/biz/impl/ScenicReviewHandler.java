/*
 * SAX handler that adds one ReviewData to the caller's list for every closed review element,
 * filling it from the trimmed text of its username, createTime and content children. Elements
 * outside a review and unknown children are ignored.
 */
package com.cyvetor.ego.service.biz.impl;

import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import com.cyvetor.ego.model.ReviewData;

/**
 * 解析景点评论：<review><username/><createTime/><content/></review>
 */
public class ScenicReviewHandler extends DefaultHandler {

	private List<ReviewData> reviewDatas;
	private ReviewData reviewData;
	private StringBuilder text = new StringBuilder();

	public ScenicReviewHandler(List<ReviewData> reviewDatas) {
		// The caller's list is filled in place while parsing runs.
		this.reviewDatas = reviewDatas;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		// Text restarts at every opening tag, so a leaf element's value holds only its own
		// characters.
		text.setLength(0);
		if ("review".equals(name(localName, qName))) {
			reviewData = new ReviewData();
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		// SAX may split one element's text over several calls, so the chunks are appended.
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		String name = name(localName, qName);
		// End tags that arrive outside a review, such as the root's, are skipped.
		if (reviewData == null) {
			return;
		}
		if ("review".equals(name)) {
			reviewDatas.add(reviewData);
			reviewData = null;
		} else if ("username".equals(name)) {
			reviewData.setUsername(text.toString().trim());
		} else if ("createTime".equals(name)) {
			reviewData.setCreateTime(text.toString().trim());
		} else if ("content".equals(name)) {
			reviewData.setContent(text.toString().trim());
		}
	}

	// 解析器不区分命名空间时localName为空
	private String name(String localName, String qName) {
		return localName == null || "".equals(localName) ? qName : localName;
	}
}
