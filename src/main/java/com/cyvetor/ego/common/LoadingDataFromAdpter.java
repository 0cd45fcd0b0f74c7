/*
 * A contract with a single no-argument loadData method, returning nothing, for implementers.
 */
package com.cyvetor.ego.common;

public interface LoadingDataFromAdpter {
	public void loadData();
}
