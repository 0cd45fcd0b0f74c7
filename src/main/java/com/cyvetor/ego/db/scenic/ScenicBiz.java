/*
 * Caches tourist-site data in a local SQLite database and serves it to screens, falling back to
 * background network requests when the cache has nothing for a query. Read methods build
 * parameterised SQL, run it through CommonBiz.getDataList or a raw cursor, and map each row into a
 * model object, using an empty string for any missing column; list readers then hand the result to
 * a ready-callback. Write methods mirror server data back into the same tables, gzipping image and
 * map URL columns on the way in so the readers can unGZip them on the way out. Most methods open
 * their own handle from the shared helper and close it in a finally block. Update paths set
 * update_flag to "1" and the setUpdate*Flag methods reset it to "0", so a caller can spot changed
 * rows and then acknowledge them.
 */
package com.cyvetor.ego.db.scenic;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import com.cyvetor.ego.common.CommentsDataReadyInterface;
import com.cyvetor.ego.common.CommonUtil;
import com.cyvetor.ego.common.FreeScenicDataReadyInterface;
import com.cyvetor.ego.common.InfoOfScenicDataReadyInterface;
import com.cyvetor.ego.common.OrderDataReadyInterface;
import com.cyvetor.ego.common.ScenicOfCityDataReadyInterface;
import com.cyvetor.ego.common.TicketDataReadyInterface;
import com.cyvetor.ego.db.DatabaseOpeation;
import com.cyvetor.ego.model.CityData;
import com.cyvetor.ego.model.Comments;
import com.cyvetor.ego.model.ExplainData;
import com.cyvetor.ego.model.ScenicData;
import com.cyvetor.ego.model.ScenicOrder;
import com.cyvetor.ego.model.ScenicTotal;
import com.cyvetor.ego.model.Tickets;
import com.cyvetor.ego.service.UpdateThread;
import com.cyvetor.ego.service.request.ExplainRequestUpdate;
import com.cyvetor.ego.service.request.RequestUpdate;
import com.cyvetor.ego.service.request.ScenicRequestUpdate;
import com.cyvetor.ego.util.GZipUtil;
import com.cyvetor.ego.view.StartEgo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Holds only the database helper and the context, so an instance can be created wherever a context
 * is available; all row state lives in the tables.
 */
public class ScenicBiz {

	/**
	 * Request kind passed to ScenicRequestUpdate when the scenic table has no local rows for a
	 * query; freeScenic below is the kind passed for the scenicfree table.
	 */
	static final int normalScenic=3;
	static final int freeScenic=4;
	
	/**
	 * Source of SQLiteDatabase handles; each method asks it for a fresh handle and closes that
	 * handle itself instead of keeping one open between calls.
	 */
	private DatabaseOpeation db; // 数据库操作类
	/**
	 * Used for the connectivity check and as the owner passed to background requests;
	 * getFromNetwork casts it to Activity, so explain lookups need an Activity context.
	 */
	private Context context;
	
	/**
	 * Creates a private helper for the given context, so separate ScenicBiz instances do not share
	 * a helper object.
	 */
	public ScenicBiz(Context cx) {
		this.context = cx;
		db = new DatabaseOpeation(cx);
	}
	
	/**
	 * Reads one page of the scenic table for a city and delivers it to the callback on the
	 * caller's thread. When the query returns no rows it checks connectivity and, if online,
	 * starts a ScenicRequestUpdate on a background thread; the callback is then handed to that
	 * request rather than called here. When offline it reports null. A ScenicData carrying neither
	 * a city id nor a city name applies no filter, so the page is cut from the whole table.
	 */
	public void getScenicList(ScenicData scenicData,ScenicOfCityDataReadyInterface scenicOfCityDataReadyInterface) throws Exception {
		
		List<ScenicData> listScenic = new ArrayList<ScenicData>();
		 StringBuffer sqlBuffer = new StringBuffer("select scenic_id,scenic_name,gratis_type,lat,longs,scenic_img,scenic_audio_type,scenic_address,city_id,scenic_ticket,scenic_phone,scenic_down_flag,ticket_senery_id,scenery_price,scenery_e_price,order_count" +
					" from scenic where  1=1 ");
		List<String> listParams = new ArrayList<String>();
		
		// The null and empty checks let either filter be left out; when both are present they
		// combine with AND. Example: a city name "Hang" is bound as "Hang%", a prefix match on
		// city_name.
		if(!"".equals(scenicData.getCityId()) && scenicData.getCityId()!=null){
			sqlBuffer.append(" and city_id =  ?");
			listParams.add(scenicData.getCityId());
		}
		if(!"".equals(scenicData.getCityName()) && scenicData.getCityName()!=null){
			sqlBuffer.append(" and city_name like  ?");
			listParams.add(String.valueOf(scenicData.getCityName())+ "%");
		}
		
		// Ordering is applied before LIMIT, so each page is cut from rows sorted by descending idx
		// and successive offsets walk the table in one stable order while it is unchanged.
		sqlBuffer.append(" order  by  idx desc ");
		// Offset and page size take part in arithmetic further down, so they are numbers;
		// comparing them with the empty string never matches and the LIMIT/OFFSET clause is
		// appended on every call. Example: page size 10 and offset 20 append " limit 10 offset
		// 20".
		if(!"".equals(scenicData.getmOffset()) && !"".equals(scenicData.getPageSize())){
			sqlBuffer.append(" limit " + scenicData.getPageSize() + " offset "+ scenicData.getmOffset());
		}
		
		// Parameters are bound in the order the clauses were appended, which is why the id
		// parameter is added before the name parameter.
		List<HashMap> listHash = CommonBiz.getDataList(db, sqlBuffer.toString(),listParams);
		
		if (listHash != null && listHash.size() > 0) {
			// scenic_img is written gzipped by the insert and update methods below, so it is
			// expanded here; a null column passes an empty string to unGZip.
			GZipUtil gu = new GZipUtil();

			for (HashMap hashMap : listHash) {
				ScenicData scenic = new ScenicData();
				scenic.setScenicId(hashMap.get("scenic_id") != null ? hashMap
						.get("scenic_id").toString() : "");
				scenic.setScenicName(hashMap.get("scenic_name") != null ? hashMap
						.get("scenic_name").toString() : "");
				scenic.setGratis_type(hashMap.get("gratis_type") != null ? hashMap
						.get("gratis_type").toString() : "");
				scenic.setScenicImg(gu	.unGZip(hashMap.get("scenic_img") != null ? hashMap
										.get("scenic_img").toString() : ""));
				scenic.setScenicAudioType(hashMap.get("scenic_audio_type") != null ? hashMap
						.get("scenic_audio_type").toString() : "");
				scenic.setScenic_address(hashMap.get("scenic_address") != null ? hashMap
						.get("scenic_address").toString() : "");
				scenic.setCityId(hashMap.get("city_id") != null ? hashMap
						.get("city_id").toString() : "");
				scenic.setScenic_ticket(hashMap.get("scenic_ticket") != null ? hashMap
						.get("scenic_ticket").toString() : "");
				scenic.setScenic_phone(hashMap.get("scenic_phone") != null ? hashMap
						.get("scenic_phone").toString() : "");
				scenic.setLat(hashMap.get("lat") != null ? hashMap
						.get("lat").toString() : "");
				scenic.setLongs(hashMap.get("longs") != null ? hashMap
						.get("longs").toString() : "");
				scenic.setScenicDownFlag(hashMap.get("scenic_down_flag") != null ? hashMap
						.get("scenic_down_flag").toString() : "");
				scenic.setTicket_senery_id(hashMap.get("ticket_senery_id") != null ? hashMap
						.get("ticket_senery_id").toString() : "");
				scenic.setScenery_price(hashMap.get("scenery_price") != null ? hashMap
						.get("scenery_price").toString() : "");
				scenic.setScenery_e_price(hashMap.get("scenery_e_price") != null ? hashMap
						.get("scenery_e_price").toString() : "");
				scenic.setOrderCount(hashMap.get("order_count") != null ? hashMap
						.get("order_count").toString() : "");
				listScenic.add(scenic);

			}

			// The raw row maps are released once mapped; only the ScenicData list reaches the
			// callback.
			listHash.clear();
			scenicOfCityDataReadyInterface.nofifyWhenCityScenicDataReady(listScenic);
		} else {
			// Writes the app-wide network flag on StartEgo as a side effect, so other code reading
			// that flag sees this latest result.
			StartEgo.mIsNetworkAvailable = CommonUtil.checkNetwork(this.context);
			if (StartEgo.mIsNetworkAvailable) {

				// When a city id is present it is the key sent to the server, even if a city name
				// was also supplied.
				if (scenicData.getCityId() != null && !"".equals(scenicData.getCityId())) {
					// 根据城市ID获取景点列表 并更新本地数据库表
					RequestUpdate requestUpdate = new ScenicRequestUpdate(
							this.context, 
							scenicData.getCityId(), 
							normalScenic,
							(((scenicData.getmOffset() % scenicData.getPageSize() == 0) ? 
									scenicData.getmOffset() : scenicData.getmOffset() + scenicData.getPageSize()) + scenicData.getPageSize())/ scenicData.getPageSize(),
									scenicData.getPageSize(), scenicOfCityDataReadyInterface);

					// The page number above turns the offset into a 1-based page, first pushing an
					// offset that is not a whole number of pages up by one page. With page size
					// 10: offset 0 gives (0+10)/10 = 1, offset 20 gives (20+10)/10 = 3. The page
					// size must be non-zero for this arithmetic.
					UpdateThread thread = new UpdateThread(requestUpdate);

					// The request runs off the caller's thread; this method returns straight away
					// and any later delivery to the callback comes from the request.
					thread.start();
				} else {
					// 根据城市NAME获取景点列表 并更新本地数据库表
					RequestUpdate requestUpdate = new ScenicRequestUpdate(
							this.context, 
							scenicData.getCityName(), 
							normalScenic,
							(((scenicData.getmOffset() % scenicData.getPageSize() == 0) ? 
									scenicData.getmOffset() : scenicData.getmOffset() + scenicData.getPageSize()) + scenicData.getPageSize())/ scenicData.getPageSize(),
									scenicData.getPageSize(), scenicOfCityDataReadyInterface,true);

					// The name-based request differs from the id-based one only in the key it
					// sends and the extra true argument; the page number uses the same rounding.
					UpdateThread thread = new UpdateThread(requestUpdate);

					thread.start();
				}

			} else {
				// No local rows and no network give the callback null rather than an empty list,
				// so callers must handle null.
				scenicOfCityDataReadyInterface.nofifyWhenCityScenicDataReady(null);
			}
		}
		
	}
	
	/**
	 * Same cache-then-network flow as getScenicList, but over the scenicfree table, with fewer
	 * columns (no ticket, price or order count fields) and the freeScenic request kind.
	 */
	public void getFreeScenicList(ScenicData scenicData,ScenicOfCityDataReadyInterface scenicOfCityDataReadyInterface) throws Exception {
		
		List<ScenicData> listScenic = new ArrayList<ScenicData>();
		StringBuffer sqlBuffer = new StringBuffer("select scenic_id,scenic_name,lat,longs,gratis_type,scenic_img,scenic_audio_type,scenic_address,city_id,scenic_ticket," +
				"scenic_phone,scenic_down_flag from scenicfree where  1=1 ");
		List<String> listParams = new ArrayList<String>();
		if(!"".equals(scenicData.getCityId()) && scenicData.getCityId()!=null){
			sqlBuffer.append(" and city_id =  ?");
			listParams.add(scenicData.getCityId());
		}
		if(!"".equals(scenicData.getCityName()) && scenicData.getCityName()!=null){
			sqlBuffer.append(" and city_name like  ?");
			listParams.add(scenicData.getCityName()+"%");
		}
		sqlBuffer.append(" order  by  idx desc ");

		// As in getScenicList, the numeric offset and size never equal the empty string, so every
		// query here is paged.
		if(!"".equals(scenicData.getmOffset()) && !"".equals(scenicData.getPageSize())){
			sqlBuffer.append(" limit " + scenicData.getPageSize() + " offset "+ scenicData.getmOffset());
		}
		
		List<HashMap> listHash = CommonBiz.getDataList(db, sqlBuffer.toString(),listParams);
		
		if (listHash != null && listHash.size() > 0) {
			// Image data is stored gzipped in scenicfree as well, so it is expanded the same way
			// as for the scenic table.
			GZipUtil gu = new GZipUtil();
			for (HashMap hashMap : listHash) {
				ScenicData scenic = new ScenicData();
				scenic.setScenicId(hashMap.get("scenic_id") != null ? hashMap
						.get("scenic_id").toString() : "");
				scenic.setScenicName(hashMap.get("scenic_name") != null ? hashMap
						.get("scenic_name").toString() : "");
				scenic.setGratis_type(hashMap.get("gratis_type") != null ? hashMap
						.get("gratis_type").toString() : "");
				scenic.setScenicImg(gu	.unGZip(hashMap.get("scenic_img") != null ? hashMap
										.get("scenic_img").toString() : ""));
				scenic.setScenicAudioType(hashMap.get("scenic_audio_type") != null ? hashMap
						.get("scenic_audio_type").toString() : "");
				scenic.setScenic_address(hashMap.get("scenic_address") != null ? hashMap
						.get("scenic_address").toString() : "");
				scenic.setCityId(hashMap.get("city_id") != null ? hashMap
						.get("city_id").toString() : "");
				scenic.setScenic_ticket(hashMap.get("scenic_ticket") != null ? hashMap
						.get("scenic_ticket").toString() : "");
				scenic.setScenic_phone(hashMap.get("scenic_phone") != null ? hashMap
						.get("scenic_phone").toString() : "");
				scenic.setLat(hashMap.get("lat") != null ? hashMap
						.get("lat").toString() : "");
				scenic.setLongs(hashMap.get("longs") != null ? hashMap
						.get("longs").toString() : "");
				scenic.setScenicDownFlag(hashMap.get("scenic_down_flag") != null ? hashMap
						.get("scenic_down_flag").toString() : "");
				listScenic.add(scenic);
			}
			listHash.clear();
			// Local hits are delivered on the caller's thread before this method returns.
			scenicOfCityDataReadyInterface.nofifyWhenCityScenicDataReady(listScenic);
		} else {
			// Refreshes the shared StartEgo network flag, exactly as getScenicList does.
			StartEgo.mIsNetworkAvailable = CommonUtil.checkNetwork(context);
			if (StartEgo.mIsNetworkAvailable) {
				if (scenicData.getCityId() != null && !"".equals(scenicData.getCityId())) {
					// 根据城市ID获取景点列表 并更新本地数据库表
					RequestUpdate requestUpdate = new ScenicRequestUpdate(
							context, scenicData.getCityId(), freeScenic,
							scenicData.getmOffset() < scenicData.getPageSize() ? 1:(scenicData.getmOffset()/scenicData.getPageSize())+1,
							scenicData.getPageSize(),
							scenicOfCityDataReadyInterface);
					// The page number above is 1 for any offset smaller than one page and
					// offset/pageSize + 1 otherwise. With page size 10: offset 5 gives 1, offset
					// 20 gives 20/10 + 1 = 3. For offsets that are whole pages this matches the
					// formula in getScenicList.
					UpdateThread thread = new UpdateThread(requestUpdate);
					thread.start();
				} else {
					// 根据城市NAME获取景点列表 并更新本地数据库表
					RequestUpdate requestUpdate = new ScenicRequestUpdate(
							context, scenicData.getCityName(), freeScenic,
							scenicData.getmOffset() < scenicData.getPageSize() ? 1:(scenicData.getmOffset()/scenicData.getPageSize())+1,
							scenicData.getPageSize(),
							scenicOfCityDataReadyInterface,true);
					// Name-based variant, carrying the same extra true argument as the name
					// request in getScenicList.
					UpdateThread thread = new UpdateThread(requestUpdate);
					thread.start();
				}
			} else {
				// Offline with an empty cache, the callback receives null.
				scenicOfCityDataReadyInterface.nofifyWhenCityScenicDataReady(null);
			}
		}
	}
	
	/**
	 * 
	 * @param scenicData
	 * @param infoOfScenicDataReadyInterface
	 * @param offset
	 * @param pagesize
	 * @param isFirst 是否为第一页。第一页先读本地缓存，其余页直接从网络获取。
	 * @param mySuperHandler
	 * @throws Exception
	 */
	public void getExplainsByScenicId(ScenicData scenicData, InfoOfScenicDataReadyInterface infoOfScenicDataReadyInterface, 
			int offset, int pagesize ,boolean isFirst,Handler mySuperHandler ) throws Exception {
		
		// Only the first page reads the explain table, and it returns every cached row for the
		// scenic id, ignoring offset and pagesize. Later pages go straight to the network, as does
		// a first page that finds no cached rows.
		if(isFirst){
			// Rows come back in ascending idx order, so explain entries keep the sequence stored
			// with them.
			String sql = "select down_url,lat,longs,explain_preferential,scenic_content,resource_path,explain_img,mp3_url,flag,explain_id,explain_name from explain"
					+ "  where scenic_id=? order by idx asc ";
			List<ExplainData> explainList = new ArrayList<ExplainData>();

			List<String> listParams = new ArrayList<String>();
			listParams.add(scenicData.getScenicId());

			List<HashMap> listHash = CommonBiz.getDataList(db, sql, listParams);

			if (listHash!=null && listHash.size() > 0) {
				
				// down_url, resource_path, explain_img and mp3_url are expanded with unGZip;
				// coordinates, names and the content text are used as stored.
				GZipUtil gu = new GZipUtil();

				for (HashMap hashMap : listHash) {
					ExplainData explainData = new ExplainData();
					explainData.setDownurl(gu.unGZip(hashMap.get("down_url") != null ? hashMap
							.get("down_url").toString() : ""));
					explainData.setLat(hashMap.get("lat") != null ? hashMap
							.get("lat").toString() : "");
					explainData.setLongs(hashMap.get("longs") != null ? hashMap
							.get("longs").toString() : "");
					explainData.setExplain_preferential(hashMap.get("explain_preferential") != null ? hashMap
							.get("explain_preferential").toString() : "");
					explainData.setScenicContent(hashMap.get("scenic_content") != null ? hashMap
							.get("scenic_content").toString() : "");
					explainData.setResourcePath(gu.unGZip(hashMap.get("resource_path") != null ? hashMap.get("resource_path").toString() : ""));
					explainData.setExplainImg(gu.unGZip(hashMap.get("explain_img") != null ? hashMap
							.get("explain_img").toString() : ""));
					explainData.setMp3Url(gu.unGZip(hashMap.get("mp3_url") != null ? hashMap.get("mp3_url").toString() : ""));
					// flag is parsed as an integer and defaults to 0 when null; a non-numeric
					// value makes parseInt throw, and that exception leaves through the declared
					// throws clause.
					explainData.setFlag(hashMap.get("flag") != null ? Integer.parseInt(hashMap
							.get("flag").toString()) : 0);
					explainData.setExplainId(hashMap.get("explain_id") != null ? hashMap
							.get("explain_id").toString() : "");
					explainData.setExplainName(hashMap.get("explain_name") != null ? hashMap
							.get("explain_name").toString() : "");
					explainList.add(explainData);

				}
				// Cached explains are delivered on the caller's thread; no network request is made
				// in this case.
				infoOfScenicDataReadyInterface.nofifyWhenInfoOfScenicDataReady(explainList);
			} else {
				// An empty cache on the first page falls through to the same network path as later
				// pages.
				getFromNetwork(scenicData, infoOfScenicDataReadyInterface,offset, pagesize,mySuperHandler);
			}
			
		}else{
			getFromNetwork(scenicData, infoOfScenicDataReadyInterface,offset, pagesize,mySuperHandler);
		}
	}
	
	/**
	 * Checks connectivity and, when online, starts an ExplainRequestUpdate on an UpdateThread that
	 * also receives mySuperHandler; offline it reports null to the callback at once. The page
	 * number is 1 for an offset below one page and offset/pagesize + 1 otherwise, using int
	 * division: offset 30 with pagesize 15 gives 30/15 + 1 = 3. A pagesize of zero with a
	 * non-negative offset reaches the division and throws ArithmeticException.
	 */
	private void getFromNetwork(ScenicData scenicData,InfoOfScenicDataReadyInterface infoOfScenicDataReadyInterface,int offset,int pagesize,Handler mySuperHandler){
		
		// Updates the shared StartEgo network flag before deciding, as the list readers do.
		StartEgo.mIsNetworkAvailable = CommonUtil.checkNetwork(this.context);

		// The cast of context to Activity below throws ClassCastException when this object was
		// built from a non-Activity context.
		if (StartEgo.mIsNetworkAvailable) {
			// 根据景点ID获取讲解列表 并更新本地数据库表
			ExplainRequestUpdate requestUpdate = new ExplainRequestUpdate(
					(Activity) context, scenicData.getScenicId(),
					infoOfScenicDataReadyInterface,offset < pagesize ? 1:(offset/pagesize)+1,pagesize);

			UpdateThread thread = new UpdateThread(requestUpdate,mySuperHandler);

			// The thread delivers through the request and the handler; this method returns without
			// waiting.
			thread.start();
		} else {
			infoOfScenicDataReadyInterface.nofifyWhenInfoOfScenicDataReady(null);
		}
	}
	/**
	 * Returns the city_id of the first city whose name contains the argument, trying the city
	 * table and then hot_city with the same parameter. Returns null when neither table matches and
	 * an empty string when a matching row has a null city_id. Example: "Hang" is bound as
	 * "%Hang%"; when several cities match, the first row the database returns is used.
	 */
	public String getCityIdByName(String name) throws Exception {
		String city_id = null;
		String sql = "select city_id from city where city_name like ?";
		List<String> listParams = new ArrayList<String>();
		// String concatenation turns a null name into the literal pattern "%null%".
		listParams.add("%" + name + "%");
		List<HashMap> listHash = CommonBiz.getDataList(db, sql,
				listParams);
		if (listHash != null && listHash.size() > 0) {
			HashMap hashMap = listHash.get(0);
			city_id = hashMap.get("city_id") != null ? hashMap
					.get("city_id").toString() : "";
		} else {
			// Reuses listParams, so hot_city is searched with exactly the same contains-pattern.
			sql = "select city_id from hot_city where city_name like ?";
			listHash = CommonBiz.getDataList(db, sql,
					listParams);
			if (listHash != null && listHash.size() > 0) {
				HashMap hashMap = listHash.get(0);
				city_id = hashMap.get("city_id") != null ? hashMap
						.get("city_id").toString() : "";
			}
		}
		return city_id;
	}
	
	/**
	 * Exact-match lookup of a city name by id, checking city first and hot_city second; null when
	 * the id is in neither, an empty string when the stored name is null.
	 */
	public String getCityNameById(String id) throws Exception {
		String cityName = null;
		String sql = "select city_name from city where city_id=?";
		List<String> listParams = new ArrayList<String>();
		listParams.add(id);
		List<HashMap> listHash = CommonBiz.getDataList(db, sql,
				listParams);
		if (listHash != null && listHash.size() > 0) {
			HashMap hashMap = listHash.get(0);
			cityName = hashMap.get("city_name") != null ? hashMap
					.get("city_name").toString() : "";
		} else {
			sql = "select city_name from hot_city where city_id=?";
			listHash = CommonBiz.getDataList(db, sql,
					listParams);
			if (listHash != null && listHash.size() > 0) {
				HashMap hashMap = listHash.get(0);
				cityName = hashMap.get("city_name") != null ? hashMap
						.get("city_name").toString() : "";
			}
		}
		return cityName;
	}
	
	/**
	 * Overwrites a scenic row matched by scenic_id with server values, gzipping the image and
	 * forcing update_flag to "1" and scenic_down_flag to "0". Columns set only at insert time,
	 * such as gratis_type, lat, longs, grade and map_download_url, keep their stored values. An id
	 * with no row changes nothing, and SQL errors are printed and swallowed.
	 */
	public void update(ScenicData scenicData){
  		String sql = "update scenic set city_name=?, scenic_name=?, scenic_audio_type=?, scenic_search=?,scenic_ticket=?, scenic_phone=?, scenic_web=?, "
  				+ "scenic_address=?, province_py=?, city_py=?, scenic_img=?,idx=?, "
  				+ "city_id=?, province_id=?, update_date_times=?, update_flag=?,scenic_down_flag=?,ticket_senery_id=?,scenery_price=?,scenery_e_price=?,order_count=? "
  				+ "where scenic_id=?";
  		SQLiteDatabase database = null;
  		try{
  			GZipUtil gu =new GZipUtil();
  			database = this.db.getReadableDatabase();
  			// Entries must follow the SET list one for one, with scenic_id last for the WHERE
  			// clause. The fixed "0" for scenic_down_flag replaces whatever was there, including
  			// the 3 written by setSceniType.
  			Object[] objParam = new Object[] {
  					scenicData.getCityName(),
  					scenicData.getScenicName(),
  					scenicData.getScenicAudioType(),
  					scenicData.getScenicSearch(),
  					scenicData.getScenic_ticket(),
  					scenicData.getScenic_phone(),
  					scenicData.getScenic_web(),
  					scenicData.getScenic_address(),
  					scenicData.getProvincepy(),
  					scenicData.getCityPy(),
  					gu.gZip(scenicData.getScenicImg()),
  					scenicData.getIdx(),
  					scenicData.getCityId(),
  					scenicData.getProvinceId(),
  					scenicData.getUpdateDateTimes(),
  					"1",// update_flag 景点信息有更新  那么将数据库中原有的数据设置成1
  					"0",
  					scenicData.getTicket_senery_id(),
  					scenicData.getScenery_price(),
  					scenicData.getScenery_e_price(),
  					scenicData.getOrderCount(),
  					scenicData.getScenicId()};
  			database.execSQL(sql, objParam);
  		}catch (Exception e) {

			e.printStackTrace();
		}finally {
			database.close();
		}
  	}
	
	/**
	 * Upserts one scenic row by scenic_id. The existence check runs on its own handle, which is
	 * closed before the insert opens another or update is called. Errors in the check are not
	 * caught and propagate to the caller, while errors in the insert are printed and swallowed. A
	 * new row takes its down flag and update flag from scenicData; an existing row goes through
	 * update, which forces them to "0" and "1".
	 */
	public void insertOrUpdate(ScenicData scenicData){
		SQLiteDatabase database = null;
		String sql = "select scenic_id from scenic where scenic_id=?";
		Cursor cursor = null;
		List<String> list = new ArrayList<String>(1);
		try {
			database = this.db.getWritableDatabase();
			cursor = database.rawQuery(sql, new String[] { scenicData.getScenicId() });
			// The list stays empty when no row matches; its size alone decides between insert and
			// update.
			while (cursor.moveToNext()) {
				list.add(cursor.getString(cursor.getColumnIndex("scenic_id")));
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (database != null) {
				database.close();
			}
		}

		if (list.size() == 0) {
			// The 34 columns match 34 placeholders and the 34 array entries below in the same
			// order, so adding a column means changing all three together.
			String sql1 = "insert into scenic (city_name,scenic_id,scenic_name,scenic_img,scenic_audio_type,scenic_down_flag,"
					+ "scenic_search,scenic_ticket,scenic_phone,scenic_web,scenic_address,province_py,city_py,idx,gratis_type,"
					+ "city_id,province_id,grade,update_date_times,member_ticket,map_download_url,province_name,"
					+ "scenery_py,scenery_englist_name,max_img_path, scenery_explain_path,lat,longs,county_seat,update_flag," +
					  "ticket_senery_id,scenery_price,scenery_e_price,order_count)"
					+ " values (?,?,?,?,?,?,?,?,?,?,"
					+ "?,?,?,?,?,?,?,?,?,?,"
					+ "?,?,?,?,?,?,?,?,?,?,"
					+ "?,?,?,?)";
			SQLiteDatabase tdatabase = null;
			try {
				tdatabase = this.db.getWritableDatabase();

				GZipUtil gu = new GZipUtil();
				// scenic_img and map_download_url are gzipped so getScenicList and the other
				// readers can unGZip them.
				Object[] objParam1 = new Object[] {
						scenicData.getCityName(),
						scenicData.getScenicId(),
						scenicData.getScenicName(),
						gu.gZip(scenicData.getScenicImg()),
						scenicData.getScenicAudioType(),
						scenicData.getScenicDownFlag(),
						scenicData.getScenicSearch(),
						scenicData.getScenic_ticket(),
						scenicData.getScenic_phone(),
						scenicData.getScenic_web(),
						scenicData.getScenic_address(),
						scenicData.getProvincepy(),
						scenicData.getCityPy(),
						scenicData.getIdx(),
						scenicData.getGratis_type(),
						scenicData.getCityId(),
						scenicData.getProvinceId(),
						scenicData.getGrade(),
						scenicData.getUpdateDateTimes(),
						scenicData.getMember_ticket(),
						gu.gZip(scenicData.getMapDownloadUrl()),
						scenicData.getProvince_name(),
						scenicData.getScenery_py(),
						scenicData.getScenery_englist_name(),
						scenicData.getMax_img_path(),
						scenicData.getScenery_explain_path(),
						scenicData.getLat(),
						scenicData.getLongs(),
						scenicData.getCounty_seat(),
						scenicData.getUpdateFlag(),
						scenicData.getTicket_senery_id(),
						scenicData.getScenery_price(),
						scenicData.getScenery_e_price(),
						scenicData.getOrderCount() };
				tdatabase.execSQL(sql1, objParam1);
			} catch (Exception e) {

				e.printStackTrace();
			} finally {
				tdatabase.close();
			}
		} else {// 已经存在 更新
			// Existing rows are handed to update, so a second call with the same id rewrites
			// rather than duplicates.
			update(scenicData);
		}
	}
	
	/*
	 * 更新省市库中的景区总数以及更新时间
	 */
	public void insertOrUpdateFreeTotal(ScenicTotal scenicTotal){
		// Upserts the per-city total for free scenic sites in net_free_data_total: an existing row
		// gets the new total and update time, otherwise one row is inserted. Every exception,
		// including one from the lookup, is swallowed without a trace, so the caller cannot tell a
		// failed write from a successful one.
		SQLiteDatabase database=null;
		String Sql="select  *  from  net_free_data_total     where  city_id=?";
		Cursor cursor = null;
		List<String> listA =new ArrayList<String>();
		try{
			database=this.db.getWritableDatabase();
			cursor = database.rawQuery(Sql, new String[] { String.valueOf(scenicTotal.getCityId()) });
			// moveToFirst reads at most one row, so listA holds zero or one entry and size 1 means
			// a row for the city exists; the UPDATE's WHERE would still change every row with that
			// city id.
			if(cursor.moveToFirst()){
				listA.add(cursor.getString(cursor.getColumnIndex("city_id")));
			}
			if(listA.size()==1){
				String sql="update  net_free_data_total  set  total=?,update_date_times=? where  city_id=?";
				Object[] objParams=new Object[]{scenicTotal.getTotle(),scenicTotal.getUpdateTime(),scenicTotal.getCityId()};
				database.execSQL(sql,objParams);
			}else{
		 		Object[] params=null;
		 		// Insert order is city_id, total, update time, matching the column list in the
		 		// statement below.
		 		params=new Object[]{scenicTotal.getCityId(),scenicTotal.getTotle(),scenicTotal.getUpdateTime()};
		 		database.execSQL("insert into net_free_data_total(city_id,total,update_date_times ) values  (?,?,?)", params);
		 	}
		}catch (Exception e) {
		}finally{
		 	if(cursor!=null){
		 		cursor.close();	
		 	}
		 	if(database!=null){
		 		database.close();	
		 	}
		}
	}
	
	 /*
	 * 更新省市库中的景区总数以及更新时间
	 */
	public void insertOrUpdateTotal(ScenicTotal scenicTotal){
		// Same upsert as insertOrUpdateFreeTotal but on net_data_total, and without a catch:
		// lookup or write errors reach the caller after the cursor and handle are closed.
		Cursor cursor = null;
		SQLiteDatabase database=null;
		try{
			database = this.db.getWritableDatabase();
			String Sql="select  *  from  net_data_total     where  city_id=?";
			cursor = database.rawQuery(Sql, new String[] { String.valueOf(scenicTotal.getCityId()) });
		 	List<String> listA =new ArrayList<String>();
		 	if(cursor.moveToFirst()){
		 		listA.add(cursor.getString(cursor.getColumnIndex("city_id")));
		 	}
		 	//如果列表中的条目有值那么则为更新原有城市数据  否则插入
		 	if(listA.size()==1){
		 		String sql="update  net_data_total  set  total=?,update_date_times=? where  city_id=?";
		 		Object[] objParams=new Object[]{scenicTotal.getTotle(),scenicTotal.getUpdateTime(),scenicTotal.getCityId()};
		 		database.execSQL(sql,objParams);
		 	}else{
		 		Object[] params=null;
		 		params=new Object[]{scenicTotal.getCityId(),scenicTotal.getTotle(),scenicTotal.getUpdateTime()};
		 		database.execSQL("insert into net_data_total(city_id,total,update_date_times ) values  (?,?,?)", params);
		 	}
		}finally{
		 	if(cursor!=null){
		 		cursor.close();	
		 	}
		 	if(database!=null){
		 		database.close();	
		 	}
		}
	}
	
	/**
	 * Upserts one scenicfree row by scenic_id. Errors in the lookup are swallowed and leave the
	 * list empty, which then leads to an insert attempt. New rows get scenic_down_flag "0" and no
	 * order_count or update_flag value; existing rows go through updateFreeScenic.
	 */
	public void insertOrUpdateFree(ScenicData scenicData){
		SQLiteDatabase database=null;
		String sql = "select scenic_id from scenicfree where scenic_id=?";
		Cursor cursor=null;
		List<String> list=new ArrayList<String>(1);
		try{
			database=this.db.getWritableDatabase();
			cursor = database.rawQuery(sql, new String[]{scenicData.getScenicId()});
			while (cursor.moveToNext()) {
				list.add(cursor.getString(cursor.getColumnIndex("scenic_id")));
			}
		}catch (Exception e) {
			
		}finally{
			if(cursor!=null){
				cursor.close();
			}
		}
		// An empty list covers both "no such row" and "lookup failed"; in either case an insert is
		// tried.
		if(list.size() == 0){
			try{
					GZipUtil gu =new GZipUtil();
					String sqlInsert = "insert into scenicfree(city_name, scenic_name, scenic_audio_type, scenic_search,scenic_ticket,"
							+ " scenic_phone, scenic_web, scenic_address, province_py, city_py,"
							+ " scenic_img,idx, city_id, province_id, update_date_times, scenic_id, grade, member_ticket,"
							+ "gratis_type,  province_name, scenery_py, scenery_englist_name, max_img_path ,"
							+ " scenery_explain_path,lat ,longs,county_seat,map_download_url,scenic_down_flag,ticket_senery_id,scenery_price,scenery_e_price"
							+ ")values(?,?,?,?,?,?,?,?,?,?," +
					  			   "?,?,?,?,?,?,?,?,?,?," +
					  			   "?,?,?,?,?,?,?,?,?,?," +
					  			   "?,?)";
					// The 32 entries match the 32 columns and placeholders above in order; the
					// fixed "0" fills scenic_down_flag, and the image and map URL are gzipped for
					// the readers.
					Object[] objParam = new Object[] {
							scenicData.getCityName(), 
    						scenicData.getScenicName(), 
    						scenicData.getScenicAudioType(), 
    						scenicData.getScenicSearch(), 
    						scenicData.getScenic_ticket(), 
    						scenicData.getScenic_phone(), 
    						scenicData.getScenic_web(), 
    						scenicData.getScenic_address(),
    						scenicData.getProvincepy(),
    						scenicData.getCityPy(),
    						gu.gZip(scenicData.getScenicImg()),
    						scenicData.getIdx(),
    						scenicData.getCityId(),
    						scenicData.getProvinceId(),
    						scenicData.getUpdateDateTimes(),
    						scenicData.getScenicId(),
    						scenicData.getGrade(),
    						scenicData.getMember_ticket(),
    						scenicData.getGratis_type(),
    						scenicData.getProvince_name(),
    						scenicData.getScenery_py(),
    						scenicData.getScenery_englist_name(),
    						scenicData.getMax_img_path(),
    						scenicData.getScenery_explain_path(),
							scenicData.getLat(),
							scenicData.getLongs(),
							scenicData.getCounty_seat(),
							gu.gZip(scenicData.getMapDownloadUrl()),
							"0",
							scenicData.getTicket_senery_id(),
							scenicData.getScenery_price(),
							scenicData.getScenery_e_price() };
					database.execSQL(sqlInsert, objParam);
				}catch (Exception e) {
			}finally{
				if(database!=null){
					database.close();
				}
			}
		}else{//已经存在 更新
			// updateFreeScenic opens its own handle for the update.
			updateFreeScenic(scenicData);
		}
	}
	
	/**
	 * Rewrites a scenicfree row by scenic_id and sets update_flag to "1". Unlike update, it keeps
	 * scenic_down_flag from scenicData instead of forcing "0", and it does not write
	 * ticket_senery_id or the two price columns. Errors are printed and swallowed.
	 */
	public void updateFreeScenic(ScenicData scenicData){
  		String sql = "update scenicfree set city_name=?, scenic_name=?, scenic_audio_type=?, scenic_search=?,scenic_ticket=?, scenic_phone=?, scenic_web=?, "
  				+ "scenic_address=?, province_py=?, city_py=?, scenic_img=?,idx=?, "
  				+ "city_id=?, province_id=?, update_date_times=?, update_flag=?,scenic_down_flag=?,order_count=? "
  				+ "where scenic_id=?";
  		try{
  			GZipUtil gu =new GZipUtil();
  			SQLiteDatabase database=this.db.getReadableDatabase();
  			// Entries follow the SET list one for one, with scenic_id last for the WHERE clause.
  			Object[] objParam = new Object[] {
  					scenicData.getCityName(),
					scenicData.getScenicName(), 
					scenicData.getScenicAudioType(), 
					scenicData.getScenicSearch(), 
					scenicData.getScenic_ticket(), 
					scenicData.getScenic_phone(), 
					scenicData.getScenic_web(), 
					scenicData.getScenic_address(),
					scenicData.getProvincepy(),
					scenicData.getCityPy(),
					gu.gZip(scenicData.getScenicImg()),
					scenicData.getIdx(),
					scenicData.getCityId(),
					scenicData.getProvinceId(),
					scenicData.getUpdateDateTimes(),
					"1",// update_flag 景点信息有更新  那么将数据库中原有的数据设置成1
					scenicData.getScenicDownFlag(),
					scenicData.getOrderCount(),
					scenicData.getScenicId()};
  			database.execSQL(sql, objParam);
  		}catch (Exception e) {

			e.printStackTrace();
		}
  	}
	
	/**
	 * Upserts one explain row by explain_id on a single handle. explain_img is gzipped, while
	 * explain_path and scenic_content are stored as given, which is why getAudioExplainContent
	 * reads scenic_content without unGZip. down_url, resource_path, mp3_url and
	 * explain_preferential, which getExplainsByScenicId reads, are not written here and keep
	 * whatever the table holds. Every exception is swallowed silently.
	 */
	public void insertOrUpdate(ExplainData explainData){
		SQLiteDatabase database=null;
		Cursor cursor=null;
		try{
			database=this.db.getWritableDatabase();
			
			cursor = database.rawQuery("select explain_id from explain where explain_id=?", new String[]{explainData.getExplainId()});
			List<String> list=new ArrayList<String>(1);
			while (cursor.moveToNext()) {
				list.add(cursor.getString(cursor.getColumnIndex("explain_id")));
			}
			// No row with this explain_id yet, so insert; the 11 columns match the 11 placeholders
			// and array entries.
			if(list.size() == 0){// 不存在
				GZipUtil gu =new GZipUtil();
				String sql = "insert into explain(explain_id, explain_name,lat, longs, explain_img,explain_path,scenic_content, idx, update_date_times, scenic_id,flag)" +
						   	 "values (?,?,?,?,?,?,?,?,?,?," +
						   	 "?)";
				Object[] objParam = new Object[] { 
						explainData.getExplainId(),
						explainData.getExplainName(),
						explainData.getLat(),
						explainData.getLongs(),
						gu.gZip(explainData.getExplainImg()),
						explainData.getExplain_path(),
						explainData.getExplain_content(),
						explainData.getIdx(),
						explainData.getUpdateDateTimes(), 
						explainData.getScenicId(),
						explainData.getFlag()};
				database.execSQL(sql, objParam);
			}else{//已经存在 更新
				GZipUtil gu =new GZipUtil();
				// explain_id appears both in SET and in WHERE with the same value, so the key of
				// the row stays as it was.
				String sql="update explain set explain_id=?, explain_name=?, lat=?, longs=?, explain_img=?, explain_path=?, scenic_content=?, idx=?, update_date_times=?, scenic_id=?, flag=?  where explain_id=?";
				Object[] objParam=new Object[]{explainData.getExplainId(),
					explainData.getExplainName(),
					explainData.getLat(),
					explainData.getLongs(),
					gu.gZip(explainData.getExplainImg()),
					explainData.getExplain_path(),
					explainData.getExplain_content(),
					explainData.getIdx(),
					explainData.getUpdateDateTimes(),
					explainData.getScenicId(),
					explainData.getFlag(),
					explainData.getExplainId()
				};
				database.execSQL(sql, objParam);
			}
		}catch (Exception e) {
			
		}finally{
			if(cursor!=null){
				cursor.close();
			}
			if(database!=null){
				database.close();
			}
		}
	}
	
	/**
	 * Returns the update_flag text of the scenicfree row, or null when there is no row, the column
	 * is null or the query fails. Update paths write "1" and setUpdateFreeFlag writes "0".
	 */
	public String getFreeScenicInfoUpdateFlag(String scenicId){
		String flag= null;
  		String sql = "select update_flag from scenicfree where scenic_id=?"; 
  		SQLiteDatabase database=null;
  		Cursor cursor=null;
  		try{
  			database=this.db.getWritableDatabase();
  			cursor = database.rawQuery(sql, new String[] { scenicId });
  			if(cursor.moveToNext()){
  				flag=cursor.getString(cursor.getColumnIndex("update_flag"));
  			}	
  		}catch (Exception e) {

		}finally{
  			if(cursor!=null){
  				cursor.close();
  			}
  			if(database!=null){
  				database.close();
  			}
  		}
  		return flag;
	}
	
	/**
	 * Same as getFreeScenicInfoUpdateFlag but for the scenic table, where update and setUpdateFlag
	 * write "1" and "0".
	 */
	public String getScenicInfoUpdateFlag(String scenicId){
  		String flag= null;
  		String sql = "select update_flag from scenic where scenic_id=?"; 
  		SQLiteDatabase database=null;
  		Cursor cursor=null;
  		try{
  			database=this.db.getWritableDatabase();
  			cursor = database.rawQuery(sql, new String[] { scenicId });
  			if(cursor.moveToNext()){
  				flag=cursor.getString(cursor.getColumnIndex("update_flag"));
  			}	
  		}catch (Exception e) {

		}finally{
  			if(cursor!=null){
  				cursor.close();
  			}
  			if(database!=null){
  				database.close();
  			}
  		}
  		return flag;
  	}
	
	/**
	 * Marks a scenicfree row as acknowledged by writing "0"; an unknown id changes nothing and
	 * errors are swallowed.
	 */
	public void setUpdateFreeFlag(String scenicId){
		SQLiteDatabase database = null;
		String sql = "update scenicfree set update_flag=? where scenic_id=?";
		try{
			database=this.db.getWritableDatabase();
			Object[] objParam = new Object[] { "0", scenicId };
			database.execSQL(sql, objParam);
		}catch (Exception e) {
			
		}finally{
			if(database!=null){
				database.close();
			}
		}
	}
	
	/**
	 * Scenic-table counterpart of setUpdateFreeFlag: writes "0" so getScenicInfoUpdateFlag stops
	 * reporting "1" until the next update.
	 */
	public void setUpdateFlag(String scenicId){
		SQLiteDatabase database = null;
  		String sql = "update scenic set update_flag=? where scenic_id=?";
  		try{
  			database=this.db.getWritableDatabase();
  			Object[] objParam = new Object[] { "0", scenicId };
  			database.execSQL(sql, objParam);
  		}catch (Exception e) {

		}finally{
  			if(database!=null){
  				database.close();
  			}
  		}
	}
	
	/**
	 * Returns the city_id stored for the scenic id, or null when the row is missing or the query
	 * fails.
	 */
	public String getCityIdbyScenicId(String scenicId){
		SQLiteDatabase database = null;
		Cursor cursor = null;
		String cityId = null;
		try{
			String sql = "select city_id from scenic where scenic_id=?";
			database=this.db.getWritableDatabase();
			cursor = database.rawQuery(sql, new String[] { scenicId });
			if(cursor.moveToNext()){
				cityId = cursor.getString(cursor.getColumnIndex("city_id"));
			}
		}catch (Exception e) {
			
		}finally{
			if(cursor!=null){
				cursor.close();
			}
			if(database!=null){
				database.close();
			}
		}
		return cityId;
	}
	/**
	 * Writes the fixed value 3 to scenic_down_flag for the given scenic id; the value stays until
	 * update rewrites that column to "0". Errors are swallowed.
	 */
	public void  setSceniType(String id){
		SQLiteDatabase database=null;
		String  updateSql="update scenic set scenic_down_flag=3 where  scenic_id=?"; 
		try{
			database=this.db.getWritableDatabase();
			database.execSQL(updateSql, new Object[] { id });
		}catch (Exception e) {
			
		}finally{
			if(database!=null){
				database.close();
			}
		}
	}
	
	/**
	 * Returns the city_id of the first scenic row whose city_name contains the argument, or null
	 * when none matches or the query fails; the argument is a city name, not a scenic id.
	 */
	public String getScenicNameById(String name){
		String city_id = null;
		String sql = "select city_id from scenic where city_name like ?";
		
		SQLiteDatabase database=null;
		Cursor cursor=null;
		try{
			database=this.db.getWritableDatabase();
			cursor = database.rawQuery(sql, new String[] { "%" + name + "%" });
			if(cursor.moveToNext()){
				city_id=cursor.getString(cursor.getColumnIndex("city_id"));
			}
		}catch (Exception e) {

			
		}finally{
			if(cursor!=null){
				cursor.close();
			}
			if(database!=null){
				database.close();
			}
		}
		return city_id;
	}
	
	/**
	 * Returns a ScenicTotal for the city from net_free_data_total, never null: with no row its
	 * fields stay at their defaults. With duplicate rows the last one read wins. A null or
	 * non-numeric total makes parseInt throw; that is swallowed, leaving the city id set and the
	 * total and time unset.
	 */
	public ScenicTotal getFreeTotal(String cityId){
		ScenicTotal scenicTotal=new ScenicTotal();
		SQLiteDatabase database=null;
		String sql="select *  from   net_free_data_total where city_id= ?";
		Cursor cursor=null;
		try{
			database=this.db.getWritableDatabase();
			cursor=database.rawQuery(sql, new String[] { cityId });
			while(cursor.moveToNext()){
				scenicTotal.setCityId(cursor.getString(cursor.getColumnIndex("city_id")));
				// total is read as text and parsed, so it must hold decimal digits.
				scenicTotal.setTotle(Integer.parseInt(cursor.getString(cursor.getColumnIndex("total"))));
				scenicTotal.setUpdateTime(cursor.getString(cursor.getColumnIndex("update_date_times")));
			}
		}catch (Exception e) {
			
		}finally{
			if(cursor!=null){
				cursor.close();
			} if(database!=null){
				database.close();
			}
		}
		return scenicTotal;
	}
	
	/**
	 * Returns the latest update_date_times of scenicfree rows for the city. max() returns one row
	 * even when nothing matches, and that row carries null, so a city with no rows yields null;
	 * the empty string is returned only when the query throws. getMaxFreeScenicUpdateTime is the
	 * variant that replaces empty results with a fallback.
	 */
	public String getMaxFreeUpdateTime(String cityId) {
		String strTime = "";
		String sql = "select max(update_date_times) as update_date from scenicfree"
				+ " where city_id=?";
		SQLiteDatabase database = null;
		Cursor cursor = null;
		try {
			database = this.db.getWritableDatabase();
			cursor = database.rawQuery(sql, new String[] { cityId });

			while (cursor.moveToNext()) {
				strTime = cursor
						.getString(cursor.getColumnIndex("update_date"));
			}
		} catch (Exception e) {

		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (database != null) {
				database.close();
			}
		}
		return strTime;
	}
	
	/**
	 * Same as getFreeTotal but reads net_data_total, the table written by insertOrUpdateTotal.
	 */
	public ScenicTotal getTotal(String cityId){
		ScenicTotal scenicTotal=new ScenicTotal();
		SQLiteDatabase database=null;
		String sql="select *  from   net_data_total where city_id= ?";
		Cursor cursor=null;
		try{
			database=this.db.getWritableDatabase();
			cursor=database.rawQuery(sql, new String[] { cityId });
			while(cursor.moveToNext()){
				scenicTotal.setCityId(cursor.getString(cursor.getColumnIndex("city_id")));
				scenicTotal.setTotle(Integer.parseInt(cursor.getString(cursor.getColumnIndex("total"))));
				scenicTotal.setUpdateTime(cursor.getString(cursor.getColumnIndex("update_date_times")));
			}
			
		}catch (Exception e) {
			
		}finally{
			if(cursor!=null){
				cursor.close();
			} if(database!=null){
				database.close();
			}
		}
		return scenicTotal;
	}
	
	/**
	 * Scenic-table counterpart of getMaxFreeUpdateTime: null when the city has no rows, an empty
	 * string only when the query fails.
	 */
	public String getMaxUpdateTime(String cityId) {
		String strTime = "";
		String sql = "select max(update_date_times) as update_date from scenic"
				+ " where city_id=?";
		SQLiteDatabase database = null;
		Cursor cursor = null;
		try {
			database = this.db.getWritableDatabase();
			cursor = database.rawQuery(sql, new String[] { cityId });

			while (cursor.moveToNext()) {
				strTime = cursor
						.getString(cursor.getColumnIndex("update_date"));
			}
		} catch (Exception e) {

		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (database != null) {
				database.close();
			}
		}
		return strTime;
	}
	
	/**
	 * Counts scenicfree rows for the city; returns 0 both for a city with no rows and when the
	 * query fails.
	 */
	public int getFreeCountByCityId(String cityId,int flagt){
		int iResult = 0;
		String sql = "select count(1) count from scenicfree a where  "
				+ " a.city_id=?";
		SQLiteDatabase database = null;
		Cursor cursor = null;
		try {
			database = this.db.getWritableDatabase();
			cursor = database.rawQuery(sql, new String[] { cityId });

			if (cursor.moveToNext()) {
				iResult = cursor.getInt(cursor.getColumnIndex("count"));
			}
		} catch (Exception e) {

		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (database != null) {
				database.close();
			}
		}
		return iResult;
	}
	
	/**
	 * Counts scenic rows for the city with the same 0-on-failure rule as getFreeCountByCityId.
	 */
	public int getCountByCityId(String cityId,int flagt) {
		int iResult = 0;
		String sql = "select count(1) count from scenic a where  "
				+ "a.city_id=?";
		SQLiteDatabase database = null;
		Cursor cursor = null;

		

		try {
			database = this.db.getWritableDatabase();
			cursor = database.rawQuery(sql, new String[] { cityId });

			if (cursor.moveToNext()) {
				iResult = cursor.getInt(cursor.getColumnIndex("count"));
			}
		} catch (Exception e) {
			
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (database != null) {
				database.close();
			}
		}
		return iResult;
	}
	
	/**
	 * Returns scenic_content for an explain id as stored, without unGZip, matching how
	 * insertOrUpdate writes it; an empty string when the row is missing or the query fails, null
	 * when the column is null.
	 */
	public String getAudioExplainContent(String explainId){
		String content         ="";
		String sql             ="select scenic_content from explain where  explain_id=?";
		SQLiteDatabase database=null;
		Cursor cursor=null;
		try{
			database=this.db.getWritableDatabase();
			cursor=database.rawQuery(sql, new String[]{explainId});
			if(cursor.moveToNext()){
				content=cursor.getString(cursor.getColumnIndex("scenic_content"));
			}
		}catch (Exception e) {
		
		}finally{
			if(cursor!=null){
				cursor.close();
			}
			if(database!=null){
				database.close();
			}
		}
		return content;
	}
	
	/**
	 * 批量插入门票数据 先要删除表中的数据。
	 * @param listTickets
	 */
	public void getTicketListForService(List<Tickets> listTickets) {

		// Replaces a scenic's cached tickets in one transaction: it deletes the rows for the
		// scenic id of the first list element, then inserts every element. Only that first id is
		// cleared, so the list should hold tickets of a single scenic. An empty list makes get(0)
		// throw; that and any SQL error are printed and the transaction ends without being marked
		// successful, which rolls back the delete as well.
		SQLiteDatabase database = null;
		try {
			database = this.db.getReadableDatabase();

			database.beginTransaction();

			// 先要进行本地数据的删除
			String deleteSql = "delete from tickets where scenic_id = ? ";

			Object[] param = new Object[] { listTickets.get(0).getScenicId() };

			database.execSQL(deleteSql, param);

			// ticket_id is not in the column list, so the table supplies it for each new row.
			for (Tickets tickets : listTickets) {
				String sql = "insert into tickets (scenic_id,ticket_type,ego_price,market_price,ticket_type_id,is_pay,showidcard,scenery_type) values (?,?,?,?," +
						"?,?,?,?)";
				Object[] objParam = new Object[] { tickets.getScenicId(),
						tickets.getTickType(), tickets.getEgoPrice(),
						tickets.getMarketPrice(), tickets.getTicketTypeId(),
						tickets.getIsPay(), tickets.getShowidcard(),tickets.getSceneryType()
						};
				database.execSQL(sql, objParam);

			}

			// Only when every insert has run is the transaction marked; endTransaction in the
			// finally block then commits.
			database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (database != null && database.inTransaction()) {
				database.endTransaction();
			}
			database.close();
		}
	}
	
	/**
	 * Reads the cached tickets of one scenic and hands them to the callback. ticket_id and
	 * scenic_id are selected but not copied, so the returned objects do not carry them. With no
	 * rows the callback receives null.
	 */
	public void getTickList(Tickets tickets,TicketDataReadyInterface ticketDataReadyInterface) throws Exception {
		
		String sql = "select ticket_id,scenic_id,ticket_type,ego_price,market_price,ticket_type_id,is_pay,showidcard,scenery_type from tickets where scenic_id=?";

		List<Tickets> ticketsList = new ArrayList<Tickets>();

		List<String> listParams = new ArrayList<String>();
		listParams.add(tickets.getScenicId());

		List<HashMap> listHash = CommonBiz.getDataList(db, sql, listParams);

		if (listHash != null && listHash.size() > 0) {

			for (HashMap hashMap : listHash) {
				Tickets ticketsData = new Tickets();
				ticketsData.setTickType(hashMap.get("ticket_type") != null ? hashMap
								.get("ticket_type").toString()
								: "");
				ticketsData.setEgoPrice(hashMap.get("ego_price") != null ? hashMap.get("ego_price").toString() : "");
				ticketsData.setMarketPrice(hashMap.get("market_price") != null ? hashMap
								.get("market_price").toString()
								: "");
				ticketsData.setTicketTypeId(hashMap.get("ticket_type_id") != null ? hashMap
								.get("ticket_type_id").toString()
								: "");
				
				ticketsData.setIsPay(hashMap.get("is_pay") != null ? hashMap
						.get("is_pay").toString() : "");
				
				ticketsData.setShowidcard(hashMap.get("showidcard") != null ? hashMap
						.get("showidcard").toString() : "");
				
				ticketsData.setSceneryType(hashMap.get("scenery_type") != null ? hashMap
						.get("scenery_type").toString() : "");
				

				ticketsList.add(ticketsData);

			}
			ticketDataReadyInterface
					.nofifyWhenTicketDataReady(ticketsList);
		} else {
			ticketDataReadyInterface.nofifyWhenTicketDataReady(null);
		}
	}
	
	/**
	 * Reads the cached comments of one scenic and hands them to the callback, or null when there
	 * are none; comments_id and scenic_id are not copied into the objects.
	 */
	public void getCommentsList(Comments comments,CommentsDataReadyInterface commentsDataReadyInterface) throws Exception {
		String sql = "select comments_id,scenic_id,user_name,create_date,comments,satisfaction from user_comments where scenic_id=?";

		List<Comments> commentsList = new ArrayList<Comments>();

		List<String> listParams = new ArrayList<String>();
		listParams.add(comments.getScenicId());

		List<HashMap> listHash = CommonBiz.getDataList(db, sql, listParams);

		if (listHash != null && listHash.size() > 0) {

			for (HashMap hashMap : listHash) {
				Comments commentsData = new Comments();
				commentsData.setComments(hashMap.get("comments") != null ? hashMap
								.get("comments").toString()
								: "");
				// Keeps only the first ten characters of create_date, which turns a value shaped
				// "yyyy-MM-dd HH:mm:ss" into its "yyyy-MM-dd" part. A shorter stored string makes
				// substring throw, and that exception leaves through the declared throws clause.
				commentsData.setCreateDate(hashMap.get("create_date") != null ? hashMap.get("create_date").toString().substring(0, 10) : "");
				commentsData.setUserName(hashMap.get("user_name") != null ? hashMap
						.get("user_name").toString() : "");
				commentsData.setSatisfaction(hashMap.get("satisfaction") != null ? hashMap
						.get("satisfaction").toString() : "");
				commentsList.add(commentsData);
			}
			commentsDataReadyInterface
			     .nofifyWhenCommentsDataReady(commentsList);
		} else {
			commentsDataReadyInterface.nofifyWhenCommentsDataReady(null);
		}
	}
	
	/**
	 * Replaces a scenic's cached comments in one transaction, keyed on the scenic id of the first
	 * element, under the same rules as getTicketListForService: an empty list or any error rolls
	 * back the delete.
	 */
	public void getCommentsListForService(List<Comments> listComments) {

		SQLiteDatabase database = null;
		try {
			database = this.db.getReadableDatabase();

			database.beginTransaction();

			// 先要进行本地数据的删除
			String deleteSql = "delete from user_comments where scenic_id = ? ";

			Object[] param = new Object[] { listComments.get(0).getScenicId() };

			database.execSQL(deleteSql, param);

			for (Comments comments : listComments) {
				String sql = "insert into user_comments (scenic_id,user_name,comments,create_date,satisfaction) values (?,?,?,?,?)";
				Object[] objParam = new Object[] { comments.getScenicId(),
						comments.getUserName(), comments.getComments(),
						comments.getCreateDate(), comments.getSatisfaction()
						};
				database.execSQL(sql, objParam);
			}

			database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (database != null && database.inTransaction()) {
				database.endTransaction();
			}
			database.close();
		}
	}
	
	/**
	 * Reads one user's cached orders, newest order_time first, and hands them to the callback, or
	 * null when the user has none.
	 */
	public void getOrderList(ScenicOrder scenicOrder,OrderDataReadyInterface orderDataReadyInterface) throws Exception {
		String sql = "select order_id,order_code,tiket_price,user_id,order_user_name,order_user_phone,goto_date,take_user_name," +
				"take_user_phone,tiket_count,order_flag,scenic_name,order_time,payway_name,scenery_getfare,scenery_type,comment_coupon,is_show_unionpay" +
				"  from order_scenic_info where user_id=? order by order_time desc";
		List<ScenicOrder> scenicOrderList = new ArrayList<ScenicOrder>();

		List<String> listParams = new ArrayList<String>();
		listParams.add(scenicOrder.getUserId());

		List<HashMap> listHash = CommonBiz.getDataList(db, sql, listParams);

		if (listHash != null && listHash.size() > 0) {

			for (HashMap hashMap : listHash) {
				ScenicOrder order = new ScenicOrder();
				order.setId(hashMap.get("order_id") != null ? hashMap
								.get("order_id").toString()
								: "");
				order.setOrderCode(hashMap.get("order_code") != null ? hashMap.get("order_code").toString() : "");
				order.setPrice(hashMap.get("tiket_price") != null ? hashMap
								.get("tiket_price").toString()
								: "");
				order.setUserId(hashMap.get("user_id") != null ? hashMap
								.get("user_id").toString()
								: "");
				order.setOrderUserName(hashMap.get("order_user_name") != null ? hashMap
						.get("order_user_name").toString() : "");
				order.setOrderPhoneNumber(hashMap.get("order_user_phone") != null ? hashMap
						.get("order_user_phone").toString() : "");
				order.setGoToDate(hashMap.get("goto_date") != null ? hashMap
						.get("goto_date").toString() : "");
				order.setTakeUserName(hashMap.get("take_user_name") != null ? hashMap
						.get("take_user_name").toString() : "");
				order.setTakePhoneNumber(hashMap.get("take_user_phone") != null ? hashMap
						.get("take_user_phone").toString() : "");
				order.setCount(hashMap.get("tiket_count") != null ? hashMap
						.get("tiket_count").toString() : "");
				order.setFlag(hashMap.get("order_flag") != null ? hashMap
						.get("order_flag").toString() : "");
				order.setScenicName(hashMap.get("scenic_name") != null ? hashMap
						.get("scenic_name").toString() : "");
				order.setTime(hashMap.get("order_time") != null ? hashMap
						.get("order_time").toString() : "");
				order.setPaywayName(hashMap.get("payway_name") != null ? hashMap
						.get("payway_name").toString() : "");
				order.setSceneryGetFare(hashMap.get("scenery_getfare") != null ? hashMap
						.get("scenery_getfare").toString() : "");
				order.setSceneryType(hashMap.get("scenery_type") != null ? hashMap
						.get("scenery_type").toString() : "");
				order.setCommentCoupon(hashMap.get("comment_coupon") != null ? hashMap
						.get("comment_coupon").toString() : "");
				order.setIsShowUnionpay(hashMap.get("is_show_unionpay") != null ? hashMap
						.get("is_show_unionpay").toString() : "");
				scenicOrderList.add(order);
			}
			orderDataReadyInterface.nofifyWhenOrderDataReady(scenicOrderList);
		} else {
			orderDataReadyInterface.nofifyWhenOrderDataReady(null);
		}
	}
	
	/**
	 * Replaces the whole strategy_city table in one transaction: every row is deleted, then each
	 * city in the list is inserted. An empty list commits an empty table. Any error is printed and
	 * the delete is rolled back along with the inserts.
	 */
	public void synchronizationStrategyCityList(List<CityData> listCity) {

		SQLiteDatabase database = null;
		try {
			database = this.db.getReadableDatabase();

			database.beginTransaction();

			// 先要进行本地数据的删除
			String deleteSql = "delete from strategy_city where 1=1 ";

			database.execSQL(deleteSql);

			for (CityData cityData : listCity) {
				String sql = "insert into strategy_city (city_id,city_name,city_py,create_date) values (?,?,?,?)";
				Object[] objParam = new Object[] { cityData.getCityId(),
						cityData.getCityName(), cityData.getCity_py(),
						cityData.getCreate_date()
						};
				database.execSQL(sql, objParam);

			}

			database.setTransactionSuccessful();

			// Ending the transaction here commits it; the inTransaction check in finally then sees
			// no open transaction and skips a second endTransaction. On the error path, finally
			// ends it unmarked, which rolls back.
			database.endTransaction();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (database != null && database.inTransaction()) {
				database.endTransaction();
			}
			database.close();
		}
	}
	
	/**
	 * Reads every cached strategy city; the query has no placeholders, so null is passed as the
	 * parameter list. Both branches return the same list, empty when the table is empty.
	 */
	public List<CityData> getStrategyCityList() throws Exception {
		List<CityData> listCity = new ArrayList<CityData>();
		StringBuffer sqlBuffer = new StringBuffer("select city_id,city_name,city_py,create_date from strategy_city where 1=1 ");
		List<HashMap> listHash = CommonBiz.getDataList(db, sqlBuffer.toString(),null);
		if (listHash != null && listHash.size() > 0) {
			for (HashMap hashMap : listHash) {
				CityData cityData = new CityData();
				cityData.setCityId(hashMap.get("city_id") != null ? hashMap.get("city_id").toString() : "");
				cityData.setCityName(hashMap.get("city_name") != null ? hashMap.get("city_name").toString() : "");
				cityData.setCity_py(hashMap.get("city_py") != null ? hashMap.get("city_py").toString() : "");
				cityData.setCreate_date(hashMap.get("create_date") != null ? hashMap	.get("create_date").toString() : "");
				listCity.add(cityData);
			}

			return listCity;
		} else {
		    return listCity;
		}
	}
	
	/**
	 * Replaces one user's cached orders in one transaction, deleting by the user_id of the first
	 * element; an empty list or any failure rolls the delete back.
	 */
	public void synchronizationOrderList(List<ScenicOrder> listOrder) {

		SQLiteDatabase database = null;
		try {
			database = this.db.getReadableDatabase();

			database.beginTransaction();

			// 先要进行本地数据的删除
			String deleteSql = "delete from order_scenic_info where user_id = ? ";

			Object[] param = new Object[] { listOrder.get(0).getUserId() };

			database.execSQL(deleteSql, param);

			for (ScenicOrder scenicOrder : listOrder) {
				String sql = "insert into order_scenic_info (order_id,order_code,tiket_price,user_id,order_user_name," +
						"order_user_phone,goto_date,take_user_name,take_user_phone,tiket_count,order_flag,scenic_name,order_time,payway_name,scenery_getfare" +
						",scenery_type,comment_coupon,is_show_unionpay)" +
						" values (?,?,?,?,?,?,?,?,?,?," +
						"?,?,?,?,?,?,?,?)";
				Object[] objParam = new Object[] { scenicOrder.getId(),
						scenicOrder.getOrderCode(), scenicOrder.getPrice(),
						scenicOrder.getUserId(), scenicOrder.getOrderUserName(),
						scenicOrder.getOrderPhoneNumber(), scenicOrder.getGoToDate(),
						scenicOrder.getTakeUserName(), scenicOrder.getTakePhoneNumber(),
						scenicOrder.getCount(), scenicOrder.getFlag(),
						scenicOrder.getScenicName(),scenicOrder.getTime(),
						scenicOrder.getPaywayName(),scenicOrder.getSceneryGetFare(),
						scenicOrder.getSceneryType(),scenicOrder.getCommentCoupon(),
						scenicOrder.getIsShowUnionpay()
						};
				database.execSQL(sql, objParam);
			}

			database.setTransactionSuccessful();

			database.endTransaction();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (database != null && database.inTransaction()) {
				database.endTransaction();
			}
			database.close();
		}
	}
	
	/**
	 * Fills trip_guide and ticket_notice of the given object in place from order_scenic, using the
	 * object's ticket_senery_id as the scenic_id key. Nothing is returned; with no matching row
	 * the object is left unchanged.
	 */
	public void getOrderScenic(ScenicData scenicData) throws Exception {
		StringBuffer sqlBuffer = new StringBuffer("select trip_guide,ticket_notice from order_scenic where scenic_id = ? ");
		List<String> listParams = new ArrayList<String>();
		listParams.add(scenicData.getTicket_senery_id());

		List<HashMap> listHash = CommonBiz.getDataList(db, sqlBuffer.toString(),listParams);

		if (listHash != null && listHash.size() > 0) {
			
				HashMap hashMap = listHash.get(0);
				scenicData.setTrip_guide(hashMap.get("trip_guide") != null ? hashMap.get("trip_guide").toString() : "");
				scenicData.setTicket_notice(hashMap.get("ticket_notice") != null ? hashMap	.get("ticket_notice").toString() : "");
			
		} 
	}
	
	/**
	 * Reads every scenicfree row for a city with no paging and no network fallback, including the
	 * ticket, price and order count columns that the other getFreeScenicList leaves out. With no
	 * rows the callback receives null.
	 */
	public void getFreeScenicList(ScenicData scenicData,FreeScenicDataReadyInterface freeScenicDataReadyInterface) throws Exception {
		
		List<ScenicData> listScenic = new ArrayList<ScenicData>();

		StringBuffer sqlBuffer = new StringBuffer(
				"select scenic_id,scenic_name,lat,longs,gratis_type,scenic_img,scenic_audio_type,scenic_address,city_id,scenic_ticket," +
				"scenic_phone,scenic_down_flag,ticket_senery_id,scenery_price,scenery_e_price,order_count from scenicfree where  1=1 ");

		List<String> listParams = new ArrayList<String>();
		
		if(!"".equals(scenicData.getCityId()) && scenicData.getCityId()!=null){
			sqlBuffer.append(" and city_id =  ?");
			listParams.add(scenicData.getCityId());
		}
		if(!"".equals(scenicData.getCityName()) && scenicData.getCityName()!=null){
			sqlBuffer.append(" and city_name like  ?");
			listParams.add(scenicData.getCityName()+"%");
		}
		// No LIMIT follows, so the callback receives the full list ordered by descending idx.
		sqlBuffer.append(" order  by  idx desc ");

		List<HashMap> listHash = CommonBiz.getDataList(db, sqlBuffer.toString(),listParams);

		if (listHash != null && listHash.size() > 0) {
			GZipUtil gu = new GZipUtil();

			for (HashMap hashMap : listHash) {
				ScenicData scenic = new ScenicData();

				scenic.setScenicId(hashMap.get("scenic_id") != null ? hashMap
						.get("scenic_id").toString() : "");
				scenic.setScenicName(hashMap.get("scenic_name") != null ? hashMap
						.get("scenic_name").toString() : "");
				scenic.setGratis_type(hashMap.get("gratis_type") != null ? hashMap
						.get("gratis_type").toString() : "");
				scenic.setScenicImg(gu
						.unGZip(hashMap.get("scenic_img") != null ? hashMap
								.get("scenic_img").toString() : ""));
				scenic.setScenicAudioType(hashMap.get("scenic_audio_type") != null ? hashMap
						.get("scenic_audio_type").toString() : "");
				scenic.setScenic_address(hashMap.get("scenic_address") != null ? hashMap
						.get("scenic_address").toString() : "");
				scenic.setCityId(hashMap.get("city_id") != null ? hashMap
						.get("city_id").toString() : "");
				scenic.setScenic_ticket(hashMap.get("scenic_ticket") != null ? hashMap
						.get("scenic_ticket").toString() : "");
				scenic.setScenic_phone(hashMap.get("scenic_phone") != null ? hashMap
						.get("scenic_phone").toString() : "");
				scenic.setLat(hashMap.get("lat") != null ? hashMap
						.get("lat").toString() : "");
				scenic.setLongs(hashMap.get("longs") != null ? hashMap
						.get("longs").toString() : "");
				scenic.setScenicDownFlag(hashMap.get("scenic_down_flag") != null ? hashMap
						.get("scenic_down_flag").toString() : "");
				scenic.setTicket_senery_id(hashMap.get("ticket_senery_id") != null ? hashMap
						.get("ticket_senery_id").toString() : "");
				scenic.setScenery_price(hashMap.get("scenery_price") != null ? hashMap
						.get("scenery_price").toString() : "");
				scenic.setScenery_e_price(hashMap.get("scenery_e_price") != null ? hashMap
						.get("scenery_e_price").toString() : "");
				scenic.setOrderCount(hashMap.get("order_count") != null ? hashMap
						.get("order_count").toString() : "");
				
				listScenic.add(scenic);

			}

			listHash.clear();
			freeScenicDataReadyInterface.nofifyWhenFreeScenicDataReady(listScenic);
		} else {
			freeScenicDataReadyInterface.nofifyWhenFreeScenicDataReady(null);
		}
	}
	/**
	 * Returns the latest update_date_times across all of order_scenic. An empty table gives null
	 * from max(), and a failed query leaves the empty string; both are replaced by a fixed early
	 * date string, so the caller always gets a non-empty value.
	 */
	public String getMaxUpdateTime() {
		String strTime = "";
		String sql = "select max(update_date_times) as update_date from order_scenic ";
		SQLiteDatabase database = null;
		Cursor cursor = null;
		try {
			database = this.db.getWritableDatabase();
			cursor = database.rawQuery(sql, null);

			while (cursor.moveToNext()) {
				strTime = cursor
						.getString(cursor.getColumnIndex("update_date"));
			}
		} catch (Exception e) {

		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (database != null) {
				database.close();
			}
		}
		if(strTime==null || "".equals(strTime)){
			strTime="2000-01-01";
		}
		return strTime;
	}
	
	/**
	 * 获取指定城市中免费景点的最新更新时间
	 * @param cityId
	 * @return
	 */
	public String getMaxFreeScenicUpdateTime(String cityId) {
		// Same as getMaxFreeUpdateTime but prints query errors and replaces a null or empty result
		// with the same fixed early date string used by getMaxUpdateTime, so the result is never
		// empty.
		String strTime = "";
		String sql = "select max(update_date_times) as update_date from scenicfree where city_id = ? ";
		String [] params = new String[]{cityId};
		
		SQLiteDatabase database = null;
		Cursor cursor = null;
		try {
			database = this.db.getWritableDatabase();
			cursor = database.rawQuery(sql, params);

			while (cursor.moveToNext()) {
				strTime = cursor.getString(cursor.getColumnIndex("update_date"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (database != null) {
				database.close();
			}
		}
		if(strTime==null || "".equals(strTime)){
			strTime="2000-01-01";
		}
		return strTime;
	}
	
	//同步列表信息
	public void synchronizationScenicList(List<ScenicData> listScenicData) {
		// Upserts each listed scenic into order_scenic by scenic_id inside one transaction. Image
		// values are stored as given, without the gZip step used for the scenic tables. Any
		// failure rolls back the whole batch, including rows written earlier in the loop.
		SQLiteDatabase database = null;
		try {
			database = this.db.getReadableDatabase();
			database.beginTransaction();
			for (ScenicData scenicData : listScenicData) {
				String sql = "select scenic_id from order_scenic where scenic_id=?";
				
				Cursor cursor = database.rawQuery(sql,new String[] { scenicData.getScenicId() });
				
				List<String> list = new ArrayList<String>(1);
				
				while (cursor.moveToNext()) {
					list.add(cursor.getString(cursor.getColumnIndex("scenic_id")));
				}
				// No existing row means insert; otherwise every listed column of the existing row
				// is overwritten below.
				if (list.size() == 0) {
					String sql1="insert into order_scenic (scenic_id,city_name,scenic_name,scenic_img,scenic_ticket,ego_price,scenic_address,idx,city_id," +
							"recommend_flag,trip_guide,ticket_notice,scenic_desc,scenery_state,update_date_times,scenic_img,scenic_detail_img,phone_show) " +
							"values (?,?,?,?,?,?,?,?,?,?," +
							"?,?,?,?,?,?,?,?) ";
					Object[] objParam= new Object[]{
							scenicData.getScenicId(),
							scenicData.getCityName(),
							scenicData.getScenicName(),
							scenicData.getScenicImg(),
							scenicData.getScenic_ticket(),
							scenicData.getEgo_price(),
							scenicData.getScenic_address(),
							scenicData.getIdx(),
							scenicData.getCityId(),
							scenicData.getRecommendFlag(),
							scenicData.getTrip_guide(),
							scenicData.getTicket_notice(),
							scenicData.getDesc(),
							scenicData.getStatus(),
							scenicData.getUpdateDateTimes(),
							scenicData.getScenicImg(),
							scenicData.getScenicDetailImg(),
							scenicData.getPhoneShow()
					};
					database.execSQL(sql1,objParam);
				}else{ //更新列表
					String sql1="update order_scenic set city_name = ?,scenic_name = ?,scenic_img = ?,scenic_ticket = ?,ego_price = ?,scenic_address = ?,idx = ?,city_id = ?," +
							"recommend_flag = ?,trip_guide = ?,ticket_notice = ?,scenic_desc = ?,scenery_state = ?,update_date_times = ?,scenic_img = ?,scenic_detail_img = ? ,phone_show = ? where scenic_id = ? ";
					Object[] objParam= new Object[]{
							scenicData.getCityName(),
							scenicData.getScenicName(),
							scenicData.getScenicImg(),
							scenicData.getScenic_ticket(),
							scenicData.getEgo_price(),
							scenicData.getScenic_address(),
							scenicData.getIdx(),
							scenicData.getCityId(),
							scenicData.getRecommendFlag(),
							scenicData.getTrip_guide(),
							scenicData.getTicket_notice(),
							scenicData.getDesc(),
							scenicData.getStatus(),
							scenicData.getUpdateDateTimes(),
							scenicData.getScenicImg(),
							scenicData.getScenicDetailImg(),
							scenicData.getPhoneShow(),
							scenicData.getScenicId()
					};
					database.execSQL(sql1,objParam);
				}
				// Closing each cursor before the next lookup keeps at most one open per iteration
				// on this handle.
				cursor.close();
			}
			// Marked and ended here only after every element has been written; finally skips its
			// endTransaction because none is open.
			database.setTransactionSuccessful();
			database.endTransaction();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (database != null && database.inTransaction()) {
				database.endTransaction();
			}
			database.close();
		}
	}
	
	/**
	 * Batch version of insertOrUpdateFree run in one transaction: new ids are inserted with
	 * scenic_down_flag "0" and, unlike the single-row insert, with order_count; existing ids get
	 * the same column updates as updateFreeScenic, with update_flag "1". One failure rolls back
	 * the whole list.
	 */
	public void insertOrUpdateFree(List<ScenicData> listScenic){
		SQLiteDatabase database=null;
		try {
			database = this.db.getReadableDatabase();

			database.beginTransaction();
			for(ScenicData scenicData : listScenic){
				String sql="select scenic_id from scenicfree where scenic_id=?";
				Cursor cursor=database.rawQuery(sql, new String[]{scenicData.getScenicId()});
				List<String> list=new ArrayList<String>(1);
				while (cursor.moveToNext()) {
					list.add(cursor.getString(cursor.getColumnIndex("scenic_id")));
				}
				if(list.size() == 0){
					GZipUtil gu =new GZipUtil();
					// 33 columns, matching the 33 placeholders and the 33 array entries below, in
					// the same order.
					String sqlInsert = "insert into scenicfree(city_name, scenic_name, scenic_audio_type, scenic_search,scenic_ticket,"
							+ " scenic_phone, scenic_web, scenic_address, province_py, city_py,"
							+ " scenic_img,idx, city_id, province_id, update_date_times, scenic_id, grade, member_ticket,"
							+ "gratis_type,  province_name, scenery_py, scenery_englist_name, max_img_path ,"
							+ " scenery_explain_path,lat ,longs,county_seat,map_download_url,scenic_down_flag,ticket_senery_id,scenery_price,scenery_e_price,order_count"
							+ ")values(?,?,?,?,?,?,?,?,?,?," +
					  			   "?,?,?,?,?,?,?,?,?,?," +
					  			   "?,?,?,?,?,?,?,?,?,?," +
					  			   "?,?,?)";
					Object[] objParam = new Object[] {
							scenicData.getCityName(), 
		    						scenicData.getScenicName(), 
		    						scenicData.getScenicAudioType(), 
		    						scenicData.getScenicSearch(), 
		    						scenicData.getScenic_ticket(), 
		    						scenicData.getScenic_phone(), 
		    						scenicData.getScenic_web(), 
		    						scenicData.getScenic_address(),
		    						scenicData.getProvincepy(),
		    						scenicData.getCityPy(),
		    						gu.gZip(scenicData.getScenicImg()),
		    						scenicData.getIdx(),
		    						scenicData.getCityId(),
		    						scenicData.getProvinceId(),
		    						scenicData.getUpdateDateTimes(),
		    						scenicData.getScenicId(),
		    						scenicData.getGrade(),
		    						scenicData.getMember_ticket(),
		    						scenicData.getGratis_type(),
		    						scenicData.getProvince_name(),
		    						scenicData.getScenery_py(),
		    						scenicData.getScenery_englist_name(),
		    						scenicData.getMax_img_path(),
		    						scenicData.getScenery_explain_path(),
									scenicData.getLat(),
									scenicData.getLongs(),
									scenicData.getCounty_seat(),
									gu.gZip(scenicData.getMapDownloadUrl()),
									"0",
									scenicData.getTicket_senery_id(),
									scenicData.getScenery_price(),
									scenicData.getScenery_e_price(),
									scenicData.getOrderCount()
							};
					database.execSQL(sqlInsert, objParam);
				}else{
					// Existing row: rewritten like updateFreeScenic, keeping the down flag from
					// scenicData.
					GZipUtil gu =new GZipUtil();
					String sql1="update scenicfree set city_name=?, scenic_name=?, scenic_audio_type=?, scenic_search=?,scenic_ticket=?, "
			  				+ "scenic_phone=?, scenic_web=?, "
			  				+ "scenic_address=?, province_py=?, city_py=?, scenic_img=?,idx=?, "
			  				+ "city_id=?, province_id=?, update_date_times=?, update_flag=?,scenic_down_flag=?,order_count=? "
			  				+ "where scenic_id=?";
			  		Object[] objParam = new Object[] {
			  				scenicData.getCityName(),
							scenicData.getScenicName(), 
							scenicData.getScenicAudioType(), 
							scenicData.getScenicSearch(), 
							scenicData.getScenic_ticket(), 
							scenicData.getScenic_phone(), 
							scenicData.getScenic_web(), 
							scenicData.getScenic_address(),
							scenicData.getProvincepy(),
							scenicData.getCityPy(),
							gu.gZip(scenicData.getScenicImg()),
							scenicData.getIdx(),
							scenicData.getCityId(),
							scenicData.getProvinceId(),
							scenicData.getUpdateDateTimes(),
							"1",// update_flag 景点信息有更新  那么将数据库中原有的数据设置成1
							scenicData.getScenicDownFlag(),
							scenicData.getOrderCount(),
							scenicData.getScenicId()};
			  		database.execSQL(sql1, objParam);
				}
				cursor.close();
			}
			database.setTransactionSuccessful();
			database.endTransaction();
		}catch (Exception e){
			e.printStackTrace();
		}finally {
			if (database != null && database.inTransaction()) {
				database.endTransaction();
			}
			database.close();
		}
	}

	/**
	 * Inserts into scenic only the listed ids that are not there yet, in one transaction; rows
	 * already present are left exactly as they are, so changed server values for known ids are not
	 * applied by this method. The insert writes 33 columns, without order_count.
	 */
	public void insertOrUpdate(List<ScenicData> listScenic){
		SQLiteDatabase database=null;
		try {
			database = this.db.getReadableDatabase();

			database.beginTransaction();
			for(ScenicData scenicData : listScenic){
				String sql="select scenic_id from scenic where scenic_id=?";
				Cursor cursor=database.rawQuery(sql, new String[]{scenicData.getScenicId()});
				List<String> list=new ArrayList<String>(1);
				while (cursor.moveToNext()) {
					list.add(cursor.getString(cursor.getColumnIndex("scenic_id")));
				}
				// No else branch: an existing id is skipped, and only its cursor is closed.
				if(list.size() == 0){
					GZipUtil gu =new GZipUtil();
					String sql1 = "insert into scenic (city_name,scenic_id,scenic_name,scenic_img,scenic_audio_type,scenic_down_flag," +
							"scenic_search,scenic_ticket,scenic_phone,scenic_web,scenic_address,province_py,city_py,idx,gratis_type," +
							"city_id,province_id,grade,update_date_times,member_ticket,map_download_url,province_name," +
							"scenery_py,scenery_englist_name,max_img_path,scenery_explain_path,lat,longs,county_seat,update_flag,ticket_senery_id," +
							  "scenery_price,scenery_e_price)" +
							" values (?,?,?,?,?,?,?,?,?,?," +
							"?,?,?,?,?,?,?,?,?,?," +
							"?,?,?,?,?,?,?,?,?,?," +
							"?,?,?)";
					Object[] objParam= new Object[]{
							scenicData.getCityName(),
							scenicData.getScenicId(),
							scenicData.getScenicName(),
							gu.gZip(scenicData.getScenicImg()),
							scenicData.getScenicAudioType(),
							scenicData.getScenicDownFlag(),
							scenicData.getScenicSearch(),
							scenicData.getScenic_ticket(),
							scenicData.getScenic_phone(),
							scenicData.getScenic_web(),
							scenicData.getScenic_address(),
							scenicData.getProvincepy(),
							scenicData.getCityPy(),
							scenicData.getIdx(),
							scenicData.getGratis_type(),
							scenicData.getCityId(),
							scenicData.getProvinceId(),
							scenicData.getGrade(),
							scenicData.getUpdateDateTimes(),
							scenicData.getMember_ticket(),
							gu.gZip(scenicData.getMapDownloadUrl()),
							scenicData.getProvince_name(),
							scenicData.getScenery_py(),
							scenicData.getScenery_englist_name(),
							scenicData.getMax_img_path(),
							scenicData.getScenery_explain_path(),
							scenicData.getLat(),
							scenicData.getLongs(),
							scenicData.getCounty_seat(),
							scenicData.getUpdateFlag(),
							scenicData.getTicket_senery_id(),
							scenicData.getScenery_price(),
							scenicData.getScenery_e_price()
					};
					database.execSQL(sql1,objParam);
				}
				cursor.close();
			}
			database.setTransactionSuccessful();
			database.endTransaction();
		}catch (Exception e){
			e.printStackTrace();
		}finally {
			if (database != null && database.inTransaction()) {
				database.endTransaction();
			}
			database.close();
		}
	}
	
	/**
	 * Appends a row with check_flag "Y" and the current local time formatted as "yyyy-MM-dd
	 * HH:mm:ss"; each call adds another row. Errors are printed and swallowed.
	 */
	public void insertCheckAddressBook(){
		SQLiteDatabase database = null;
		try{
			Date nowDate = new Date();
			SimpleDateFormat format= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String dataStr = format.format(nowDate);
			String sql1 = "insert into check_address_book (check_flag,create_date) values (?,?)";
			database = this.db.getWritableDatabase();
			Object[] objParam = new Object[] {"Y",dataStr};
			database.execSQL(sql1, objParam);
		}catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (database != null) {
				database.close();
			}
		}
	}
	
	/**
	 * Returns max(check_flag) from check_address_book: "Y" once insertCheckAddressBook has stored
	 * a row, null for an empty table because max() then yields one row holding null, and an empty
	 * string when the query fails.
	 */
	public String getAddressBookMark() {
		String addressBookMark="";
		String sql = "select max(check_flag) as check_flag from check_address_book ";
		SQLiteDatabase database = null;
		Cursor cursor = null;
		try {
			database = this.db.getWritableDatabase();
			cursor = database.rawQuery(sql, null);

			while (cursor.moveToNext()) {
				addressBookMark = cursor.getString(cursor.getColumnIndex("check_flag"));
			}
		} catch (Exception e) {

		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (database != null) {
				database.close();
			}
		}
		return addressBookMark;
	}
	
	/**
	 * For each listed item, writes price, e-price and order count into every scenicfree and scenic
	 * row sharing its ticket_senery_id, all in one transaction. Rows are matched by ticket id
	 * rather than scenic id, and an id with no rows changes nothing. One failure rolls back the
	 * whole batch.
	 */
	public void updateTicketCount(List<ScenicData> listScenic){
		SQLiteDatabase database=null;
		try {
			database = this.db.getReadableDatabase();

			database.beginTransaction();
			for(ScenicData scenicData : listScenic){
				String updateSql = "update scenic set scenery_price = ?,scenery_e_price = ?,order_count = ? where ticket_senery_id = ? ";
			  	String updateFreeSql = "update scenicfree set scenery_price = ?,scenery_e_price = ?,order_count = ? where ticket_senery_id = ? ";
			  	// One array serves both statements because their placeholders appear in the same
			  	// order: three values, then the ticket id for the WHERE clause.
			  	Object[] objParam = new Object[] {
	  						scenicData.getScenery_price(),
	  						scenicData.getScenery_e_price(),
	  						scenicData.getOrderCount(),
	  						scenicData.getTicket_senery_id()};
			  	
			  	database.execSQL(updateFreeSql, objParam);
			  	database.execSQL(updateSql, objParam);
			}
			database.setTransactionSuccessful();
			database.endTransaction();
		}catch (Exception e){
			e.printStackTrace();
		}finally {
			if (database != null && database.inTransaction()) {
				database.endTransaction();
			}
			database.close();
		}
	}
	
	/**
	 * Same batch upsert as insertOrUpdateFree for a list, applied to the notifiscenic table: new
	 * ids are inserted with scenic_down_flag "0" and order_count, existing ids are rewritten with
	 * update_flag "1", all in one transaction that rolls back on any failure.
	 */
	public void insertOrUpdateNotifiScenic(List<ScenicData> listScenic){
		SQLiteDatabase database=null;
		try {
			database = this.db.getReadableDatabase();

			database.beginTransaction();
			for(ScenicData scenicData : listScenic){
				String sql="select scenic_id from notifiscenic where scenic_id=?";
				Cursor cursor=database.rawQuery(sql, new String[]{scenicData.getScenicId()});
				List<String> list=new ArrayList<String>(1);
				while (cursor.moveToNext()) {
					list.add(cursor.getString(cursor.getColumnIndex("scenic_id")));
				}
				// No row for this id yet, so insert; the 33 columns, placeholders and array
				// entries must stay in step.
				if(list.size() == 0){
					GZipUtil gu =new GZipUtil();
					String sqlInsert = "insert into notifiscenic(city_name, scenic_name, scenic_audio_type, scenic_search,scenic_ticket,"
							+ " scenic_phone, scenic_web, scenic_address, province_py, city_py,"
							+ " scenic_img,idx, city_id, province_id, update_date_times, scenic_id, grade, member_ticket,"
							+ "gratis_type,  province_name, scenery_py, scenery_englist_name, max_img_path ,"
							+ " scenery_explain_path,lat ,longs,county_seat,map_download_url,scenic_down_flag,ticket_senery_id,scenery_price,scenery_e_price,order_count"
							+ ")values(?,?,?,?,?,?,?,?,?,?," +
					  			   "?,?,?,?,?,?,?,?,?,?," +
					  			   "?,?,?,?,?,?,?,?,?,?," +
					  			   "?,?,?)";
					Object[] objParam = new Object[] {
							scenicData.getCityName(),
		    						scenicData.getScenicName(),
		    						scenicData.getScenicAudioType(),
		    						scenicData.getScenicSearch(),
		    						scenicData.getScenic_ticket(),
		    						scenicData.getScenic_phone(),
		    						scenicData.getScenic_web(),
		    						scenicData.getScenic_address(),
		    						scenicData.getProvincepy(),
		    						scenicData.getCityPy(),
		    						gu.gZip(scenicData.getScenicImg()),
		    						scenicData.getIdx(),
		    						scenicData.getCityId(),
		    						scenicData.getProvinceId(),
		    						scenicData.getUpdateDateTimes(),
		    						scenicData.getScenicId(),
		    						scenicData.getGrade(),
		    						scenicData.getMember_ticket(),
		    						scenicData.getGratis_type(),
		    						scenicData.getProvince_name(),
		    						scenicData.getScenery_py(),
		    						scenicData.getScenery_englist_name(),
		    						scenicData.getMax_img_path(),
		    						scenicData.getScenery_explain_path(),
									scenicData.getLat(),
									scenicData.getLongs(),
									scenicData.getCounty_seat(),
									gu.gZip(scenicData.getMapDownloadUrl()),
									"0",
									scenicData.getTicket_senery_id(),
									scenicData.getScenery_price(),
									scenicData.getScenery_e_price(),
									scenicData.getOrderCount()
							};
					database.execSQL(sqlInsert, objParam);
				}else{
					GZipUtil gu =new GZipUtil();
					String sql1="update notifiscenic set city_name=?, scenic_name=?, scenic_audio_type=?, scenic_search=?,scenic_ticket=?, "
			  				+ "scenic_phone=?, scenic_web=?, "
			  				+ "scenic_address=?, province_py=?, city_py=?, scenic_img=?,idx=?, "
			  				+ "city_id=?, province_id=?, update_date_times=?, update_flag=?,scenic_down_flag=?,order_count=? "
			  				+ "where scenic_id=?";
			  		Object[] objParam = new Object[] {
						scenicData.getCityName(),
							scenicData.getScenicName(),
							scenicData.getScenicAudioType(),
							scenicData.getScenicSearch(),
							scenicData.getScenic_ticket(),
							scenicData.getScenic_phone(),
							scenicData.getScenic_web(),
							scenicData.getScenic_address(),
							scenicData.getProvincepy(),
							scenicData.getCityPy(),
							gu.gZip(scenicData.getScenicImg()),
							scenicData.getIdx(),
							scenicData.getCityId(),
							scenicData.getProvinceId(),
							scenicData.getUpdateDateTimes(),
							"1",// update_flag 景点信息有更新  那么将数据库中原有的数据设置成1
							scenicData.getScenicDownFlag(),
							scenicData.getOrderCount(),
							scenicData.getScenicId()};
			  		database.execSQL(sql1, objParam);
				}
				// Each cursor is closed before the next element is looked up, so a long list does
				// not pile up open cursors.
				cursor.close();
			}
			database.setTransactionSuccessful();
			database.endTransaction();
		}catch (Exception e){
			e.printStackTrace();
		}finally {
			if (database != null && database.inTransaction()) {
				database.endTransaction();
			}
			database.close();
		}
	}

}
