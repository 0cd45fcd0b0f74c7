/*
 * Turns an XML list of free-entry sceneries into ScenicData objects and stores them in one batch
 * through the ScenicBiz taken from the inherited biz field. parseXml hands the text to
 * parseXmlNext, which treats the reply "0" as an empty result for the listener. Any other reply is
 * parsed, the child elements of every scenery element are mapped to setters, and
 * insertOrUpdateFree is called once with the whole list. The listener is notified only in the "0"
 * case, and the parsed list is never passed to it. The return value is 1 for that case and 0 on
 * every other path, not a count of stored rows.
 */
package com.cyvetor.ego.service.biz.impl;

import android.util.Log;

import com.cyvetor.ego.common.FreeScenicDataReadyInterface;
import com.cyvetor.ego.db.scenic.ScenicBiz;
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
import org.xml.sax.InputSource;

/**
 * 免费入园景区列表
 */
public class FreeScenicListUpdateBiz extends UpdateBiz {
	
	/**
	 * Set through setFreeScenicDataReadyInterface. When it is null, a "0" reply gets no special
	 * handling and follows the parsing path instead.
	 */
	private FreeScenicDataReadyInterface freeScenicDataReadyInterface;

	/**
	 * Reassigned from biz on each call that gets past the "0" check.
	 */
	ScenicBiz scenicBiz = null;
	String key = null;

	/**
	 * xml转换
	 * 
	 * @param xmlDir
	 *            xml内容
	 * */
	@Override
	public int parseXml(String xmlDir) {
		return parseXmlNext(xmlDir);//免费入园景区解析
	}

	/**
	 * 免费入园
	 * 
	 * @param result
	 *            返回xml
	 * @return
	 */
	public int parseXmlNext(String result) {
		// result must not be null, since equals is called on it first. Both conditions must hold:
		// the text is exactly "0" and a listener is registered.
		if (result.equals("0") && null != freeScenicDataReadyInterface) {
			freeScenicDataReadyInterface
					.nofifyWhenFreeScenicDataReady(null);
			// 1 marks that the "0" reply was passed on to the listener; no XML is read and storage
			// is untouched.
			return 1;
		} else {
			// Nothing is parsed or stored unless biz is a ScenicBiz; otherwise only an error is
			// logged.
			if (biz instanceof ScenicBiz) {
				scenicBiz = (ScenicBiz) biz;
				Document doc = null;
				List<ScenicData> listScenicData = new ArrayList<ScenicData>();
				try {
					DocumentBuilder db = dbf.newDocumentBuilder();
					doc = db.parse(new InputSource(new StringReader(result)));
				} catch (Exception ex) {
					// A parse failure is printed and nothing is stored.
					ex.printStackTrace();
					return 0;
				}
				Element root = doc.getDocumentElement();
				// getElementsByTagName searches every depth below the root, so scenery elements
				// are found wherever they sit, in document order.
				NodeList scenicNodeList = root.getElementsByTagName("scenery");
				for (int i = 0; i < scenicNodeList.getLength(); i++) {		//获取遍历景区节点
					Node scenicDataNode = scenicNodeList.item(i);
					if (scenicDataNode instanceof Element) {
						Element attributeElement = (Element) scenicDataNode;
						String tagName = attributeElement.getTagName();		//取得sceric段对应tagName
						// The search above returns only elements named scenery, so every item
						// passes this check and yields one ScenicData.
						if ("scenery".equals(tagName)) {
							ScenicData scenicData = new ScenicData();
							//如 <scenery>
								//<scenery_id>4</scenery_id>
								//<scenery_name>南山公园</scenery_name>
								//<max_img_path>20920.jpg</max_img_path>
								//<scenery_img_path>20920.jpg</scenery_img_path>
							//</scenery>
							NodeList recommendSceneryNodeList = attributeElement
									.getChildNodes();
							// Only direct children are read, and an element whose name matches
							// none of the tags below is ignored.
							for (int j = 0; j < recommendSceneryNodeList
									.getLength(); j++) {	//遍历scenery段向下的节点
								Node scenicDataNodeListNode = recommendSceneryNodeList
										.item(j);
								if (scenicDataNodeListNode instanceof Element) {
									Element explainDataNodeListNodeElement = (Element) scenicDataNodeListNode;
									String explainTagName = explainDataNodeListNodeElement
											.getTagName();
									// Tag names are compared exactly and case-sensitively, so an
									// element named Scenery_id would be ignored.
									if (explainTagName.equals("scenery_id")) {
										// Each value is the trimmed text of the element's first
										// child, or "" when the element is empty: <scenery_id> 4
										// </scenery_id> gives "4", and <scenery_id/> gives "".
										String j_tagID = explainDataNodeListNodeElement
												.getFirstChild() == null ? ""
												: explainDataNodeListNodeElement
														.getFirstChild()
														.getNodeValue().trim();
										scenicData.setScenicId(j_tagID);
									} else if (explainTagName
											.equals("scenery_name")) {
										String j_tagID = explainDataNodeListNodeElement
												.getFirstChild() == null ? ""
												: explainDataNodeListNodeElement
														.getFirstChild()
														.getNodeValue().trim();
										scenicData.setScenicName(j_tagID);
									} else if (explainTagName.equals("city_id")) {
										String j_tagID = explainDataNodeListNodeElement
												.getFirstChild() == null ? ""
												: explainDataNodeListNodeElement
														.getFirstChild()
														.getNodeValue().trim();
										scenicData.setCityId(j_tagID);
									} else if (explainTagName
											.equals("city_name")) {
										String j_tagID = explainDataNodeListNodeElement
												.getFirstChild() == null ? ""
												: explainDataNodeListNodeElement
														.getFirstChild()
														.getNodeValue().trim();
										scenicData.setCityName(j_tagID);
									} else if (explainTagName
											.equals("city_py")) {
										String j_tagID = explainDataNodeListNodeElement
												.getFirstChild() == null ? ""
												: explainDataNodeListNodeElement
														.getFirstChild()
														.getNodeValue().trim();
										scenicData.setCityPy(j_tagID);
									}  else if (explainTagName
											.equals("province_id")) {
										String j_tagID = explainDataNodeListNodeElement
												.getFirstChild() == null ? ""
												: explainDataNodeListNodeElement
														.getFirstChild()
														.getNodeValue().trim();
										scenicData.setProvinceId(j_tagID);
									} else if (explainTagName
											.equals("province_name")) {
										String j_tagID = explainDataNodeListNodeElement
												.getFirstChild() == null ? ""
												: explainDataNodeListNodeElement
														.getFirstChild()
														.getNodeValue().trim();
										scenicData.setProvince_name(j_tagID);
									}else if (explainTagName
											.equals("scenery_py")) {
										String j_tagID = explainDataNodeListNodeElement
												.getFirstChild() == null ? ""
												: explainDataNodeListNodeElement
														.getFirstChild()
														.getNodeValue().trim();
										scenicData.setScenery_py(j_tagID);
									} else if (explainTagName
											.equals("scenery_englist_name")) {
										String j_tagID = explainDataNodeListNodeElement
												.getFirstChild() == null ? ""
												: explainDataNodeListNodeElement
														.getFirstChild()
														.getNodeValue().trim();
										scenicData.setScenery_englist_name(j_tagID);
									} else if (explainTagName
											.equals("scenery_ticket")) {
										String j_tagID = explainDataNodeListNodeElement
												.getFirstChild() == null ? ""
												: explainDataNodeListNodeElement
														.getFirstChild()
														.getNodeValue().trim();
										// Several tags map to setters with different names, such
										// as scenery_ticket to setScenic_ticket and
										// scenery_address to setScenic_address.
										scenicData.setScenic_ticket(j_tagID);
									} else if (explainTagName
											.equals("gratis_type")) {
										String j_tagID = explainDataNodeListNodeElement
												.getFirstChild() == null ? ""
												: explainDataNodeListNodeElement
														.getFirstChild()
														.getNodeValue().trim();
										scenicData.setGratis_type(j_tagID);
									} 
									else if (explainTagName
											.equals("scenery_content")) {
										String j_tagID = explainDataNodeListNodeElement
												.getFirstChild() == null ? ""
												: explainDataNodeListNodeElement
														.getFirstChild()
														.getNodeValue().trim();
										scenicData.setScenery_content(j_tagID);
									}
									else if (explainTagName
											.equals("scenery_address")) {
										String j_tagID = explainDataNodeListNodeElement
												.getFirstChild() == null ? ""
												: explainDataNodeListNodeElement
														.getFirstChild()
														.getNodeValue().trim();
										scenicData.setScenic_address(j_tagID);
									}else if (explainTagName
											.equals("ticket_senery_id")) {
										String j_tagID = explainDataNodeListNodeElement
												.getFirstChild() == null ? ""
												: explainDataNodeListNodeElement
														.getFirstChild()
														.getNodeValue().trim();
										scenicData.setTicket_senery_id(j_tagID);
									} else if (explainTagName
											.equals("scenery_price")) {
										String j_tagID = explainDataNodeListNodeElement
												.getFirstChild() == null ? ""
												: explainDataNodeListNodeElement
														.getFirstChild()
														.getNodeValue().trim();
										scenicData.setScenery_price(j_tagID);
									} else if (explainTagName
											.equals("scenery_e_price")) {
										String j_tagID = explainDataNodeListNodeElement
												.getFirstChild() == null ? ""
												: explainDataNodeListNodeElement
														.getFirstChild()
														.getNodeValue().trim();
										scenicData.setScenery_e_price(j_tagID);
									}
									else if (explainTagName
											.equals("max_img_path")) {
										String j_tagID = explainDataNodeListNodeElement
												.getFirstChild() == null ? ""
												: explainDataNodeListNodeElement
														.getFirstChild()
														.getNodeValue().trim();
										scenicData.setMax_img_path(j_tagID);
									}
									else if (explainTagName
											.equals("scenery_img_path")) {
										String j_tagID = explainDataNodeListNodeElement
												.getFirstChild() == null ? ""
												: explainDataNodeListNodeElement
														.getFirstChild()
														.getNodeValue().trim();
										// scenery_img_path fills the scenic image field, while
										// max_img_path above fills its own field; the sample above
										// uses the same file name for both.
										scenicData.setScenicImg(j_tagID);
									} else if (explainTagName
											.equals("scenery_explain_path")) {
										String j_tagID = explainDataNodeListNodeElement
												.getFirstChild() == null ? ""
												: explainDataNodeListNodeElement
														.getFirstChild()
														.getNodeValue().trim();
										scenicData
												.setScenery_explain_path(j_tagID);
									}else if (explainTagName
											.equals("scenery_phone")) {
										String j_tagID = explainDataNodeListNodeElement
												.getFirstChild() == null ? ""
												: explainDataNodeListNodeElement
														.getFirstChild()
														.getNodeValue().trim();
										scenicData.setScenic_phone(j_tagID);
									}else if (explainTagName
											.equals("scenery_web")) {
										String j_tagID = explainDataNodeListNodeElement
												.getFirstChild() == null ? ""
												: explainDataNodeListNodeElement
														.getFirstChild()
														.getNodeValue().trim();
										scenicData.setScenic_web(j_tagID);
									}else if (explainTagName
											.equals("grade")) {
										String j_tagID = explainDataNodeListNodeElement
												.getFirstChild() == null ? ""
												: explainDataNodeListNodeElement
														.getFirstChild()
														.getNodeValue().trim();
										scenicData
												.setGrade(j_tagID);
									}else if (explainTagName
											.equals("longs")) {
										// Unlike the explain parser, these names are matched
										// case-sensitively, so only the lowercase longs and lat
										// are read.
										String j_tagID = explainDataNodeListNodeElement
												.getFirstChild() == null ? ""
												: explainDataNodeListNodeElement
														.getFirstChild()
														.getNodeValue().trim();
										scenicData
												.setLongs(j_tagID);
									}else if (explainTagName
											.equals("lat")) {
										String j_tagID = explainDataNodeListNodeElement
												.getFirstChild() == null ? ""
												: explainDataNodeListNodeElement
														.getFirstChild()
														.getNodeValue().trim();
										scenicData
												.setLat(j_tagID);
									}else if (explainTagName
											.equals("county_seat")) {
										String j_tagID = explainDataNodeListNodeElement
												.getFirstChild() == null ? ""
												: explainDataNodeListNodeElement
														.getFirstChild()
														.getNodeValue().trim();
										scenicData
												.setCounty_seat(j_tagID);
									}else if (explainTagName
											.equals("indexes")) {
										String j_tagID = explainDataNodeListNodeElement
												.getFirstChild() == null ? ""
												: explainDataNodeListNodeElement
														.getFirstChild()
														.getNodeValue().trim();
										// indexes must be a whole number. With an empty or
										// non-numeric value the entry keeps its default idx.
										try {
										scenicData.setIdx(Integer
												.parseInt(j_tagID));
										} catch (NumberFormatException e) {
											// The failure is only printed, and the loop goes on
											// with the remaining child elements of this scenery.
											e.printStackTrace();
										}
									}else if (explainTagName
											.equals("update_date")) {
										String j_tagID = explainDataNodeListNodeElement
												.getFirstChild() == null ? ""
												: explainDataNodeListNodeElement
														.getFirstChild()
														.getNodeValue().trim();
										// update_date is kept as the raw trimmed string; no date
										// parsing happens here.
										scenicData
												.setUpdateDateTimes(j_tagID);
									}else if (explainTagName
											.equals("orderCount")) {
										String j_tagID = explainDataNodeListNodeElement
												.getFirstChild() == null ? ""
												: explainDataNodeListNodeElement
														.getFirstChild()
														.getNodeValue().trim();
										// orderCount is stored as text, unlike indexes, which is
										// parsed to an int.
										scenicData
												.setOrderCount(j_tagID);
									}
								}
							}
							// Every scenery element is added, even one whose children set no
							// fields, so an empty <scenery/> still yields a ScenicData with
							// default values.
							listScenicData.add(scenicData);	// 获取了景区所有数据后
						}
					}
				}
				// The batch call is skipped when no scenery element was found, so XML without one
				// leaves storage untouched.
				if (listScenicData.size() > 0)
					scenicBiz.insertOrUpdateFree(listScenicData);

			} else {
				// Reached when biz is not a ScenicBiz; the method then returns 0, the same as
				// after a successful parse.
				Log.e("error", "ScenicUpdateBiz中的scenicBiz未注入或注入其它业务类!");
			}
			// 0 is returned after a store, after a parse failure and after the log above alike, so
			// callers cannot tell these cases apart by the value.
			return 0;
		}
	}

	/**
	 * @param freeScenicDataReadyInterface
	 *            the freeScenicDataReadyInterface to set
	 */
	public void setFreeScenicDataReadyInterface(
			FreeScenicDataReadyInterface freeScenicDataReadyInterface) {
		// Must be set before parsing for a "0" reply to reach a listener; passing null turns that
		// handling off.
		this.freeScenicDataReadyInterface = freeScenicDataReadyInterface;
	}
}
