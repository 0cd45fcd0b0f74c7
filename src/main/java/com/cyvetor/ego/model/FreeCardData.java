/*
 * Pairs two text values, count and sum, exactly as the caller sets them; neither is parsed or
 * derived from the other.
 */
package com.cyvetor.ego.model;

import java.io.Serializable;

public class FreeCardData implements Serializable {
	private String count;
	private String sum;

	public String getCount() {
		return count;
	}
	public void setCount(String count) {
		this.count = count;
	}
	public String getSum() {
		return sum;
	}
	public void setSum(String sum) {
		this.sum = sum;
	}
}
