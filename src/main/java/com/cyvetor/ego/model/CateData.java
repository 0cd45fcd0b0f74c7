/*
 * Holds one dish record tied to an eatery as plain string fields, including its price, status and
 * two image paths. It is Serializable, so instances can be written out and read back whole. Apart
 * from the getter and setter pairs, which store and return values unchanged, the only logic is
 * toString.
 */
package com.cyvetor.ego.model;

import java.io.Serializable;

public class CateData implements Serializable {
	private String cateContent ;
	private String  cateId ;
	private String  cateImgPath ;
	private String  cateMaxImgPath ;
	private String  cateName ;
	private String  catePrice ;
	private String  cateStatus ;
	private String  eateryContent ;
	private String  eateryId ;
	private String  indexes ;
	public String getCateContent() {
		return cateContent;
	}
	public void setCateContent(String cateContent) {
		this.cateContent = cateContent;
	}
	public String getCateId() {
		return cateId;
	}
	public void setCateId(String cateId) {
		this.cateId = cateId;
	}
	public String getCateName() {
		return cateName;
	}
	public void setCateName(String cateName) {
		this.cateName = cateName;
	}
	public String getCateStatus() {
		return cateStatus;
	}
	public void setCateStatus(String cateStatus) {
		this.cateStatus = cateStatus;
	}
	public String getCateImgPath() {
		return cateImgPath;
	}
	public void setCateImgPath(String cateImgPath) {
		this.cateImgPath = cateImgPath;
	}
	public String getCateMaxImgPath() {
		return cateMaxImgPath;
	}
	public void setCateMaxImgPath(String cateMaxImgPath) {
		this.cateMaxImgPath = cateMaxImgPath;
	}
	public String getEateryId() {
		return eateryId;
	}
	public void setEateryId(String eateryId) {
		this.eateryId = eateryId;
	}
	public String getCatePrice() {
		return catePrice;
	}
	public void setCatePrice(String catePrice) {
		this.catePrice = catePrice;
	}
	public String getIndexes() {
		return indexes;
	}
	public void setIndexes(String indexes) {
		this.indexes = indexes;
	}
	public String getEateryContent() {
		return eateryContent;
	}
	public void setEateryContent(String eateryContent) {
		this.eateryContent = eateryContent;
	}
	    @Override
		public String toString() {
			// Joins cateId, cateImgPath and cateContent with no separator, and a null field
			// appears as the text "null". For example, id "7", path "a.png" and content "x" give
			// "7a.pngx", so the parts cannot be split apart again.
			return new StringBuilder().append(cateId).append(cateImgPath)
					.append(cateContent).toString();
		}
	
	
	
}
