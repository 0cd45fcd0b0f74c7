/*
 * A callback contract whose single method delivers a list of GroupData objects to the implementer.
 */
package com.cyvetor.ego.common;

import com.cyvetor.ego.model.GroupData;

import java.util.List;

/**
 * 组团接口数据 
 * 
 */
public interface GroupScenicDataReadyInterface {
	public void nofifyWhenGroupScenicDataReady(List<GroupData> groupData);
}
