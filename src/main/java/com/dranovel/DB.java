/*
 * Stores and reads app data in SQLite through the Main context. A database named "NWFB" under
 * Main.DB_PATH holds the reminder, route_history and bookmark tables; a database named by the
 * caller holds text labels; map tiles come either from a database named "map" or from a named
 * database looked up by a numeric key. Most methods open their database, run one statement or
 * query, and close it before returning, so no connection is kept between calls. The populate
 * methods create tables if they are absent and have to run before the methods that insert into or
 * query those tables. Failures inside try blocks are logged and turn into false, "" or null, while
 * the methods without try blocks let exceptions reach the caller.
 */
package com.dranovel;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.util.ByteArrayBuffer;

public class DB {
	/**
	 * The tag is taken from Main, so log entries from this class appear under Main's simple name.
	 */
	private static final String TAG = Main.class.getSimpleName();
	
	/**
	 * Every database in this class is opened through this Main instance except the one in
	 * checkDataBase.
	 */
	Main context;
	
	public DB(Main context){
		this.context = context;
	}

	/**
	 * Creates the reminder table only if it is absent, so calling this more than once is harmless;
	 * the handle is closed in finally whether or not creation succeeded.
	 */
	public void populateReminder(){
		SQLiteDatabase myDB = null;

		try {
			// open database or create database if not there
			myDB = context.openOrCreateDatabase(Main.DB_PATH + "NWFB", SQLiteDatabase.OPEN_READWRITE, null);
			myDB.execSQL("CREATE TABLE IF NOT EXISTS reminder ("
					+ "created_date date, lastedit_date date,"
					+ "routeFrom_num VARCHAR, routeFrom_variance VARCHAR, routeFrom_direction VARCHAR,"
					+ "routeTo_num VARCHAR, routeTo_variance VARCHAR, routeTo_direction VARCHAR,"
					+ "content TEXT);");
		} 
		catch(Exception ex) {
			Log.i(TAG, "Exception thrown by storeevent");
		} 
		finally {
			if(myDB != null) myDB.close();
		}
	}
	
	/* This function is used for remove user's cached transport search history
	 */
	public void removeRouteHistory(){
		SQLiteDatabase myDB = null;

		try {
			// open database or create database if not there
			myDB = context.openOrCreateDatabase(Main.DB_PATH + "NWFB", SQLiteDatabase.OPEN_READWRITE, null);
			// Dropping the table discards every cached search, so populateRouteHistory has to run
			// again before createRouteHistory or getRouteHistory can use the table.
			myDB.execSQL("DROP TABLE IF EXISTS route_history");
		} 
		catch(Exception ex) {
			Log.i(TAG, "Exception thrown by storeevent");
		} 
		finally {
			if(myDB != null) myDB.close();
		}
	}
	
	/* This function is used for initiating the table used for storing user's transport search history
	 */
	public void populateRouteHistory(){
		SQLiteDatabase myDB = null;

		try {
			// open database or create database if not there
			myDB = context.openOrCreateDatabase(Main.DB_PATH + "NWFB", SQLiteDatabase.OPEN_READWRITE, null);
			// The composite primary key covers six route fields but not the two operator columns,
			// so two searches that differ only by operator collide, and the second insert fails.
			myDB.execSQL("CREATE TABLE IF NOT EXISTS route_history ("
					+ "created_date date, lastedit_date date,"
					+ "routeFrom_num VARCHAR, routeFrom_variance VARCHAR, routeFrom_direction VARCHAR,routeFrom_operator VARCHAR,"
					+ "routeTo_num VARCHAR, routeTo_variance VARCHAR, routeTo_direction VARCHAR,routeTo_operator VARCHAR,from_lat VARCHAR, from_lon VARCHAR,to_lat VARCHAR, to_lon VARCHAR,"
					+ "content TEXT "
					+ " ,PRIMARY KEY(routeFrom_num, routeFrom_variance, routeFrom_direction, routeTo_variance, routeTo_num, routeTo_direction));");
		} 
		catch(Exception ex) {
			Log.i(TAG, "Exception thrown by storeevent");
		} 
		finally {
			if(myDB != null) myDB.close();
		}
	}
	
    /**
     * Inserts a new search with both timestamps set to now and the coordinates and content left
     * empty for updateRouteHistory to fill. insert returns -1 on failure, for example on a
     * duplicate key, so the method returns false then. There is no try block, so a failure to open
     * the database propagates.
     */
    public boolean createRouteHistory(String routeFrom_num, String routeFrom_variance, String routeFrom_direction, String routeFrom_operator, String routeTo_num, String routeTo_variance, String routeTo_direction, String routeTo_operator){
		SQLiteDatabase myDB = context.openOrCreateDatabase(Main.DB_PATH + "NWFB", SQLiteDatabase.OPEN_READWRITE, null);
		ContentValues dataToInsert = new ContentValues();
		
		// The pattern gives text such as "2000-01-31 13:05:09" in the device's default time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date now = new Date();
		dataToInsert.put("created_date", sdf.format(now));
		dataToInsert.put("lastedit_date", sdf.format(now));
		dataToInsert.put("routeFrom_num", routeFrom_num);
		dataToInsert.put("routeFrom_variance", routeFrom_variance);
		dataToInsert.put("routeFrom_direction", routeFrom_direction);
		dataToInsert.put("routeFrom_operator", routeFrom_operator);
		dataToInsert.put("routeTo_num", routeTo_num);
		dataToInsert.put("routeTo_variance", routeTo_variance);
		dataToInsert.put("routeTo_direction", routeTo_direction);
		dataToInsert.put("routeTo_operator", routeTo_operator);
		
		long result = myDB.insert("route_history", null, dataToInsert);
		
		if(myDB != null) myDB.close();
		
		if(result > -1){
			return true;
		}else{
			return false;
		}
    }
    
    /**
     * Writes coordinates and content onto the row matching all eight route fields, operators
     * included. Only those five columns change, so lastedit_date keeps its insert time. If no row
     * matches, update changes nothing and the caller is not told.
     */
    public void updateRouteHistory(String routeFrom_num, String routeFrom_variance, String routeFrom_direction, String routeFrom_operator, 
    		String routeTo_num, String routeTo_variance, String routeTo_direction, String routeTo_operator, 
    		String from_lat, String from_lon, String to_lat, String to_lon, 
    		String content){
		SQLiteDatabase myDB = context.openOrCreateDatabase(Main.DB_PATH + "NWFB", SQLiteDatabase.OPEN_READWRITE, null);
		ContentValues dataToInsert = new ContentValues();
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date now = new Date();

		ContentValues values = new ContentValues();
		values.put("from_lat", from_lat);
		values.put("from_lon", from_lon);
		values.put("to_lat", to_lat);
		values.put("to_lon", to_lon);
		values.put("content", content);
		String table = "route_history";
		// Each ? is bound in the order of whereArgs below, so the two lists must stay aligned when
		// a field is added or removed.
		String whereClause = "routeFrom_num=?"
				+ " and routeFrom_variance=? "
				+ " and routeFrom_direction=?"
				+ " and routeFrom_operator=?  "
				+ " and routeTo_num=?"
				+ " and routeTo_variance=?  "
				+ " and routeTo_direction=?"
				+ " and routeTo_operator=? "
				+ " ";
		String[] whereArgs = { routeFrom_num, routeFrom_variance, routeFrom_direction, routeFrom_operator, routeTo_num, routeTo_variance, routeTo_direction, routeTo_operator };
		myDB.update(table, values, whereClause, whereArgs);
		if(myDB != null) myDB.close();
    }
    
	/**
	 * Matches only the three "from" fields, so when several rows share them the first row the
	 * cursor yields is used. Returns "" when nothing matches or on error.
	 */
	public String getRouteHistory(String routeFrom_num, String routeFrom_variance, String routeFrom_direction) {
		SQLiteDatabase myDB = null;
		Cursor result = null;
		
		String result_string="";
		try{
			// open database or create database if not there
			myDB = context.openOrCreateDatabase(Main.DB_PATH + "NWFB", SQLiteDatabase.OPEN_READWRITE, null);

			result = myDB.rawQuery("SELECT content, from_lat, from_lon, to_lat, to_lon FROM route_history WHERE routeFrom_num=? and routeFrom_variance=? and routeFrom_direction=? ", new String[]{routeFrom_num, routeFrom_variance, routeFrom_direction});
			
			if(result.getCount() > 0){
				result.moveToFirst();
				result_string=result.getString(result.getColumnIndex("content"));
				// Joins the five columns with "|##|", for example
				// "c|##|22.3|##|114.1|##|22.2|##|114.2". A null column becomes the text "null"
				// through string concatenation, so the caller must split on the same separator.
				result_string=result.getString(result.getColumnIndex("content")) +"|##|"+ result.getString(result.getColumnIndex("from_lat")) +"|##|"+ result.getString(result.getColumnIndex("from_lon")) +"|##|"+ result.getString(result.getColumnIndex("to_lat")) +"|##|"+ result.getString(result.getColumnIndex("to_lon")); 
			}
			
		}catch(Exception ex){
			Log.i(TAG, "Exception thrown by storeevent");
		}finally{
			if(myDB != null) myDB.close();
			if(result != null) result.close();
		}
		
		return result_string;
	}
	
	public void populateBookmark(){
		SQLiteDatabase myDB = null;

		try {
			// open database or create database if not there
			myDB = context.openOrCreateDatabase(Main.DB_PATH + "NWFB", SQLiteDatabase.OPEN_READWRITE, null);
			// AUTOINCREMENT keeps ids from being reused after deletion. Unlike the other populate
			// methods, errors here are swallowed without a log entry.
			myDB.execSQL("CREATE TABLE IF NOT EXISTS bookmark (id INTEGER PRIMARY KEY AUTOINCREMENT, name VARCHAR, lat double, lon double);");
		} 
		catch(Exception ex) {
		} 
		finally {
			if(myDB != null) myDB.close();
		}
	}
	
	/**
	 * Adds a bookmark without checking for duplicates; bookmarkExistedName and
	 * bookmarkExistedLocation are the separate checks. Returns true when insert yields a row id.
	 */
	public boolean insertBookmark(String name, double lat, double lon){
		SQLiteDatabase myDB = context.openOrCreateDatabase(Main.DB_PATH + "NWFB", SQLiteDatabase.OPEN_READWRITE, null);
		ContentValues dataToInsert = new ContentValues();

		dataToInsert.put("name", name);
		dataToInsert.put("lat", lat);
		dataToInsert.put("lon", lon);
		
		long result = myDB.insert("bookmark", null, dataToInsert);
		
		if(myDB != null) myDB.close();
		
		if(result > -1){
			return true;
		}else{
			return false;
		}
    }
	
	public boolean bookmarkExistedLocation(double lat, double lon) {
		SQLiteDatabase myDB = null;
		Cursor result = null;
		
		boolean existed = false;
		
		try{
			// open database or create database if not there
			myDB = context.openOrCreateDatabase(Main.DB_PATH + "NWFB", SQLiteDatabase.OPEN_READWRITE, null);

			// The doubles are written into the SQL text in Java's default decimal form and
			// compared with =, so only stored values that are exactly equal match.
			result = myDB.rawQuery("SELECT name FROM bookmark WHERE lat=" + lat +" AND lon=" + lon, null);
			
			if(result.getCount() > 0){
				result.moveToFirst();
				result.getString(result.getColumnIndex("name"));
				existed = true;
			}
		} catch(Exception ex) {
			Log.i(TAG, "Exception thrown by storeevent");
		} 
		finally {
			if(myDB != null) myDB.close();
			if(result != null) result.close();
		}
		
		return existed;
	}
	
	/**
	 * Uses =, which compares case-sensitively under SQLite's default collation. An error also
	 * returns false, so a failing database reads as "not existing".
	 */
	public boolean bookmarkExistedName(String name) {
		SQLiteDatabase myDB = null;
		Cursor result = null;
		
		boolean existed = false;
		
		try{
			// open database or create database if not there
			myDB = context.openOrCreateDatabase(Main.DB_PATH + "NWFB", SQLiteDatabase.OPEN_READWRITE, null);

			result = myDB.rawQuery("SELECT name FROM bookmark WHERE name=?", new String[]{name});
			
			if(result.getCount() > 0){
				result.moveToFirst();
				existed = true;
			}
		} catch(Exception ex) {
			Log.i(TAG, "Exception thrown by storeevent");
		} 
		finally {
			if(myDB != null) myDB.close();
			if(result != null) result.close();
		}
		
		return existed;
	}
	
	/**
	 * Returns null rather than an empty array when no rows match or on any error. A null name
	 * throws in trim inside the try, so the method also returns null then.
	 */
	public Bookmark[] bookmarkLoad(String name) {
		SQLiteDatabase myDB = null;
		Cursor result = null;
		
		Bookmark[] bookmarkList = null; 
		
		try{
			// open database or create database if not there
			myDB = context.openOrCreateDatabase(Main.DB_PATH + "NWFB", SQLiteDatabase.OPEN_READWRITE, null);
			
			if (!name.trim().equals("")){
				// Surrounding the name with % gives a substring match. Any % or _ inside the name
				// also acts as a wildcard, and SQLite's LIKE ignores case for ASCII letters.
				result = myDB.rawQuery("SELECT * FROM bookmark WHERE name LIKE ?", new String[]{"%" + name + "%"});
			}else{
				result = myDB.rawQuery("SELECT * FROM bookmark", null);
			}
			
			if(result.getCount() > 0){
				// The array is sized from getCount, and counter advances once per row, so each
				// slot is filled in cursor order.
				bookmarkList = new Bookmark[result.getCount()];
				result.moveToFirst();
				
				int counter = 0;
				while(!result.isAfterLast()){
					bookmarkList[counter] = new Bookmark(result.getString(result.getColumnIndex("name")),
													result.getDouble(result.getColumnIndex("lat")),
													result.getDouble(result.getColumnIndex("lon")),
													result.getInt(result.getColumnIndex("id"))
														);
					
					result.moveToNext();
					counter++;
				}
			}
		} catch(Exception ex) {
			Log.i(TAG, "Exception thrown by storeevent");
		} 
		finally {
			if(myDB != null) myDB.close();
			if(result != null) result.close();
		}
		
		return bookmarkList;
	}
	
	/**
	 * Deletes by the autoincrement id that bookmarkLoad returns; an unknown id deletes nothing.
	 */
	public void bookmarkDelete(int id) {
		SQLiteDatabase myDB = null;
		Cursor result = null;
		
		try{
			// open database or create database if not there
			myDB = context.openOrCreateDatabase(Main.DB_PATH + "NWFB", SQLiteDatabase.OPEN_READWRITE, null);
			
			myDB.delete("bookmark", "id=?", new String[]{String.valueOf(id)});
		} catch(Exception ex) {
			Log.i(TAG, "Exception thrown by storeevent");
		} 
		finally {
			if(myDB != null) myDB.close();
			if(result != null) result.close();
		}
	}
	
	/**
	 * Overwrites name and both coordinates of the row with this id; an unknown id changes nothing.
	 */
	public void bookmarkEdit(int id, String name, double lat, double lon) {
		SQLiteDatabase myDB = null;
		Cursor result = null;
		
		try{
			// open database or create database if not there
			myDB = context.openOrCreateDatabase(Main.DB_PATH + "NWFB", SQLiteDatabase.OPEN_READWRITE, null);
			ContentValues values = new ContentValues();
			values.put("name", name);
			values.put("lat", lat);
			values.put("lon", lon);
			String table = "bookmark";
			String whereClause = "id=?";
			String[] whereArgs = new String[]{String.valueOf(id)};
			myDB.update(table, values, whereClause, whereArgs);
		} catch(Exception ex) {
			Log.i(TAG, "Exception thrown by storeevent");
		} 
		finally {
			if(myDB != null) myDB.close();
			if(result != null) result.close();
		}
	}
	
	/**
	 * Opens the database named by DB_NAME under Main.DB_PATH, creates text_label and seeds its
	 * default label. Repeated calls leave a single main_menu_setting row.
	 */
	public void populateDB(String DB_NAME) {
		SQLiteDatabase myDB = null;
		
		try {
			// open database or create database if not there
			myDB = context.openOrCreateDatabase(Main.DB_PATH + DB_NAME, SQLiteDatabase.OPEN_READWRITE, null);
			
			myDB.execSQL("CREATE TABLE IF NOT EXISTS text_label (id INTEGER PRIMARY KEY AUTOINCREMENT, name VARCHAR, value VARCHAR);");
			// The name column has no unique constraint, so the row is added only when no
			// 'main_menu_setting' row is there yet.
			myDB.execSQL("INSERT INTO text_label (name, value) SELECT ?, ? WHERE NOT EXISTS (SELECT 1 FROM text_label WHERE name = ?);",
					new Object[] {"main_menu_setting", "Setting", "main_menu_setting"});
		} 
		catch(Exception ex) {
			Log.i(TAG, "Exception thrown by storeevent");
		} 
		finally {
			if(myDB != null) myDB.close();
		}
	}
	
	/**
	 * Reads from the database opened by the bare name "map", which is not prefixed with
	 * Main.DB_PATH; insertMapTile writes to the same name.
	 */
	public Bitmap getMapTile(int x, int y, int zoom) {
		SQLiteDatabase myDB = null;
		Cursor result = null;
		
		Bitmap bmp = null;
		
		try{
			// open database or create database if not there
			myDB = context.openOrCreateDatabase("map", SQLiteDatabase.OPEN_READWRITE, null);
			
			result = myDB.rawQuery("SELECT tile FROM map WHERE x=" + x +" AND y=" + y + " AND zoom=" + zoom, null);
			
			// Anything but exactly one row gives null, so a tile stored twice is never returned.
			// This early return still runs the finally block that closes the handles.
			if(result.getCount() != 1)
				return null;
			
			result.moveToFirst();
			
			byte[] byteArray = result.getBlob(result.getColumnIndex("tile"));
			if(byteArray != null)
				bmp = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
		} catch(Exception ex) {
			Log.i(TAG, "Exception thrown by storeevent");
		} 
		finally {
			if(myDB != null) myDB.close();
			if(result != null) result.close();
		}
		
		return bmp;
	}
	
	/**
	 * Opening read-only only tests whether the file exists and opens as a database. A
	 * SQLiteException means false; other exceptions propagate.
	 */
	public boolean checkDataBase(String DB_NAME) {
		SQLiteDatabase checkDB = null; 
		
		try { 	
			checkDB = SQLiteDatabase.openDatabase(Main.DB_PATH + DB_NAME, null, SQLiteDatabase.OPEN_READONLY); 
		} 
		catch(SQLiteException e) { 	
			
		} 
		
		if(checkDB!= null) 	
			checkDB.close(); 		
			
		return checkDB != null ? true : false;
	}
	
	public void setLanguage(String DB_NAME) {
		
	}
	
	/**
	 * Looks a tile up in the named database by a single key instead of separate x, y and zoom
	 * columns.
	 */
	public Bitmap getMapTileFromDB(int x, int y, int zoom, String DB_NAME) {
		SQLiteDatabase myDB = null;
		Cursor result = null;
		
		try{
			// open database or create database if not there
			myDB = context.openOrCreateDatabase(Main.DB_PATH + DB_NAME, SQLiteDatabase.OPEN_READWRITE, null);
			BigInteger mkey;
			
			// BigInteger holds x times 10^10, which exceeds the int range for any x other than 0.
			BigInteger xw = new BigInteger(new Integer(x).toString());
			BigInteger xwm = new BigInteger("10000000000");
			BigInteger yw = new BigInteger(new Integer(y).toString());
			BigInteger ywm = new BigInteger("1000");
			BigInteger zw = new BigInteger(new Integer(zoom).toString());
			
			// tile key: x * 10^10 + y * 1000 + zoom
			mkey = xw.multiply(xwm).add(yw.multiply(ywm)).add(zw);
			
			// The key goes into the SQL as quoted decimal text, so the stored mkey has to compare
			// equal to that text.
			result = myDB.rawQuery("SELECT tile, type FROM map WHERE mkey='" + mkey.toString() + "'", null);
			if(result.getCount() != 1) {
				result.close();
				return null;
			}
			
			result.moveToFirst();
			
			// Only rows of type "M" yield a bitmap. A null type throws here, is caught, and the
			// method returns null.
			if(!result.getString(result.getColumnIndex("type")).equals("M")) {
				result.close();
				return null;
			}
			
			byte[] byteArray = result.getBlob(result.getColumnIndex("tile"));
			
			Bitmap bmp = null;
					
			if(byteArray != null)
				bmp = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
			
			return bmp;
		} catch(Exception ex) {
			Log.i(TAG, "Exception thrown by storeevent");
		} 
		finally {
			if(myDB != null) myDB.close();
			if(result != null) result.close();
		}
		
		return null;
	}
	
	/**
	 * Opens the database by the given name without Main.DB_PATH, and creates the unkeyed x, y,
	 * zoom, tile table that getMapTile and insertMapTile use.
	 */
	public void populateMap(String DB_NAME){
		SQLiteDatabase myDB = null;

		try {	
			myDB = context.openOrCreateDatabase(DB_NAME, SQLiteDatabase.OPEN_READWRITE, null);
			myDB.execSQL("CREATE TABLE IF NOT EXISTS map (zoom int(2), x int(8), y int(8), tile BLOB);");
		} 
		catch(Exception ex) {
			Log.i(TAG, "Exception thrown by storeevent");
		} 
		finally {
			// Logged in finally, so "finished" appears even when creation failed.
			Log.i(TAG, "finished");
			if(myDB != null) myDB.close();
		}
	}
	
	/**
	 * Expects params as "x#y#zoom", for example "3#5#12", which becomes x=3, y=5, zoom=12. Fewer
	 * than three parts or non-numeric parts throw, and there is no try block here.
	 */
	public void insertMapTile(ByteArrayBuffer baf, String params){
		SQLiteDatabase myDB = context.openOrCreateDatabase("map", SQLiteDatabase.OPEN_READWRITE, null);
		
		String[] data = params.split("#");
		
		ContentValues dataToInsert = new ContentValues();
		
		dataToInsert.put("tile", baf.toByteArray());
		dataToInsert.put("x", Integer.parseInt(data[0]));
		dataToInsert.put("y", Integer.parseInt(data[1]));
		dataToInsert.put("zoom", Integer.parseInt(data[2]));
		
		// The table has no key, so inserting the same tile twice stores two rows, and getMapTile
		// then returns null for that tile.
		myDB.insert("map", null, dataToInsert);
		
		if(myDB != null) myDB.close();
	}

}
