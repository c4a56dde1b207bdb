/*
 * Stores weather data in an SQLite database with two tables: one row per saved city holding its
 * current summary, and one row per weather entry tied to a city by a text city_id column. Most
 * methods get a handle through SQLiteOpenHelper, run their statements and close it again, so
 * callers need no separate open step and no connection is kept between calls. Beans map to columns
 * by position: inserts and updates bind bean getters in the column order of their SQL, and queries
 * copy cursor columns back into new beans in the order of their select lists. Most write methods
 * catch SQLException, print it and return normally.
 */
package com.peltevio.weatherplus.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.peltevio.weatherplus.util.CityWeatherBean;
import com.peltevio.weatherplus.util.WeatherBean;

import java.util.ArrayList;
import java.util.List;

public class DBHelper extends SQLiteOpenHelper {

	// database name
	public static final String DB_NAME = "weatherplus.db";

	// table names, written in quotes inside the SQL statements
	public static final String TABLE_WEATHER = "weathertable";
	public static final String TABLE_CITY = "citytable";
	
	// create table :weathertable
	private static final String CREAT_SQL_WEATHER = "create table'"
			+ TABLE_WEATHER + "'(" + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "city_id text not null," + "day_of_week text not null,"
			+ "low text," + "high text," + "sunr text," + "suns text,"
			+ "condition_d text," + "condition_n text," + "icon_d text,"
			+ "icon_n text," + "nowTemp text," + "nowT text," + "nowHimd text,"
			+ "nowUV text," + "nowS text," + "nowDirection text,"
			+ "dateTime text" + ")";
	// create table :citytable
	private static final String CREAT_SQL_CITY = "create table'" + TABLE_CITY
			+ "'(" + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "cityID text not null," + "cityName text not null,"
			+ "nowCondition text," + "hi text," + "low text,"
			+ "nowTemp text," + "updateTime text not null" + ")";

	/**
	 * The name and version go straight to SQLiteOpenHelper, which opens the file on the first
	 * getReadableDatabase or getWritableDatabase call, not here.
	 */
	public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {// Creating a database
		super(context, name, factory, version);
	}

	/**
	 * SQLiteOpenHelper calls this only when the database file is first created. Every column
	 * besides id is text, so temperatures, times and conditions are stored and read back as
	 * strings.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREAT_SQL_CITY);
		db.execSQL(CREAT_SQL_WEATHER);
	}

	/**
	 * With an empty body, opening with a higher version number leaves both tables and their rows
	 * as they were.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
	}

	// Insert data to the City table
	public void InsertToCityTable(CityWeatherBean cwb) {
    	SQLiteDatabase db=getWritableDatabase();   
    	// Concatenating the Java null literal writes the word null into the SQL, so id gets SQL
    	// NULL and AUTOINCREMENT assigns the next key; the seven placeholders take the bound
    	// values in the listed column order.
    	String sql = "insert into'" + TABLE_CITY + "'" + "(id ,"								 
                                                     + "cityID,"
                                                     + "cityName ,"												
                                                     + "nowCondition,"
                                                     + "hi,"
                                                     + "low,"
                                                     + "nowTemp,"
                                                     + "updateTime"
                                                     + ")"
                                                     + "values("
                                                     +null + ","
                                                     + "?,?,?,?,?,?,?"
                                                     + ")";
		try {
			// String.valueOf turns a null reference into the text null, so the not-null cityID and
			// updateTime columns still accept the row and store that text instead of SQL NULL.
			db.execSQL(sql, new Object[] {
					String.valueOf(cwb.getCityID()),
					String.valueOf(cwb.getCityName()),
					String.valueOf(cwb.getNowCondition()),
					String.valueOf(cwb.getHi()),
					String.valueOf(cwb.getLow()),
					String.valueOf(cwb.getNowTemp()),
					String.valueOf(cwb.getUpdateTime()) });
		} catch (SQLException e) {
			// A failed insert is only printed; the database is still closed and the method returns
			// normally, so the caller cannot tell that no row was written.
			e.printStackTrace();
		}
		db.close();
	}

	// Delete from City table according to city ID
	public void DeleteFromCityTable(String cityId) {
		SQLiteDatabase db = getWritableDatabase();
		try {
			// Removes every row whose cityID equals the argument exactly; no match deletes
			// nothing, and the city's weather rows stay until DeleteFromWeatherTable is called.
			db.delete(TABLE_CITY, "cityID=?", new String[] { cityId });
		} catch (SQLException e) {
			e.printStackTrace();
		}
		db.close();

	}

	// QueryByCityName
	public CityWeatherBean QueryFromCityTableByCityID(String cityId) {
		ArrayList<CityWeatherBean> al = new ArrayList<CityWeatherBean>();
		SQLiteDatabase db = getReadableDatabase();
		String sql = "Select id,"
				                      + "cityID,"
				                      + "cityName,"
				                      + "nowCondition,"
				                      + "hi,"
				                      + "low,"
				                      + "nowTemp,"
				                      + "updateTime"
				                      + " from '" + TABLE_CITY + "'"
				                      + "where cityName=?";

		Cursor cur = db.rawQuery(sql, new String[] { String.valueOf(cityId) });
		// The where clause compares the argument with cityName, not cityID. One bean is reused for
		// every row, so with several matches the last row's values win; with no match an unfilled
		// new bean comes back rather than null.
		CityWeatherBean cwb=new CityWeatherBean();
		while (cur.moveToNext()) {
                                cwb.setId(cur.getInt(0));
                                cwb.setCityID(cur.getString(1));
                                cwb.setCityName(cur.getString(2));
                                cwb.setNowCondition(cur.getString(3));
                                cwb.setHi(cur.getString(4));
                                cwb.setLow(cur.getString(5));
                                cwb.setNowTemp(cur.getString(6));
                                cwb.setUpdateTime(cur.getString(7));
                                al.add(cwb);
		}
		cur.close();
		db.close();
		return cwb;
	}
	//QueryAllCityIDFromCityTable
	public ArrayList<String> QueryAllCityIDFromCityTable() {
		ArrayList<String> listCityID = new ArrayList<String>();
		SQLiteDatabase db = getWritableDatabase();
		// Despite the list name, the values collected are the cityName column of every row; an
		// empty table gives an empty list.
		String sql = "Select cityName from '"+TABLE_CITY+"'";
		Cursor cur = db.rawQuery(sql, null);
		
		while (cur.moveToNext()){
			listCityID.add(cur.getString(0));
		}
		cur.close();
		db.close();
		return listCityID;
	}
	// QueryAllFromCityTable
	public ArrayList<CityWeatherBean> QueryAllFromCityTable() {
		ArrayList<CityWeatherBean> al = new ArrayList<CityWeatherBean>();
		SQLiteDatabase db = getWritableDatabase();
		String sql = "Select id ,"
				                      + "cityID,"
				                      + "cityName ,"
				                      + "nowCondition,"
				                      + "hi,"
				                      + "low,"
				                      + "nowTemp,"
				                      + "updateTime"
				                      + " from '" + TABLE_CITY+"'";
		Cursor cur = db.rawQuery(sql, null);
		
		while (cur.moveToNext()) {
			// A fresh bean per row keeps the list entries independent; column indexes 0 to 7
			// follow the order of the select list above.
			CityWeatherBean cwb=new CityWeatherBean();
                                cwb.setId(cur.getInt(0));
                                cwb.setCityID(cur.getString(1));
                                cwb.setCityName(cur.getString(2));
                                cwb.setNowCondition(cur.getString(3));
                                cwb.setHi(cur.getString(4));
                                cwb.setLow(cur.getString(5));
                                cwb.setNowTemp(cur.getString(6));
                                cwb.setUpdateTime(cur.getString(7));
                                al.add(cwb);
		}
		cur.close();
		db.close();
		return al;
	}

	// according to the city ID ,the city table is updated
	public void UpdateForCityTable(CityWeatherBean cwb) {
		SQLiteDatabase db = getWritableDatabase();
		try {
			// Only the five changing fields are written, so id, cityID and cityName keep their
			// stored values. A bean whose cityID matches no row updates nothing and raises no
			// error.
			ContentValues values = new ContentValues();
                                values.put("nowCondition", cwb.getNowCondition());
                                values.put("hi", cwb.getHi());
                                values.put("low", cwb.getLow());
                                values.put("nowTemp", cwb.getNowTemp());
                                values.put("updateTime", cwb.getUpdateTime());
                                db.update(TABLE_CITY, values, "cityID=?", new String[]{cwb.getCityID()});			
		} catch (SQLException e) {
			e.printStackTrace();
		}
		db.close();
	}
	
	/**
	 * Applies the same per-city update as the single-bean version over one open handle. No
	 * transaction wraps the loop, so if one update throws, rows before it stay updated and the
	 * rest are skipped.
	 */
	public void UpdateForCityTable(List<CityWeatherBean> list ) {
		
		SQLiteDatabase db = getWritableDatabase();
		try {
			for(int i=0;i<list.size();i++){
				CityWeatherBean cb=list.get(i);
			ContentValues values = new ContentValues();
                                values.put("nowCondition", cb.getNowCondition());
                                values.put("hi", cb.getHi());
                                values.put("low", cb.getLow());
                                values.put("nowTemp", cb.getNowTemp());
                                values.put("updateTime", cb.getUpdateTime());
                                db.update(TABLE_CITY, values, "cityID=?", new String[]{cb.getCityID()});	
			}		
		} catch (SQLException e) {
			e.printStackTrace();
		}
		db.close();
	}

	// InsertToWeatherTable
	public void InsertToWeatherTable(WeatherBean wb) {
		SQLiteDatabase db = getWritableDatabase();
		// Seventeen placeholders line up with the columns after id, and the bound array below must
		// keep that order; swapping two entries would store values in each other's columns without
		// any error.
		String sql = "insert into'" + TABLE_WEATHER + "'" + "(id,"
				+ "city_id," + "day_of_week," + "low," + "high," + "sunr,"
				+ "suns," + "condition_d," + "condition_n," + "icon_d,"
				+ "icon_n," + "nowTemp," + "nowT," + "nowHimd," + "nowUV,"
				+ "nowS," + "nowDirection," + "dateTime" + ")" + "values("
				+ null + "," + "?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?" + ")";
		try {
			db.execSQL(sql, new Object[] { String.valueOf(wb.getCity_id()),
					String.valueOf(wb.getDay_of_week()),
					String.valueOf(wb.getLow()), String.valueOf(wb.getHigh()),
					String.valueOf(wb.getSunr()), String.valueOf(wb.getSuns()),
					String.valueOf(wb.getCondition_d()),
					String.valueOf(wb.getCondition_n()),
					String.valueOf(wb.getIcon_d()),
					String.valueOf(wb.getIcon_n()),
					String.valueOf(wb.getNowTemp()),
					String.valueOf(wb.getNowT()),
					String.valueOf(wb.getNowHimd()),
					String.valueOf(wb.getNowUV()),
					String.valueOf(wb.getNowS()),
					String.valueOf(wb.getNowDirection()),
					String.valueOf(wb.getDateTime()) });
		} catch (SQLException e) {
			e.printStackTrace();
		}
		db.close();
	}

	// delete From WeatherTable according to city ID
	public void DeleteFromWeatherTable(String cityID) {
		SQLiteDatabase db = getWritableDatabase();
		try {
			// Deletes every weather row whose city_id equals the argument exactly; rows in the
			// city table are not touched.
			db.delete(TABLE_WEATHER, "city_id=?", new String[] { cityID });
		} catch (SQLException e) {
			e.printStackTrace();
		}
		db.close();
	}

	// QueryFromWeatherTableByCityID
	public ArrayList<WeatherBean> QueryFromWeatherTableByCityID(String cityId) {
		ArrayList<WeatherBean> al = new ArrayList<WeatherBean>();
		SQLiteDatabase db = getWritableDatabase();
		String sql = "Select id," + "city_id," + "day_of_week," + "low,"
				+ "high," + "sunr," + "suns," + "condition_d," + "condition_n,"
				+ "icon_d," + "icon_n," + "nowTemp," + "nowT," + "nowHimd,"
				+ "nowUV," + "nowS," + "nowDirection," + "dateTime" + " from'"
				+ TABLE_WEATHER + "'where city_id=?";
		Cursor cur = db.rawQuery(sql, new String[] { String.valueOf(cityId) });
		// Column indexes 0 to 17 follow the select list, so adding a column means changing the
		// SQL, the schema and these setters together.
		while (cur.moveToNext()) {
			WeatherBean wb = new WeatherBean();
			wb.setId(cur.getInt(0));
			wb.setCity_id(cur.getString(1));
			wb.setDay_of_week(cur.getString(2));
			wb.setLow(cur.getString(3));
			wb.setHigh(cur.getString(4));
			wb.setSunr(cur.getString(5));
			wb.setSuns(cur.getString(6));
			wb.setCondition_d(cur.getString(7));
			wb.setCondition_n(cur.getString(8));
			wb.setIcon_d(cur.getString(9));
			wb.setIcon_n(cur.getString(10));
			wb.setNowTemp(cur.getString(11));
			wb.setNowT(cur.getString(12));
			wb.setNowHimd(cur.getString(13));
			wb.setNowUV(cur.getString(14));
			wb.setNowS(cur.getString(15));
			wb.setNowDirection(cur.getString(16));
			wb.setDateTime(cur.getString(17));
			al.add(wb);

		}
		cur.close();

		db.close();
		return al;
	}

	// QueryAllFromWeatherTable
	public ArrayList<WeatherBean> QueryAllFromWeatherTable() {
		ArrayList<WeatherBean> al = new ArrayList<WeatherBean>();
		SQLiteDatabase db = getWritableDatabase();
		String sql = "Select id," + "city_id," + "day_of_week," + "low,"
				+ "high," + "sunr," + "suns," + "condition_d," + "condition_n,"
				+ "icon_d," + "icon_n," + "nowTemp," + "nowT," + "nowHimd,"
				+ "nowUV," + "nowS," + "nowDirection," + "dateTime" + " from'"
				+ TABLE_WEATHER + "'";
		Cursor cur = db.rawQuery(sql, null);
		// Rows of all cities come back in one list, distinguishable only by each bean's city_id.
		while (cur.moveToNext()) {
			WeatherBean wb = new WeatherBean();
			wb.setId(cur.getInt(0));
			wb.setCity_id(cur.getString(1));
			wb.setDay_of_week(cur.getString(2));
			wb.setLow(cur.getString(3));
			wb.setHigh(cur.getString(4));
			wb.setSunr(cur.getString(5));
			wb.setSuns(cur.getString(6));
			wb.setCondition_d(cur.getString(7));
			wb.setCondition_n(cur.getString(8));
			wb.setIcon_d(cur.getString(9));
			wb.setIcon_n(cur.getString(10));
			wb.setNowTemp(cur.getString(11));
			wb.setNowT(cur.getString(12));
			wb.setNowHimd(cur.getString(13));
			wb.setNowUV(cur.getString(14));
			wb.setNowS(cur.getString(15));
			wb.setNowDirection(cur.getString(16));
			wb.setDateTime(cur.getString(17));
			al.add(wb);

		}
		cur.close();

		db.close();
		return al;
	}

	// Replaces all weather rows of the city with the given list
	public void UpdateForWeatherTable(List<WeatherBean> list, String cityID) {
		SQLiteDatabase db = getWritableDatabase();
		try {
			// The city's old rows go first, then each bean is inserted; with an empty list the
			// city simply ends up with no weather rows.
			db.delete(TABLE_WEATHER, "city_id=?", new String[] { cityID });
			int count = list.size();
			for (int i = 0; i < count; i++) {
				WeatherBean wb = list.get(i);

				String sql_insert = "insert into'" + TABLE_WEATHER + "'"
						+ "(id," + "city_id," + "day_of_week," + "low," + "high,"
						+ "sunr," + "suns," + "condition_d," + "condition_n,"
						+ "icon_d," + "icon_n," + "nowTemp," + "nowT,"
						+ "nowHimd," + "nowUV," + "nowS," + "nowDirection,"
						+ "dateTime" + ")" + "values(" + null + ","
						+ "?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?" + ")";
				// Each bean's own city_id is bound, not the cityID argument, so a bean carrying a
				// different id is stored under that other city and survives this city's next
				// replacement.
				db.execSQL(sql_insert, new Object[] {
						String.valueOf(wb.getCity_id()),
						String.valueOf(wb.getDay_of_week()),
						String.valueOf(wb.getLow()),
						String.valueOf(wb.getHigh()),
						String.valueOf(wb.getSunr()),
						String.valueOf(wb.getSuns()),
						String.valueOf(wb.getCondition_d()),
						String.valueOf(wb.getCondition_n()),
						String.valueOf(wb.getIcon_d()),
						String.valueOf(wb.getIcon_n()),
						String.valueOf(wb.getNowTemp()),
						String.valueOf(wb.getNowT()),
						String.valueOf(wb.getNowHimd()),
						String.valueOf(wb.getNowUV()),
						String.valueOf(wb.getNowS()),
						String.valueOf(wb.getNowDirection()),
						String.valueOf(wb.getDateTime()) });
			}
		} catch (SQLException e) {
			// No transaction spans the delete and the inserts, so a failing insert leaves the old
			// rows already removed and only the beans inserted before it in the table.
			e.printStackTrace();
		}
		db.close();
	}

	public void clearTable(String tableName) {

		SQLiteDatabase db = getWritableDatabase();
		// id>=0 matches every row because AUTOINCREMENT keys start at 1. The table name is passed
		// as given, exceptions are not caught, and unlike most methods here the handle is not
		// closed afterwards.
		db.delete(tableName, "id>=0", null);
	}

	public void dropTable(String tableName) {
		SQLiteDatabase db = getWritableDatabase();
		// Doubling each double quote keeps the name one quoted identifier, so a"b becomes "a""b".
		// Without IF EXISTS, dropping a missing table throws, and this method does not catch it.
		String sql = "drop table \"" + tableName.replace("\"", "\"\"") + "\"";
		db.execSQL(sql);
		db.close();
	}

	public void closeDB() {

		// getWritableDatabase opens or even creates the database if it is not open, only so it can
		// be closed; later calls on this helper reopen it.
		SQLiteDatabase db = getWritableDatabase();
		db.close();
	}
}
