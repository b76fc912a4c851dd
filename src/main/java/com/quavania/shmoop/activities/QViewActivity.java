/*
 * Shows one Q&A question together with its comments, and lets the user comment on it, like or
 * unlike it, or delete it. `onCreate` reads the question id from the intent and starts
 * `getQuestionSyncTask`. That task posts to the server, parses the question, its creator and its
 * answers, and downloads both images off the main thread. `onPostExecute` then fills in the views
 * and calls `showComment`, which adds answers in pages of ten; later pages come from the "show
 * earlier" tap. Likes, new comments and deletion are sent with `PostSyncTask` and update the
 * screen straight away, without waiting for a server reply.
 */
package com.quavania.shmoop.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.quavania.shmoop.R;
import com.quavania.shmoop.asynctask.PostSyncTask;
import com.quavania.shmoop.models.question.Answer;
import com.quavania.shmoop.models.question.AnswerDeserializer;
import com.quavania.shmoop.models.question.Question;
import com.quavania.shmoop.models.user.UserProperties;
import com.quavania.shmoop.util.ApiUtil;
import com.quavania.shmoop.views.RoundImageView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class QViewActivity extends ActionBarActivity {

    LayoutInflater mInflater;

    @Bind(R.id.toolbar) Toolbar toolbar;
    @Bind(R.id.toolbar_title) TextView toolbarTitle;
    /**
     * Holds the application object cast to Common. It is set in `onCreate` and read for the
     * signed-in user's token, id and profile.
     */
    private Common common;

    @Bind(R.id.imgMenuDrawer)         ImageView menuOpener;
    @Bind(R.id.scrQuestion)           ScrollView questionScroll;
    @Bind(R.id.layerComment)          LinearLayout commentRoot;
    @Bind(R.id.imgContent)            ImageView imgContent;
    @Bind(R.id.txtUserName)           TextView usrName;
    @Bind(R.id.layerDetailImg)        LinearLayout layerDetail;
    @Bind(R.id.imgDetail)             ImageView imgDetail;
    @Bind(R.id.eTxtComment)           EditText eTxtComment;
    @Bind(R.id.txtEnterComment)       TextView txtEnterComment;
    @Bind(R.id.txtUserLevel)          TextView usrLevel;
    @Bind(R.id.txtQuestionContent)    TextView questionContent;
    @Bind(R.id.imgDelete)             ImageView questionDelete;
    @Bind(R.id.imgProfile)            RoundImageView profileImg;
    @Bind(R.id.txtComment)            TextView upComment;
    @Bind(R.id.txtFilterLiked)        TextView txtLike;

    /**
     * These fields are shared between the background task and the UI code. `answers` is replaced
     * by the task, and `thisQ` supplies the question id for every request.
     */
    String userAccessToken = null;        // 유저의 access_token
    Gson gson = new Gson();
    ArrayList<Answer> answers = new ArrayList<>();   // 질문에 달린 댓글들
    Question thisQ;                         // 판별을 위한 question
    boolean isLiked = false;
    /**
     * `commentCnt` is the number of loaded answers. `index` counts how many pages of ten
     * `showComment` has shown so far, starting at zero.
     */
    int commentCnt = 0;
    int index = 0;
    ImageLoader imgLoader;
    /**
     * Reassigned for each comment whose author has a profile picture URL, so it only ever refers
     * to the most recent such comment.
     */
    ImageAware imgAware;

    Activity mActivity;
    AlertDialog.Builder alertDialog;

    //이미지
    Bitmap questionImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qview);
        // Must come after `setContentView` so the bound ids resolve. Every `@Bind` field stays
        // null until this call returns.
        ButterKnife.bind(this);
        common = (Common) getApplicationContext();
        mActivity = this;

        imgLoader = ImageLoader.getInstance();

        mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.btn_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        menuOpener.setVisibility(View.GONE);
        toolbarTitle.setText(getTitle());

        // Only the `_id` of this parsed question is used: it goes into the load, answer, like and
        // delete requests. The displayed data comes from the server response instead.
        thisQ = gson.fromJson(getIntent().getStringExtra("question"), Question.class);

        // A token of "  abc " is sent as "abc". This line requires that `userInfo` and its access
        // token are already set on the application object.
        userAccessToken = common.userInfo.accessToken.trim();

        String sendUrl = "https://api.example/qna/getQuestion";

        ArrayList <NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("access_token", userAccessToken));
        nameValuePairs.add(new BasicNameValuePair("question_id", thisQ._id));

        // If the network check fails, no load starts and the screen keeps its empty layout.
        if(ApiUtil.isNetworkAvailable(this, true)) {
            new getQuestionSyncTask(sendUrl, nameValuePairs).execute();
        }

        eTxtComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Empty or whitespace-only input greys out the send button and makes it
                // unclickable.
                if(editable.toString().trim().equals("")){
                    txtEnterComment.setClickable(false);
                    txtEnterComment.setBackgroundColor(getResources().getColor(R.color.tab_light));
                } else {
                    // For a guest, clearing the text fires this watcher again with empty text.
                    // That second pass takes the branch above and disables the button.
                    if(ApiUtil.isNotGuest(mActivity)) {
                        txtEnterComment.setClickable(true);
                        txtEnterComment.setBackgroundResource(R.drawable.selector_primary_color);
                    } else {
                        eTxtComment.setText("");
                    }
                }
            }
        });
    }

    /**
     * Stops the application's background sound while this screen is hidden, and `onResume`
     * restarts it. Both methods look up the application object afresh rather than using the
     * `common` field.
     */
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

    /**
     * Holds the parsed question, its creator and the creator's bitmap for `onPostExecute`.
     * `question` and `creator` stay null if parsing fails, and the UI step treats that as "not
     * loaded".
     */
    class getQuestionSyncTask extends AsyncTask<String, String, String>
    {
        String url;
        ArrayList<NameValuePair> param;
        Question question;
        UserProperties creator;
        ProgressDialog mDlg;
        Bitmap profile;

        public getQuestionSyncTask(String url, ArrayList<NameValuePair> param) {
            this.url = url;
            this.param = param;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mDlg = new ProgressDialog(QViewActivity.this, 0);
            mDlg.setMessage(getString(R.string.loading));
            // The dialog cannot be cancelled, which blocks user input until `onPostExecute`
            // dismisses it.
            mDlg.setCancelable(false);
            mDlg.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            return executeClient(url, param);
        }

        /**
         * Posts the form parameters and reads the whole body into one string. It URL-decodes that
         * string as EUC-KR and parses it as JSON; every object it needs comes from the `data.qna`
         * object. Each of these three sections expects the previous one to have succeeded.
         */
        public String executeClient(String url, ArrayList<NameValuePair> param) {

            String result = "";
            HttpPost httpPost = new HttpPost(url);
            HttpClient httpClient = new DefaultHttpClient();
            try {
                UrlEncodedFormEntity entity = new UrlEncodedFormEntity(param,"UTF-8");
                httpPost.setEntity(entity);
                HttpResponse httpResponse = httpClient.execute(httpPost);
                HttpEntity httpEntity = httpResponse.getEntity();
                InputStream instream = httpEntity.getContent();

                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(instream));
                StringBuilder stringBuilder   = new StringBuilder();
                String line = null;

                try {
                    while ((line = bufferedReader.readLine()) != null){
                        stringBuilder.append(line);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    instream.close();
                }

                result = stringBuilder.toString();
                // The body is treated as URL-encoded text, so escapes such as %20 become
                // characters before the JSON is parsed.
                result=URLDecoder.decode(result, "EUC-KR");

                JSONObject jsonObject = new JSONObject(result);

                // The custom deserializer is registered for the answer-list type, so the same
                // `qna` object can be read once as a list of answers and once as a Question.
                Type listType = new TypeToken<ArrayList<Answer>>() {}.getType();

                Gson gson = new GsonBuilder()
                        .registerTypeAdapter(listType, new AnswerDeserializer())
                        .create();

                answers = gson.fromJson(jsonObject.getJSONObject("data").getString("qna"), listType);
                question =gson.fromJson(jsonObject.getJSONObject("data").getJSONObject("qna").toString(),Question.class);
                creator =gson.fromJson(jsonObject.getJSONObject("data").getJSONObject("qna").getJSONObject("creator").toString(),UserProperties.class);

                // The image downloads run here on the background thread, so the UI step only has
                // to set the finished bitmaps. An empty URL skips the download and leaves
                // `questionImage` unset.
                if(!question.question_image_url.equals("")) {
                    URL imageUrl = new URL(question.question_image_url);
                    HttpURLConnection connection = (HttpURLConnection) imageUrl.openConnection();
                    connection.setDoInput(true);
                    connection.connect();
                    InputStream input = connection.getInputStream();
                    questionImage = BitmapFactory.decodeStream(input);
                    input.close();
                    connection.disconnect();
                }

                if(creator.profile_picture != null && !creator.profile_picture.equals("")) {
                    URL pictureUrl = new URL(creator.profile_picture);
                    HttpURLConnection connection = (HttpURLConnection) pictureUrl.openConnection();
                    connection.setDoInput(true);
                    connection.connect();
                    InputStream input = connection.getInputStream();
                    profile = BitmapFactory.decodeStream(input);
                    input.close();
                    connection.disconnect();
                }
                // On success, the decoded text is returned straight away. Only the exception paths
                // reach the second decode below, which uses the platform's default charset.
                return result;
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            result = URLDecoder.decode(result);

            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (mDlg != null) mDlg.dismiss();

            // The result is set before the null check, so the caller receives RESULT_OK whether or
            // not the question loaded.
            setResult(RESULT_OK);

            // Not loaded (e.g. deleted meanwhile): close, and the list that opened it reloads.
            if(question == null || creator == null){
                finish();
                return;
            }

            // The delete icon is shown only when the question's creator is the signed-in user.
            if(creator._id.equals(common.userInfo.obj_user_id)){
                questionDelete.setVisibility(View.VISIBLE);
            }

            // A server value of 1 starts the like button in its "liked" style. Any other value
            // leaves the layout's default style and keeps `isLiked` false.
            if(question.userLikeDone == 1){
                txtLike.setBackgroundResource(R.drawable.selector_primary_color);
                txtLike.setTextColor(Color.WHITE);
                txtLike.setText(getString(R.string.comment_filter_liked));
                isLiked = true;
            }

            usrName.setText(creator.username);
            usrLevel.setText(""+creator.level);
            questionContent.setText(question.question);
            if(question.question_image_url.trim().equals("")){
                imgContent.setVisibility(View.GONE);
            } else {
                imgContent.setImageBitmap(questionImage);
            }

            if(creator.profile_picture == null) {
                profileImg.setImageResource(R.drawable.ic_profile);
            } else {
                if(creator.profile_picture.trim().equals("")){
                    profileImg.setImageResource(R.drawable.ic_profile);
                } else {
                    profileImg.setImageBitmap(profile);
                }
            }

            // Reversed before paging, so the first page of ten is taken from what was the end of
            // the server's list.
            Collections.reverse(answers);
            commentCnt = answers.size();
            showComment();
        }
    }

    /**
     * Advances one page and adds answers [(index-1)*10, index*10), clamped to `commentCnt`. With
     * 25 answers, the first call adds 0–9, the second adds 10–19, and the third adds 20–24 and
     * removes the "show earlier" layer. With exactly 20, the second call still leaves the layer in
     * place; the next tap adds nothing and then removes it.
     */
    private void showComment(){
        index++;
        if(commentCnt >= index*10){
            for(int i=(index-1)*10;i<(index*10);i++){
                addComment(answers.get(i), 1);
            }
        } else {
            for(int i=(index-1)*10;i<(commentCnt);i++){
                addComment(answers.get(i), 1);
            }
            // Once the final partial page is shown, the trigger view is removed so no further page
            // can be requested.
            commentRoot.removeView(findViewById(R.id.layerShowEarlier));
        }
    }

    /**
     * position : 1 -- 지금 올라온 root 뒤에,  0-- 작성하고 ok에 따라옴
     * */
    public void addComment(Answer answer, int position){

        // Inflated without a parent. The row therefore takes its layout parameters from
        // `commentRoot` when `addView` runs.
        View commentView = mInflater.inflate(R.layout.content_comment, null);
        TextView usrName = (TextView)commentView.findViewById(R.id.txtCommentName);
        TextView comment = (TextView)commentView.findViewById(R.id.txtCommentContent);
        TextView date    = (TextView)commentView.findViewById(R.id.txtCommentDate);
        ImageView profileImg    = (ImageView) commentView.findViewById(R.id.imgProfile);

        usrName.setText(answer.user.username);
        comment.setText(answer.answer);
        date.setText(new SimpleDateFormat("yyyy.MM.dd").format(new Timestamp(answer.answered_ms)).toString());
        if(answer.profile != null) profileImg.setImageBitmap(answer.profile);
        // A preloaded bitmap on the answer is set first. A non-empty picture URL then hands the
        // view to the image loader, which replaces that bitmap once the download finishes.
        if(answer.user.profile_picture != null && !answer.user.profile_picture.isEmpty()){
            imgAware       = new ImageViewAware(profileImg, false);
            imgLoader.displayImage(answer.user.profile_picture, imgAware);
        }

        // Inserting at child 1 pushes earlier inserts down, so each page appears above the rows
        // already shown. New comments from `writeComment` are appended at the bottom instead.
        if(position == 1){
            commentRoot.addView(commentView, position);
        } else {
            commentRoot.addView(commentView);
            //가장 아래에 있는 댓글로 포커싱
            questionScroll.post(new Runnable() {
                @Override
                public void run() {
                    questionScroll.fullScroll(ScrollView.FOCUS_DOWN);
                }
            });
        }
    }

    /**
     * The text check repeats the watcher's rule, because the button is also reachable before any
     * typing. Without it, an empty answer could be posted.
     */
    @OnClick(R.id.txtEnterComment)
    void writeComment(View v) {
        if(!eTxtComment.getText().toString().trim().equals("")){

            String url = "https://api.example/qna/addAnswer";

            ArrayList <NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("access_token", userAccessToken));
            nameValuePairs.add(new BasicNameValuePair("question_id", thisQ._id));
            nameValuePairs.add(new BasicNameValuePair("answer", eTxtComment.getText().toString()));

            new PostSyncTask(url, nameValuePairs).execute();
            // Adds the comment locally with the current time and the signed-in user's info,
            // without waiting for the post to finish. `commentCnt` and `answers` are not changed
            // here.
            addComment(new Answer(System.currentTimeMillis(), eTxtComment.getText().toString(), common.userInfo), 0);

            // Clearing the field triggers the watcher, which disables the send button again.
            eTxtComment.setText("");
        }
    }

    /**
     * Moves focus to the comment box and asks for the soft keyboard to open on it.
     */
    @OnClick(R.id.txtComment)
    void focusWrite(View v) {
        eTxtComment.requestFocus();
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(eTxtComment, InputMethodManager.SHOW_IMPLICIT);
    }

    @OnClick(R.id.layerShowEarlier)
    void showEarlier(View v) {
        showComment();
    }

    @OnClick(R.id.imgContent)
    void showDetail(View v) {
        imgDetail.setImageBitmap(questionImage);
        layerDetail.setVisibility(View.VISIBLE);
    }

    /**
     * While the full-size image layer is showing, Back closes that layer and consumes the key.
     * Otherwise the superclass handles Back, which closes the activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret;
        if ((keyCode == KeyEvent.KEYCODE_BACK ) && (layerDetail.getVisibility() == View.VISIBLE) ) {
            layerDetail.setVisibility(View.GONE);
            // Drops the detail view's reference to the bitmap; `showDetail` sets it again on the
            // next open.
            imgDetail.setImageBitmap(null);
            ret = true;
        }else{
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    /**
     * Flips the button style and `isLiked` first, then posts the matching unlike or like request.
     * The UI change does not depend on the server's answer.
     */
    @OnClick(R.id.txtFilterLiked)
    void like(View v) {
        if(isLiked){
            txtLike.setBackgroundResource(R.drawable.selector_tab_color);
            txtLike.setTextColor(getResources().getColor(R.color.text_lightGray));
            txtLike.setText(getString(R.string.like));
            isLiked = isLiked? false : true;


            String url = "https://api.example/qna/unlikeQuestion";

            ArrayList <NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("access_token", userAccessToken));
            nameValuePairs.add(new BasicNameValuePair("question_id", thisQ._id));

            new PostSyncTask(url, nameValuePairs).execute();
        } else {
            txtLike.setBackgroundResource(R.drawable.selector_primary_color);
            txtLike.setTextColor(Color.WHITE);
            txtLike.setText(getString(R.string.comment_filter_liked));
            isLiked = isLiked? false : true;

            String url = "https://api.example/qna/likeQuestion";

            ArrayList <NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("access_token", userAccessToken));
            nameValuePairs.add(new BasicNameValuePair("question_id", thisQ._id));

            new PostSyncTask(url, nameValuePairs).execute();
        }
    }

    /**
     * Asks for confirmation first. Only the positive button sends the delete request.
     */
    @OnClick(R.id.imgDelete)
    void deleteQuestion(View v) {
        new MaterialDialog.Builder(this)
                .content(getString(R.string.question_del))
                .positiveText(getString(R.string.del))
                .theme(Theme.LIGHT)
                .negativeText(getString(R.string.cancel))
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog materialDialog) {
                        super.onPositive(materialDialog);
                        String url = "https://api.example/qna/deleteQuestion";

                        ArrayList <NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                        nameValuePairs.add(new BasicNameValuePair("access_token", userAccessToken));
                        nameValuePairs.add(new BasicNameValuePair("question_id", thisQ._id));

                        new PostSyncTask(url, nameValuePairs).execute();

                        // The activity closes right after starting the request, without waiting
                        // for its result. The caller already holds RESULT_OK from the load step.
                        finish();
                    }
                })
                .positiveColorRes(R.color.primary)
                .negativeColorRes(R.color.text_gray)
                .show();
    }
}
