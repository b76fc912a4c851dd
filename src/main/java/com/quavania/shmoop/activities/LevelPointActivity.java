/*
 * Shows the signed-in user's name, profile picture, level and points, with buttons to open
 * history, share a snapshot of the level panel, and open profile screens. onCreate binds views,
 * reads user data from the Common application object, and fetches level and points through ApiUtil
 * before setting the text. Every click goes to one method, which compares the clicked view by
 * identity to choose the action. Sharing renders layerShareContent to a bitmap, writes it as a PNG
 * in the cache directory, hands it to other apps with an ACTION_SEND intent and reports the first
 * share to the server. Coming back from the profile screen with RESULT_OK reloads the picture.
 */
package com.quavania.shmoop.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quavania.shmoop.R;
import com.quavania.shmoop.asynctask.ApiPostClient;
import com.quavania.shmoop.util.ApiUtil;
import com.quavania.shmoop.util.SharedPrefUtil;
import com.quavania.shmoop.views.RoundImageView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

public class LevelPointActivity extends ActionBarActivity {

    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.toolbar_title)
    TextView toolbarTitle;
    @Bind(R.id.imgMenuDrawer)
    ImageView imgMenuDrawer;
    @Bind(R.id.imgUserProfile)
    RoundImageView imgUserProfile;
    @Bind(R.id.txtUsername)
    TextView txtUsername;
    @Bind(R.id.txtUserLevel)
    TextView txtUserLevel;
    @Bind(R.id.txtUserPoint)
    TextView txtUserPoint;
    @Bind(R.id.layerShareContent)
    LinearLayout layerShareContent;
    @Bind(R.id.txtShare)
    TextView shareTag;
    @Bind(R.id.btnHistory)
    TextView btnHistory;
    @Bind(R.id.btnShare)
    TextView btnShare;
    @Bind({R.id.imgUserVictory1, R.id.imgUserVictory2, R.id.imgUserVictory3, R.id.imgUserVictory4})
    RoundImageView[] imgUserVictories;
    @Bind({R.id.imgUserNextChallenge1, R.id.imgUserNextChallenge2, R.id.imgUserNextChallenge3, R.id.imgUserNextChallenge4})
    RoundImageView[] imgUserNextChallenges;

    /**
     * Wrapper through which ImageLoader draws into imgUserProfile. A new one is made each time the
     * picture is loaded.
     */
    ImageAware imgAware;
    ImageLoader imgLoader;
    /**
     * Application object cast to Common. onCreate sets it, and it supplies user data and the
     * access token for the share report.
     */
    private Common common;

    /**
     * Request code that lets onActivityResult recognise the return from MyProfileActivity.
     */
    final int CHANGE_PROFILE = 880;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_level_point);
        ButterKnife.bind(this);

        common = (Common) getApplicationContext();

        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.btn_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        toolbarTitle.setText(getTitle());

        imgMenuDrawer.setVisibility(View.GONE);

        // Falls back to the username when the display name is empty.
        txtUsername.setText(!common.userInfo.name.isEmpty() ? common.userInfo.name : common.userInfo.username);

        imgLoader = ImageLoader.getInstance();

        // No load starts for an empty picture URL, so the view keeps its current image.
        if (!common.userInfo.profile_picture.isEmpty()) {
            imgAware = new ImageViewAware(imgUserProfile, false);
            imgLoader.displayImage(common.userInfo.profile_picture, imgAware);
        }

        // The result is read straight away under the keys "level" and "point", so the values are
        // available before onCreate continues.
        HashMap<String, String> levelNPoint = ApiUtil.getUserLevelNPoint(this, common.userInfo.accessToken.trim());

        if (!levelNPoint.get("level").trim().isEmpty() && levelNPoint.get("level").trim().length() > 0) {
            txtUserLevel.setText(levelNPoint.get("level"));
        }

        if (!levelNPoint.get("point").trim().isEmpty() && levelNPoint.get("point").trim().length() > 0) {
            // point must be a plain integer string for parseInt. It is shown with grouping
            // separators in the default locale, so "12345" becomes "12,345" in English.
            txtUserPoint.setText(String.format("%,d", Integer.parseInt(levelNPoint.get("point").trim())));
        }
    }

    void setUserLevel() {

    }

    /**
     * Single handler for every bound clickable view, chosen by reference comparison, so all fields
     * must already be bound. History opens HistoryActivity, and share snapshots the panel. The
     * profile image opens MyProfileActivity for a result, and any victory or next-challenge image
     * opens ShowProfileActivity.
     */
    @OnClick({R.id.btnHistory, R.id.btnShare, R.id.imgUserProfile, R.id.imgUserVictory1, R.id.imgUserVictory2, R.id.imgUserVictory3, R.id.imgUserVictory4,
                     R.id.imgUserNextChallenge1, R.id.imgUserNextChallenge2, R.id.imgUserNextChallenge3, R.id.imgUserNextChallenge4})
    void click(View v) {
        if (v == btnHistory) {
            // History Click
            startActivity(new Intent(this, HistoryActivity.class));
        } else if (v == btnShare) {
            // Share Click
            layerShareContent.post(new Runnable() {
                @Override
                public void run() {
                    // Runs from the view's message queue after the click returns. The drawing
                    // cache gives a bitmap of the panel's current contents for shareBitmap.
                    layerShareContent.setDrawingCacheEnabled(true);
                    layerShareContent.buildDrawingCache();
                    shareBitmap(layerShareContent.getDrawingCache(), "shareTmp");
                }
            });
        } else if (v == imgUserProfile) {
            // Profile Click
            startActivityForResult(new Intent(this, MyProfileActivity.class), CHANGE_PROFILE);
        } else if (v == imgUserVictories[0] || v == imgUserVictories[1] || v == imgUserVictories[2] || v == imgUserVictories[3] ||
                           v == imgUserNextChallenges[0] || v == imgUserNextChallenges[1] || v == imgUserNextChallenges[2] || v == imgUserNextChallenges[3]) {

            startActivity(new Intent(this, ShowProfileActivity.class));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful return from the profile screen reloads the picture, reading the
        // possibly changed URL from common.userInfo.
        if (requestCode == CHANGE_PROFILE && resultCode == RESULT_OK) {
            if (!common.userInfo.profile_picture.isEmpty()) {
                imgAware = new ImageViewAware(imgUserProfile, false);
                imgLoader.displayImage(common.userInfo.profile_picture, imgAware);
            }

        }
    }

    /**
     * Writes bitmap to fileName.png in the app cache directory, replacing any earlier file of that
     * name, then offers it through ACTION_SEND as image/png. Any exception along the way is
     * printed and swallowed. So a failed write means no share screen and no server report.
     */
    private void shareBitmap(Bitmap bitmap, String fileName) {
        try {
            File file = new File(getCacheDir(), fileName + ".png");
            FileOutputStream fOut = new FileOutputStream(file);
            try {
                // The finally block closes fOut even if compress or flush throws, and the outer
                // catch then handles the error.
                bitmap.compress(Bitmap.CompressFormat.PNG, 99, fOut);
                fOut.flush();
            } finally {
                fOut.close();
            }
            // Makes the file readable by every app, because the receiving app opens it through a
            // file Uri.
            file.setReadable(true, false);
            final Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
            intent.setType("image/png");
            startActivity(intent);

            // Report the share to the server only once
            if (!SharedPrefUtil.getBooleanPreference(getApplicationContext(), "Shared", false)) {
                RequestParams params = new RequestParams("access_token", common.userInfo.accessToken);
                ApiPostClient.post("/point/share", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int i, Header[] headers, byte[] bytes) {
                        SharedPrefUtil.setBooleanPreference(getApplicationContext(), "Shared", true);
                    }

                    @Override
                    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        // Music stops while this screen is in the background and resumes in onResume.
        Common common = (Common) getApplicationContext();
        common.stopBGM();
        super.onPause();
    }

    @Override
    protected void onResume() {
        Common common = (Common) getApplicationContext();
        common.resumeBGM();
        super.onResume();
    }
}
