/*
 * Wraps the users table from DataHelper with list queries, insert-if-absent and delete by
 * username. Each method opens its own database handle and closes it before returning. Reads turn
 * every cursor row into a User holding username and password. Inserts first look the name up
 * through a second manager built from the same context, and add a row only when no match is found;
 * deletes remove every row with that name.
 */
package com.zalnotec.android.SQLite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class SQLUserManager {
    /**
     * Opens the readable or writable handles; one helper is created per manager.
     */
    private DataHelper datahelper;
    private Context ctx;
    public SQLUserManager(Context context ) {
        this.ctx = context;
        datahelper =new DataHelper(context);
    }

    /*
    查询所有的数据
     */
    public List<User> queryUsers(){
        List<User> ulist = new ArrayList<User>();

        SQLiteDatabase db=datahelper.getReadableDatabase();
        // Because _id is among the selected columns, the distinct flag merges no rows; ordering by
        // highest _id first puts the most recently inserted users at the front.
        Cursor cursor=db.query(true, DataHelper.TABLE, null,null,null,null,null,"_id desc",null);
        if(cursor!=null){
            while(cursor.moveToNext()){
                User user=new User();
                int index=cursor.getColumnIndex(DataHelper.TABLE_COLUMN_UNAME);
                user.setUsername(cursor.getString(index));
                index=cursor.getColumnIndex(DataHelper.TABLE_COLUMN_PNAME);
                user.setPassword(cursor.getString(index));
                ulist.add(user);
            }
        }
        cursor.close();
        db.close();
        return ulist;
    }

    /*
    根据传入的username，来进行查询
     */
    public List<User> getUsers(User user){
        List<User> ulist = new ArrayList<User>();
        SQLiteDatabase db=datahelper.getReadableDatabase();
        Cursor cursor=db.query(DataHelper.TABLE, null, DataHelper.TABLE_COLUMN_UNAME+" = ?", new String[]{user.getUsername()}, null, null, null);
        if(cursor!=null){
            while(cursor.moveToNext()){
                int index=cursor.getColumnIndex(DataHelper.TABLE_COLUMN_UNAME);
                // The passed User itself is filled and added for each match, so with several rows
                // of one name the list holds that same object repeatedly, carrying the last row's
                // values.
                user.setUsername(cursor.getString(index));
                index=cursor.getColumnIndex(DataHelper.TABLE_COLUMN_PNAME);
                user.setPassword(cursor.getString(index));
                ulist.add(user);
            }
        }
        cursor.close();
        db.close();
        return ulist;
    }

    /*
    增加User
     */
    public synchronized void addUser(User u){
        SQLiteDatabase db = datahelper.getWritableDatabase();
        // The lookup runs on a separate manager that opens and closes its own handle while this
        // writable one stays open; an empty result means the name is new.
        List<User> list =new SQLUserManager(ctx).getUsers(u);
        // For example, if alice already has a row, the list has one entry and nothing is inserted,
        // so her stored password is not replaced.
        if(list.size()<=0){
            ContentValues values = new ContentValues();
            values.put(DataHelper.TABLE_COLUMN_UNAME, u.getUsername());
            values.put(DataHelper.TABLE_COLUMN_PNAME, u.getPassword());
            db.insert(DataHelper.TABLE, null, values);
        }
        db.close();
    }

    /**
     * Same insert-if-absent flow as the User overload, but it takes the name and password directly
     * and looks up through getUsers(String).
     */
    public synchronized void addUser(String user,String pwd){
        SQLiteDatabase db = datahelper.getWritableDatabase();
        List<User> list =new SQLUserManager(ctx).getUsers(user);
        if(list.size()<=0){
            ContentValues values = new ContentValues();
            values.put(DataHelper.TABLE_COLUMN_UNAME, user);
            values.put(DataHelper.TABLE_COLUMN_PNAME, pwd);
            db.insert(DataHelper.TABLE, null, values);
        }
        db.close();
    }

    /*
    删除User,根据User对象
     */
    public void removeUser(User user){
        SQLiteDatabase db = datahelper.getWritableDatabase();
        // Deletes every row whose username equals the given one; a name with no row changes
        // nothing.
        db.delete(DataHelper.TABLE, DataHelper.TABLE_COLUMN_UNAME + " = ?", new String[]{user.getUsername()});

        db.close();
    }
    /*
    删除User，根据字符串
     */
    public void removeUser(String  user){
        SQLiteDatabase db = datahelper.getWritableDatabase();
        db.delete(DataHelper.TABLE, DataHelper.TABLE_COLUMN_UNAME + " = ?", new String[]{user});

        db.close();
    }
    /*
    查询传入字符串内容
     */
    public List<User> getUsers(String username){
        List<User> ulist = new ArrayList<User>();
        SQLiteDatabase db=datahelper.getReadableDatabase();
        Cursor cursor=db.query(DataHelper.TABLE, null, DataHelper.TABLE_COLUMN_UNAME+" = ?", new String[]{username}, null, null, null);
        if(cursor!=null){
            while(cursor.moveToNext()){
                int index=cursor.getColumnIndex(DataHelper.TABLE_COLUMN_UNAME);
                // A new User is built per row, so list entries are independent of each other and
                // of the caller's objects.
                User user=new User();
                user.setUsername(cursor.getString(index));
                index=cursor.getColumnIndex(DataHelper.TABLE_COLUMN_PNAME);
                user.setPassword(cursor.getString(index));
                ulist.add(user);
            }
        }
        cursor.close();
        db.close();
        return ulist;
    }
}
