/*
 * Creates the SQLite schema for browsing records when the database is first created: a single
 * table browse with a building id and an integer date. The name, factory and version are passed
 * through from the caller.
 */
package com.cyviza.yuanfang.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 浏览记录数据库，表browse每个楼盘一行
 */
public class BuildingHelper extends SQLiteOpenHelper {

    public BuildingHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table browse(building_id varchar(20), date integer)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
