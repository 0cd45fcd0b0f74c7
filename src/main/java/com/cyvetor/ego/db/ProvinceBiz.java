/*
 * Maintains the province table: it inserts, updates, upserts and deletes rows keyed by
 * province_id, reads the largest update_date_times, and pages through the rows ordered by Idx.
 * Every method opens a writable database from dbOpeation and closes it before returning.
 * dbOpeation is set only by the Context constructor, so an instance built with the no-argument
 * constructor cannot run these methods. There is no exception handling, so SQL failures reach the
 * caller.
 */
package com.cyvetor.ego.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cyvetor.ego.model.ProvinceData;

import java.util.ArrayList;
import java.util.List;

/**
 * 省份（多个景点）的数据库表的操作
 * */
public class ProvinceBiz {
	/**
	 * Stays null after the no-argument constructor, and every method dereferences it.
	 */
	DatabaseOpeation dbOpeation;
	
	public ProvinceBiz(){
	}
	public ProvinceBiz(Context cx){
		this.dbOpeation = new DatabaseOpeation(cx);
	}
	
	public void deleteAll(){
		String sql = "delete from province";
		SQLiteDatabase database = this.dbOpeation.getWritableDatabase();
		database.execSQL(sql);
		database.close();
	}
	
	/**
	 * max() gives exactly one row, whatever the table size. The loop keeps the last value it
	 * reads, and maxTimes stays 0 only if no row is produced.
	 */
	public long getMaxTimes(){
		String sql = "select max(update_date_times)  max_times from province";
		long maxTimes = 0;
		SQLiteDatabase database = this.dbOpeation.getWritableDatabase();
		Cursor cursor = database.rawQuery(sql, null);
		while(cursor.moveToNext()){
			maxTimes =cursor.getLong(cursor.getColumnIndex("max_times"));
		}
		cursor.close();
		database.close();
		return maxTimes;
	}
	
	/**
	 * 保存或更新一个省份的数据
	 * @param objProvinceModel
	 */
	public void insertOrUpdate(ProvinceData objProvinceModel) {
		// Chooses between insert and update by checking for an existing province_id first, so
		// calling it twice with the same data leaves one row.
		SQLiteDatabase database = this.dbOpeation.getWritableDatabase();
		String spl = "select province_id from province where province_id=?";
		Cursor cursor = database.rawQuery(spl, new String[]{
				objProvinceModel.getProvideId()
		});
		List<String> provinceList = new ArrayList<String>(1);
		while(cursor.moveToNext()){
			provinceList.add(cursor.getString(
					cursor.getColumnIndex("province_id")
					));
		}
		cursor.close();
		if(provinceList.size() == 0){//执行插入语句
			String sqlInsert = "insert into province(province_id, province_name, province_img, idx, update_date_times) values (?,?,?,?, ?)";  
			Object[] objs = new Object[]{
					objProvinceModel.getProvideId(),objProvinceModel.getProvideName(),
					objProvinceModel.getProvideImg(),
					objProvinceModel.getIdx(), objProvinceModel.getLastUpdateTimes()
					};
			database.execSQL(sqlInsert, objs);
		}else {//执行更新操作
			String sqlUpdate = "update province set province_name=?, province_img=?, idx=?,update_date_times=?  where province_id=?";
			Object[] objs = new Object[]{
					objProvinceModel.getProvideName(),
					objProvinceModel.getProvideImg(),
					objProvinceModel.getIdx(), 
					objProvinceModel.getLastUpdateTimes(),
					objProvinceModel.getProvideId()
					};
			database.execSQL(sqlUpdate, objs);
		}
		database.close();
	}
	
	/**
	 * 保存一个省份的数据
	 * @param objProvinceModel
	 */
	public void save(ProvinceData objProvinceModel) {
		// Plain insert with no existence check. Idx in the column list names the same column as
		// idx, because SQLite identifiers are case-insensitive.
		String sql = "insert into province(province_id, province_name, province_img, Idx, update_date_times) values (?,?,?,?, ?)";
		Object[] objs = new Object[]{
				objProvinceModel.getProvideId(),
				objProvinceModel.getProvideName(),
				objProvinceModel.getProvideImg(),
				objProvinceModel.getIdx(), 
				objProvinceModel.getLastUpdateTimes()
				};
		SQLiteDatabase database = this.dbOpeation.getWritableDatabase();
		database.execSQL(sql, objs);
		database.close();
	}
	
	/**
	 * 更新一个省份的数据
	 * @param objProvinceModel
	 */
	public void update(ProvinceData objProvinceModel) {
		String sql = "update province set province_name=?, province_img=?, idx=?,update_date_times=?  where province_id=?";
		Object[] objs = new Object[]{
				objProvinceModel.getProvideName(),
				objProvinceModel.getProvideImg(),
				objProvinceModel.getIdx(), 
				objProvinceModel.getLastUpdateTimes(),
				objProvinceModel.getProvideId()
				};
		SQLiteDatabase database = this.dbOpeation.getWritableDatabase();
		database.execSQL(sql, objs);
		database.close();
	}
	
	public void t_update(){
		String sql = "update province set province_name='北京',province_img='bj.gif' where province_id='1' ;"
				+ "update province set province_name='广东',province_img='gd.gif' where province_id='12' ;"
				+ "update province set province_name='上海',province_img='sh.gif' where province_id='3' ;"
				+ "update province set province_name='重庆',province_img='cq.gif' where province_id='4' ;"
				+ "update province set province_name='江苏',province_img='js.gif' where province_id='5' ;"
				+ "update province set province_name='江西',province_img='jx.gif' where province_id='6' ;"
				+ "insert into province (province_id,province_name,province_img,idx) values('8','安徽','ah.gif',8) ;";
		SQLiteDatabase database = this.dbOpeation.getWritableDatabase();
		
		// Splitting on ';' gives seven statements, because String.split drops the trailing empty
		// piece after the last ';'. Each one runs on its own, since execSQL runs a single
		// statement. The inserted row for province '8' sets no update_date_times.
		String[] s = sql.split(";");
		for (int i = 0; i < s.length; i++) {
			database.execSQL(s[i]);
		}
		database.close();
	}
	
	/**
	 * 删除一个省份
	 * @param provinceId
	 */
	public void deleteById(String provinceId){
		// A null, empty or whitespace-only id returns without opening the database; for example, "
		// " trims to "".
		if(provinceId == null || "".equals(provinceId.trim())){
			return ;
		}
		String sql = "delete from province where province_id=?";
		SQLiteDatabase database = this.dbOpeation.getWritableDatabase();
		database.execSQL(sql, new Object[]{provinceId});
		database.close();
	}
	
	/**
	 * 通过省份ID查询省份的名称
	 * @param provinceId 省份ID
	 * @return
	 */
	public String getProvinceNameById(String provinceId){
		String proviceName = null;
		String sql = "select province_name from province where province_id=?";
		SQLiteDatabase database = this.dbOpeation.getWritableDatabase();
		// String.valueOf turns a null id into the text "null", which is then bound as the
		// parameter. The method returns null when no row matches.
		Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(provinceId)});
		if(cursor.moveToNext()) {
			proviceName = cursor.getString(cursor.getColumnIndex("province_name"));
		}
		cursor.close();
		database.close();
		return proviceName;
	}
	
	/***
	 * 查询省份的信息列表（不含ID为1到4的省份），按Idx升序分页
	 * @return
	 */
	public List<ProvinceData> getProvince(int pagesize, int pireds){
		SQLiteDatabase database = this.dbOpeation.getWritableDatabase();
		// In SQLite, "limit a , b" means skip a rows and return at most b. So getProvince(20, 10)
		// skips 20 rows and returns up to 10, with pagesize acting as the offset and pireds as the
		// count.
		String sql = "select * from  province where province_id not in (1,2,3,4) order by  Idx  asc  limit "+pagesize+" , "+pireds;  
		Cursor custor = database.rawQuery(sql, null);
		List<ProvinceData> provinceList = new ArrayList<ProvinceData>();
		while (custor.moveToNext()) {
			ProvinceData provinceData = new ProvinceData();
			provinceData.setProvideImg(custor.getString(custor.getColumnIndex("province_img")));
			provinceData.setProvideName(custor.getString(custor.getColumnIndex("province_name")));
			provinceData.setProvideId(custor.getString(custor.getColumnIndex("province_id")));
			provinceData.setProvideImg(custor.getString(custor.getColumnIndex("province_img")));
			provinceData.setIdx(custor.getString(custor.getColumnIndex("Idx")));
			provinceList.add(provinceData);
		}
	    custor.close();
		database.close();
		return provinceList;
	}
	
}
