/*
 * Parses an XML string of scenery_group records into GroupData objects and passes the whole list
 * to a GroupScenicDataReadyInterface listener. parseXml forwards to parseXmlNext, which parses
 * with the inherited dbf factory, visits each scenery_group element below the root in document
 * order, and maps six known child tags onto setters. The listener must be set through
 * setGroupScenicDataReadyInterface first, since both the success path and the parse-failure path
 * call it.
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

public class ScenicGroupDetailUpdateBiz extends UpdateBiz
{
	/**
	 * Null until the setter runs. While it is null, any non-"0" call ends in a
	 * NullPointerException at the callback.
	 */
	GroupScenicDataReadyInterface groupScenicDataReadyInterface;
	String key =null;
	
	@Override
	public int parseXml(String xmlDir)
	{
		return parseXmlNext(xmlDir);
	}
	
	/**
	 * Input "0" skips parsing and returns 1; malformed XML notifies the listener with null and
	 * returns 1. Any other string is parsed as XML, and the method returns 0 once the listener has
	 * been called. A null argument throws NullPointerException.
	 */
	public int parseXmlNext(String xmlDir)
	{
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
				// A parse error is printed and the listener is told with null.
				e.printStackTrace();
				groupScenicDataReadyInterface.nofifyWhenGroupScenicDataReady(null);
				return 1;
			}
			
			Element root = doc.getDocumentElement();
			// Matches every scenery_group descendant of the root at any depth, but never the root
			// element itself. A document whose root is scenery_group therefore yields an empty
			// list.
			NodeList scenicNodeList = root.getElementsByTagName("scenery_group");

			for (int i = 0; i < scenicNodeList.getLength(); i++)
			{
				Node scenicDataNode = scenicNodeList.item(i);
				if (scenicDataNode instanceof Element)
				{
					Element attributeElement = (Element) scenicDataNode;
					String tagName = attributeElement.getTagName();
					if ("scenery_group".equals(tagName))
					{
						GroupData groupData = new GroupData();
						NodeList recommendSceneryNodeList = attributeElement.getChildNodes();
						for (int j = 0; j < recommendSceneryNodeList.getLength(); j++)
						{
							Node scenicDataNodeListNode = recommendSceneryNodeList.item(j);
							if (scenicDataNodeListNode instanceof Element)
							{
								Element explainDataNodeListNodeElement = (Element) scenicDataNodeListNode;
								String explainTagName = explainDataNodeListNodeElement.getTagName();
								
								// In this format the identifier arrives in a tag named id, yet it
								// fills the same group_id field that ScenicGroupListUpdateBiz
								// fills from group_id.
								if(explainTagName.equals("id"))
								{
									// Each value is the trimmed text of the first child node, or
									// "" for an empty element. Tags not listed here are ignored,
									// and a repeated tag overwrites the earlier value.
									groupData.setGroup_id(explainDataNodeListNodeElement.getFirstChild()==null?"":explainDataNodeListNodeElement.getFirstChild().getNodeValue().trim());
								}else if(explainTagName.equals("group_name"))
								{
									groupData.setGroup_name(explainDataNodeListNodeElement.getFirstChild()==null?"":explainDataNodeListNodeElement.getFirstChild().getNodeValue().trim());
								}else if(explainTagName.equals("city_id"))
								{
									groupData.setCity_id(explainDataNodeListNodeElement.getFirstChild()==null?"":explainDataNodeListNodeElement.getFirstChild().getNodeValue().trim());
								}else if(explainTagName.equals("phone_fee_remark"))
								{
									groupData.setPhone_fee_remark(explainDataNodeListNodeElement.getFirstChild()==null?"":explainDataNodeListNodeElement.getFirstChild().getNodeValue().trim());
								}else if(explainTagName.equals("phone_product_remark"))
								{
									groupData.setPhone_product_remark(explainDataNodeListNodeElement.getFirstChild()==null?"":explainDataNodeListNodeElement.getFirstChild().getNodeValue().trim());
								}else if(explainTagName.equals("phone_tuan_desc"))
								{
									groupData.setPhone_tuan_desc(explainDataNodeListNodeElement.getFirstChild()==null?"":explainDataNodeListNodeElement.getFirstChild().getNodeValue().trim());
								}
							}
						}
						
						// A record is added even when none of its children matched, leaving its
						// fields at GroupData defaults.
						list.add(groupData);
					}
				}
			}
			
			// When the document has no scenery_group elements, an empty list is delivered and 0 is
			// returned.
			groupScenicDataReadyInterface.nofifyWhenGroupScenicDataReady(list);
			return 0;
		}else
		{
			return 1;
		}
	}
	
	public void setGroupScenicDataReadyInterface(GroupScenicDataReadyInterface groupScenicDataReadyInterface)
	{
		this.groupScenicDataReadyInterface = groupScenicDataReadyInterface;
	}
}
