/*
 * Stores search history in a local SQLite table, keeping at most one row per name and type pair
 * and ordering rows by when they were last recorded. Each of the three operations opens the
 * database, does its work and closes it again before returning, so no connection is held between
 * calls.
 */
package com.zentevex.october.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zentevex.october.request.History;
import com.zentevex.october.util.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

public class DatabaseImpl extends SQLiteOpenHelper implements Database
{
    /**
     * Passed to the open helper; raising it would route existing databases through the empty
     * onUpgrade.
     */
    private final static int version = 1;

    private Context mActivity;

    private SharedPreferencesUtils sp;

    private static final String DB_NAME="october";

    private static final String TABLE_SH="db_sh";

    public DatabaseImpl(Context context) {
        super(context, DB_NAME, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // Runs only when the database file is first created; searchtime holds milliseconds from
        // System.currentTimeMillis.
        db.execSQL("CREATE TABLE IF NOT EXISTS db_sh (id INTEGER PRIMARY KEY AUTOINCREMENT, searchname VARCHAR,type INTEGER,searchtime LONG);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    @Override
    public void addSearchHistory(String searchname, int type) {
        SQLiteDatabase db=getWritableDatabase();
        if(db==null) return;
        ContentValues cv=new ContentValues();
        cv.put("searchname", searchname);
        cv.put("searchtime", System.currentTimeMillis());
        cv.put("type", type);
        // Updating first means a repeated search keeps its single row and only refreshes its time,
        // for example "abc" with type 1 searched twice leaves one row.
        int num= db.update(TABLE_SH, cv, "searchname=? and type = ?", new String[]{searchname, String.valueOf(type)});
        // A zero count means no row for this pair exists yet, so a new one is inserted with the
        // same values.
        if(num==0) {
            db.insert(TABLE_SH, null, cv);
        }
        db.close();
    }

    @Override
    public List<History> getAllHistory(String key,int type) {
        List<History> list=new ArrayList<History>();
        Cursor cursor=null;
        SQLiteDatabase db=getWritableDatabase();
        if(db==null) return list;
        try {
            // A null or empty key skips filtering by name and returns every entry of the given
            // type.
            if(key!=null && key.length()>0) {
                // prefix match, passed as a bound argument
                cursor=db.query(TABLE_SH, null, "searchname like ? and type = ?", new String[]{key+"%", String.valueOf(type)}, null, null, "searchtime desc");
            }
            else {
                cursor=db.query(TABLE_SH, null, "type = ?", new String[]{String.valueOf(type)}, null, null, "searchtime desc");
            }
            // Rows arrive newest first; only name and type are copied, so the id and the time are
            // not read.
            while (cursor.moveToNext()) {
                History sh=new History();
                sh.setSearchname(cursor.getString(cursor.getColumnIndex("searchname")));
                sh.setType(cursor.getInt(cursor.getColumnIndex("type")));
                list.add(sh);
            }
        } catch (Exception e) {}
        if(cursor!=null) cursor.close();
        db.close();
        return list;
    }

    @Override
    public void deleteAllHistory(int type) {
        SQLiteDatabase db=getWritableDatabase();
        if(db==null) return;
        // Clears only the history of one type and leaves the other types in place.
        db.delete(TABLE_SH, "type = ?", new String[]{String.valueOf(type)});
        db.close();
    }
}
