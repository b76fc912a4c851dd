/*
 * Shows the user's ranking list. onCreate binds the views, sets up the toolbar and, when the
 * network is available, posts the stored access token to the ranking endpoint while a progress
 * dialog is showing. The JSON reply becomes Ranking rows that RankingAdapter displays. Background
 * music, held by the application object Common, is stopped in onPause under version-dependent
 * rules and restarted in onResume.
 */
package com.quavania.shmoop.activities;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.quavania.shmoop.R;
import com.quavania.shmoop.adapter.RankingAdapter;
import com.quavania.shmoop.asynctask.ApiPostClient;
import com.quavania.shmoop.models.ranking.Ranking;
import com.quavania.shmoop.util.ApiUtil;
import com.quavania.shmoop.util.DialogUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RankingActivity extends ActionBarActivity {

    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.listRanking)
    ListView rankingList;

    @Bind(R.id.toolbar_title)
    TextView toolbarTitle;

    @Bind(R.id.imgMenuDrawer)
    ImageView imgMenuDrawer;

    /**
     * Filled from the ranking reply and handed to the adapter as its data.
     */
    ArrayList<Ranking> rList = new ArrayList<Ranking>();
    RankingAdapter rankingAdapter;
    AlertDialog.Builder alertDialog;
    Common common;
    private boolean sortBy = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weeky_ranking);
        // Must run after setContentView and before any bound field is read, because binding fills
        // toolbar, toolbarTitle, imgMenuDrawer and rankingList from the inflated layout.
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.btn_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The title comes from the activity's label, and hiding the drawer icon leaves the back
        // arrow as the toolbar's only control.
        toolbarTitle.setText(getTitle());
        imgMenuDrawer.setVisibility(View.GONE);
        // The application object is cast to Common, which holds the signed-in user's access token
        // and the music controls.
        common = (Common) getApplicationContext();

        if (ApiUtil.isNetworkAvailable(this, true)) {
            // With no network no request is sent, so the list stays empty and no dialog appears.
            RequestParams params = new RequestParams("access_token", common.userInfo.accessToken);
            final ProgressDialog mDlg = DialogUtil.LoadingProgress(this);
            mDlg.show();
            ApiPostClient.post("/ranking", params, new AsyncHttpResponseHandler() {

                // AsyncHttpResponseHandler runs this callback on the thread that created it, here
                // the UI thread, so the list and the dialog can be touched directly.
                @Override
                public void onSuccess(int code, Header[] headers, byte[] body) {
                    try {
                        JSONObject response = new JSONObject(new String(body, "utf-8"));
                        mDlg.dismiss();

                        // Expects data.ranks to be an array whose entries carry rank, weekly_point
                        // and a nested user object. A missing key throws JSONException, which
                        // closes the dialog and leaves the list unfilled.
                        JSONArray rLists = response.getJSONObject("data").getJSONArray("ranks");
                        // number of digits of the last (highest) rank
                        int maxDigit = 0;
                        // The last entry is taken as the highest rank. With an empty ranks array,
                        // getJSONObject(-1) throws JSONException and the catch below runs.
                        int num = rLists.getJSONObject(rLists.length() - 1).getInt("rank");
                        // Counts decimal digits by repeated division, e.g. 125 → 12 → 1 → 0 gives
                        // maxDigit 3, and a rank of 0 or less leaves it at 0.
                        while (num > 0) {
                            num /= 10;
                            maxDigit++;
                        }

                        for (int i = 0; i < rLists.length(); i++) {
                            JSONObject rList_item = rLists.getJSONObject(i);
                            JSONObject rItem = rList_item.getJSONObject("user");

                            // Every row gets the same maxDigit, so each Ranking knows how wide the
                            // widest rank number in the list is.
                            rList.add(new Ranking(rItem.getString("name"), rItem.getString("profile_picture"), rItem.getString("about_me"), rList_item.getInt("weekly_point"), 
                            	rList_item.getInt("rank"), rItem.getInt("level"), maxDigit, rItem.getString("_id")));
                        }
                        rankingAdapter = new RankingAdapter(getApplicationContext(), rList);
                        rankingList.setAdapter(rankingAdapter);
                        // Once the adapter is set, waits 200 ms on the UI thread and then scrolls
                        // toward row index 10.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                rankingList.smoothScrollToPosition(10);
                            }
                        }, 200);

                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        mDlg.dismiss();
                    }
                }

                @Override
                public void onFailure(int code, Header[] headers, byte[] body, Throwable error) {
                    // On an HTTP failure only the dialog is closed, and the list stays empty.
                    mDlg.dismiss();
                }
            });
        }
    }

    @Override
    protected void onPause() {
        // On API 19, and from API 21 on (where getRunningTasks lists only the app's own tasks), music
        // always stops when this screen pauses; the next screen's onResume starts it again. On other
        // versions it stops only when the front task belongs to another package, so moving between
        // this app's own screens keeps it playing. getRunningTasks(1) returns at most the front
        // task, and an empty result leaves the music on.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT || Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Common common = (Common) getApplicationContext();
            common.stopBGM();
        } else {
            Context context = getApplicationContext();
            ActivityManager am = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
            if (!taskInfo.isEmpty()) {
                ComponentName topActivity = taskInfo.get(0).topActivity;
                if (!topActivity.getPackageName().equals(context.getPackageName())) {
                    Common common = (Common) getApplicationContext();
                    common.stopBGM();
                }
            }
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        Common common = (Common) getApplicationContext();
        // Called on every resume, before super.onResume, including when onPause left the music
        // running.
        common.resumeBGM();
        super.onResume();
    }

}
