/*
 * Checks DBAdapter directly on the application's own database. open() takes the adapter and its
 * raw SQLiteDatabase before each test. Tests write through adapter methods or raw SQL and read the
 * results back with the count helper.
 */
package com.quavania.shmoop;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.quavania.shmoop.activities.Common;
import com.quavania.shmoop.database.DBAdapter;
import com.quavania.shmoop.models.user.UserProperties;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** The local database: its creation and seed rows, replace by key, and the study events pending upload. */
public class DatabaseTest extends AppTest {

    private DBAdapter dbAdapter;
    private SQLiteDatabase db;

    @Before
    public void open() {
        // This is the same DBAdapter the app uses, so rows written here are what its screens would
        // read.
        dbAdapter = ((Common) RuntimeEnvironment.getApplication()).getDBInstatnce();
        // The raw handle lets tests insert rows that the adapter has no method for, such as an
        // event that is already synced.
        db = dbAdapter.database;
    }

    /** A fresh install's database has a userProperties row for every key the app updates. */
    @Test
    public void freshDatabaseHoldsEveryUserPropertyKey() {
        // Through reflection the check follows the class: a field added to UserProperties without
        // a seed row fails here, with the field's name as the message.
        for (Field f : UserProperties.class.getDeclaredFields()) {
            // Static fields are skipped; only instance fields are taken as stored keys.
            if (Modifier.isStatic(f.getModifiers())) continue;
            assertEquals(f.getName(), 1, count("SELECT count(*) FROM userProperties WHERE key = ?", f.getName()));
        }
        // Written by the guest account creation, which UserProperties has no field for.
        assertEquals(1, count("SELECT count(*) FROM userProperties WHERE key = ?", "joinway"));

        UserProperties user = dbAdapter.getUserInfo();
        assertNotNull(user);
        // A fresh user has sync_id "0" and an empty access token, and there are no books or study
        // events yet.
        assertEquals("0", user.sync_id);
        assertEquals("", user.accessToken);
        assertEquals(0, count("SELECT count(*) FROM book"));
        assertEquals(0, count("SELECT count(*) FROM learningActual"));
    }

    /** Applying the same rows again (a second import, a restored event) keeps one row per key. */
    @Test
    public void replaceKeepsOneRowPerKey() {
        HashMap<String, String> property = new HashMap<>();
        property.put("key", "accessToken");
        property.put("value", "abc");
        dbAdapter.replaceSQL("userProperties", property);
        // The second identical replace must not add a row; one accessToken row holding abc
        // remains.
        dbAdapter.replaceSQL("userProperties", property);
        assertEquals(1, count("SELECT count(*) FROM userProperties WHERE key = ?", "accessToken"));
        assertEquals("abc", dbAdapter.getUserInfo().accessToken);

        HashMap<String, String> content = new HashMap<>();
        content.put("id", "101");
        content.put("book_id", "1");
        content.put("title", "First");
        dbAdapter.replaceSQL("contents", content);
        // Same id 101 with a new title; group_concat over every contents row yields only Second,
        // so the first row was replaced and not kept beside it.
        content.put("title", "Second");
        dbAdapter.replaceSQL("contents", content);
        assertEquals("Second", DatabaseUtils.stringForQuery(db, "SELECT group_concat(title) FROM contents", null));

        dbAdapter.insertLearningActual("mindmap", 1, 101, 0);
        // Two identical mindmap events collapse into one, while a video event for the same content
        // stays separate, giving 2 rows for content 101.
        dbAdapter.insertLearningActual("mindmap", 1, 101, 0);
        dbAdapter.insertLearningActual("video", 1, 101, 2);
        assertEquals(2, count("SELECT count(*) FROM learningActual WHERE content_id = ?", "101"));
    }

    /**
     * Pending events (sync_flag '0'), a watched video among them, are listed for upload with their
     * created time read as 24-hour GMT; synced ones are not, and the sync marks them all synced.
     */
    @Test
    public void pendingStudyEventsAreListedForUpload() throws Exception {
        // The video row is inserted first so the event below can be reported with video_id 4, the
        // id of the row holding its URL.
        db.execSQL("INSERT INTO contentsVideo (id, content_id, video) VALUES (?, ?, ?)",
                new Object[]{4, 707, "http://media.example/videos/4.mp4"});
        dbAdapter.insertLearningActualVideo("video", 7, 707, "http://media.example/videos/4.mp4");
        // A pending event with a fixed created text, which the upload must report as that wall
        // time read in UTC.
        db.execSQL("INSERT INTO learningActual (type, book_id, content_id, video_id, sync_flag, created) VALUES (?, ?, ?, ?, ?, ?)",
                new Object[]{"lesson plan", 7, 709, 0, "0", "2016-05-30 12:30:00"});
        // sync_flag "1" marks an event as already synced, so it must be left out of the upload
        // list.
        db.execSQL("INSERT INTO learningActual (type, book_id, content_id, video_id, sync_flag) VALUES (?, ?, ?, ?, ?)",
                new Object[]{"mindmap", 7, 701, 0, "1"});

        JSONArray events = new JSONObject(dbAdapter.getUnUploadedLearningActual()).getJSONArray("learningActual");
        assertEquals(2, events.length());
        // The order of the two events is not assumed; each one is picked by its type.
        JSONObject video = events.getJSONObject(0).getString("type").equals("video") ? events.getJSONObject(0) : events.getJSONObject(1);
        JSONObject lesson = events.getJSONObject(0) == video ? events.getJSONObject(1) : events.getJSONObject(0);
        assertEquals(4, video.getInt("video_id"));
        assertEquals(707, video.getInt("content_id"));
        assertEquals(709, lesson.getInt("content_id"));
        // The expected value is the same wall time converted to epoch milliseconds at UTC,
        // matching the 24-hour GMT reading.
        assertEquals(LocalDateTime.of(2016, 5, 30, 12, 30).toInstant(ZoneOffset.UTC).toEpochMilli(), lesson.getLong("created"));

        dbAdapter.updateLearningAfterSync();
        // With nothing pending the list is an empty JSON object, and all three rows now carry
        // sync_flag "1".
        assertEquals("{}", dbAdapter.getUnUploadedLearningActual());
        assertEquals(3, count("SELECT count(*) FROM learningActual WHERE sync_flag = ?", "1"));
    }

    private long count(String sql, String... args) {
        // A query with no placeholders passes null as its arguments instead of an empty array.
        return DatabaseUtils.longForQuery(db, sql, args.length == 0 ? null : args);
    }
}
