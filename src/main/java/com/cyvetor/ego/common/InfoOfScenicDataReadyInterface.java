/*
 * A callback contract whose single method hands a list of ExplainData to the implementer.
 */
package com.cyvetor.ego.common;

import com.cyvetor.ego.model.ExplainData;

import java.util.List;

public interface InfoOfScenicDataReadyInterface {
	public void nofifyWhenInfoOfScenicDataReady(List<ExplainData> explainData);
}
