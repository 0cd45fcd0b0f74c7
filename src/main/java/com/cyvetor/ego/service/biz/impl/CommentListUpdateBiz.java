/*
 * Parses a scenery-comment XML string into Comments objects and, when any were read, passes the
 * list to the injected ScenicBiz through getCommentsListForService. The input "0" is reported to
 * the CommentsDataReadyInterface as null, and no other path here calls the listener. Each
 * sceneryComment element's sceneryId, userName, content, create_date and satisfaction children
 * fill one Comments. The method returns 1 for a reported "0" and 0 otherwise.
 */
package com.cyvetor.ego.service.biz.impl;

import android.util.Log;

import com.cyvetor.ego.common.CommentsDataReadyInterface;
import com.cyvetor.ego.db.scenic.ScenicBiz;
import com.cyvetor.ego.model.Comments;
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

public class CommentListUpdateBiz extends UpdateBiz {
	private CommentsDataReadyInterface commentsDataReadyInterface;
	ScenicBiz scenicBiz = null;

	String key = null;

	@Override
	public int parseXml(String xmlDir) {
		return parseXmlNext(xmlDir);
	}

	@SuppressWarnings("null")
	public int parseXmlNext(String xmlDir) {
		// With no listener set, "0" skips this branch and goes on to the steps below, where the
		// parser cannot read it and 0 is returned.
		if (xmlDir.equals("0")) {
			if (commentsDataReadyInterface != null) {
				commentsDataReadyInterface.nofifyWhenCommentsDataReady(null);
				return 1;
			}
		}
		// A null or non-ScenicBiz helper only logs an error and returns 0.
		if (biz instanceof ScenicBiz) {
			scenicBiz = (ScenicBiz) biz;

			List<Comments> list = new ArrayList<Comments>();

			DocumentBuilder db;
			Document doc = null;

			try {
				db = dbf.newDocumentBuilder();
				doc = db.parse(new InputSource(new StringReader(xmlDir)));
			} catch (Exception e) {
				// A parse failure is only printed: no listener call is made and nothing is stored.
				e.printStackTrace();
				return 0;
			}
			Element root;

			// The parse above succeeded, so doc is set here.
			root = doc.getDocumentElement();


			// getElementsByTagName searches every depth, so nested sceneryComment elements are
			// collected in document order.
			NodeList scenicNodeList = root
					.getElementsByTagName("sceneryComment");

			for (int index = 0; index < scenicNodeList.getLength(); index++) {
				String tagName;

				Node scenicDataNode = scenicNodeList.item(index);
				if (scenicDataNode instanceof Element) {
					Element attributeElement = (Element) scenicDataNode;
					tagName = attributeElement.getTagName();
					if ("sceneryComment".equals(tagName)) {
						Comments comments = new Comments();
						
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
								// Tag names are matched exactly, with the mix of camel case and
								// one underscore shown, and other children are ignored.
								if (explainTagName.equals("sceneryId")) {
									comments.setScenicId((explainDataNodeListNodeElement.getFirstChild() == null)?"":explainDataNodeListNodeElement.getFirstChild().getNodeValue().trim());
								} else if (explainTagName.equals("userName")) {
									comments.setUserName((explainDataNodeListNodeElement.getFirstChild() == null)?"":explainDataNodeListNodeElement.getFirstChild().getNodeValue().trim());
								} else if (explainTagName.equals("content")) {
									comments.setComments((explainDataNodeListNodeElement.getFirstChild() == null)?"":explainDataNodeListNodeElement.getFirstChild().getNodeValue().trim());
								} else if (explainTagName.equals("create_date")) {
									comments.setCreateDate((explainDataNodeListNodeElement.getFirstChild()== null)?"":explainDataNodeListNodeElement.getFirstChild().getNodeValue().trim());
								}else if(explainTagName.equals("satisfaction")){
									// Satisfaction is stored as trimmed text, or as "" for an
									// empty element, not as a number.
									comments.setSatisfaction(explainDataNodeListNodeElement.getFirstChild() == null ? ""
											: explainDataNodeListNodeElement.getFirstChild().getNodeValue().trim());
								}
							}
						} 
					// A sceneryComment with no recognised children still adds a Comments whose
					// fields are all unset.
					list.add(comments);
					}

				}
			}
			// An empty list, which means no sceneryComment elements were found, skips the
			// ScenicBiz call entirely.
			if(list.size()>0){
			   scenicBiz.getCommentsListForService(list);
			}
			
		} else {
			Log.e("error", "ScenicUpdateBiz\u4e2d\u7684scenicBiz\u672a\u6ce8\u5165\u6216\u6ce8\u5165\u5176\u5b83\u4e1a\u52a1\u7c7b!");
		}

		return 0;
	}
	

	public void setCommentsDataReadyInterface(
			CommentsDataReadyInterface commentsDataReadyInterface) {
		this.commentsDataReadyInterface = commentsDataReadyInterface;
	}
}
