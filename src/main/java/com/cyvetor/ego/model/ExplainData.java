/*
 * Holds one audio-guide entry for a scenic spot: download, map, mp3 and text URLs, coordinates
 * kept as strings, a parent id, and the Integer fields flag and idx that drive sorting. compareTo
 * orders entries by flag and then idx, both descending. equals and hashCode both use explainName
 * only, so lists and hash-based sets treat entries with the same name as one entry.
 */
package com.cyvetor.ego.model;

import java.io.Serializable;

public class ExplainData implements Serializable ,Comparable<ExplainData> {
	private String mapDownloadUrl;
	
	public String getMapDownloadUrl() {
		return mapDownloadUrl;
	}

	public void setMapDownloadUrl(String mapDownloadUrl) {
		this.mapDownloadUrl = mapDownloadUrl;
	}

	private String downurl;

	public String getDownurl() {
		return downurl;
	}

	public void setDownurl(String downurl) {
		this.downurl = downurl;
	}

	private String explain_preferential;

	public String getExplain_preferential() {
		return explain_preferential;
	}

	public void setExplain_preferential(String explain_preferential) {
		this.explain_preferential = explain_preferential;
	}

	private String explain_path;

	public String getExplain_path() {
		return explain_path;
	}

	public void setExplain_path(String explain_path) {
		this.explain_path = explain_path;
	}

	private String explain_content;

	public String getExplain_content() {
		return explain_content;
	}

	public void setExplain_content(String explain_content) {
		this.explain_content = explain_content;
	}

	private String explainImg;

	public String getExplainImg() {
		return explainImg;
	}

	public void setExplainImg(String explainImg) {
		this.explainImg = explainImg;
	}

	/**
	 * Boxed Integer, so it can be null; compareTo unboxes it for subtraction and throws
	 * NullPointerException when it is null.
	 */
	private Integer flag;

	public Integer getFlag() {
		return flag;
	}

	public void setFlag(Integer flag) {
		this.flag = flag;
	}

	private String explainId;

	public String getExplainId() {
		return explainId;
	}

	public void setExplainId(String explainId) {
		this.explainId = explainId;
	}

	private String scenicId;

	public String getScenicId() {
		return scenicId;
	}

	public void setScenicId(String scenicId) {
		this.scenicId = scenicId;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public Integer getIdx() {
		return idx;
	}

	public void setIdx(Integer idx) {
		this.idx = idx;
	}

	public String getScenicContent() {
		return scenicContent;
	}

	public void setScenicContent(String scenicContent) {
		this.scenicContent = scenicContent;
	}

	public String getResourcePath() {
		return resourcePath;
	}

	public void setResourcePath(String resourcePath) {
		this.resourcePath = resourcePath;
	}

	public String getMp3Url() {
		return mp3Url;
	}

	public void setMp3Url(String mp3Url) {
		this.mp3Url = mp3Url;
	}

	public String getTxtUrl() {
		return txtUrl;
	}

	public void setTxtUrl(String txtUrl) {
		this.txtUrl = txtUrl;
	}

	private String parentId;

	/**
	 * Boxed like flag; compareTo uses it as the tie-breaker and unboxes it the same way.
	 */
	private Integer idx;
	private String scenicContent;
	private String resourcePath;

	private String mp3Url;

	private String txtUrl;

	private String explainName;

	public String getExplainName() {
		return explainName;
	}

	public void setExplainName(String explainName) {
		this.explainName = explainName;
	}

	private String lat;

	private String longs;

	private String updateDateTimes;

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLongs() {
		return longs;
	}

	public void setLongs(String longs) {
		this.longs = longs;
	}

	public String getUpdateDateTimes() {
		return updateDateTimes;
	}

	public void setUpdateDateTimes(String updateDateTimes) {
		this.updateDateTimes = updateDateTimes;
	}

	@Override
	public String toString() {
		// Lists most fields, but in place of the scenicContent value it prints a fixed literal, so
		// the output never shows the real content.
		return "ExplainData [explainId=" + explainId + ", explainName=" + explainName + ", lat=" + lat + ", longs="
				+ longs + ", explain_path=" + explain_path + ", scenicContent=" + "fdsfsfdsafdsaf" + ", idx=" + idx
				+ ", updateDateTimes=" + updateDateTimes + ", explain_preferential=" + explain_preferential
				+ ", downurl=" + downurl + ", scenicId=" + scenicId + ", parentId=" + parentId + ", resourcePath="
				+ resourcePath + ", flag=" + flag + ", mp3Url=" + mp3Url + ", txtUrl=" + txtUrl + ", explainImg="
				+ explainImg + ", explain_content=" + explain_content + ", mapDownloadUrl=" + mapDownloadUrl + "]";
	}

	/**
	 * Sorts by flag descending and then by idx descending. For example, flag 1 against flag 0
	 * gives 0-1=-1, so this entry comes first; with equal flags, idx 5 against idx 2 gives 2-5=-3,
	 * so idx 5 comes first.
	 */
	@Override
	public int compareTo(ExplainData another) {
		if (this.getFlag() != another.getFlag()) {
			return another.getFlag() - this.getFlag();
		} else
			return (another.getIdx() - this.getIdx());
	}

	@Override
	public boolean equals(Object o) {
		// Rejects null and other types through instanceof, then compares names by calling equals
		// on the other entry's explainName.
		if (!(o instanceof ExplainData)) {
			return false;
		}
		ExplainData data = (ExplainData) o;
		return data.getExplainName().equals(getExplainName());
	}

	/**
	 * Hashes explainName, with a null name giving 0. Equal names give
	 * equal hashes, matching equals.
	 */
	@Override
	public int hashCode() {
		return explainName == null ? 0 : explainName.hashCode();
	}
}
