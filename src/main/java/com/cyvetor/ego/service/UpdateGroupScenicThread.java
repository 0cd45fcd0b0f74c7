/*
 * Queries group scenic data using the GroupData given at construction. When the XML has content it
 * goes to ScenicGroupListUpdateBiz, which holds the GroupScenicDataReadyInterface. Nothing is
 * stored locally.
 */
package com.cyvetor.ego.service;

import com.cyvetor.ego.common.GroupScenicDataReadyInterface;
import com.cyvetor.ego.model.GroupData;
import com.cyvetor.ego.service.biz.impl.ScenicGroupListUpdateBiz;
import com.cyvetor.ego.util.XmlUtil;

public class UpdateGroupScenicThread extends Thread{
	
	GroupScenicDataReadyInterface groupScenicDataReadyInterface;
	GroupData groupData;
	
	public UpdateGroupScenicThread(GroupScenicDataReadyInterface groupScenicDataReadyInterface, GroupData groupData){
		this.groupScenicDataReadyInterface = groupScenicDataReadyInterface;
		this.groupData = groupData;
	}
	
	@Override
	public void run() {
		try {
			String xml = XmlUtil.doUpdateGroupScenic(groupData);
			
			// Null, empty and the literal "null" all count as an empty result.
			if (!"null".equals(xml) && xml != null && !"".equals(xml)) {
				ScenicGroupListUpdateBiz scenicGroupListUpdateBiz = new ScenicGroupListUpdateBiz();
				scenicGroupListUpdateBiz.setGroupScenicDataReadyInterface(groupScenicDataReadyInterface);
				scenicGroupListUpdateBiz.parseXml(xml);
			} else {
				// An empty response and an exception both report null, so the listener gets
				// exactly one call from this class whenever the parser is not reached.
				groupScenicDataReadyInterface.nofifyWhenGroupScenicDataReady(null);
			}
		} catch (Exception e) {
			e.printStackTrace();
			groupScenicDataReadyInterface.nofifyWhenGroupScenicDataReady(null);
		}
		
	}
}
