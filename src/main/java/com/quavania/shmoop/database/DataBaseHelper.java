/*
 * Opens or creates the app's SQLite file through SQLiteOpenHelper. On the first open it builds
 * every table from the schema asset, one statement at a time. createDataBase and openDataBase both
 * go through getWritableDatabase, so whichever is called first triggers onCreate. An unreadable
 * asset fails the creation.
 */
package com.quavania.shmoop.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Opens SHMOOP_CLIENT.db. On first use the database is created from the schema and seed rows in
 * the asset databases/schema.sql, whose statements are separated by ';'.
 */
public class DataBaseHelper extends SQLiteOpenHelper {
    private static final String TAG = DataBaseHelper.class.getSimpleName();
    private static final String DB_NAME = "SHMOOP_CLIENT.db";
    /**
     * Version 1 with an onUpgrade that does nothing, so schema changes reach only fresh installs.
     */
    private static final int DB_VERSION = 1;
    private static final String SCHEMA_ASSET = "databases/schema.sql";

    private final Context mContext;

    public DataBaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        this.mContext = context;
    }

    /**
     * Creates the database if it does not exist yet.
     */
    public void createDataBase() throws IOException {
        try {
            // The first call runs onCreate when the file does not exist yet.
            getWritableDatabase();
        } catch (SQLiteException e) {
            // Turns database errors into the IOException that callers of createDataBase expect.
            throw new IOException(e);
        }
    }

    public SQLiteDatabase openDataBase() {
        return getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.d(TAG, "create " + DB_NAME + " from " + SCHEMA_ASSET);
        String schema;
        try {
            schema = readAsset(SCHEMA_ASSET);
        } catch (IOException e) {
            // Thrown inside onCreate, so SQLiteOpenHelper's transaction rolls back and the next
            // open tries again.
            throw new SQLiteException("Unable to read " + SCHEMA_ASSET + ": " + e);
        }
        // Splitting on every ';' means no statement may hold a ';' inside a string literal, or it
        // is cut in two.
        for (String statement : schema.split(";")) {
            // Skips the blank pieces, such as the text after the final ';'.
            if (statement.trim().length() > 0) {
                db.execSQL(statement);
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    private String readAsset(String path) throws IOException {
        InputStream in = mContext.getAssets().open(path);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        in.close();
        // The asset is read whole and decoded as UTF-8.
        return out.toString("UTF-8");
    }
}
