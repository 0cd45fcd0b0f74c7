/*
 * Turns a scenic-spot XML response for one city into ScenicData objects, stores them through the
 * injected ScenicBiz and passes the list to whichever ready listeners are set. parseXmlNext parses
 * the document, reads city_id, total and city_name from the last city element, and hands each
 * scenery child to insertOrUpdate, which builds one ScenicData with its ExplainData entries and
 * writes them. The fields key, total and cityName are filled during that walk and read later by
 * insertOrUpdate and by the total stored in GlobalStatic.map, so they carry over between calls on
 * the same instance. A body of "0" skips parsing and sends null to a listener instead.
 */
package com.cyvetor.ego.service.biz.impl;

import android.util.Log;

import com.cyvetor.ego.common.FreeOfScenicDataReadyInterface;
import com.cyvetor.ego.common.MunicipalityDataReadyInterface;
import com.cyvetor.ego.common.ScenicDataReadyInterface;
import com.cyvetor.ego.common.ScenicOfCityDataReadyInterface;
import com.cyvetor.ego.db.scenic.ScenicBiz;
import com.cyvetor.ego.model.ExplainData;
import com.cyvetor.ego.model.GlobalStatic;
import com.cyvetor.ego.model.ScenicData;
import com.cyvetor.ego.model.ScenicTotal;
import com.cyvetor.ego.service.biz.UpdateBiz;
import com.cyvetor.ego.view.StartEgo;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class ScenicUpdateBiz extends UpdateBiz {
	// 业务实现
	ScenicBiz scenicBiz = null;
	String key = null;
	/**
	 * Read by insertOrUpdate for the stored ScenicTotal, so a total element must come before the
	 * scenery elements in the city to apply to them; otherwise the value from an earlier call, or
	 * 0, is used.
	 */
	int total = 0;// 景点总数
	/**
	 * Copied onto each scenery when its city_id child is read, unless a later city_name child
	 * inside that scenery replaces it.
	 */
	String cityName = null;
	private ScenicDataReadyInterface ScenicDataReadyInterface;// 景点地图界面监听
	private boolean isIgnoreUpdateTime = false;
	private FreeOfScenicDataReadyInterface freeOfScenicDataReadyInterface;// 周边景点监听
	private ScenicOfCityDataReadyInterface ScenicOfCityDataReadyInterface;// 获取景点列表监听
	private MunicipalityDataReadyInterface MunicipalityDataReadyInterface;

	/**
	 * With isUpdate true the data is still parsed and written through ScenicBiz, but no listener
	 * is notified.
	 */
	public int parseXml(String xmlDir, boolean isUpdate) {
		return parseXmlNext(xmlDir, isUpdate);
	};

	@Override
	public int parseXml(String xmlDir) {
		return parseXmlNext(xmlDir, false);
	}

	/**
	 * Returns 1 for a "0" body and 0 otherwise, since insertOrUpdate always returns 0; a parse
	 * failure also returns 0 without notifying any listener.
	 */
	public int parseXmlNext(String xmlDir, boolean isUpdate) {
		int state = 0;
		// Only one listener gets null here: the first one set among the scenic, city-scenic and
		// municipality listeners, or the free-of-scenic listener when none of those three is set;
		// state is 1 in every case.
		if (xmlDir.equals("0")) {
			if (ScenicDataReadyInterface != null) {
				ScenicDataReadyInterface.nofifyWhenScenicDataReady(null);
				state = 1;
			} else if (ScenicOfCityDataReadyInterface != null) {
				ScenicOfCityDataReadyInterface
						.nofifyWhenCityScenicDataReady(null);
				state = 1;
			} else if (MunicipalityDataReadyInterface != null) {
				MunicipalityDataReadyInterface
						.nofifyWhenMunicipalityDataReady(null);
				state = 1;
			} else {
				if (freeOfScenicDataReadyInterface != null) {
					freeOfScenicDataReadyInterface
							.nofifyWhenFreeOfScenicDataReady(null);
				}
				state = 1;
			}

		} else {
			// biz and dbf are inherited; when biz is not a ScenicBiz nothing is parsed and 0 is
			// returned after the error is logged.
			if (biz instanceof ScenicBiz) {
				this.scenicBiz = (ScenicBiz) biz;
				List<ScenicData> data = new ArrayList<ScenicData>();// 景点列表
				state = 0;
				Document doc = null;
				Element root = null;
				DocumentBuilder db;
				try {
					db = dbf.newDocumentBuilder();
					// 把要解析的xml文档转化为输入流，以便DOM解析
					StringReader reader = new StringReader(xmlDir);
					doc = db.parse(new InputSource(reader));
				} catch (Exception e) {
					e.printStackTrace();
					return state;
				}
				// Parsing succeeded above, so doc is not null here.
				root = doc.getDocumentElement();
				NodeList updateList = root.getElementsByTagName("city");
				Element updateElement = null;

				// getElementsByTagName returns every city element in document order, so after this
				// loop updateElement holds the last one and only its children are read.
				for (int i = 0; i < updateList.getLength(); i++) {// 具体一个城市
					Node node = updateList.item(i);
					if (node instanceof Element) {
						updateElement = (Element) node;
					}
				}
				NodeList updateDataNodeList = updateElement.getChildNodes();

				for (int i = 0; i < updateDataNodeList.getLength(); i++) {// 城市某个节点

					Node updateDataNode = updateDataNodeList.item(i);
					if (updateDataNode instanceof Element) {
						Element updateDataElement = (Element) updateDataNode;
						String eleTagName = updateDataElement.getTagName();

						// For example
						// <city><city_id>10</city_id><total>25</total><scenery>…</scenery></city>
						// sets key to "10" and total to 25 before the scenery is handled, and
						// afterwards GlobalStatic.map maps "10" to 25.
						if (eleTagName.equals("city_id")) {
							key = updateDataElement.getFirstChild() == null ? ""
									: updateDataElement.getFirstChild()
											.getNodeValue().trim();
						} else if (eleTagName.equals("total")) {
							String totalCount = updateDataElement
									.getFirstChild() == null ? ""
									: updateDataElement.getFirstChild()
											.getNodeValue().trim();
							// An empty or non-numeric total makes parseInt throw
							// NumberFormatException, which is not caught here and leaves
							// parseXmlNext before any listener is notified.
							total = Integer.parseInt(totalCount);

						} else if (eleTagName.equals("city_name")) {
							cityName = updateDataElement.getFirstChild() == null ? ""
									: updateDataElement.getFirstChild()
											.getNodeValue().trim();
						} else if (eleTagName.equals("scenery")) {
							NodeList childArrList = updateDataElement
									.getChildNodes();

							try {
								// A failure inside one scenery is printed and skipped so later
								// sceneries are still parsed; that scenery is then missing from
								// data, though explains already written for it stay stored.
								state += insertOrUpdate(childArrList, data);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
				// Without a city_id child, key keeps its value from an earlier call, and the total
				// is filed under "1" only if no call has ever set key.
				if (key == null) {
					GlobalStatic.map.put("1", total);
				} else {
					GlobalStatic.map.put(key, total);
				}
				// Unlike the "0" case, every listener that is set receives the same list here, in
				// this order.
				if (ScenicDataReadyInterface != null) {
					if (!isUpdate) {
						this.ScenicDataReadyInterface
								.nofifyWhenScenicDataReady(data);
					}
				}
				if (ScenicOfCityDataReadyInterface != null) {
					if (!isUpdate) {
						this.ScenicOfCityDataReadyInterface
								.nofifyWhenCityScenicDataReady(data);
					}
				}
				if (MunicipalityDataReadyInterface != null) {
					if (!isUpdate) {
						this.MunicipalityDataReadyInterface
								.nofifyWhenMunicipalityDataReady(data);
					}
				}
				if (freeOfScenicDataReadyInterface != null) {
					if (!isUpdate) {
						this.freeOfScenicDataReadyInterface
								.nofifyWhenFreeOfScenicDataReady(data);
					}
				}
			} else {
				Log.e("error", "ScenicUpdateBiz中的scenicBiz未注入或注入其它业务类!");
			}
		}

		return state;
	}

	/**
	 * 获取景点列表（景点参数、讲解参数）
	 * 
	 * @param updateDataNodeList
	 *            节点列表
	 * @param data
	 *            景点（讲解）参数
	 * @return 结果状态
	 * @throws Exception
	 */
	private int insertOrUpdate(NodeList updateDataNodeList,
			List<ScenicData> data) throws Exception {

		// 状态标识
		int state = 0;

		// Filled from scenery_id and attached to each explain when its explain_id is read, so an
		// explain that comes before scenery_id in the XML gets a null scenic id.
		String secnicid = null;
		// 参数
		ScenicData objScenicModel = new ScenicData();
		List<ExplainData> list = new ArrayList<ExplainData>();
		for (int i = 0; i < updateDataNodeList.getLength(); i++) {
			Node updateDataNode = updateDataNodeList.item(i);
			if (updateDataNode instanceof Element) {
				Element updateDataElement = (Element) updateDataNode;
				// 节点名
				String eleTagName = updateDataElement.getTagName();
				// 节点值
				String text = updateDataElement.getFirstChild() == null ? ""
						: updateDataElement.getFirstChild().getNodeValue();
				// getNodeValue is null when the first child is an element rather than text; the
				// empty string keeps the setters below from receiving null.
				if (text == null) {
					text = "";
				} else {
					text = text.trim();
				}
				// 存放节点属性到景点参数
				if (eleTagName.equals("scenery_id")) {
					objScenicModel.setScenicId(text);
					secnicid = text;
				} else if (eleTagName.equals("scenery_name")) {
					objScenicModel.setScenicName(text);
				}

				else if ("city_id".equalsIgnoreCase(eleTagName)) {

					// Only a non-empty city id replaces GlobalStatic.currentPageCityId, so the
					// last non-empty one parsed wins.
					if (text != null && !"".equals(text)) {
						GlobalStatic.currentPageCityId = text;
					}
					objScenicModel.setCityId(text);
					objScenicModel.setCityName(cityName);

				} else if ("city_name".equalsIgnoreCase(eleTagName)) {
					objScenicModel.setCityName(text);
				} else if ("province_id".equalsIgnoreCase(eleTagName)) {
					objScenicModel.setProvinceId(text);
				} else if ("province_name".equalsIgnoreCase(eleTagName)) {
					objScenicModel.setProvince_name(text);
				} else if ("scenery_py".equalsIgnoreCase(eleTagName)) {
					objScenicModel.setScenery_py(text);
				} else if ("scenery_englist_name".equalsIgnoreCase(eleTagName)) {
					objScenicModel.setScenery_englist_name(text);
				} else if ("scenery_ticket".equalsIgnoreCase(eleTagName)) {
					objScenicModel.setScenic_ticket(text);
				} else if ("scenery_type".equalsIgnoreCase(eleTagName)) {
					objScenicModel.setScenicAudioType(text.trim());
				} else if ("scenery_discount_type".equalsIgnoreCase(eleTagName)) {
					objScenicModel.setGratis_type(text.trim());
				} else if ("scenery_address".equalsIgnoreCase(eleTagName)) {
					objScenicModel.setScenic_address(text);
				} else if ("max_img_path".equalsIgnoreCase(eleTagName)) {
					objScenicModel.setMax_img_path(text);
				} else if ("scenery_img_path".equalsIgnoreCase(eleTagName)) {
					objScenicModel.setScenicImg(text);
				} else if ("scenery_explain_path".equalsIgnoreCase(eleTagName)) {
					objScenicModel.setScenery_explain_path(text);
				} else if ("scenery_phone".equalsIgnoreCase(eleTagName)) {
					objScenicModel.setScenic_phone(text);
				} else if ("scenery_web".equalsIgnoreCase(eleTagName)) {
					objScenicModel.setScenic_web(text);
				} else if ("grade".equalsIgnoreCase(eleTagName)) {
					objScenicModel.setGrade(text);
				} else if ("longs".equalsIgnoreCase(eleTagName)) {
					objScenicModel.setLongs(text);
				} else if ("lat".equalsIgnoreCase(eleTagName)) {
					objScenicModel.setLat(text);
				} else if ("county_seat".equalsIgnoreCase(eleTagName)) {
					objScenicModel.setCounty_seat(text);
				} else if ("indexes".equalsIgnoreCase(eleTagName)) {
					objScenicModel.setIdx(Integer.parseInt(text));
				} else if ("update_date".equalsIgnoreCase(eleTagName)) {
					objScenicModel.setUpdateDateTimes(text);
				} else if ("map_download_url".equalsIgnoreCase(eleTagName)) {
					objScenicModel.setMapDownloadUrl(text);
				} else if ("ticket_senery_id".equalsIgnoreCase(eleTagName)) {
					objScenicModel.setTicket_senery_id(text);
				} else if ("scenery_price".equalsIgnoreCase(eleTagName)) {
					objScenicModel.setScenery_price(text);

				} else if ("scenery_e_price".equalsIgnoreCase(eleTagName)) {
					objScenicModel.setScenery_e_price(text);

				} else if ("orderCount".equalsIgnoreCase(eleTagName)) {
					objScenicModel.setOrderCount(text);

				} else if (eleTagName.equals("explain")) {
					// 景点一个讲解
					NodeList childArrList = updateDataElement.getChildNodes();
					// 讲解参数
					ExplainData explainData = new ExplainData();
					for (int j = 0; j < childArrList.getLength(); j++) {
						Node navigationNode = childArrList.item(j);
						if (navigationNode instanceof Element) {
							Element navigationElement = (Element) navigationNode;
							String tagName = navigationElement.getTagName();
							String value = navigationElement.getFirstChild() == null ? ""
									: navigationElement.getFirstChild()
											.getNodeValue().trim();
							if (tagName.equals("explain_id")) {
								explainData.setExplainId(value);
								explainData.setScenicId(secnicid);
							} else if (tagName.equals("explain_name")) {
								explainData.setExplainName(value);
							} else if (tagName.equals("lat")) {
								explainData.setLat(value);
							} else if (tagName.equals("longs")) {
								explainData.setLongs(value);
							} else if (tagName.equals("explain_img_path")) {
								explainData.setExplainImg(value);
							} else if (tagName.equals("explain_path")) {
								explainData.setExplain_path(value);
							} else if (tagName.equals("explain_content")) {
								explainData.setExplain_content(value);
							} else if (tagName.equals("flag")) {
								// flag and indexes are parsed as integers, so an empty or
								// non-numeric value throws and abandons the whole scenery, not
								// just this explain.
								explainData.setFlag(Integer.parseInt(value));
							} else if (tagName.equals("indexes")) {
								explainData.setIdx(Integer.valueOf(value));
							} else if (tagName.equals("update_date")) {
								explainData.setUpdateDateTimes(value);
							}
						}
					}
					// 将一个景点讲解添加讲解列表中
					list.add(explainData);
					// 更新或插入讲解
					scenicBiz.insertOrUpdate(explainData);
				}
			}
		}

		// 总数插入
		ScenicTotal scenicTotal = new ScenicTotal();
		// The total record takes its city from this scenery's city_id and its update time from
		// this scenery's update_date, while the count is the city-level total read in
		// parseXmlNext.
		scenicTotal.setCityId(objScenicModel.getCityId());
		scenicTotal.setTotle(total);
		scenicTotal.setUpdateTime(objScenicModel.getUpdateDateTimes());
		// Each explain was already written inside the loop whatever the isfree flag is; only the
		// scenery, its explain list and the total depend on it, so in free mode the ScenicData
		// passed to listeners carries no explain list set here.
		if (!StartEgo.isfree) {
			// 更新或插入景点
			scenicBiz.insertOrUpdate(objScenicModel);
			// 保存讲解列表到当前的景点
			objScenicModel.setExplainList(list);
			// 更新总数
			scenicBiz.insertOrUpdateTotal(scenicTotal);
		}

		// 添加当前的景点到景点列表
		data.add(objScenicModel);
		return state;
	}

	public void setScenicDataReadyInterface(
			ScenicDataReadyInterface ScenicDataReadyInterface) {
		this.ScenicDataReadyInterface = ScenicDataReadyInterface;
	}

	public void setIgnoreUpdateTime(boolean isIgnoreUpdateTime) {
		this.isIgnoreUpdateTime = isIgnoreUpdateTime;
	}

	public void setFreeOfScenicDataReadyInterface(
			FreeOfScenicDataReadyInterface freeOfScenicDataReadyInterface) {
		this.freeOfScenicDataReadyInterface = freeOfScenicDataReadyInterface;
	}

	public void setScenicOfCityDataReadyInterface(
			ScenicOfCityDataReadyInterface ScenicOfCityDataReadyInterface) {
		this.ScenicOfCityDataReadyInterface = ScenicOfCityDataReadyInterface;
	}

	public void setMunicipalityDataReadyInterface(
			MunicipalityDataReadyInterface MunicipalityDataReadyInterface) {
		this.MunicipalityDataReadyInterface = MunicipalityDataReadyInterface;
	}

}
