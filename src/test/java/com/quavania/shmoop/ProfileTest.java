/*
 * Tests profile editing, profile photo upload and profile viewing in Robolectric. Results are read
 * back from the app's local user record through DBAdapter.getUserInfo. Picking a gallery photo is
 * simulated in three steps: a content provider for the "media" authority answers with a chosen
 * cursor, the profile image is tapped, and the activity is fed an ACTION_PICK result for an item
 * URI. The activity then resolves a file path from that cursor and uploads the file. serverPost
 * sends a form straight to the backend for an action that another screen would take, such as
 * recording a share.
 */
package com.quavania.shmoop;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.quavania.shmoop.activities.Common;
import com.quavania.shmoop.activities.LevelPointActivity;
import com.quavania.shmoop.activities.LoginActivity;
import com.quavania.shmoop.activities.MyProfileActivity;
import com.quavania.shmoop.activities.ShowProfileActivity;
import com.quavania.shmoop.database.DBAdapter;
import com.quavania.shmoop.models.user.UserProperties;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Profile jobs: edit my profile, upload a profile photo, view a profile. */
public class ProfileTest extends AppTest {

    /**
     * Decoded once when the class loads. These are the picture bytes the server is expected to
     * accept, unlike the empty array used in failedUploadShowsToast.
     */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");

    @Test
    public void editProfileSavesOnServerAndDevice() {
        signIn("fay_t2");
        Activity level = start(LevelPointActivity.class);
        // Tapping the profile image on the level screen is the route into editing one's own
        // profile.
        level.findViewById(R.id.imgUserProfile).performClick();
        Activity profile = next(level);
        assertTrue(profile instanceof MyProfileActivity);
        type(profile, R.id.txtUserLocCountry, "Norway");
        type(profile, R.id.txtUserLocSchool, "Oslo High");
        type(profile, R.id.txtUserAboutMyself, "I like maths.");
        profile.findViewById(R.id.btnSave).performClick();
        // The success dialog and the local values are checked while the dialog is still open. Its
        // OK button then closes the profile screen.
        assertTrue(dialogTexts().contains("Your profile has been saved."));
        assertProfile("Norway", "Oslo High", "I like maths.");
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        waitUntil(profile::isFinishing);

        // On the server too: logging in again takes the profile from there.
        db().database.execSQL("UPDATE userProperties SET value = '' WHERE key IN ('country', 'school', 'about_me')");
        Activity login = start(LoginActivity.class);
        type(login, R.id.txtUsername, "fay_t2");
        type(login, R.id.txtPassword, "secret1");
        login.findViewById(R.id.btnLogin).performClick();
        waitUntil(() -> true); // lets the debounced buttons take clicks again (a static flag)
        assertProfile("Norway", "Oslo High", "I like maths.");
    }

    @Test
    public void refusedProfileSaveShowsError() {
        home();
        // The stored token is changed to one the server refuses, so the save request fails.
        db().database.execSQL("UPDATE userProperties SET value = 'expired' WHERE key = 'accessToken'");
        Activity profile = start(MyProfileActivity.class);
        type(profile, R.id.txtUserLocCountry, "Norway");
        profile.findViewById(R.id.btnSave).performClick();
        assertTrue(dialogTexts().contains("Could not save your profile."));
        // The refused save leaves the local record as the newly signed-in user had it, with all
        // three fields empty.
        assertProfile("", "", "");
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        waitUntil(profile::isFinishing);
    }

    @Test
    public void uploadPhotoStoresItsUrl() throws IOException {
        home();
        Activity profile = start(MyProfileActivity.class);
        pick(profile, picture(PNG));
        String url = user().profile_picture;
        // The stored URL must be the server's uploads path with a numeric name and .png, showing
        // that the upload's answer was saved.
        assertTrue(url, url.matches("http://api\\.example/uploads/\\d+\\.png"));
        // A successful upload sets RESULT_OK on the profile screen and shows no toast.
        assertEquals(Activity.RESULT_OK, shadowOf(profile).getResultCode());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void failedUploadShowsToast() throws IOException {
        home();
        Activity profile = start(MyProfileActivity.class);
        // The server refuses an empty picture.
        pick(profile, picture(new byte[0]));
        assertEquals("Cannot upload now, please try again later", ShadowToast.getTextOfLatestToast());
        assertEquals("", user().profile_picture);

        // The server cannot be reached.
        ShadowToast.reset();
        // With the backend stopped, the upload fails at connection time and leads to the same
        // toast as a refusal.
        api.Backend.stop();
        pick(profile, picture(PNG));
        assertEquals("Cannot upload now, please try again later", ShadowToast.getTextOfLatestToast());
        assertEquals("", user().profile_picture);
    }

    /** A gallery item without a file path (no row, or no path column) changes nothing. */
    @Test
    public void pickWithoutFilePathChangesNothing() {
        home();
        Activity profile = start(MyProfileActivity.class);
        // The cursor has the DATA column but no row.
        pick(profile, new MatrixCursor(new String[]{MediaStore.Images.Media.DATA}));
        // This cursor has a row but no DATA column. Both cases must leave profile_picture empty.
        MatrixCursor noPath = new MatrixCursor(new String[]{"_id"});
        noPath.addRow(new Object[]{1});
        pick(profile, noPath);
        assertEquals("", user().profile_picture);
    }

    @Test
    public void viewProfileShowsNameCountrySchoolLevelAndPoints() throws IOException {
        signIn("gil_t2");
        // Country and school are set only in the local rows. The shown profile must display them
        // next to the name.
        db().database.execSQL("UPDATE userProperties SET value = ? WHERE key = ?", new Object[]{"Chile", "country"});
        db().database.execSQL("UPDATE userProperties SET value = ? WHERE key = ?", new Object[]{"Valparaiso School", "school"});
        // One recorded share gives this user 20 points while they stay at level 1, as the
        // assertions below expect.
        serverPost("/point/share", "access_token=" + user().accessToken);

        Activity level = start(LevelPointActivity.class);
        level.findViewById(R.id.imgUserVictory1).performClick();
        Activity show = next(level);
        assertTrue(show instanceof ShowProfileActivity);
        List<String> seen = texts(show.getWindow().getDecorView());
        for (String expected : new String[]{"gil_t2", "Chile", "Valparaiso School", "1", "20"}) {
            assertTrue(seen.toString(), seen.contains(expected));
        }
        // txtUserPoint is checked on its own, since "20" could also match another text on the
        // screen.
        assertEquals("20", texts(show.findViewById(R.id.txtUserPoint)).get(0));
    }

    // ---- helpers ---------------------------------------------------------------------------

    /** Taps the photo, checks the gallery is asked, and picks a gallery item whose file is {@code file}. */
    private static void pick(Activity profile, File file) {
        // Puts the file's absolute path in the DATA column, where the activity looks for the
        // picked image's path.
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
        cursor.addRow(new Object[]{file.getAbsolutePath()});
        pick(profile, cursor);
    }

    /** The same, for a gallery item whose query answers {@code cursor}. */
    private static void pick(Activity profile, Cursor cursor) {
        // Registers a provider for the "media" authority, replacing any earlier one. It returns
        // the same cursor for every query and ignores its arguments.
        ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                return cursor;
            }

            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public String getType(Uri uri) {
                return "image/png";
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            @Override
            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        });
        waitUntil(() -> true); // lets the debounced view take a click again
        profile.findViewById(R.id.imgUserProfile).performClick();
        // The tap must start ACTION_PICK on the external images URI. That intent is then answered
        // as if the user had picked item 1.
        Intent intent = shadowOf(profile).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, intent.getData());
        Uri item = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1);
        shadowOf(profile).receiveResult(intent, Activity.RESULT_OK, new Intent().setData(item));
        // Lets the activity finish handling the result, including its upload, before the caller
        // checks anything.
        waitUntil(() -> true);
    }

    /** A picture in the device's gallery (the app's cache dir stands in for it). */
    private static File picture(byte[] bytes) throws IOException {
        // A uniquely named .png in the app's cache dir, so that repeated picks never collide.
        File file = File.createTempFile("gallery", ".png", RuntimeEnvironment.getApplication().getCacheDir());
        Files.write(file.toPath(), bytes);
        return file;
    }

    /** A form post to the backend stand-in, for what another screen would have done. */
    private static void serverPost(String path, String form) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("http://api.example" + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // Reading the body makes the request complete. HttpURLConnection throws IOException for an
        // error status, which fails the test.
        c.getInputStream().readAllBytes();
        c.disconnect();
    }

    private static void assertProfile(String country, String school, String aboutMe) {
        UserProperties user = user();
        assertEquals(country, user.country);
        assertEquals(school, user.school);
        assertEquals(aboutMe, user.about_me);
    }

    private static DBAdapter db() {
        // The DBAdapter is the one held by the running application, so it sees exactly what the
        // activities wrote.
        return ((Common) RuntimeEnvironment.getApplication()).getDBInstatnce();
    }

    private static UserProperties user() {
        // Reads the user again on every call, so each check sees the latest stored values.
        return db().getUserInfo();
    }
}
