/*
 * Parses an XML string of group list entries into GroupData objects for a
 * GroupScenicDataReadyInterface listener. It follows the same flow as ScenicGroupDetailUpdateBiz
 * but reads group elements and a different set of child tags. parseXml forwards to parseXmlNext,
 * which parses with the inherited dbf factory and collects each group descendant of the root in
 * document order. It then calls the listener once, with the list on success or with null when
 * parsing fails. setGroupScenicDataReadyInterface has to run before any input other than "0",
 * because both outcomes reach the listener.
 */
package com.cyvetor.ego.service.biz.impl;

import com.cyvetor.ego.common.GroupScenicDataReadyInterface;
import com.cyvetor.ego.model.GroupData;
import com.cyvetor.ego.service.biz.UpdateBiz;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class ScenicGroupListUpdateBiz extends UpdateBiz
{
	/**
	 * Null until set. The parser dereferences it on both the success path and the failure path.
	 */
	GroupScenicDataReadyInterface groupScenicDataReadyInterface;
	String key =null;
	
	@Override
	public int parseXml(String xmlDir)
	{
		return parseXmlNext(xmlDir);
	}
	
	/**
	 * Input "0" means no data and returns 1 without notifying the listener; a malformed document
	 * notifies the listener with null and returns 1. Otherwise the method returns 0 after the
	 * callback. A null argument throws NullPointerException.
	 */
	public int parseXmlNext(String xmlDir)
	{
		// Only the exact string "0" short-circuits. For example, "0 " with a trailing space goes
		// to the parser, fails as not well-formed, and the listener gets null with a return of 1.
		if(!xmlDir.equals("0"))
		{
			List<GroupData> list = new ArrayList<GroupData>();
			Document doc = null;
			DocumentBuilder db;
			try
			{
				db = dbf.newDocumentBuilder();
				// external entities are never loaded
				db.setEntityResolver(new EntityResolver()
				{
					public InputSource resolveEntity(String publicId, String systemId)
					{
						return new InputSource(new StringReader(""));
					}
				});
				doc = db.parse(new InputSource(new StringReader(xmlDir)));
			}
			catch (Exception e)
			{
				// A malformed document is printed here and the listener is told with null.
				e.printStackTrace();
				groupScenicDataReadyInterface.nofifyWhenGroupScenicDataReady(null);
				return 1;
			}
			
			Element root = doc.getDocumentElement();
			// Matches group elements at any depth below the root, but not the root itself, so a
			// document whose root is group gives an empty list.
			NodeList scenicNodeList = root.getElementsByTagName("group");

			for (int i = 0; i < scenicNodeList.getLength(); i++)
			{
				Node scenicDataNode = scenicNodeList.item(i);
				if (scenicDataNode instanceof Element)
				{
					Element attributeElement = (Element) scenicDataNode;
					String tagName = attributeElement.getTagName();
					if ("group".equals(tagName))
					{
						GroupData groupData = new GroupData();
						NodeList recommendSceneryNodeList = attributeElement.getChildNodes();
						// Only direct child elements are read. Whitespace text between tags is
						// skipped by the instanceof check.
						for (int j = 0; j < recommendSceneryNodeList.getLength(); j++)
						{
							Node scenicDataNodeListNode = recommendSceneryNodeList.item(j);
							if (scenicDataNodeListNode instanceof Element)
							{
								Element explainDataNodeListNodeElement = (Element) scenicDataNodeListNode;
								String explainTagName = explainDataNodeListNodeElement.getTagName();
								
								if(explainTagName.equals("group_id"))
								{
									// Every value is stored as a trimmed string, including counts
									// and prices such as order_count and orl_price. For example,
									// <orl_price> 12.50 </orl_price> becomes "12.50". An empty
									// element gives "", unknown tags are ignored, and a repeated
									// tag keeps its last value.
									groupData.setGroup_id(explainDataNodeListNodeElement.getFirstChild()==null?"":explainDataNodeListNodeElement.getFirstChild().getNodeValue().trim());
								}else if(explainTagName.equals("group_name"))
								{
									groupData.setGroup_name(explainDataNodeListNodeElement.getFirstChild()==null?"":explainDataNodeListNodeElement.getFirstChild().getNodeValue().trim());
								}else if(explainTagName.equals("order_count"))
								{
									groupData.setOrder_count(explainDataNodeListNodeElement.getFirstChild()==null?"":explainDataNodeListNodeElement.getFirstChild().getNodeValue().trim());
								}else if(explainTagName.equals("orl_price"))
								{
									groupData.setOrl_price(explainDataNodeListNodeElement.getFirstChild()==null?"":explainDataNodeListNodeElement.getFirstChild().getNodeValue().trim());
								}else if(explainTagName.equals("scenery_e_price"))
								{
									groupData.setScenery_e_price(explainDataNodeListNodeElement.getFirstChild()==null?"":explainDataNodeListNodeElement.getFirstChild().getNodeValue().trim());
								}else if(explainTagName.equals("android_img_path"))
								{
									groupData.setAndroid_img_path(explainDataNodeListNodeElement.getFirstChild()==null?"":explainDataNodeListNodeElement.getFirstChild().getNodeValue().trim());
								}else if(explainTagName.equals("iphone_img_path"))
								{
									groupData.setIphone_img_path(explainDataNodeListNodeElement.getFirstChild()==null?"":explainDataNodeListNodeElement.getFirstChild().getNodeValue().trim());
								}else if(explainTagName.equals("img_url"))
								{
									groupData.setImg_url(explainDataNodeListNodeElement.getFirstChild()==null?"":explainDataNodeListNodeElement.getFirstChild().getNodeValue().trim());
								}else if(explainTagName.equals("indexes"))
								{
									groupData.setIndexes(explainDataNodeListNodeElement.getFirstChild()==null?"":explainDataNodeListNodeElement.getFirstChild().getNodeValue().trim());
								}
							}
						}
						
						// Added for every group element, even when no child tag matched, so such
						// an entry keeps GroupData defaults.
						list.add(groupData);
					}
				}
			}
			
			groupScenicDataReadyInterface.nofifyWhenGroupScenicDataReady(list);
			return 0;
		}else
		{
			return 1;
		}
	}
	
	/**
	 * Replaces any earlier listener, so later parses notify only the new one.
	 */
	public void setGroupScenicDataReadyInterface(GroupScenicDataReadyInterface groupScenicDataReadyInterface)
	{
		this.groupScenicDataReadyInterface = groupScenicDataReadyInterface;
	}
	
	
}
