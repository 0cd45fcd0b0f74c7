/*
 * Holds one function image record (id, update type, image URL, local image path, indexes and
 * update date) as strings, with toString listing every field by name.
 */
package com.cyvetor.ego.model;

import java.io.Serializable;

public class FunctionData implements Serializable {
	/**
	 * All six fields are public, so callers can read and write them directly as well as through
	 * the getters and setters, which add no checks.
	 */
	public String functionId;
	public String functionUpdateType;

	public String getFunctionImgPath() {
		return functionImgPath;
	}

	public void setFunctionImgPath(String functionImgPath) {
		this.functionImgPath = functionImgPath;
	}

	public String functionImgUrl;
	public String indexes;
	public String updateDate;
	public String functionImgPath;

	public String getFunctionId() {
		return functionId;
	}

	@Override
	public String toString() {
		return "FunctionData [functionId=" + functionId + ", functionUpdateType=" + functionUpdateType
				+ ", functionImgUrl=" + functionImgUrl + ", indexes=" + indexes + ", updateDate=" + updateDate
				+ ", functionImgPath=" + functionImgPath + "]";
	}

	public void setFunctionId(String functionId) {
		this.functionId = functionId;
	}

	public String getFunctionUpdateType() {
		return functionUpdateType;
	}

	public void setFunctionUpdateType(String functionUpdateType) {
		this.functionUpdateType = functionUpdateType;
	}

	public String getFunctionImgUrl() {
		return functionImgUrl;
	}

	public void setFunctionImgUrl(String functionImgUrl) {
		this.functionImgUrl = functionImgUrl;
	}

	public String getIndexes() {
		return indexes;
	}

	public void setIndexes(String indexes) {
		this.indexes = indexes;
	}

	public String getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(String updateDate) {
		this.updateDate = updateDate;
	}

}
