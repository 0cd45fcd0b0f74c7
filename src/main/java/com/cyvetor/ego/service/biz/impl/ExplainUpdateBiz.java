/*
 * Parses an XML payload of explain entries into ExplainData objects. Each entry is either saved
 * through the ExplainBiz taken from the inherited biz field or, when a file name is given, has its
 * mp3 and image files moved out of the zip folder. parseXmlMiddle parses the document and walks
 * each explain element, and insertOrUpdate builds one entry from that element's children. The
 * registered listener then receives the list of built entries, or null if the XML does not parse.
 * The return value is the number of entries built.
 */
package com.cyvetor.ego.service.biz.impl;

import com.cyvetor.ego.common.FileUtil;
import com.cyvetor.ego.common.InfoOfScenicDataReadyInterface;
import com.cyvetor.ego.common.SystemConfig;
import com.cyvetor.ego.db.ExplainBiz;
import com.cyvetor.ego.model.ExplainData;
import com.cyvetor.ego.model.GlobalStatic;
import com.cyvetor.ego.service.biz.UpdateBiz;

import java.io.File;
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
 * 讲解器
 */
public class ExplainUpdateBiz extends UpdateBiz {
	
	private boolean isFlag = false;
	
	ExplainBiz explainBiz = null;
	
	public void setFlag(boolean isFlag) {
		this.isFlag = isFlag;
	}

	private InfoOfScenicDataReadyInterface infoOfScenicDataReadyInterface;//读完景区列表信息数据Listener
	
	/**
	 * Built once from GlobalStatic.baseSaveUrl when the object is created, so a later change to
	 * baseSaveUrl is not seen here; an entry's media is looked for under this folder plus its
	 * scenery id.
	 */
	private String filepath = GlobalStatic.baseSaveUrl + "/zip";
	@Override
	public int parseXml(String xml) {
		// With no file name, every parsed entry is written through explainBiz instead of having
		// its files moved.
		return parseXmlMiddle(xml,null);
	}
	public int parseXml(String xml,String fileName) {
		return parseXmlMiddle(xml,fileName);
	}

	/**
	 * 解析XML
	 * 
	 * @param xml
	 */
	public int parseXmlMiddle(String xml,String fileName) {
		int count = 0;
		Document doc = null;
		if (biz instanceof ExplainBiz) {
			explainBiz = (ExplainBiz) biz;
		}
		List<ExplainData> data = new ArrayList<ExplainData>();
		try {
			DocumentBuilder db = dbf.newDocumentBuilder();
			doc = db.parse(new InputSource(new StringReader(xml)));
		} catch (Exception ex) {
			// On unreadable XML the listener gets null instead of a list and the method returns 0.
			if (null != infoOfScenicDataReadyInterface)
				infoOfScenicDataReadyInterface
						.nofifyWhenInfoOfScenicDataReady(null);
			return count;
		}
		Element root = doc.getDocumentElement();
		NodeList cityDataNodeList = root.getElementsByTagName("explains");
		Element attributeElement = null;
		// If several explains elements exist at any depth, the last one in document order is used,
		// since each match overwrites attributeElement.
		for (int i = 0; i < cityDataNodeList.getLength(); i++) {
			Node cityDataNode = cityDataNodeList.item(i);
			if (cityDataNode instanceof Element) {
				attributeElement = (Element) cityDataNode;
			}
		}
		NodeList city_idDataNodeList = attributeElement.getChildNodes();//根节点内节点
		for (int j = 0; j < city_idDataNodeList.getLength(); j++) {
			Node city_idDataNodeListNode = city_idDataNodeList.item(j);
			if (city_idDataNodeListNode instanceof Element) {
				Element city_idDataNodeListNodeElement = (Element) city_idDataNodeListNode;
				if(city_idDataNodeListNodeElement.getTagName().equals("explain")){
					NodeList sceneryDataNodeList = city_idDataNodeListNodeElement.getChildNodes();//解释器节点
					// A failure on one <explain> is printed and does not stop the loop; the listener
					// is called once below with the list of entries that succeeded.
					try {
						count += insertOrUpdate(sceneryDataNodeList,data,fileName);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}
		}
		if (null != infoOfScenicDataReadyInterface)
			infoOfScenicDataReadyInterface
					.nofifyWhenInfoOfScenicDataReady(data);
		// count equals the size of data here, because insertOrUpdate adds one to each only when it
		// returns normally.
		return count;

	}

	private int insertOrUpdate(NodeList attributeNodeList,
			List<ExplainData> data, String fileName) {
		int count = 0;
		ExplainData objExplainModel = new ExplainData();
		for (int j = 0; j < attributeNodeList.getLength(); j++) {	//迭代解释器下面的值
			Node attributeElementNode = attributeNodeList.item(j);
			if (attributeElementNode instanceof Element) {
				Element attributeElement = (Element) attributeElementNode;
				String tagName = attributeElement.getTagName();
				String value = "";
				// Only the first child node's text is read and trimmed; an empty element such as
				// <flag/> yields "".
				if (null == attributeElement.getFirstChild()) {
					value = "";
				} else {
					value = attributeElement.getFirstChild().getNodeValue()
							.trim();
				}
				// Tag names match case-insensitively, so Lat, lat and LAT all set the latitude,
				// and unknown tags are ignored. indexes is parsed without a check, so an empty or
				// non-numeric value throws, and the caller then drops that entry.
				if ("explain_id".equalsIgnoreCase(tagName))
					objExplainModel.setExplainId(value);
				else if ("scenery_id".equalsIgnoreCase(tagName))
					objExplainModel.setScenicId(value);
				else if ("explain_name".equalsIgnoreCase(tagName))
					objExplainModel.setExplainName(value);
				else if ("Lat".equalsIgnoreCase(tagName))
					objExplainModel.setLat(value);
				else if ("Longs".equalsIgnoreCase(tagName))
					objExplainModel.setLongs(value);
				else if ("explain_img_path".equalsIgnoreCase(tagName))
					objExplainModel.setExplainImg(value);
				else if ("explain_path".equalsIgnoreCase(tagName))
					objExplainModel.setMp3Url(value);
				else if ("explain_content".equalsIgnoreCase(tagName)) {
					if (value == null || "".equals(value)) {
						objExplainModel.setScenicContent("");
					} else {
						// A non-empty content gets eight &#160; character references in front of
						// it; an empty one is stored as "".
						value = "&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;" + value;
						objExplainModel.setScenicContent(value);
					}
				} else if ("flag".equalsIgnoreCase(tagName)) {
					// An empty flag leaves the model's flag at its default; a value such as " 2 "
					// is trimmed and parsed to 2.
					if (!"".equals(value.trim())) {
						objExplainModel.setFlag(Integer.parseInt(value));
					}
				} else if ("indexes".equalsIgnoreCase(tagName))
					objExplainModel.setIdx(Integer.parseInt(value));
				else if ("explain_preferential".equalsIgnoreCase(tagName)) {
					objExplainModel.setExplain_preferential(value);
				} else if ("download_url".equalsIgnoreCase(tagName)) {
					objExplainModel.setDownurl(value);
				}else if ("map_download_url".equalsIgnoreCase(tagName)) {
					objExplainModel.setMapDownloadUrl(value);
				}
				
			}
		}
			// The resource path needs both ids, so it is set after the loop, once scenery_id and
			// explain_id have been read in whatever order they appear.
			objExplainModel.setResourcePath(SystemConfig.getExplainIconFile(objExplainModel.getScenicId(), objExplainModel.getExplainId()));
		if (fileName !=null) {
				String img = objExplainModel.getExplainImg();
				// The extension is cut off before the image is looked up, so "a.jpg" is searched
				// for as folder/scenery id/a.
				if (img !=null && !img.equals(""))
					img = img.substring(0,img.lastIndexOf("."));
				//mp3或图片存在时才移动
				if(new File(filepath+"/"+objExplainModel.getScenicId()+"/"+objExplainModel.getMp3Url()).exists()
						|| new File(filepath+"/"+objExplainModel.getScenicId()+"/"+img).exists()){
					// Each file is moved only if it exists itself, so an entry that has only an
					// mp3 still gets that mp3 moved.
					if (new File(filepath+"/"+objExplainModel.getScenicId()+"/"+objExplainModel.getMp3Url()).exists()) {
						String mp3Url = objExplainModel.getMp3Url();
						if (mp3Url !=null && !"".equals(mp3Url))
							FileUtil.moveMp3(objExplainModel.getScenicId(), objExplainModel.getExplainId(), objExplainModel.getMp3Url());
						}
					if (new File(filepath+"/"+objExplainModel.getScenicId()+"/"+img).exists()) {
						if (img !=null && !"".equals(img))
							FileUtil.moveImage(objExplainModel.getScenicId(), objExplainModel.getExplainId(), img);
					}
				}
			}else{
				explainBiz.insertOrUpdate(objExplainModel);
			}
		// Entries are counted and added to data on both paths, so the listener sees them whether
		// they were saved or only had their files moved.
		count++;
		data.add(objExplainModel);
		return count;
	}

	/**
	 * @param infoOfScenicDataReadyInterface
	 *            the infoOfScenicDataReadyInterface to set
	 */
	public void setInfoOfScenicDataReadyInterface(
			InfoOfScenicDataReadyInterface infoOfScenicDataReadyInterface) {
		this.infoOfScenicDataReadyInterface = infoOfScenicDataReadyInterface;
	}
}
