/*
 * Shows the questions for one content item in two paged lists, one requested without a sort key
 * and one requested with sort=cntLike, under tabs that swap which list is visible. onCreate binds
 * the views and starts the first fetch for both lists. It also sends item taps to QViewActivity
 * and makes each footer tap load the next page of its own list. send posts to the questions
 * endpoint, appends each returned page to the ArrayList behind that list's adapter, and removes
 * the footer once the total count is reached. When a viewed or newly written question comes back
 * with RESULT_OK, both lists reset to page one and are fetched again.
 */
package com.quavania.shmoop.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quavania.shmoop.R;
import com.quavania.shmoop.adapter.QuestionAdapter;
import com.quavania.shmoop.asynctask.ApiPostClient;
import com.quavania.shmoop.models.question.Question;
import com.quavania.shmoop.models.question.QuestionDeserializer;
import com.quavania.shmoop.util.ApiUtil;
import com.quavania.shmoop.util.DialogUtil;
import com.quavania.shmoop.views.RoundImageView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class QListActivity extends ActionBarActivity {

    /**
     * Request codes for startActivityForResult. onActivityResult refreshes both lists on RESULT_OK
     * from either one.
     */
    final int GET_QUESTION = 100;
    final int WRITE_QUESTION = 200;

    AlertDialog.Builder alertDialog;

    /**
     * These are the lists handed to the adapters in onCreate. send only appends to them, so each
     * one grows a page at a time.
     */
    ArrayList<Question> questionsByLike = new ArrayList<>();
    ArrayList<Question> questionsByTime = new ArrayList<>();
    @Bind(R.id.listQuestion)
    ListView questionListTime;
    @Bind(R.id.listQuestionLike)
    ListView questionListLike;

    QuestionAdapter likeAdapter, timeAdapter;
    ImageLoader imgLoader;
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.toolbar_title)
    TextView toolbarTitle;
    @Bind(R.id.imgMenuDrawer)
    ImageView imgMenuDrawer;

    @Bind(R.id.imgIndicator)
    ImageView indicator;

    @Bind(R.id.txtFilterLike)
    TextView sortLike;
    @Bind(R.id.txtFilterTime)
    TextView sortTime;

    @Bind(R.id.imgProfile)
    RoundImageView profileImg;

    View timeFooter, likeFooter;
    /**
     * Each holds the current page number of its list, starting at 1. A footer tap increments the
     * number before requesting, and the footer check compares the total against the page number
     * times ten.
     */
    int timePage = 1, likePage = 1;
    ImageAware imgAware;
    private Common common;
    /**
     * True while the like-sorted list is the selected tab. changeFilter flips it only on an actual
     * switch between tabs.
     */
    private boolean sortByLike = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qlist);

        // This must follow setContentView so that the @Bind lookups find their views in the
        // inflated layout.
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.btn_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QListActivity.this.finish();
            }
        });

        toolbarTitle.setText(getTitle());
        imgMenuDrawer.setVisibility(View.GONE);

        // send only posts the requests, and their responses are handled after onCreate returns, by
        // which time the adapters below have been created.
        send();

        questionListTime.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Question data = timeAdapter.getItem(position);

                Intent intent = new Intent(QListActivity.this, QViewActivity.class);
                // The tapped question is passed on as a JSON string in the "question" extra.
                intent.putExtra("question", new Gson().toJson(data));
                startActivityForResult(intent, GET_QUESTION);
            }
        });


        // The footer is inflated without a parent. Its footer_text is the load-more trigger, and
        // send removes the footer once that list is complete.
        timeFooter = getLayoutInflater().inflate(R.layout.cm_footer, null, false);
        questionListTime.addFooterView(timeFooter);

        timeFooter.findViewById(R.id.footer_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page number is raised before the request so that send asks for the following
                // page. Only the time list is fetched.
                timePage++;
                send(true, false);
            }
        });

        questionListLike.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Question data = likeAdapter.getItem(position);

                Intent intent = new Intent(QListActivity.this, QViewActivity.class);
                intent.putExtra("question", new Gson().toJson(data));
                startActivityForResult(intent, GET_QUESTION);
            }
        });

        likeFooter = getLayoutInflater().inflate(R.layout.cm_footer, null, false);
        questionListLike.addFooterView(likeFooter);
        likeFooter.findViewById(R.id.footer_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                likePage++;
                send(false, true);
            }
        });


        // The adapters wrap the same ArrayLists that send appends to, so notifyDataSetChanged
        // shows the new rows.
        timeAdapter = new QuestionAdapter(getApplicationContext(), questionsByTime);
        questionListTime.setAdapter(timeAdapter);

        likeAdapter = new QuestionAdapter(getApplicationContext(), questionsByLike);
        questionListLike.setAdapter(likeAdapter);

        imgLoader = ImageLoader.getInstance();

        // The application object is cast to Common. Its userInfo supplies the avatar URL here and
        // the access token in writeQuestion.
        common = (Common) getApplicationContext();
        if (!common.userInfo.profile_picture.isEmpty()) {
            imgAware = new ImageViewAware(profileImg, false);
            imgLoader.displayImage(common.userInfo.profile_picture, imgAware);
        }

        // Both lists share a single empty view.
        questionListLike.setEmptyView(findViewById(R.id.questionEmpty));
        questionListTime.setEmptyView(findViewById(R.id.questionEmpty));
    }

    /**
     * Fetches both lists at their current page numbers.
     */
    public void send() {
        send(true, true);
    }

    /**
     * Returns before showing any dialog when offline. Otherwise it sends a POST for each list asked
     * for; they share one progress dialog, and whichever answers first dismisses it.
     */
    void send(boolean byTime, boolean byLike) {
        if (!ApiUtil.isNetworkAvailable(QListActivity.this, true)) {
            return;
        }
        final ProgressDialog mDlg = DialogUtil.LoadingProgress(this);
        mDlg.show();

        RequestParams params = new RequestParams();
        // content_id comes from the launching intent and defaults to 0 when absent. The time
        // request carries timePage and no sort key.
        params.add("content_id", String.valueOf(getIntent().getIntExtra("content_id", 0)));
        params.add("page", String.valueOf(timePage));

        // The request is posted only when byTime is set. The response's "data" is read once as a
        // question list through QuestionDeserializer, and again as an object to get
        // totalQuestionCount.
        if (byTime) ApiPostClient.post("/qna/getQuestions", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
                try {
                    JSONObject jsonObject = new JSONObject(new String(binaryData, "utf-8"));

                    Type listType = new TypeToken<ArrayList<Question>>() {
                    }.getType();
                    Gson gson = new GsonBuilder().registerTypeAdapter(listType, new QuestionDeserializer()).create();

                    ArrayList<Question> loaded = gson.fromJson(jsonObject.getString("data"), listType);
                    // Loaded items are appended rather than replacing the list, so earlier pages
                    // stay above the new one.
                    for (Question question : loaded) {
                        questionsByTime.add(question);
                    }

                    timeAdapter.notifyDataSetChanged();

                    // The footer is removed once the loaded pages cover the total at ten per page.
                    // With 25 questions, page 2 gives 25 <= 20, which is false, so the footer
                    // stays; page 3 gives 25 <= 30, so it is removed.
                    if (jsonObject.getJSONObject("data").getInt("totalQuestionCount") <= timePage * 10) {
                        questionListTime.removeFooterView(timeFooter);
                    }
                } catch (JSONException e) {
                    // Parse errors are only logged. The dialog below is still dismissed either
                    // way.
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // When both requests are in flight, the later response finds the dialog no longer
                // showing and skips the dismiss.
                if (mDlg != null && mDlg.isShowing()) {
                    mDlg.dismiss();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
                if (mDlg != null && mDlg.isShowing()) {
                    mDlg.dismiss();
                }
            }
        });

        // A fresh params object is built so that the like request carries likePage and
        // sort=cntLike instead of the time page.
        params = new RequestParams();
        params.add("content_id", String.valueOf(getIntent().getIntExtra("content_id", 0)));
        params.add("page", String.valueOf(likePage));
        params.add("sort", "cntLike");

        // This mirrors the time handler, but it fills questionsByLike, notifies likeAdapter and
        // checks likePage.
        if (byLike) ApiPostClient.post("/qna/getQuestions", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
                try {
                    JSONObject jsonObject = new JSONObject(new String(binaryData, "utf-8"));

                    Type listType = new TypeToken<ArrayList<Question>>() {
                    }.getType();
                    Gson gson = new GsonBuilder().registerTypeAdapter(listType, new QuestionDeserializer()).create();

                    ArrayList<Question> loaded = gson.fromJson(jsonObject.getString("data"), listType);
                    for (Question question : loaded) {
                        questionsByLike.add(question);
                    }

                    likeAdapter.notifyDataSetChanged();

                    if (jsonObject.getJSONObject("data").getInt("totalQuestionCount") <= likePage * 10) {
                        questionListLike.removeFooterView(likeFooter);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                if (mDlg != null && mDlg.isShowing()) {
                    mDlg.dismiss();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
                if (mDlg != null && mDlg.isShowing()) {
                    mDlg.dismiss();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Either child returning RESULT_OK means the list contents may have changed, so both lists
        // restart from page one.
        if ((requestCode == GET_QUESTION || requestCode == WRITE_QUESTION) && resultCode == Activity.RESULT_OK) {
            likePage = 1;
            timePage = 1;

            // The adapters are cleared before the refetch because send only appends, and page one
            // would otherwise be added after the old rows.
            likeAdapter.clear();
            timeAdapter.clear();

            // Footers are re-added where a fully loaded list removed them.
            if (questionListTime.getFooterViewsCount() == 0) questionListTime.addFooterView(timeFooter);
            if (questionListLike.getFooterViewsCount() == 0) questionListLike.addFooterView(likeFooter);

            // Refetches page one of both lists.
            send();
        }
    }

    @OnClick(R.id.layoutWriteQuestion)
    void writeQuestion(View v) {
        if (!ApiUtil.isNotGuest(QListActivity.this)) {
            return;
        }
        Intent i = new Intent(QListActivity.this, QWriteActivity.class);
        // The content id is read here as an int extra but passed on as a String extra.
        i.putExtra("content_id", String.valueOf(getIntent().getIntExtra("content_id", 0)));
        i.putExtra("access_token", common.userInfo.accessToken);

        startActivityForResult(i, WRITE_QUESTION);
    }

    @OnClick({R.id.txtFilterTime, R.id.txtFilterLike})
    void changeFilter(View v) {
        // Each branch acts only when switching away from the other tab: the indicator slides, the
        // tab colors swap and the list visibility swaps. Tapping the tab that is already selected
        // does nothing.
        if (v.getId() == R.id.txtFilterTime) {
            if (sortByLike) {
                Animation animation = AnimationUtils.loadAnimation(this, R.anim.move_right);
                indicator.startAnimation(animation);
                sortTime.setTextColor(getResources().getColor(R.color.primary));
                sortLike.setTextColor(getResources().getColor(R.color.text_lightGray));

                sortByLike = false;

                questionListTime.setVisibility(View.VISIBLE);
                questionListLike.setVisibility(View.GONE);
            }
        } else {
            if (!sortByLike) {
                Animation animation = AnimationUtils.loadAnimation(this, R.anim.move_left);
                indicator.startAnimation(animation);
                sortTime.setTextColor(getResources().getColor(R.color.text_lightGray));
                sortLike.setTextColor(getResources().getColor(R.color.primary));

                sortByLike = true;

                questionListTime.setVisibility(View.GONE);
                questionListLike.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onPause() {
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
