/*
 * Applies province changes from the XML files in a directory to the injected ProvinceBiz and
 * reports the upserted records to a listener. For each file, the new_data and update_data elements
 * go through insertOrUpdate, which builds a ProvinceData, moves its icon and upserts it. Each
 * delete_data element then deletes by province_id. The return value counts handled elements across
 * all files, and one shared list collects every upserted record for a single listener call at the
 * end.
 */
package com.cyvetor.ego.service.biz.impl;

import android.util.Log;

import com.cyvetor.ego.common.FileUtil;
import com.cyvetor.ego.common.ProviceDataReadyInterface;
import com.cyvetor.ego.db.ProvinceBiz;
import com.cyvetor.ego.model.ProvinceData;
import com.cyvetor.ego.service.biz.UpdateBiz;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ProvinceUpdateBiz extends UpdateBiz {
	ProvinceBiz provinceBiz = null;
	private ProviceDataReadyInterface proviceDataReadyInterface;

	@Override
	protected int parseXml(String xml) {
		int i = 0;
		File xmlDir = null;
		if (biz instanceof ProvinceBiz) {
			provinceBiz = (ProvinceBiz) biz;
			// The inherited xmlFileFilter decides which directory entries are read as XML.
			File[] xmlFile = xmlDir.listFiles(xmlFileFilter);
			List<ProvinceData> list = new ArrayList<ProvinceData>();
			for (File xml1 : xmlFile) {
				Document doc = null;
				try {
					DocumentBuilder db = dbf.newDocumentBuilder();
					doc = db.parse(xml1);
				} catch (Exception e) {
					e.printStackTrace();
					// A file that fails to parse is skipped; changes already applied from earlier
					// files stay in place.
					continue;
				}
				Element root = doc.getDocumentElement();
				root.getAttribute("id").trim();
				//添加或更新
				NodeList newDataNodeList = root.getElementsByTagName("new_data");
				// new_data and update_data take the identical upsert path, and both add their
				// records to list.
				i += this.insertOrUpdate(newDataNodeList,xmlDir,list);
				NodeList updateDataNodeList = root.getElementsByTagName("update_data");
				i += this.insertOrUpdate(updateDataNodeList,xmlDir,list);
                //删除
				NodeList deleteDataNodeList = root.getElementsByTagName("delete_data");
				for(int k = 0; k < deleteDataNodeList.getLength(); k++){
					Element newDataNode = (Element) deleteDataNodeList.item(k);
					NodeList attributeNodeList = newDataNode.getChildNodes();
					// A delete_data element without a province_id child passes null to deleteById,
					// and it still counts toward the return value.
					String provinceId = null;					
					for(int j = 0; j < attributeNodeList.getLength(); j++){
						Node attributeElementNode = attributeNodeList.item(j);
						if(attributeElementNode instanceof Element){
							Element attributeElement = (Element) attributeElementNode;
							String tagName = attributeElement.getTagName();
							String value = attributeElement.getFirstChild() == null ? "" : attributeElement.getFirstChild().getNodeValue().trim();
							// Tag names match case-insensitively, and a repeated province_id keeps
							// the last value.
							if("province_id".equalsIgnoreCase(tagName)){
								provinceId = value;
							}
						}
					}
					provinceBiz.deleteById(provinceId);
					i += 1;
				}
			}
			// Called once after all files, with records from new_data and update_data only;
			// deletions are not reported.
			proviceDataReadyInterface.nofifyWhenProviceDataReady(list);
		} else {
			Log.e("error", "ProvinceUpdateBiz中的provinceBiz未注入或注入其它业务类!");
			FileUtil.deleteFile(xmlDir);
		}
		return i;
	}
	
	/**
	 * 批量添加或更新
	 * @param updateDataNodeList
	 */
	private int insertOrUpdate(NodeList updateDataNodeList,File xmlDir,List<ProvinceData> list){
		// Counts one per element. The icon move and the database upsert happen only after all of
		// an element's children are read, so they see the complete model.
		int i = 0;
		for(int k = 0; k < updateDataNodeList.getLength(); k++){
			Element newDataNode = (Element) updateDataNodeList.item(k);
			NodeList attributeNodeList = newDataNode.getChildNodes();
			ProvinceData objProvinceModel = new ProvinceData();
			String iconPath = null;
			for(int j = 0; j < attributeNodeList.getLength(); j++){
				Node attributeElementNode = attributeNodeList.item(j);
				if(attributeElementNode instanceof Element){
					Element attributeElement = (Element) attributeElementNode;
					String tagName = attributeElement.getTagName();
					String value = attributeElement.getFirstChild() == null ? "" : attributeElement.getFirstChild().getNodeValue().trim();
					if("province_id".equalsIgnoreCase(tagName)){
						objProvinceModel.setProvideId(value);
					}else if("province_name".equalsIgnoreCase(tagName)){
						objProvinceModel.setProvideName(value);
					}else if("icon_name".equalsIgnoreCase(tagName)){
						// The path is only recorded here and used after the loop. It stays null
						// when icon_name is absent or resolves outside xmlDir.
						iconPath = resolveIconPath(xmlDir, value);
					}else if("index".equalsIgnoreCase(tagName)){
						objProvinceModel.setIdx(value);
					}else if("last_update_times".equalsIgnoreCase(tagName)){
						// The value must be a decimal long. An empty or non-numeric value throws
						// NumberFormatException, which nothing in this class catches, so the whole
						// parse ends.
						objProvinceModel.setLastUpdateTimes(Long.parseLong(value));
					}
				}
			}
			list.add(objProvinceModel);
			//搬移icon
			FileUtil.fileRemove(iconPath,objProvinceModel.getProvideImg());			
			// 更新表
			provinceBiz.insertOrUpdate(objProvinceModel);
			i += 1;
		}
		return i;
	}
	
	/**
	 * 返回xmlDir下的icon路径, 不在xmlDir内时返回null
	 */
	private static String resolveIconPath(File xmlDir, String name) {
		// Both paths are made canonical so that "..", "." and symbolic links are resolved before
		// the prefix check. For example, xmlDir /data/x with name "../y.png" resolves to
		// /data/y.png, which does not start with /data/x/, so null is returned.
		try {
			String base = xmlDir.getCanonicalPath();
			// The trailing separator keeps a sibling such as /data/xy from passing as inside
			// /data/x.
			if (!base.endsWith(File.separator)) {
				base = base + File.separator;
			}
			String target = new File(xmlDir, name).getCanonicalPath();
			if (target.startsWith(base)) {
				// The returned path joins the non-canonical xmlDir path and name with "/", not the
				// canonical path that was checked.
				return xmlDir.getPath() + "/" + name;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	public void setProviceDataReadyInterface(
			ProviceDataReadyInterface proviceDataReadyInterface) {
		this.proviceDataReadyInterface = proviceDataReadyInterface;
	}
}
