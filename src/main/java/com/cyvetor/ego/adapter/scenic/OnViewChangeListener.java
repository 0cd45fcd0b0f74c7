/*
 * Declares a single callback that receives an int view value.
 */
package com.cyvetor.ego.adapter.scenic;

public interface OnViewChangeListener {
	void OnViewChange(int view);
}
