/*
 * Shows the signed-in user's profile summary and two paged point histories, acquired and used, in
 * two lists that changeFilter shows one at a time. onCreate fills the header, adds a load-more
 * footer to each list and starts a getHistoryTask. Each task posts both history requests with the
 * current page numbers, then appends new rows through PointAdapter on the UI thread. Footer taps
 * raise one page counter and start another task, and acquireLoaded and useLoaded keep a page from
 * being appended twice.
 */
package com.quavania.shmoop.activities;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quavania.shmoop.R;
import com.quavania.shmoop.adapter.PointAdapter;
import com.quavania.shmoop.database.DBAdapter;
import com.quavania.shmoop.models.point.Point;
import com.quavania.shmoop.util.ApiUtil;
import com.quavania.shmoop.views.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryActivity extends ActionBarActivity {

    @Bind(R.id.toolbar) Toolbar toolbar;
    @Bind(R.id.toolbar_title) TextView toolbarTitle;
    @Bind(R.id.imgMenuDrawer) ImageView imgMenuDrawer;

    @Bind(R.id.imgUserProfile) RoundImageView imgUserProfile;
    @Bind(R.id.txtUsername) TextView txtUsername;
    @Bind(R.id.txtUserLevel) TextView txtUserLevel;
    @Bind(R.id.txtUserPoint) TextView txtUserPoint;

    @Bind(R.id.imgIndicator) ImageView indicator;
    @Bind(R.id.txtFilterAcquired) TextView sortAcquired;
    @Bind(R.id.txtFilterUsed) TextView sortUsed;

    @Bind(R.id.listRankingA) ListView listRankingA;
    @Bind(R.id.listRankingU) ListView listRankingU;
    PointAdapter acquireAdapter;
    PointAdapter useAdapter;

    View footerA;
    View footerU;

    /**
     * True while the used list is the visible one; changeFilter compares it against the tapped
     * tab.
     */
    private boolean usedShown = false;

    LayoutInflater mInflater;
    ArrayList<Point> useList = new ArrayList<Point>();
    ArrayList<Point> acquireList = new ArrayList<Point>();

    private Common common;
    private DBAdapter dbAdapter;

    /**
     * Page numbers sent with the next request, starting at 1. Footer taps raise them and a failed
     * run winds them back.
     */
    int acquirePage = 1;
    int usePage = 1;
    /**
     * The last page added to each list. A run for the other list's footer fetches this list's
     * current page again, which must not be added twice.
     */
    int acquireLoaded = 0;
    int useLoaded = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        common = (Common) getApplicationContext();
        dbAdapter = common.getDBInstatnce();

        setContentView(R.layout.activity_history);
        ButterKnife.bind(this);

        mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // init toolbar
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.btn_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toolbarTitle.setText(getTitle());
        // The menu drawer button is hidden; the back arrow set above finishes the activity
        // instead.
        imgMenuDrawer.setVisibility(View.GONE);

        // init UserProfile
        imgLoader = ImageLoader.getInstance();
        // The profile image is requested only for a non-empty URL; otherwise the view is left as
        // is.
        if(!common.userInfo.profile_picture.isEmpty()) {
            imgAware = new ImageViewAware(imgUserProfile, false);
            imgLoader.displayImage(common.userInfo.profile_picture, imgAware);
        }
        // Falls back to the username when the display name is blank after trimming.
        txtUsername.setText(common.userInfo.name.trim().isEmpty()? common.userInfo.username: common.userInfo.name);

        HashMap<String, String> levelNPoint = ApiUtil.getUserLevelNPoint(this, common.userInfo.accessToken.trim());
        // The level view's text is replaced only when the returned value is non-blank.
        if(!(levelNPoint.get("level").trim().isEmpty()) && 0 < levelNPoint.get("level").trim().length()) {
            txtUserLevel.setText(levelNPoint.get("level"));
        }
        if(!(levelNPoint.get("point").trim().isEmpty()) && 0 < levelNPoint.get("point").trim().length()) {
            // Points are shown with digit grouping in the default locale, so 12345 reads "12,345"
            // in an English locale.
            txtUserPoint.setText(String.format("%,d", Integer.parseInt(levelNPoint.get("point").trim())));
        }

        // Each list gets its own footer, and the footer text acts as a load-more button for that
        // list only.
        footerA =  getLayoutInflater().inflate(R.layout.cm_footer, null, false);
        listRankingA.addFooterView(footerA);
        footerA.findViewById(R.id.footer_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the acquired page moves; the new task still requests both lists with their
                // current pages.
                acquirePage++;
                new getHistoryTask().execute();
            }
        });

        footerU =  getLayoutInflater().inflate(R.layout.cm_footer, null, false);
        listRankingU.addFooterView(footerU);
        footerU.findViewById(R.id.footer_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                usePage++;
                new getHistoryTask().execute();
            }
        });

        useAdapter = new PointAdapter(getApplicationContext(), useList);
        acquireAdapter = new PointAdapter(getApplicationContext(), acquireList);

        listRankingA.setAdapter(acquireAdapter);
        listRankingU.setAdapter(useAdapter);

        // The first run loads page 1 of both histories.
        new getHistoryTask().execute();
    }

    ImageLoader imgLoader;
    ImageAware imgAware;

    @OnClick({R.id.txtFilterAcquired, R.id.txtFilterUsed})
    void changeFilter(View v) {
        // Tapping the tab that is already shown does nothing, so the indicator animation plays
        // only on an actual switch.
        if(v.getId() == R.id.txtFilterAcquired) {
            if(usedShown) {
                Animation animation =  AnimationUtils.loadAnimation(HistoryActivity.this, R.anim.move_left);
                indicator.startAnimation(animation);
                sortAcquired.setTextColor(getResources().getColor(R.color.primary));
                sortUsed.setTextColor(getResources().getColor(R.color.text_lightGray));
                usedShown = false;
                listRankingU.setVisibility(View.GONE);
                listRankingA.setVisibility(View.VISIBLE);
            }

        } else {
            if(!usedShown) {
                Animation animation =  AnimationUtils.loadAnimation(HistoryActivity.this, R.anim.move_right);
                indicator.startAnimation(animation);
                sortAcquired.setTextColor(getResources().getColor(R.color.text_lightGray));
                sortUsed.setTextColor(getResources().getColor(R.color.primary));
                usedShown = true;
                listRankingA.setVisibility(View.GONE);
                listRankingU.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onPause() {
        // Background music is paused with the activity and resumed with it through the Common
        // application object.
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

    class getHistoryTask extends AsyncTask<String, String, String> {

        /**
         * These stay null unless the matching response parsed as JSON; onPostExecute treats any
         * null as a failed run.
         */
        JSONObject acquiredObject;
        JSONObject usedObject;

        @Override
        protected String doInBackground(String... params) {

            ArrayList<NameValuePair> acquirValuePairs = new ArrayList<NameValuePair>();

            acquirValuePairs.add(new BasicNameValuePair("access_token", common.userInfo.accessToken));
            acquirValuePairs.add(new BasicNameValuePair("page", "" + acquirePage));

            ArrayList<NameValuePair> useValuePairs = new ArrayList<NameValuePair>();

            useValuePairs.add(new BasicNameValuePair("access_token", common.userInfo.accessToken));
            useValuePairs.add(new BasicNameValuePair("page", "" + usePage));

            try {

                // An empty or non-JSON reply throws here, so usedObject stays null and the used
                // request is not sent either.
                acquiredObject = new JSONObject(executeClient("https://api.example/point/history/acquired", acquirValuePairs));

                usedObject = new JSONObject(executeClient("https://api.example/point/history/used", useValuePairs));

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // a failed request leaves the responses unset; the pages not added are asked for again
            // by the next footer tap
            if (acquiredObject == null || usedObject == null) {
                // Pages wind back to the last one appended, or 1 at least. With acquireLoaded 2
                // and acquirePage 3, the page becomes 2, and the next footer tap asks for 3 again.
                acquirePage = Math.max(acquireLoaded, 1);
                usePage = Math.max(useLoaded, 1);
                return;
            }

            try {
                JSONArray listAcquired = acquiredObject.getJSONObject("data").getJSONArray("point");
                JSONArray listUsed = usedObject.getJSONObject("data").getJSONArray("point");

                // An empty page removes that list's load-more footer, so no further taps can be
                // made for that list.
                if(listAcquired.length() == 0) listRankingA.removeFooterView(footerA);

                if(listUsed.length() == 0) listRankingU.removeFooterView(footerU);

                // Row count before this page is appended. The delayed scroll below goes to the
                // last of these rows: with 20 old rows it scrolls to position 19, where the new
                // rows begin.
                final int acquireSize = acquireAdapter.getCount();

                // With acquireLoaded 2 and acquirePage 2, as after a used-footer tap, the fetched
                // rows are dropped. After an acquired-footer tap, acquirePage is 3 and the rows
                // are added.
                if (acquireLoaded < acquirePage) {
                    addPoints(acquireAdapter, listAcquired);
                    acquireLoaded = acquirePage;
                }
                acquireAdapter.notifyDataSetChanged();

                if (useLoaded < usePage) {
                    addPoints(useAdapter, listUsed);
                    useLoaded = usePage;
                }
                useAdapter.notifyDataSetChanged();

                // The Handler is created in onPostExecute on the UI thread, so the scroll runs
                // there 200 ms later; only the acquired list scrolls.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listRankingA.smoothScrollToPosition(acquireSize - 1);
                    }
                }, 200);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Reads each entry's pointCase.description, created_ms and pointCase.point into a Point,
         * in that constructor order, and adds the points in response order.
         */
        void addPoints(PointAdapter adapter, JSONArray list) throws JSONException {
            for (int i = 0; i < list.length(); i++) {
                JSONObject data = list.getJSONObject(i);
                adapter.add(new Point(data.getJSONObject("pointCase").getString("description"),
                        data.getLong("created_ms"),
                        data.getJSONObject("pointCase").getInt("point")));
            }
        }

        /**
         * Posts valuePairs as a UTF-8 form body, joins the reply's lines without their line breaks
         * and URL-decodes the text as EUC-KR. A request failure returns an empty string, while a
         * read error part way through returns the lines read so far. The HTTP status is not
         * checked, so whatever body comes back is returned.
         */
        public String executeClient(String path, ArrayList<NameValuePair> valuePairs) {
            String result = "";

            HttpPost httpPost = new HttpPost(path);
            // A new client is made for each call, and its connection manager is shut down before
            // returning.
            HttpClient client = new DefaultHttpClient();

            try {
                UrlEncodedFormEntity entity = new UrlEncodedFormEntity(valuePairs, "UTF-8");
                httpPost.setEntity(entity);
                HttpResponse httpResponse = client.execute(httpPost);
                HttpEntity httpEntity = httpResponse.getEntity();

                InputStream inputStream = httpEntity.getContent();
                BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));
                StringBuilder stringBuilder = new StringBuilder();
                String line = null;
                try {
                    while ((line = in.readLine()) != null) {
                        stringBuilder.append(line);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    inputStream.close();
                }
                result = URLDecoder.decode(stringBuilder.toString(), "EUC-KR");

            } catch (ClientProtocolException e) {
                e.printStackTrace();
                // result is still empty here, so decoding it yields an empty string.
                result = URLDecoder.decode(result);
            } catch (IOException e) {
                e.printStackTrace();
                result = URLDecoder.decode(result);
            }
            client.getConnectionManager().shutdown();

            return result;
        }
    }
}
