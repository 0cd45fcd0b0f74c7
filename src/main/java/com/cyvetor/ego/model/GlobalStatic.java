/*
 * Keeps application-wide mutable state in static fields: cached login values, the current city, a
 * shared ScenicData and Location, flags, and storage paths on the SD card. Nothing here
 * synchronizes access, and every field except the four constants can be reassigned from anywhere.
 */
package com.cyvetor.ego.model;

import android.location.Location;

import java.util.HashMap;
import java.util.Map;

public class GlobalStatic {

    public static final String TRACK = "track";
    public static final String WDEP = "wdep";
    public static final String ORDER = "order";
    public static final String free = "1";
    /**
     * Two static maps from string keys to Integer values, shared by every caller and never cleared
     * here.
     */
    public static Map<String, Integer> map = new HashMap<String, Integer>();
    public static Map<String, Integer> localmap = new HashMap<String, Integer>();
    public static String menu_username = null;
    public static String menu_password = null;
    public static String menu_userId = null;

    public static String cityname = "北京";

    public static String cityName = null;

    public static String titelcityname = "北京";

    public static String isdisplay = "0";

    public static String upgrade = "0";

    public static String upgrade_link = "http://mobile.scenicguide.example/scenery/upgrade_scenery.xml";

    public static String temp_intent = "";

    public static ScenicData data = null;

    public static String currentPageCityId = null;

    public static String currentPageCityName = null;
    public static boolean sdfla = true;

    public static String tburl = "http://travelshop.example/shop/view_shop.htm?prt=1316583851567&prc=1";
    /**
     * The folders below are built by string concatenation when the class is initialised, so
     * reassigning baseSaveUrl later does not change tempPicture, notifiScenicUrl, TUTORIALS_PATH
     * or FUNCTION_IMG_PATH.
     */
    public static String baseSaveUrl = "/sdcard/ego_scenic";

    public static String tempPicture = baseSaveUrl + "/temp/img/";
    public static String notifiScenicUrl = baseSaveUrl + "/notifiScenic/";

    public static String notifiFileExt = ".scenic";

    public static String TUTORIALS_PATH = baseSaveUrl + "/zip/";

    public static String FUNCTION_IMG_PATH = baseSaveUrl + "/funtion/";

    public static int cardFlag = 1;

    public static Location location = null;

    public static int scenicCityId = 1;
    public static int alertInfoIndex = 0;
    public static String[] alertInfo = new String[]{"5000多个景点在线讲解", "知名景点地图导览", "全国景点门票打折预订", "真实点评，让您不会被宰", "手机银联支付快捷方便",
            "400-000-0000客户服务电话，24小时为您服务"};
    public static String[] scenic_citys = new String[]{"北京", "天津", "广州", "深圳", "南京", "苏州",
            "西安", "杭州", "上海", "桂林", "三亚"};
}
