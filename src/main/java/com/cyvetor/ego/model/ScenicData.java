/*
 * Holds the full record of one scenic spot: ids and names for the spot, its city and province,
 * ticket and price text, image and download paths, longs and lat, several flags, an int total and
 * a list of ExplainData. Apart from idx, total and explainList, every value is a String stored
 * exactly as set, with no parsing or checks, so callers convert and compare. It extends CommonData
 * and is Serializable with a fixed version id. toString prints only a fixed subset of the fields.
 */
package com.cyvetor.ego.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Declares Serializable itself, so every non-transient field declared here, including the entries
 * in explainList, is written when an instance is serialized.
 */
public class ScenicData extends CommonData implements Serializable{
	/**
	 * A fixed id stops Java from deriving one from the class shape, so adding fields keeps earlier
	 * serialized data readable, while changing this number makes it unreadable.
	 */
	private static final long serialVersionUID = 1289666L;
	
    private String scenicId;
	private String scenicName;
	private String cityId;
	private String cityName;
	private String provinceId;
	private String province_name;
	private String scenery_py;
	private String scenery_englist_name;
	/**
	 * scenic_ticket, member_ticket and ticket_notice are separate strings, and nothing here keeps
	 * them consistent with each other.
	 */
	private String scenic_ticket;
	private String scenicAudioType;
	private String scenery_content;
	private String scenic_address;
	private String ticket_notice;
	private String trip_guide;
	/**
	 * ego_price, scenery_e_price and scenery_price are three independent price strings, each with
	 * its own accessor pair. Setting one never updates another, and none of them appears in
	 * toString.
	 */
	private String ego_price;
	public String getScenery_e_price() {
		return scenery_e_price;
	}
	public void setScenery_e_price(String scenery_e_price) {
		this.scenery_e_price = scenery_e_price;
	}
	/**
	 * Declared below its accessors, which Java permits, so field order has no effect here.
	 */
	private String scenery_e_price;
    public String getTicket_senery_id() {
		return ticket_senery_id;
	}
	public void setTicket_senery_id(String ticket_senery_id) {
		this.ticket_senery_id = ticket_senery_id;
	}
	public String getScenery_price() {
		return scenery_price;
	}
	public void setScenery_price(String scenery_price) {
		this.scenery_price = scenery_price;
	}
	private String ticket_senery_id;
    private String scenery_price;
	/**
	 * scenicDetailImg, max_img_path and scenicImg are three separate image path strings, and
	 * nothing here derives one from another.
	 */
	private String scenicDetailImg;
	 private String max_img_path;
	// 景区图片
	private String scenicImg;
	private String recommendFlag;
	// 景区解说路径
	private String scenery_explain_path;
	/**
	 * scenic_phone and phoneShow are independent strings, and no method here formats one into the
	 * other.
	 */
	private String scenic_phone;
	private String scenic_web;
	private String grade;
	/**
	 * longs and lat are kept as text, so a caller that needs numbers must parse them and handle
	 * null or malformed values.
	 */
	private String longs;
	private String scenicDownFlag;

	public String getScenicDownFlag() {
		return scenicDownFlag;
	}
	public void setScenicDownFlag(String scenicDownFlag) {
		this.scenicDownFlag = scenicDownFlag;
	}
	public String getScenicAudioType() {
		return scenicAudioType;
	}
	public void setScenicAudioType(String scenicAudioType) {
		this.scenicAudioType = scenicAudioType;
	}

	private String lat;
    // 景区所在区县
	private String county_seat;
	/**
	 * A boxed Integer, so it is null until set, and unboxing a null getIdx() into an int throws
	 * NullPointerException.
	 */
	private Integer idx;
	/**
	 * updateDateTimes is kept as a raw string, and no date parsing happens in this class.
	 */
	private String updateDateTimes;
	private String mapDownloadUrl;
	private String updateFlag;
	/**
	 * downurl and mapDownloadUrl are separate strings, and setting one does not touch the other.
	 */
	private String downurl;
	private String desc;
	private String status;
	/**
	 * provincepy and cityPy are stored as given, with no case folding or trimming.
	 */
	private String provincepy;
	private String cityPy;
	/**
	 * scenicSearch is a plain field, and nothing here builds it from the name fields.
	 */
	private String scenicSearch;
	private String member_ticket;
	private String gratis_type;
	private String phoneShow;
	 public String getPhoneShow() {
			return phoneShow;
		}
		public void setPhoneShow(String phoneShow) {
			this.phoneShow = phoneShow;
		}
	/**
	 * A plain int, so getTotal returns 0 until setTotal is called.
	 */
	private int total;
	/**
	 * Starts as an empty ArrayList, so getExplainList is non-null for a new object. setExplainList
	 * stores the given reference, so passing null makes the getter return null. The getter hands
	 * out the live list, so changes made by callers change this record.
	 */
	private List<ExplainData> explainList = new ArrayList<ExplainData>();
	/**
	 * orderCount is a String, not a number, and it is absent from toString.
	 */
	private String orderCount;
	public String getOrderCount() {
		return orderCount;
	}
	public void setOrderCount(String orderCount) {
		this.orderCount = orderCount;
	}
	public String getEgo_price() {
		return ego_price;
	}
	public void setEgo_price(String ego_price) {
		this.ego_price = ego_price;
	}
	 //景区主题
		private String themeId;
		public String getThemeId() {
			return themeId;
		}
		public void setThemeId(String themeId) {
			this.themeId = themeId;
		}
		public String getScenicDetailImg() {
			return scenicDetailImg;
		}
		public void setScenicDetailImg(String scenicDetailImg) {
			this.scenicDetailImg = scenicDetailImg;
		}
		public String getTicket_notice() {
			return ticket_notice;
		}
		public void setTicket_notice(String ticket_notice) {
			this.ticket_notice = ticket_notice;
		}
		public String getTrip_guide() {
			return trip_guide;
		}
		public void setTrip_guide(String trip_guide) {
			this.trip_guide = trip_guide;
		}
		public String getRecommendFlag() {
			return recommendFlag;
		}
		public void setRecommendFlag(String recommendFlag) {
			this.recommendFlag = recommendFlag;
		}
		public String getDesc() {
			return desc;
		}
		public void setDesc(String desc) {
			this.desc = desc;
		}
		public String getStatus() {
			return status;
		}
		public void setStatus(String status) {
			this.status = status;
		}
		
		public String getDownurl() {
			return downurl;
		}
		public void setDownurl(String downurl) {
			this.downurl = downurl;
		}
		public String getUpdateFlag() {
			return updateFlag;
		}
		public void setUpdateFlag(String updateFlag) {
			this.updateFlag = updateFlag;
		}
		public String getMapDownloadUrl() {
			return mapDownloadUrl;
		}
		public void setMapDownloadUrl(String mapDownloadUrl) {
			this.mapDownloadUrl = mapDownloadUrl;
		}
		public String getScenery_englist_name() {
			return scenery_englist_name;
		}
		public String getLongs() {
			return longs;
		}
		public String getLat() {
			return lat;
		}
		public String getUpdateDateTimes() {
			return updateDateTimes;
		}
		public String getScenery_explain_path() {
			return scenery_explain_path;
		}
		public void setScenery_explain_path(String scenery_explain_path) {
			this.scenery_explain_path = scenery_explain_path;
		}
		public void setLongs(String longs) {
			this.longs = longs;
		}
		public void setLat(String lat) {
			this.lat = lat;
		}
		public void setUpdateDateTimes(String updateDateTimes) {
			this.updateDateTimes = updateDateTimes;
		}
		public void setScenery_englist_name(String scenery_englist_name) {
			this.scenery_englist_name = scenery_englist_name;
		}
		public String getScenery_py() {
			return scenery_py;
		}
		public void setScenery_py(String scenery_py) {
			this.scenery_py = scenery_py;
		}
		public String getProvince_name() {
			return province_name;
		}
		public void setProvince_name(String province_name) {
			this.province_name = province_name;
		}
		public String getGratis_type() {
			return gratis_type;
		}
		public void setGratis_type(String gratis_type) {
			this.gratis_type = gratis_type;
		}
		public int getTotal() {
			return total;
		}
		public void setTotal(int total) {
			this.total = total;
		}
		public String getMember_ticket() {
			return member_ticket;
		}
		public void setMember_ticket(String member_ticket) {
			this.member_ticket = member_ticket;
		}
		
		public String getGrade() {
			return grade;
		}
		
		public void setGrade(String grade) {
			this.grade = grade;
		}

		public List<ExplainData> getExplainList() {
			return explainList;
		}
		/**
		 * Replaces the reference, so the old list is dropped rather than merged.
		 */
		public void setExplainList(List<ExplainData> explainList) {
			this.explainList = explainList;
		}
		public String getScenicId() {
			return scenicId;
		}
		public void setScenicId(String scenicId) {
			this.scenicId = scenicId;
		}
		
		public String getCityName() {
			return cityName;
		}
		public void setCityName(String cityName) {
			this.cityName = cityName;
		}
		public String getProvincepy() {
			return provincepy;
		}
		public void setProvincepy(String provincepy) {
			this.provincepy = provincepy;
		}
		public String getCityPy() {
			return cityPy;
		}
		public void setCityPy(String cityPy) {
			this.cityPy = cityPy;
		}
		public String getScenicImg() {
			return scenicImg;
		}
		public void setScenicImg(String scenicImg) {
			this.scenicImg = scenicImg;
		}
		public String getScenicName() {
			return scenicName;
		}
		public void setScenicName(String scenicName) {
			this.scenicName = scenicName;
		}
		public String getScenicSearch() {
			return scenicSearch;
		}
		public void setScenicSearch(String scenicSearch) {
			this.scenicSearch = scenicSearch;
		}
		public String getScenic_ticket() {
			return scenic_ticket;
		}
		public void setScenic_ticket(String scenic_ticket) {
			this.scenic_ticket = scenic_ticket;
		}
		public String getScenic_address() {
			return scenic_address;
		}
		public void setScenic_address(String scenic_address) {
			this.scenic_address = scenic_address;
		}
		public String getScenic_phone() {
			return scenic_phone;
		}
		public void setScenic_phone(String scenic_phone) {
			this.scenic_phone = scenic_phone;
		}
		public String getScenic_web() {
			return scenic_web;
		}
		public void setScenic_web(String scenic_web) {
			this.scenic_web = scenic_web;
		}
		
		public Integer getIdx() {
			return idx;
		}
		public void setIdx(Integer idx) {
			this.idx = idx;
		}
		public String getCityId() {
			return cityId;
		}
		public void setCityId(String cityId) {
			this.cityId = cityId;
		}
		public String getProvinceId() {
			return provinceId;
		}
		public void setProvinceId(String provinceId) {
			this.provinceId = provinceId;
		}

		public String getScenery_content() {
			return scenery_content;
		}
		public void setScenery_content(String scenery_content) {
			this.scenery_content = scenery_content;
		}
		public String getMax_img_path() {
			return max_img_path;
		}
		public void setMax_img_path(String max_img_path) {
			this.max_img_path = max_img_path;
		}
		
		public String getCounty_seat() {
			return county_seat;
		}
		public void setCounty_seat(String county_seat) {
			this.county_seat = county_seat;
		}

		@Override
		public String toString() {
			
			// Builds one line listing scenicId through explainList in a fixed order. Unset fields
			// print as "null", and explainList prints through List.toString and each element's
			// toString. Fields such as ego_price, scenery_price, scenicDetailImg, recommendFlag,
			// ticket_notice, trip_guide, desc, status, phoneShow, orderCount, themeId and
			// ticket_activity_id are not included, so a field must be added here by hand to
			// appear.
			return "ScenicData [scenicId=" + scenicId + ", scenicName="
					+ scenicName + ", cityId=" + cityId + ", cityName="
					+ cityName + ", provinceId=" + provinceId
					+ ", province_name=" + province_name + ", scenery_py="
					+ scenery_py + ", scenery_englist_name="
					+ scenery_englist_name + ", scenic_ticket=" + scenic_ticket
					+ ", scenicAudioType=" + scenicAudioType
					+ ", scenery_content=" + scenery_content
					+ ", scenic_address=" + scenic_address + ", max_img_path="
					+ max_img_path + ", scenicImg=" + scenicImg
					+ ", scenery_explain_path=" + scenery_explain_path
					+ ", scenic_phone=" + scenic_phone + ", scenic_web="
					+ scenic_web + ", grade=" + grade + ", longs=" + longs
					+ ", lat=" + lat + ", county_seat=" + county_seat
					+ ", idx=" + idx + ", updateDateTimes=" + updateDateTimes
					+ ", mapDownloadUrl=" + mapDownloadUrl + ", updateFlag="
					+ updateFlag + ", downurl=" + downurl + ", scenicDownFlag=" + scenicDownFlag
					+ ", provincepy=" + provincepy
					+ ", cityPy=" + cityPy + ", scenicSearch=" + scenicSearch
					+ ", member_ticket=" + member_ticket + ", gratis_type="
					+ gratis_type + ", total=" + total
					+ ", explainList=" + explainList + "]";
		}

	private String ticket_activity_id;

	public void setTicket_activity_id(String ticket_activity_id) {
		this.ticket_activity_id = ticket_activity_id;
	}
}
