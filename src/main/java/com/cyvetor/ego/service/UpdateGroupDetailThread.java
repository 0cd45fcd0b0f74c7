/*
 * Fetches the details of one group by groupId and passes them to the GroupScenicDataReadyInterface
 * through ScenicGroupDetailUpdateBiz, without writing anything to local storage.
 */
package com.cyvetor.ego.service;

import com.cyvetor.ego.common.GroupScenicDataReadyInterface;
import com.cyvetor.ego.service.biz.impl.ScenicGroupDetailUpdateBiz;
import com.cyvetor.ego.util.XmlUtil;

public class UpdateGroupDetailThread extends Thread {

	private String groupId;

	GroupScenicDataReadyInterface groupScenicDataReadyInterface;
	
	public UpdateGroupDetailThread(GroupScenicDataReadyInterface groupScenicDataReadyInterface, String groupId) {
		this.groupScenicDataReadyInterface = groupScenicDataReadyInterface;
		this.groupId = groupId;
	}

	@Override
	public void run() {		
		try {
			String xml = XmlUtil.doUpdateGroupDetailScenic(groupId);
			// Null, empty or literal "null" responses count as no data and skip the parser.
			if (!"null".equals(xml) && xml != null && !"".equals(xml)) {
				ScenicGroupDetailUpdateBiz scenicGroupDetailUpdateBiz = new ScenicGroupDetailUpdateBiz();
				scenicGroupDetailUpdateBiz.setGroupScenicDataReadyInterface(groupScenicDataReadyInterface);
				scenicGroupDetailUpdateBiz.parseXml(xml);
			} else {
				// The listener hears null both here and on an exception, so it must treat null as
				// nothing available.
				groupScenicDataReadyInterface.nofifyWhenGroupScenicDataReady(null);
			}
		} catch (Exception e) {
			e.printStackTrace();
			groupScenicDataReadyInterface.nofifyWhenGroupScenicDataReady(null);
		}
	}
}
