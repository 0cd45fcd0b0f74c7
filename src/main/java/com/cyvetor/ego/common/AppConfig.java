/*
 * Gathers the app's shared constants: the server base URL and endpoint addresses built on it, a
 * timeout, preference keys, database and asset names, broadcast action strings, channel codes and
 * screen flags. As interface fields they are implicitly public static final. Many endpoint strings
 * end with a query parameter name and '=', so callers append the value directly.
 */
package com.cyvetor.ego.common;

/**
 * @Title: AppConfig.java
 * @Description:app配置类
 */
public interface AppConfig {
	/**
	 * Base address that most endpoint constants below are built on.
	 */
	String URL = "http://mobile.tickets.example";// 服务器地址

	int CAHCE_COUNT = 10;// 缓存景点个数
	/**
	 * Given in milliseconds, so 30000 is 30 seconds; it is boxed as an Integer.
	 */
	Integer TIMEOUT = 30000;// 30秒链接超时时间

	String USER_NAME = "USERNAME";
	String USER_PASSWORD = "USERPASSWORD";
	String USER_MODEL = "USERMODEL";

	/**
	 * Separator used between items in file-related strings.
	 */
	String fileSplit=";";
	

	String UPADATE_SCENIC_BY_CITY_URL = URL + "/searchXml.do";// 根据城市ID更新景点信息;传入参数：城市ID
	/**
	 * Unlike its neighbours this is a relative path without the base URL, and it ends in '?' so
	 * query parameters can follow.
	 */
	String SEARCH_PLANAR = "/searchPlanar.do?";// 地图信息
	String SEARCH_FAVOURABLE = "/searchFavourable.do";// 优惠信息

	int SECTION_HIGHT = 128;// 与间隔平面图相关
	int SECTION_WITH = 128;
	String ENCODER = "UTF-8";

	String TUTORALS_URL = URL + "/createSceneryMap.do?";// 玩转地图
	/**
	 * A caller appends the scenic id, giving URL + "/ticketDetail.do?sceneryId=" + id.
	 */
	String SCENIC_TICKET_LIST = URL + "/ticketDetail.do?sceneryId=";// 根据景点ID获取门票信息	
	String REGISTER_URL = URL + "/mobileRegister.do?userName=";// 用户注册
	
	String RECOMMEND_CITY_SCENIC = URL + "/ticketByCity.do?cityId=";// 根据城市ID查询景点要票的价格;cityId:城市id 推荐地区的景点门票信息。
	/**
	 * The update time is appended as the value of updateTime.
	 */
	String SCENIC_UPDATE_URL = URL + "/updateTicketByTime.do?updateTime=";// 根据更新时间查询景点
	String SCENIC_FREE_URL =  URL + "/searchSceneryByOrder.do?cityId=";// 免门票
	String SCENIC_THEME_LIST = URL + "/getSceneryByViewType.do?viewTypeId=";// 根据主题ID查询该主题的所有景点
	String SCENIC_FUNCTION_URL = URL+ "/getActivity.do?updateTime=";//m_专题活动
	String SCENIC_FUNCTION_LIST_RUL = URL+ "/getSceneryByActivityId.do";//m_根据专题活动ID查询景点	
	String INDEX_RECOMMEND_SCENIC_URL = URL+"/searchRecommendScenery.do?updateDate=";//首页热门景点信息
	
	String SCENIC_NOTIFI_SCENIC_URL = URL+"/pushProvinceMessage.do";//获取最新有消息提醒的景点
	String SCENIC_UPDATE_TICKET_COUNT_URL = URL+"/getOrderCount.do";//免门票预订单人数统计
	
	String RECOMMEND_SCENIC = URL+"/queryTicketScenery.do";//查询推荐的门票景点数据	
	/**
	 * The scenic detail screen is marked with 1 and scenic details with 0 (the next constant).
	 */
	Integer SCENIC_FLAG_DETAIL = 1;//景点详细界面对应的标识	
	Integer SCENIC_FLAG = 0;//景点详情标识
	/**
	 * Hot scenic spots are flagged by the string "1" and free-ticket spots by "2".
	 */
	String SCEINC_HOT = "1";//热门景点
	String SCENIC_FREE = "2";//免门票景点
		
	String TUTORIALS_xml="map.xml";//表示玩转地图各个楼层景点
	
	
	String CITY_GUIDE_LIST_URL=URL+"/getStrategy.do?id=";//城市地图攻略列表;参数:城市id
	String CITY_GUIDE_DETAIL_URL=URL+"/getStrategyInfo.do?contentId=";//城市地图攻略内容；参数:攻略id
	
	String SQL_FILE="file:///android_asset/m200.sql";//数据库所在路径
	
	String DBNAME = "thirteen.db";// 数据库的名字
	String SQL_FILENAME = "egosdcard.sql";//sql文件名
	
	String CHECKNETWORK_BORAD = "com.zyt.net.testnetwork";// 检测网络广播
	String CHECKSDCARD_BORAD = "com.zyt.net.testsdcard";// 判断sdcard广播
	String WAP_PAY = "http://mobiledown.tickets.example/servlet/wayChannelList?";// 手机wap支付接口
	
	String FLURYY_KEY="YOUR_FLURRY_KEY"; //flurry key
	
	String CREATE_GROUP_ORDER_URL = URL + "/createGroupOrder.do";//m_生成拼团订单
	String SCENIC_ORDER_LIST = URL+"/getReservationsByUserId.do?userId=";//m_根据用户id获取预定 
	String SCENIC_ORDER_STATE = URL+"/getReservationsById.do?reservationsId=";//根据预定id获取预定完整状态
	
	String SCENIC_UPOMP_PAY_URL = URL+"/verificationOrder.do?orderId=";//生成银联交易流水,参数orderId(订单号)
	String NOTIFY_URL = "http://www.tickets.example";//银联服务器接收数据包
	 
	String SCENIC_REVIEW = URL + "/selectComment.do?secnicid=";// 景点评论列表
	String SCENIC_COMMENT_LIST = URL + "/getSceneryComment.do?sceneryId=";// 根据景点ID获取评论列表
	/**
	 * The query already carries xmlType=5, so any further parameter must be joined with '&'.
	 */
	String ROUTE_SERVIC = URL+"/searchXml.do?xmlType=5";//查询路线包
	/**
	 * Carries a fixed createDate value in the query.
	 */
	String STRATEGY_CITY_LIST_URL = URL+"/getStrategyCity.do?createDate=2000-01-01";//城市攻略列表
	
	/**
	 * Both this constant and SUPPERCODE hold the same channel code string.
	 */
	String MARKETIDENTIFIE = "zytadmarket00021";//渠道编码
	String SUPPERCODE = "zytadmarket00021";//渠道编码

	String PKG = "com.zyt.systravel.activity";//在打开主页时需要传入该包名

	String TICKET_SCENIC_UPDATE_URL = URL+"/updateTicketByTime.do";//查询景点数据包

	String UPDATE_GROUP_SCENIC_URL = URL + "/getGroupList.do?reserveMode=2";//m_根据预订模式查询拼团景点列表

	String UPDATE_GROUP_DETAIL_URL = URL + "/getGroupInfo.do"; //m_根据拼团信息Id查询拼团详情

	String isupsoftware = "1";
	//发表评论
	String SEND_REVIEW = URL + "/insertComment.do";
}
