/*
 * Turns an XML string of scenic-spot records into ScenicData objects and hands them to a
 * ScenicOfCityDataReadyInterface listener. parseXml only forwards to parseXmlNext. parseXmlNext
 * builds a DOM with the inherited dbf factory, walks every scenery element below the root, copies
 * known child tags into setters, and delivers the finished list in one callback. The listener has
 * to be injected through setScenicOfCityDataReadyInterface before any input other than "0",
 * because both the success path and the parse-failure path call it. Results live only in local
 * variables, so the listener is the only field this class assigns.
 */
package com.cyvetor.ego.service.biz.impl;

import com.cyvetor.ego.common.ScenicOfCityDataReadyInterface;
import com.cyvetor.ego.model.ScenicData;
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

public class ScenicFunctionListUpdateBiz extends UpdateBiz
{
	/**
	 * Receives the parsed list, or null on a parse failure. It stays null until the setter runs,
	 * and while it is null any non-"0" call throws NullPointerException at the callback.
	 */
	ScenicOfCityDataReadyInterface scenicOfCityDataReadyInterface;
	String key =null;
	
	@Override
	public int parseXml(String xmlDir)
	{
		// Both entry points share one code path, so they return the same codes and notify the
		// listener the same way.
		return parseXmlNext(xmlDir);
	}
	
	/**
	 * The argument is the XML text itself, not a path. The string "0" is treated as no data:
	 * nothing is parsed, the listener is not called, and 1 is returned. Malformed XML notifies the
	 * listener with null and returns 1. Any other input returns 0 after the listener has been
	 * notified. A null argument throws NullPointerException at the equals call.
	 */
	public int parseXmlNext(String xmlDir)
	{
		// Only the exact string "0" short-circuits. For example, " 0" with a leading space goes to
		// the parser, is rejected as not well-formed, and the listener gets null with a return of
		// 1.
		if(!xmlDir.equals("0"))
		{
			// Filled in document order. When no scenery element exists it stays empty and is still
			// delivered, so the listener can get an empty list together with a return of 0.
			List<ScenicData> list = new ArrayList<ScenicData>();
			Document doc = null;
			DocumentBuilder db;
			try
			{
				// dbf is inherited from UpdateBiz. A fresh DocumentBuilder is created on every
				// call, so no builder state carries over between parses.
				db = dbf.newDocumentBuilder();
				// external entities are never loaded
				db.setEntityResolver(new EntityResolver()
				{
					public InputSource resolveEntity(String publicId, String systemId)
					{
						// Returning empty content rather than null lets a DOCTYPE that names an
						// external DTD still parse, as if that DTD were empty.
						return new InputSource(new StringReader(""));
					}
				});
				// The text is read as characters through a StringReader, so an encoding
				// declaration in the XML prolog does not change how it is decoded.
				doc = db.parse(new InputSource(new StringReader(xmlDir)));
			}
			catch (Exception e)
			{
				// A parse failure is printed and the listener is told with null.
				e.printStackTrace();
				scenicOfCityDataReadyInterface.nofifyWhenCityScenicDataReady(null);
				return 1;
			}
			
			Element root = doc.getDocumentElement();
			// getElementsByTagName searches all descendants of the root in document order, but
			// never the root itself. A scenery nested inside another scenery comes back as a
			// separate item.
			NodeList scenicNodeList = root.getElementsByTagName("scenery");

			for (int i = 0; i < scenicNodeList.getLength(); i++)
			{
				Node scenicDataNode = scenicNodeList.item(i);
				if (scenicDataNode instanceof Element)
				{
					Element attributeElement = (Element) scenicDataNode;
					String tagName = attributeElement.getTagName();
					if ("scenery".equals(tagName))
					{
						ScenicData scenicData = new ScenicData();
						// Only direct children are examined. Whitespace text nodes between child
						// tags fail the instanceof check below and are skipped.
						NodeList recommendSceneryNodeList = attributeElement.getChildNodes();
						for (int j = 0; j < recommendSceneryNodeList.getLength(); j++)
						{
							Node scenicDataNodeListNode = recommendSceneryNodeList.item(j);
							if (scenicDataNodeListNode instanceof Element)
							{
								Element explainDataNodeListNodeElement = (Element) scenicDataNodeListNode;
								// A tag name that matches no branch is ignored. If a tag repeats,
								// each occurrence calls the same setter, so the later value
								// overwrites the earlier one.
								String explainTagName = explainDataNodeListNodeElement.getTagName();
								
								if(explainTagName.equals("scenery_id"))
								{
									// Each field is the trimmed value of the element's first child
									// node, or "" when the element has no children. For example,
									// <scenery_id> 42 </scenery_id> gives "42" and <scenery_id/>
									// gives "".
									scenicData.setScenicId(explainDataNodeListNodeElement.getFirstChild()==null?"":explainDataNodeListNodeElement.getFirstChild().getNodeValue().trim());
								}else if(explainTagName.equals("scenery_name"))
								{
									scenicData.setScenicName(explainDataNodeListNodeElement.getFirstChild()==null?"":explainDataNodeListNodeElement.getFirstChild().getNodeValue().trim());
								}else if(explainTagName.equals("original_price"))
								{
									scenicData.setScenic_ticket(explainDataNodeListNodeElement.getFirstChild()==null?"":explainDataNodeListNodeElement.getFirstChild().getNodeValue().trim());
								}else if(explainTagName.equals("ego_price"))
								{
									scenicData.setEgo_price(explainDataNodeListNodeElement.getFirstChild()==null?"":explainDataNodeListNodeElement.getFirstChild().getNodeValue().trim());
								}else if(explainTagName.equals("city_id"))
								{
									scenicData.setCityId(explainDataNodeListNodeElement.getFirstChild()==null?"":explainDataNodeListNodeElement.getFirstChild().getNodeValue().trim());
								}else if(explainTagName.equals("city_name"))
								{
									scenicData.setCityName(explainDataNodeListNodeElement.getFirstChild()==null?"":explainDataNodeListNodeElement.getFirstChild().getNodeValue().trim());
								}else if(explainTagName.equals("scenery_content"))
								{
									scenicData.setDesc(explainDataNodeListNodeElement.getFirstChild()==null?"":explainDataNodeListNodeElement.getFirstChild().getNodeValue().trim());
								}else if(explainTagName.equals("scenery_address"))
								{
									scenicData.setScenic_address(explainDataNodeListNodeElement.getFirstChild()==null?"":explainDataNodeListNodeElement.getFirstChild().getNodeValue().trim());
								}else if(explainTagName.equals("scenery_scheduling"))
								{
									scenicData.setTrip_guide(explainDataNodeListNodeElement.getFirstChild()==null?"":explainDataNodeListNodeElement.getFirstChild().getNodeValue().trim());
								}else if(explainTagName.equals("scenery_notice"))
								{
									scenicData.setTicket_notice(explainDataNodeListNodeElement.getFirstChild()==null?"":explainDataNodeListNodeElement.getFirstChild().getNodeValue().trim());
								}else if(explainTagName.equals("theme_id"))
								{
									scenicData.setThemeId(explainDataNodeListNodeElement.getFirstChild()==null?"":explainDataNodeListNodeElement.getFirstChild().getNodeValue().trim());
								}else if(explainTagName.equals("recommend_flag"))
								{
									scenicData.setRecommendFlag(explainDataNodeListNodeElement.getFirstChild()==null?"":explainDataNodeListNodeElement.getFirstChild().getNodeValue().trim());
								}else if(explainTagName.equals("idx"))
								{
									// An empty idx element or non-numeric text leaves idx at its
									// default value for this entry.
									try
									{
										// The text is trimmed before parsing, so <idx> 7 </idx>
										// sets idx to 7.
										scenicData.setIdx(Integer.parseInt(explainDataNodeListNodeElement.getFirstChild()==null?"":explainDataNodeListNodeElement.getFirstChild().getNodeValue().trim()));
									}
									catch (NumberFormatException e)
									{
										e.printStackTrace();
									}
								}else if(explainTagName.equals("scenery_state"))
								{
									scenicData.setStatus(explainDataNodeListNodeElement.getFirstChild()==null?"":explainDataNodeListNodeElement.getFirstChild().getNodeValue().trim());
								}else if(explainTagName.equals("update_date"))
								{
									scenicData.setUpdateDateTimes(explainDataNodeListNodeElement.getFirstChild()==null?"":explainDataNodeListNodeElement.getFirstChild().getNodeValue().trim());
								}else if(explainTagName.equals("scenery_img"))
								{
									scenicData.setScenicImg(explainDataNodeListNodeElement.getFirstChild()==null?"":explainDataNodeListNodeElement.getFirstChild().getNodeValue().trim());
								}else if(explainTagName.equals("scenery_detail_img"))
								{
									scenicData.setScenicDetailImg(explainDataNodeListNodeElement.getFirstChild()==null?"":explainDataNodeListNodeElement.getFirstChild().getNodeValue().trim());
								}else if(explainTagName.equals("phone_show"))
								{
									scenicData.setPhoneShow(explainDataNodeListNodeElement.getFirstChild()==null?"":explainDataNodeListNodeElement.getFirstChild().getNodeValue().trim());
								}else if(explainTagName.equals("scenery_img_path"))
								{
									// scenery_img and scenery_img_path both write ScenicImg. When
									// an entry has both, whichever appears later among the
									// children wins.
									scenicData.setScenicImg(explainDataNodeListNodeElement.getFirstChild()==null?"":explainDataNodeListNodeElement.getFirstChild().getNodeValue().trim());
								}else if(explainTagName.equals("scenery_type"))
								{
									scenicData.setScenicAudioType(explainDataNodeListNodeElement.getFirstChild()==null?"":explainDataNodeListNodeElement.getFirstChild().getNodeValue().trim());
								}else if(explainTagName.equals("orderCount"))
								{
									scenicData.setOrderCount(explainDataNodeListNodeElement.getFirstChild()==null?"":explainDataNodeListNodeElement.getFirstChild().getNodeValue().trim());
								}//景点后台卖价
								else if(explainTagName.equals("scenery_price"))
								{
									scenicData.setScenery_price(explainDataNodeListNodeElement.getFirstChild()==null?"":explainDataNodeListNodeElement.getFirstChild().getNodeValue().trim());
								}//景点后台Ego 价格
								else if(explainTagName.equals("scenery_e_price"))
								{
									scenicData.setScenery_e_price(explainDataNodeListNodeElement.getFirstChild()==null?"":explainDataNodeListNodeElement.getFirstChild().getNodeValue().trim());
								}//景点Id
								else if(explainTagName.equals("ticket_senery_id"))
								{
									scenicData.setTicket_senery_id(explainDataNodeListNodeElement.getFirstChild()==null?"":explainDataNodeListNodeElement.getFirstChild().getNodeValue().trim());
								}
								else if(explainTagName.equals("ticket_activity_id"))
								{
									scenicData.setTicket_activity_id(explainDataNodeListNodeElement.getFirstChild()==null?"":explainDataNodeListNodeElement.getFirstChild().getNodeValue().trim());
								}
							}
						}
						
						// An entry is added even if none of its children matched, so an empty
						// scenery element still yields a ScenicData with its default field values.
						list.add(scenicData);
					}
				}
			}
			
			// On success the listener is called exactly once per non-"0" call, with the list built
			// above.
			scenicOfCityDataReadyInterface.nofifyWhenCityScenicDataReady(list);
			return 0;
		}else
		{
			return 1;
		}
	}
	
	/**
	 * Must be called before parsing any input other than "0". Calling it again replaces the
	 * listener for all later parses.
	 */
	public void setScenicOfCityDataReadyInterface(ScenicOfCityDataReadyInterface scenicOfCityDataReadyInterface)
	{
		this.scenicOfCityDataReadyInterface = scenicOfCityDataReadyInterface;
	}
}
