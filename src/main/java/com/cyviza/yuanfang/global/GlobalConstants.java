/*
 * Collects the server root, endpoint addresses built on it, and app-wide values: an app id, a
 * phone number and a share link.
 */
package com.cyviza.yuanfang.global;

/**
 * 地址及常量
 *
 */
public class GlobalConstants {

	// 根地址
	public static final String SERVER_URL = "http://api.house.example";
	/**
	 * Each endpoint is SERVER_URL plus a path, so changing the root moves them all; ADS_URL is the
	 * root followed by /ads.
	 */
	public static final String ADS_URL = SERVER_URL + "/ads";
	public static final String GET_VERIFY_URL = SERVER_URL + "/verify";
	public static final String CONSULTATION_URL = SERVER_URL + "/consultation";
	public static final String APPOINTMENT_URL = SERVER_URL + "/appointment";
	public static final String HISTORY_VIEW_URL = SERVER_URL + "/historyView";
	public static final String TYPES_URL = SERVER_URL + "/types";
	public static final String BUILDING_URL = SERVER_URL + "/buildings";
	public static final String BROWSE_URL = SERVER_URL + "/browse";
	public static final String BUILDING_MAP_URL = SERVER_URL + "/map";
	public static final String BUILDING_INFO_URL = SERVER_URL + "/buildingInfo";
	public static final String CHECK_VERSION_URL = SERVER_URL + "/release/appid/1";


	public static final String WX_APP_ID = "YOUR_WX_APP_ID";
	public static final String SERVICE_PHONE_NUMBER = "000000000000";

	/**
	 * Built from its own root, not from SERVER_URL, so changing SERVER_URL leaves it alone.
	 */
	public static final String SHARE_URL = "http://www.house.example/Share/index";
}
