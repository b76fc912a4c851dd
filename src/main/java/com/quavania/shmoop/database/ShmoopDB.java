/*
 * Opens SHMOOP_CLIENT.db through SQLiteAssetHelper, which provides the database from the app's
 * assets, and keeps one writable handle from construction for its queries and updates. It offers
 * the same raw query, insert, update and existence helpers as DBAdapter, plus lookups in the
 * userProperties key/value table and a step that marks one pending learningProgress row as done.
 * Most methods that take a Context ignore it and use the stored handle. Read helpers give a null
 * cursor on failure, so callers check it before reading.
 */
package com.quavania.shmoop.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.quavania.shmoop.models.book.Book;
import com.quavania.shmoop.models.user.UserProperties;
import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Set;

public class ShmoopDB extends SQLiteAssetHelper {

    private static final String DATABASE_NAME           = "SHMOOP_CLIENT.db";
    /**
     * Checked against the installed database's version; a higher value leads to onUpgrade, which
     * here is empty.
     */
    private static final int    DATABASE_VERSION        = 5;
    private String TAG             = ShmoopDB.class.getSimpleName();
    public int testTotalCnt = 0;
    public int solvedCnt = 0;
    public int unSolvedCnt = 0;
    public int cnt = 0;

    /**
     * Package-private handle, opened writable in the constructor and used by the methods below;
     * getBookInfo reassigns it.
     */
    SQLiteDatabase database;

    public ShmoopDB(Context context) {
        super(context, DATABASE_NAME, null, null, DATABASE_VERSION);
        // Opening in the constructor means the asset database is copied or opened when the object
        // is built, on the calling thread.
        database = this.getWritableDatabase(); // for update
    }

    /**
     * Both accessors return the same stored handle and ignore the context.
     */
    public SQLiteDatabase getConnection(Context context) {
        return database;
    }

    public SQLiteDatabase getConnectionForUpdate(Context context) {
        return database;
    }

    public Cursor getAllColumns(String table) {
        return database.query(table, null, null, null, null, null, null);
    }

    /**
     * Left empty, so a version rise makes no schema change through this class.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Closes the helper and the database it has open.
     */
    public void onCorruption() {
        close();
    }

    /**
     * Same contract as DBAdapter.getResult: a null handle or a query error gives null.
     */
    public Cursor getResult(SQLiteDatabase db, String strQuery) {
        Cursor result = null;

        if(db != null) {
            try {
                result = db.rawQuery(strQuery, null);
            } catch(Exception e) {

            }
        }

        return result;
    }

    public void executeSQL(SQLiteDatabase db, String strQuery) {
        if(db != null) {
            try {
                db.execSQL(strQuery);
            } catch(Exception e) {

            }
        }
    }
    /**
     * The context is not read; the statement runs on the stored handle.
     */
    public void executeSQL(Context context, String strQuery) {
        executeSQL(database, strQuery);
    }

    /**
     * Values go in as strings; the result is the new row id, or -1 on failure.
     */
    public long insertSQL(SQLiteDatabase db, String tableName, HashMap<String, String>  colVals) {
        ContentValues cv = new ContentValues();
        Set<String> keys = colVals.keySet();
        for(String key : keys)
            cv.put(key, colVals.get(key));

        return db.insert(tableName, null, cv);
    }



    public long insertSQL(Context context, String tableName, HashMap<String, String>  colVals) {
        return insertSQL(database, tableName, colVals);
    }

    /**
     * where is raw SQL with no bound arguments, and null updates every row; returns the number of
     * rows changed.
     */
    public long updateSQL(SQLiteDatabase db, String tableName, HashMap<String, String>  colVals, String where) {
        ContentValues cv = new ContentValues();
        Set<String> keys = colVals.keySet();
        for(String key : keys)
            cv.put(key, colVals.get(key));

        return db.update(tableName, cv, where, null);
    }

    public long updateSQL(Context context, String tableName, HashMap<String, String>  colVals, String where) {
        return updateSQL(database, tableName, colVals, where);
    }

    public long getTimeStamp() {
        Calendar c = Calendar.getInstance();
        return c.getTime().getTime();
    }

    // 데이터가 이미 존재하는지 검사
    public boolean isExist(Context context, String tableName, String where) {
        boolean isExist = false;
        // True when at least one row of tableName matches the where text; the context is not read.
        String	strQuery = "SELECT 1 FROM " + tableName + " where " + where;
        Cursor result;

        if(database != null) {
            result = getResult(database, strQuery);

            if(result != null) {
                if(result.moveToFirst() && !result.isAfterLast()) {
                    isExist = true;
                }
                result.close();
            }
        }

        return isExist;
    }

    // 이메일 가져오기
    public String getEmail(Context context) {
        String email = null;
        // Reads the email entry of the userProperties key/value table; null when there is no such
        // row or no handle.
        String strQuery = "SELECT value FROM userProperties where key = 'email'";
        Cursor result;

        if(database != null) {
            result = getResult(database, strQuery);

            if(result.moveToFirst() && !result.isAfterLast()) {
                email = result.getString(0);
            }

            if(result != null) {
                result.close();
            }
        }

        return email;
    }

    public UserProperties getUserInfo() {
        UserProperties userInfo 		= new UserProperties();
        try {
            String    strQuery = "SELECT key,value FROM userProperties";
            Cursor result;
            if (database != null) {
                result = getResult(database, strQuery);
                if (result != null) {
                    if (result.moveToFirst()) {
                        do {
                            for (Field f : userInfo.getClass().getDeclaredFields()) {
                                f.setAccessible(true);
                                // Same reflection mapping as DBAdapter.getUserInfo: keys match
                                // field names case-insensitively and only String and int fields
                                // are set; an empty table or any error gives null.
                                if (f.getName().toLowerCase().equals(result.getString(0).toLowerCase())) {
                                    if(f.getType().getSimpleName().equals("String"))
                                        f.set(userInfo, result.getString(1));
                                    else if(f.getType().getSimpleName().equals("int"))
                                        f.set(userInfo, result.getInt(1));
                                }
                            }
                        } while (result.moveToNext());
                        result.close();
                        return userInfo;
                    } else {
                        result.close();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * bookinfo list 가져오기
     */
    public ArrayList<Book> getBookInfo() {

        ArrayList<Book> bookInfo = new ArrayList<Book>();


        String strQuery = "SELECT id, author_id, title, description, book_icon, book_icon_image, background_mindmap, ";
                strQuery += "     background_mindmap_image, pictogramBackground, pictogramBackground_image, status, ";
                strQuery += "     row_flag, price,  created, modified ";
                strQuery += "FROM book ORDER BY id ASC";

        // Replaces the stored handle with a readable one before querying, and later methods keep
        // using it.
        database = getReadableDatabase();
        try {
            Cursor result;
            if (database != null) {
                result = getResult(database, strQuery);
                if (result != null) {
                    if (result.moveToFirst()) {
                        do {
                            Book b = new Book();
                            b.id = result.getInt(0);
                            b.author_id = result.getInt(1);
                            b.title = result.getString(2);
                            b.description = result.getString(3);
                            b.book_icon = result.getInt(4);
                            b.book_icon_image = result.getString(5);
                            b.background_mindmap = result.getInt(6);
                            b.background_mindmap_image = result.getString(7);
                            b.pictogramBackground = result.getInt(8);
                            b.pictogramBackground_image = result.getString(9);
                            b.status = result.getString(10);
                            b.row_flag = result.getString(11);
                            b.price = result.getLong(12);
                            b.created_timestamp = result.getLong(13);
                            b.modified_timestamp = result.getLong(14);
                            b.is_able_to_use = true;

                            Log.v("@book", b.toString());

                            bookInfo.add(b);
                        } while (result.moveToNext());
                        result.close();
                    } else {
                        result.close();
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bookInfo;
    }

    public String getUserInfo(Context context, String columnName) {
        // Value of one userProperties key, or null when the key is absent, the query fails or
        // there is no handle.
        String returnVal = null;

        // quotes in the key are doubled so the literal stays intact
        String strQuery = "SELECT value FROM userProperties where key = '" + String.valueOf(columnName).replace("'", "''") + "'";
        Cursor result;

        if(database != null) {
            result = getResult(database, strQuery);
            if(result != null) {
                // On an empty result moveToFirst leaves the cursor past the last row, so
                // isAfterLast serves as the empty check.
                result.moveToFirst();
                if(!result.isAfterLast()) {
                    returnVal = result.getString(0);
                }
            }

            if(result != null) {
                result.close();
            }
        }

        return returnVal;
    }




    /**
     * Queries the whole table only to read the column names from its cursor, then closes it.
     */
    public String[] getTableColumns(String tableName) {
        String[] columnNames;
        Cursor dbCursor = database.query(tableName, null, null,
                null, null, null, null);
        columnNames = dbCursor.getColumnNames();
        dbCursor.close();

        return columnNames;
    }

    /**
     * Marks one pending row of the given type and lecture as done, with the current time in
     * milliseconds; the LIMIT 1 subquery picks a single rowid, so with three pending matches one
     * call changes one row and leaves two. Returns the rows changed, 0 when none is pending.
     */
    public long updateLearningProgress(Context context, String type, String lecture_id) {
        HashMap<String, String> colVals = new HashMap<>();
        colVals.put("done", "1");
        colVals.put("done_date", String.valueOf(getTimeStamp()));

        ContentValues cv = new ContentValues();
        for(String key : colVals.keySet())
            cv.put(key, colVals.get(key));

        // String.valueOf turns a null argument into the text null, since update rejects a null
        // bind argument.
        String lectureId = String.valueOf(lecture_id);
        String typeValue = String.valueOf(type);
        return database.update("learningProgress", cv,
                "type = ? AND lecture_id = ? AND done = 0 and rowid "
                        +"= (SELECT rowid FROM learningProgress WHERE type = ? AND lecture_id"
                        + " = ? and done = 0 LIMIT 1 )",
                new String[] { typeValue, lectureId, typeValue, lectureId });
    }

}
