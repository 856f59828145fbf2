/*
 * Creates and versions a SQLite database holding one users table with an integer _id key and text
 * username and password columns; SQLUserManager reads and writes it through this helper.
 */
package com.zalnotec.android.SQLite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DataHelper extends SQLiteOpenHelper {
    // 表名
    public static final String TABLE="users";
    //数据库名
    public static final String DATABASE="datas";
    //表里的字段信息
    public static final String TABLE_COLUMN_UNAME="username";
    public static final String TABLE_COLUMN_PNAME="password";
    //数据库版本号
    public static final int DATABASE_VERSION=5;
    //数据库构造函数，赋值
    public DataHelper(Context context) {
        super(context, DATABASE, null, DATABASE_VERSION);
    }
    //这里定义建表，exec根据传入的SQL语句，进行建表
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table " + TABLE + "( _id INTEGER primary key, "+TABLE_COLUMN_UNAME+" TEXT ,"+TABLE_COLUMN_PNAME+" TEXT );");
    }
    //SQL升级用，仅在数据库版本号发生改变的时候调用
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version bump discards every stored user, since the table is dropped and onCreate
        // rebuilds it empty.
        db.execSQL("DROP TABLE IF EXISTS "+TABLE);
        onCreate(db);
    }
}
