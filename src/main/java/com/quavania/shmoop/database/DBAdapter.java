/*
 * Wraps a SQLite database reached through DataBaseHelper and turns its tables into app objects:
 * user properties, books, the videos of a book, and study progress per book. Callers construct it,
 * then call createDatabase and open; open sets the public database field, which most later queries
 * and writes read. Methods that take a SQLiteDatabase argument work on any handle, and their
 * shorter twins pass that field. Reads go through getResult, which returns null instead of
 * throwing when a query fails. Study events go into learningActual with sync_flag 0, are turned
 * into JSON by getUnUploadedLearningActual, and are set to 1 by updateLearningAfterSync.
 */
package com.quavania.shmoop.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.quavania.shmoop.models.book.Book;
import com.quavania.shmoop.models.progress.Progress;
import com.quavania.shmoop.models.progress.tmpProgress;
import com.quavania.shmoop.models.user.UserProperties;
import com.quavania.shmoop.models.video.Video;

import java.io.IOException;
import java.lang.reflect.Field;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Set;
import java.util.TimeZone;

public class DBAdapter {
    private final Context mContext;
    private static final String TAG = DBAdapter.class.getSimpleName();
    /**
     * Created once per adapter in the constructor; it creates, opens and closes the database,
     * while queries run on the database field.
     */
    private final DataBaseHelper mDbHelper;

    /**
     * Stays null until open() succeeds; the null checks in isExist, getUserInfo, getBookInfo,
     * getVideoList and getVideoId turn that case into false, null, an empty list or 0.
     */
    public SQLiteDatabase database;

    public DBAdapter(Context context) {
        this.mContext = context;
        mDbHelper = new DataBaseHelper(mContext);
    }

    /**
     * An IOException from the helper becomes an Error, so callers see no checked exception;
     * returning this lets the call chain straight into open().
     */
    public DBAdapter createDatabase() throws SQLException {
        try {
            mDbHelper.createDataBase();
        } catch (IOException e) {
            throw new Error("UnableToCreateDatabase");
        }
        return this;
    }
    public DBAdapter open() throws SQLException {
        try {
            // The helper opens the database and is closed again before a handle is taken from it;
            // that handle is the one every call without a handle argument uses.
            mDbHelper.openDataBase();
            mDbHelper.close();
            database = mDbHelper.getReadableDatabase();
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            // Any failure is logged and rethrown as an Error, which a caller's catch of Exception
            // does not catch.
            throw new Error("open database error occurred!");
        }
        return this;
    }

    public void close() {
        mDbHelper.close();
    }

    /**
     * Returns every row and column of the table; the caller owns the cursor and has to close it.
     */
    public Cursor getAllColumns(String table) {
        return database.query(table, null, null, null, null, null, null);
    }



    /**
     * Runs the query with no bound arguments; a null handle or any exception gives null, so each
     * caller checks for null before moving the cursor.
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

    /**
     * Runs a statement that returns no rows; exceptions are swallowed, so the caller gets no sign
     * that it failed.
     */
    public void executeSQL(SQLiteDatabase db, String strQuery) {
        if(db != null) {
            try {
                db.execSQL(strQuery);
            } catch(Exception e) {

            }
        }
    }
    public void executeSQL(String strQuery) {
        executeSQL(database, strQuery);
    }

    /**
     * Each map entry goes in as a string value, and SQLite then applies the column's type
     * affinity; SQLiteDatabase.insert returns the new row id, or -1 on failure.
     */
    public long insertSQL(SQLiteDatabase db, String tableName, HashMap<String, String>  colVals) {
        ContentValues cv = new ContentValues();
        Set<String> keys = colVals.keySet();
        for(String key : keys)
            cv.put(key, colVals.get(key));

        return db.insert(tableName, null, cv);
    }


    /**
     * Same copying as insertSQL, but replace deletes any row that clashes on a unique or primary
     * key before inserting, so a repeated key overwrites instead of failing.
     */
    public long replaceSQL(SQLiteDatabase db, String tableName, HashMap<String, String>  colVals) {
        ContentValues cv = new ContentValues();
        Set<String> keys = colVals.keySet();
        for(String key : keys)
            cv.put(key, colVals.get(key));

        return db.replace(tableName, null, cv);
    }



    public long insertSQL(String tableName, HashMap<String, String>  colVals) {
        return insertSQL(database, tableName, colVals);
    }

    /**
     * The where text is raw SQL with no bound arguments, and a null where updates every row; the
     * result is the number of rows changed.
     */
    public long updateSQL(SQLiteDatabase db, String tableName, HashMap<String, String>  colVals, String where) {
        ContentValues cv = new ContentValues();
        Set<String> keys = colVals.keySet();
        for(String key : keys)
            cv.put(key, colVals.get(key));

        return db.update(tableName, cv, where, null);
    }


    public long replaceSQL(String tableName, HashMap<String, String>  colVals) {
        return replaceSQL(database, tableName, colVals);
    }



    public long updateSQL(String tableName, HashMap<String, String>  colVals, String where) {
        return updateSQL(database, tableName, colVals, where);
    }

    /**
     * Milliseconds since the epoch for the current moment, the same value
     * System.currentTimeMillis() gives.
     */
    public long getTimeStamp() {
        Calendar c = Calendar.getInstance();
        return c.getTime().getTime();
    }


    // 데이터가 이미 존재하는지 검사
    public boolean isExist(String tableName, String where) {
        boolean isExist = false;
        // The where text is inserted as it stands, so it has to be valid SQL such as id = 3;
        // SELECT 1 only probes whether any row matches.
        String    strQuery = "SELECT 1 FROM " + tableName + " where " + where;
        Cursor result;

        if(database != null) {
            result = getResult(database, strQuery);

            if(result != null) {
                // moveToFirst is false on an empty result, so true here means at least one row
                // matched; a null cursor from a failed query counts as no match.
                if(result.moveToFirst() && !result.isAfterLast()) {
                    isExist = true;
                }
                result.close();
            }
        }

        return isExist;
    }


    /**
     * userInfo list 가져오기
     *
     */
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
                            // Each row is a key/value pair matched case-insensitively against the
                            // declared fields of UserProperties; for example a key Level with
                            // value 3 would set an int field named level to 3, and a key with no
                            // matching field is skipped.
                            for (Field f : userInfo.getClass().getDeclaredFields()) {
                                f.setAccessible(true);
                                if (f.getName().toLowerCase().equals(result.getString(0).toLowerCase())) {

                                    Log.d("@f", f.getName() + " => " + f.getType().getSimpleName());


                                    // Only String and int fields are filled; fields of any other
                                    // type keep their default.
                                    if(f.getType().getSimpleName().equals("String"))
                                        f.set(userInfo, result.getString(1));
                                    else if(f.getType().getSimpleName().equals("int"))
                                        f.set(userInfo, result.getInt(1));
                                }
                            }
                        } while (result.moveToNext());
                        result.close();
                        // Only a non-empty table returns the object; an empty table, no handle, a
                        // failed query or a reflection error all end at return null.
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


        // The order of this column list fixes the indexes 0 to 14 read below; adding or reordering
        // a column means changing the matching getX index.
        String strQuery = "SELECT id, author_id, title, description, book_icon, book_icon_image, background_mindmap, ";
        strQuery += "     background_mindmap_image, pictogramBackground, pictogramBackground_image, status, ";
        strQuery += "     row_flag, price,  created, modified ";
        strQuery += "FROM book ORDER BY id ASC";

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
                            // Every book read here is marked usable; nothing in this query decides
                            // that flag.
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
        // Never null: an empty table, no handle or an error gives an empty list, or the books read
        // before the error.
        return bookInfo;
    }

    public ArrayList<Video> getVideoList(int book_id) {
        ArrayList<Video> videos = new ArrayList<Video>();

        // The join limits videos to content items of one book, and ordering by parent content and
        // then sort makes the list follow the book's content order; book_id is concatenated as an
        // int.
        String strQuery = "select b.title, b.video as link, b.duration, b.content_id, b.id \n" +
                          "from contents a INNER JOIN contentsVideo b on a.id=b.content_id\n" +
                          "where a.book_id = "+book_id+"\n" +
                          "order by a.parent_content_id, a.sort";

        try {
            Cursor result;
            if (database != null) {
                result = getResult(database, strQuery);
                if (result != null) {
                    if (result.moveToFirst()) {
                        do {
                            // Arguments follow the select list: title, link, duration, content id,
                            // video id.
                            videos.add(new Video(result.getString(0), result.getString(1), result.getLong(2), result.getInt(3), result.getInt(4)));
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

        return videos;
    }


    public ArrayList<Progress> getProgress() {
        ArrayList<Progress> result = new ArrayList<Progress>();
        // Builds sixteen Progress entries from 1 to 16 up front, so the values for book id n are
        // written at index n - 1, and a book with no rows keeps the defaults of its entry.
        for(int i=0;i<16;i++) {
            result.add(new Progress(i+1));
        }

        // Each query counts, per book, the items that can be studied and how many have a
        // learningActual row of one type; the left outer join keeps unstudied items, so they count
        // in to_study_cnt with 0 in studied_cnt. Explanation counts only connection items and
        // lesson plan only leaf items.
        String qMindmap =
                "select a.book_id\n" +
                        ", count(a.id) as to_study_cnt\n" +
                        ", sum(case when b.id is not null then 1 else 0 end ) as studied_cnt\n" +
                        "from contents a left outer join learningActual b \n" +
                        "on a.id = b.content_id and b.type = 'mindmap'\n" +
                        "group by a.book_id";

        String qExplanation =
                "select a.book_id\n" +
                        ", count(a.id) as to_study_cnt\n" +
                        ", sum(case when b.id is not null then 1 else 0 end ) as studied_cnt\n" +
                        "from contents a left outer join learningActual b \n" +
                        "on a.id = b.content_id and b.type = 'explanation'\n" +
                        "where a.connection_type = 'connection'\n" +
                        "group by a.book_id";

        String qLessonplan =
                "select a.book_id\n" +
                        ", count(a.id) as to_study_cnt\n" +
                        ", sum(case when b.id is not null then 1 else 0 end ) as studied_cnt\n" +
                        "from contents a left outer join learningActual b \n" +
                        "on a.id = b.content_id and b.type = 'lesson plan'\n" +
                        "where a.connection_type = 'leaf'\n" +
                        "group by a.book_id";

        // Counts videos instead of content items: a video is studied when learningActual holds a
        // video row with the same book, content and video id.
        String qVideo =
                "select b.book_id\n" +
                        ", count(a.id) as to_study_cnt\n" +
                        ", sum(case when c.video_id is not null then 1 else 0 end ) as studied_cnt\n" +
                        "from contentsVideo a \n" +
                        "inner join contents b on a.content_id = b.id\n" +
                        "left outer join learningActual c on b.book_id = c.book_id and b.id = c.content_id and a.id = c.video_id and c.type = 'video'\n" +
                        "group by b.book_id";


        // getPrg closes each cursor after reading it and gives, per book, studied_cnt divided by
        // to_study_cnt.
        ArrayList<tmpProgress> mindmaps = getPrg(getResult(database, qMindmap));
        ArrayList<tmpProgress> explanations = getPrg(getResult(database, qExplanation));
        ArrayList<tmpProgress> lessonplans = getPrg(getResult(database, qLessonplan));
        ArrayList<tmpProgress> videos = getPrg(getResult(database, qVideo));


        for(tmpProgress tmp: mindmaps) {
            // The fraction becomes a percentage: 3 studied of 12 gives 0.25 and a stored 25.0.
            result.get(tmp.book_id-1).mindmap = tmp.prg*100.0;
            Log.e("마인드", (tmp.prg*100.0)+"");
        }
        for(tmpProgress tmp: explanations) {
            result.get(tmp.book_id-1).explanation = tmp.prg*100.0;
            Log.e("자막", (tmp.prg*100.0)+"");
        }
        for(tmpProgress tmp: lessonplans) {
            result.get(tmp.book_id-1).lessonPlan = tmp.prg*100.0;
            Log.e("최종", (tmp.prg*100.0)+"");
        }
        for(tmpProgress tmp: videos) {
            result.get(tmp.book_id-1).video = tmp.prg*100.0;
            Log.e("비디오", (tmp.prg*100.0)+"");
        }


        return result;
    }

    /**
     * Column 2 is divided by column 1 as doubles, so a group with 4 studied of 8 yields 0.5; the
     * cursor is closed whether it had rows or not.
     */
    public ArrayList<tmpProgress> getPrg(Cursor cursor) {
        ArrayList<tmpProgress> progresses = new ArrayList<>();

        if(cursor.moveToFirst()) {
            do {
                progresses.add(new tmpProgress(cursor.getInt(0), (cursor.getDouble(2)/cursor.getDouble(1))));
            } while(cursor.moveToNext());
        }
        cursor.close();

        return progresses;
    }

    /**
     * Only the URL is matched; book_id and content_id are not read. Returns the first matching id,
     * or 0 when nothing matches or the query cannot run.
     */
    public int getVideoId(int book_id, int content_id, String videoUrl) {
        int videoId = 0;
        // quotes in the URL are doubled so the literal stays intact
        String strQuery = "SELECT id FROM contentsVideo where video = '" + String.valueOf(videoUrl).replace("'", "''") + "'";
        Cursor result;
        if (database != null) {
            result = getResult(database, strQuery);
            if (result != null) {
                if (result.moveToFirst()) {
                    videoId = result.getInt(0);
                }
                result.close();
            }
        }
        return videoId;

    }

    /**
     * The row's type is always video, whatever type is passed, and its video id comes from the URL
     * lookup, 0 when the URL is unknown; sync_flag is not set here.
     */
    public void insertLearningActualVideo(String type, int book_id, int content_id, String videoUrl) {

        HashMap<String, String> learnMap = new HashMap<String, String>();
        learnMap.put("type",       "video");
        learnMap.put("book_id",       String.valueOf(book_id));
        learnMap.put("content_id",    String.valueOf(content_id));
        learnMap.put("video_id",    String.valueOf(getVideoId(book_id, content_id, videoUrl)));

        replaceSQL("learningActual", learnMap);
    }


    /**
     * sync_flag 0 puts this event in the next result of getUnUploadedLearningActual; replaceSQL
     * overwrites any row that clashes on a unique key of learningActual.
     */
    public void insertLearningActual(String type, int book_id, int content_id, int video_id) {

        HashMap<String, String> learnMap = new HashMap<String, String>();
        learnMap.put("type",       type);
        learnMap.put("book_id",       String.valueOf(book_id));
        learnMap.put("content_id",    String.valueOf(content_id));
        learnMap.put("sync_flag", "0");
        learnMap.put("video_id",    String.valueOf(video_id));

        replaceSQL("learningActual", learnMap);
    }
/*{ "learningActual" :
        [
        {
        "type": "video",
        "book_id": 1,
        "content_id": 3,
        "video_id": 1,
        "created": "1464590437000"
        },

        {
        "type": "video",
        "book_id": 1,
        "content_id": 3,
        "video_id": 1,
        "created": "1464590437000"
        }
        ]
        }*/

    public String getUnUploadedLearningActual() {

        // The JSON is built by hand: one object per row with sync_flag '0', with a comma before
        // each object but the first, and the learningActual wrapper added at the end.
        StringBuffer sb = new StringBuffer();

        String strQuery = "SELECT type, book_id, content_id, video_id, created from learningActual where sync_flag = '0'";
        Cursor result = null;
        // created is read as yyyy-MM-dd HH:mm:ss text in GMT and sent as epoch milliseconds; for
        // example 1970-01-01 00:00:01 becomes 1000.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        // i counts the objects written; it decides where commas go and which result form is
        // returned.
        int i = 0;
        try {
            if (database != null) {
                result = getResult(database, strQuery);
                if (result != null) {
                    if (result.moveToFirst()) {
                        do {
                            // If a date fails to parse, the loop stops before this row's object,
                            // and the objects already appended are still returned.
                            long created = sdf.parse(result.getString(4)).getTime();
                            if(i !=0 )
                                sb.append(",");
                            sb.append("{");
                            // type is written as a quoted string, the three ids as bare numbers,
                            // and created as a quoted number.
                            sb.append("\"type\": \"");
                            sb.append(result.getString(0));
                            sb.append("\",");
                            sb.append("\"book_id\": ");
                            sb.append(result.getString(1));
                            sb.append(",");
                            sb.append("\"content_id\": ");
                            sb.append(result.getString(2));
                            sb.append(",");
                            sb.append("\"video_id\": ");
                            sb.append(result.getString(3));
                            sb.append(",");
                            sb.append("\"created\": ");
                            sb.append("\""+created+"\"");
                            sb.append("}");
                            i++;
                        } while (result.moveToNext());
                    }

                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closed on every path, a date that fails to parse included.
            if(result != null) result.close();
        }

        String resString;
        // With no pending rows, or when the first date fails to parse, the result is the empty
        // object {}, not an object with an empty array.
        if (i == 0) {
            resString = "{}";
        } else {
            resString = "{ \"learningActual\" : [" + sb.toString() + "] }";
        }

        return resString;
    }



    /**
     * Sets sync_flag to 1 on every row still at 0, so getUnUploadedLearningActual stops returning
     * them; call it only once the JSON from that method has been sent.
     */
    public void updateLearningAfterSync() {
        HashMap<String, String> sync_flag = new HashMap<String, String>();
        sync_flag.put("sync_flag", "1");
        updateSQL("learningActual", sync_flag, "sync_flag='0'");
    }
}
