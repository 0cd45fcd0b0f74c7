/*
 * Exercises the app's SQLite layer through ScenicBiz, ExplainBiz, DownListBiz, CityBiz and
 * FunctionBiz against a real database file in test storage. Tests insert rows through the biz
 * classes and read them back through the callback interfaces the screens use; page and orders
 * collect those callbacks into lists. The helper column reads raw stored values to show how data
 * sits on disk, and one test builds an older database by hand to drive the version upgrade.
 * tearDown restores the network flag that an offline query clears.
 */
package com.cyvetor.ego.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;

import com.cyvetor.ego.common.InfoOfScenicDataReadyInterface;
import com.cyvetor.ego.common.OrderDataReadyInterface;
import com.cyvetor.ego.common.ScenicOfCityDataReadyInterface;
import com.cyvetor.ego.db.scenic.CityBiz;
import com.cyvetor.ego.db.scenic.DownListBiz;
import com.cyvetor.ego.db.scenic.FunctionBiz;
import com.cyvetor.ego.db.scenic.ScenicBiz;
import com.cyvetor.ego.model.CityData;
import com.cyvetor.ego.model.DownInfoData;
import com.cyvetor.ego.model.ExplainData;
import com.cyvetor.ego.model.FunctionData;
import com.cyvetor.ego.model.ScenicData;
import com.cyvetor.ego.model.ScenicOrder;
import com.cyvetor.ego.testutil.TestStorage;
import com.cyvetor.ego.util.GZipUtil;
import com.cyvetor.ego.view.StartEgo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The local database as the screens and the sync code use it: helper, schema asset, db classes. */
@RunWith(RobolectricTestRunner.class)
public class LocalDataTest {
	private Context context;
	/**
	 * The storage directory returned by TestStorage.reset, where the database file thirteen.db is
	 * checked.
	 */
	private String base;

	@Before
	public void setUp() {
		// Each test starts from reset storage and takes the directory it returns.
		base = TestStorage.reset();
		context = RuntimeEnvironment.getApplication();
	}

	/** Offline, the app notes that it has no network (StartEgo.mIsNetworkAvailable); the next start finds it again. */
	@After
	public void tearDown() {
		StartEgo.mIsNetworkAvailable = true;
	}

	@Test
	public void spotSyncedFromServerIsListedForItsCity() throws Exception {
		ScenicBiz biz = new ScenicBiz(context);
		biz.insertOrUpdate(spot("101", "1", "北京", 90, "故宫"));
		biz.insertOrUpdate(spot("201", "2", "上海", 80, "外滩"));
		// This reuses id 101, so the row must be updated in place: the city then lists one spot
		// with the newer name.
		biz.insertOrUpdate(spot("101", "1", "北京", 90, "故宫博物院"));

		List<ScenicData> list = page(biz, "1", null, 0, 8);
		assertEquals(1, list.size());
		assertEquals("故宫博物院", list.get(0).getScenicName());
		assertEquals("http://img.example/101.jpg", list.get(0).getScenicImg());
		assertTrue(new File(base, "thirteen.db").exists());
	}

	@Test
	public void versionRaiseRebuildsTheListedTablesAndKeepsTheOthers() throws Exception {
		// A version-1 database is written by hand before any db class opens it, so the first open
		// runs the upgrade to version 2.
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(new File(base, "thirteen.db"), null);
		old.execSQL("create table scenic (scenic_id text, scenic_name text)");
		old.execSQL("insert into scenic values ('9', '旧景点')");
		old.execSQL("create table down_history_list (list_id integer primary key, resource_name text,"
				+ " types text, flag text, city_id text, province_id text, scenic_id text, path text, size text, url text)");
		// This download row must survive the upgrade, while the scenic table is rebuilt and its
		// old row lost.
		old.execSQL("insert into down_history_list (resource_name, types, flag) values ('9.zip', '1', '2')");
		old.setVersion(1);
		old.close();

		ScenicBiz biz = new ScenicBiz(context);
		biz.insertOrUpdate(spot("101", "1", "北京", 90, "故宫"));
		// Only the new spot is listed, so the old row '9' is gone; empty city id and name filter
		// nothing.
		assertEquals(Arrays.asList("101"), ids(page(biz, "", "", 0, 8)));
		assertEquals(7, new CityBiz(context).getHotCity().size());
		assertEquals("9.zip", new DownListBiz(context).getItemes("1", "2", "").get(0).getResource_name());
		SQLiteDatabase db = SQLiteDatabase.openDatabase(new File(base, "thirteen.db").getPath(), null, 0);
		assertEquals(2, db.getVersion());
		db.close();
	}

	@Test
	public void explainUrlsAreStoredGzippedAndReadBackUnchanged() {
		String mp3 = "http://mp3.example/故宫/5001.mp3";
		ExplainData e = explain("5001", "101", 1, 1);
		e.setMp3Url(mp3);
		ExplainBiz biz = new ExplainBiz(context);
		biz.insertOrUpdate(e);
		biz.insertOrUpdate(explain("5002", "101", 2, 0));

		String stored = column("select mp3_url from explain where explain_id='5001'");
		// The stored value differs from the URL, is base64 text, and GZipUtil.unGZip turns it back
		// into the URL.
		assertNotEquals(mp3, stored);
		assertTrue(stored.matches("[A-Za-z0-9+/]+=*"));
		assertEquals(mp3, new GZipUtil().unGZip(stored));
		assertEquals(mp3, biz.getExplainByExplainId("5001").getMp3Url());
		// empty values stay empty both ways
		assertEquals("", column("select mp3_url from explain where explain_id='5002'"));
		assertEquals("", biz.getExplainByExplainId("5002").getMp3Url());
	}

	@Test
	public void cityListIsPagedNewestIdxFirstAndFilteredByCityIdOrNamePrefix() throws Exception {
		ScenicBiz biz = new ScenicBiz(context);
		biz.insertOrUpdate(spot("101", "1", "北京", 9, "故宫"));
		biz.insertOrUpdate(spot("102", "1", "北京", 100, "长城"));
		biz.insertOrUpdate(spot("103", "1", "北京", 10, "天坛"));
		biz.insertOrUpdate(spot("201", "2", "上海", 50, "外滩"));

		// Sorted by idx descending: idx 100, 10 and 9 give 102 and 103 on the first page and 101
		// at offset 2.
		assertEquals(Arrays.asList("102", "103"), ids(page(biz, "1", null, 0, 2)));
		assertEquals(Arrays.asList("101"), ids(page(biz, "1", null, 2, 2)));
		// A null city id with a name prefix matches all three spots of that city.
		assertEquals(Arrays.asList("102", "103", "101"), ids(page(biz, null, "北", 0, 8)));
		assertEquals(Arrays.asList("201"), ids(page(biz, "2", null, 0, 8)));
		// no local row and no network: the callback gets null
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertNull(page(biz, null, "京", 0, 8));
	}

	@Test
	public void explainsOfASpotComeInIdxOrderAndTheMapUrlFromTheFlaggedOne() throws Exception {
		ExplainBiz biz = new ExplainBiz(context);
		biz.insertOrUpdate(explain("5003", "101", 3, 0));
		ExplainData map = explain("5001", "101", 1, 1);
		map.setMapDownloadUrl("http://map.example/101.zip");
		biz.insertOrUpdate(map);
		biz.insertOrUpdate(explain("5002", "101", 2, 0));
		biz.insertOrUpdate(explain("6001", "102", 1, 1));

		final List<String> got = new ArrayList<String>();
		ScenicData spot = new ScenicData();
		spot.setScenicId("101");
		new ScenicBiz(context).getExplainsByScenicId(spot, new InfoOfScenicDataReadyInterface() {
			@Override
			public void nofifyWhenInfoOfScenicDataReady(List<ExplainData> list) {
				for (ExplainData d : list) {
					got.add(d.getExplainId());
				}
			}
		}, 0, 10, true, null);
		// Comes back in idx order 1, 2, 3 whatever the insert order, and holds only spot 101's
		// explains.
		assertEquals(Arrays.asList("5001", "5002", "5003"), got);
		// The map URL is taken from the explain with flag 1.
		assertEquals("http://map.example/101.zip", biz.getMapUrl("101"));
	}

	@Test
	public void downloadsAreFilteredByTypeAndStateInTheOrderStarted() {
		new ScenicBiz(context).insertOrUpdate(spot("101", "1", "北京", 9, "故宫"));
		new ScenicBiz(context).insertOrUpdate(spot("102", "1", "北京", 8, "长城"));
		DownListBiz biz = new DownListBiz(context);
		biz.insert("102.zip", DownListBiz.scenic_Type, "1", "11", "102", DownListBiz.undone, "", "", "u2");
		biz.insert("101.zip", DownListBiz.scenic_Type, "1", "11", "101", DownListBiz.undone, "", "", "u1");
		biz.insert("g.zip", DownListBiz.strategy_type, "1", "11", "101", DownListBiz.undone, "", "", "u3");

		// Within one type and state, rows keep insert order rather than name order, and the
		// strategy_type row is left out.
		assertEquals(Arrays.asList("102.zip", "101.zip"), names(biz.getItemes(DownListBiz.scenic_Type, DownListBiz.undone, "")));
		// Once 101.zip is marked done it leaves the undone list, yet a query by name alone, with
		// null type and state, still finds it.
		biz.update(DownListBiz.done, null, "101.zip", DownListBiz.scenic_Type, "1024");
		assertEquals(Arrays.asList("102.zip"), names(biz.getItemes(DownListBiz.scenic_Type, DownListBiz.undone, "")));
		assertEquals(Arrays.asList("101.zip"), names(biz.getItemes(null, null, "101.zip")));
		assertTrue(biz.existDownRecord("101.zip", DownListBiz.scenic_Type, DownListBiz.done));
		assertEquals(Arrays.asList("101"), ids(biz.getDownloadScenicByType(DownListBiz.scenic_Type, DownListBiz.done)));
		assertEquals("北京", biz.getByScenicId("101").getCityname());
	}

	@Test
	public void ordersOfAUserAreListedNewestFirstAndReplacedOnSync() throws Exception {
		ScenicBiz biz = new ScenicBiz(context);
		biz.synchronizationOrderList(Arrays.asList(order("o1", "u1", "2012-05-01 10:00:00"),
				order("o2", "u1", "2012-05-03 09:00:00")));
		// A sync replaces only the synced user's orders: u1's o1 and o2 give way to o4 while u2's
		// o3 stays, and the listing is newest time first.
		biz.synchronizationOrderList(Arrays.asList(order("o3", "u2", "2012-05-04 09:00:00")));
		assertEquals(Arrays.asList("o2", "o1"), orders(biz, "u1"));
		biz.synchronizationOrderList(Arrays.asList(order("o4", "u1", "2012-05-05 09:00:00")));
		assertEquals(Arrays.asList("o4"), orders(biz, "u1"));
		assertEquals(Arrays.asList("o3"), orders(biz, "u2"));
	}

	@Test
	public void cityPickerReadsTheShippedHotCitiesAndAllCitiesByPinyin() throws Exception {
		CityBiz biz = new CityBiz(context);
		List<CityData> hot = biz.getHotCity();
		assertEquals("北京", hot.get(0).getCityName());
		assertEquals("1", hot.get(0).getCityId());
		List<CityData> all = biz.getAllCity();
		assertEquals("beijing", all.get(0).getCity_py());
		assertEquals("zhangjiajie", all.get(all.size() - 1).getCity_py());
		// getCityIdByName takes a name prefix; the shipped data maps it to id 3.
		assertEquals("3", new ScenicBiz(context).getCityIdByName("杭"));
	}

	@Test
	public void topicsAreReplacedAsAWholeAndListedByTheirIndexNumber() {
		FunctionBiz biz = new FunctionBiz(context);
		biz.insertFunctionData(Arrays.asList(topic("1", "1"), topic("2", "2")));
		// The second batch replaces the first, and indexes sort as numbers, so "2" comes before
		// "10" where text order would put "10" first.
		biz.insertFunctionData(Arrays.asList(topic("3", "10"), topic("4", "2")));
		assertEquals("4", biz.getFunctionDataFromDataBase().get(0).getFunctionId());
		assertEquals("3", biz.getFunctionDataFromDataBase().get(1).getFunctionId());
		assertEquals(2, biz.getFunctionDataFromDataBase().size());
	}

	private List<ScenicData> page(ScenicBiz biz, String cityId, String cityName, int offset, int size) throws Exception {
		ScenicData query = new ScenicData();
		query.setCityId(cityId);
		query.setCityName(cityName);
		query.setmOffset(offset);
		query.setPageSize(size);
		final List<List<ScenicData>> got = new ArrayList<List<ScenicData>>();
		biz.getScenicList(query, new ScenicOfCityDataReadyInterface() {
			@Override
			public void nofifyWhenCityScenicDataReady(List<ScenicData> list) {
				got.add(list);
			}
		});
		// The callback must have run before getScenicList returns; otherwise get(0) throws.
		return got.get(0);
	}

	private List<String> orders(ScenicBiz biz, String userId) throws Exception {
		ScenicOrder query = new ScenicOrder();
		query.setUserId(userId);
		final List<String> got = new ArrayList<String>();
		biz.getOrderList(query, new OrderDataReadyInterface() {
			@Override
			public void nofifyWhenOrderDataReady(List<ScenicOrder> list) {
				for (ScenicOrder o : list) {
					got.add(o.getId());
				}
			}
		});
		return got;
	}

	private String column(String sql) {
		// Reads the raw stored value, without the biz classes' decoding, from the first column of
		// the first row.
		SQLiteDatabase db = new DatabaseOpeation(context).getReadableDatabase();
		Cursor c = db.rawQuery(sql, null);
		c.moveToFirst();
		String value = c.getString(0);
		c.close();
		db.close();
		return value;
	}

	private static ScenicData spot(String id, String cityId, String cityName, int idx, String name) {
		ScenicData s = new ScenicData();
		s.setScenicId(id);
		s.setCityId(cityId);
		s.setCityName(cityName);
		s.setIdx(idx);
		s.setScenicName(name);
		s.setScenicImg("http://img.example/" + id + ".jpg");
		return s;
	}

	private static ExplainData explain(String id, String scenicId, int idx, int flag) {
		ExplainData e = new ExplainData();
		e.setExplainId(id);
		e.setScenicId(scenicId);
		e.setIdx(idx);
		e.setFlag(flag);
		return e;
	}

	private static ScenicOrder order(String id, String userId, String time) {
		ScenicOrder o = new ScenicOrder();
		o.setId(id);
		o.setUserId(userId);
		o.setTime(time);
		return o;
	}

	private static FunctionData topic(String id, String indexes) {
		FunctionData f = new FunctionData();
		f.setFunctionId(id);
		f.setIndexes(indexes);
		return f;
	}

	private static List<String> ids(List<ScenicData> list) {
		List<String> ids = new ArrayList<String>();
		for (ScenicData s : list) {
			ids.add(s.getScenicId());
		}
		return ids;
	}

	private static List<String> names(List<DownInfoData> list) {
		List<String> names = new ArrayList<String>();
		for (DownInfoData d : list) {
			names.add(d.getResource_name());
		}
		return names;
	}
}
