/*
 * A contract with a single no-argument loadingDataForGridAdper method for implementers.
 */
package com.cyvetor.ego.common;

public interface LoadingDataFromGridAdpter {
	public void loadingDataForGridAdper();
}
