/*
 * Static helpers that call the server API with the user's access token, plus helpers that check
 * guest status and connectivity by showing dialogs. Each API method checks the network first,
 * posts the token through PostSyncTask and waits on get(), so the calling thread blocks until the
 * response arrives. It uses the parsed payload only when errorCode is "0". Every other outcome
 * falls back to 0, a map of empty strings, or null: no network, a blank body, a non-zero code, or
 * an interrupted, failed or unparsable call, whose stack trace is printed. isNotGuest and
 * isNetworkAvailable return false right after showing their dialog, so callers can stop their
 * flow.
 */
package com.quavania.shmoop.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.util.Log;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.quavania.shmoop.R;
import com.quavania.shmoop.activities.Common;
import com.quavania.shmoop.activities.LoginActivity;
import com.quavania.shmoop.asynctask.PostSyncTask;
import com.quavania.shmoop.models.question.Question;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutionException;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiUtil {

    public static final String URL = "https://shmoop.example";
    /**
     * API_URL prefixes every request path in this class; URL is the base used for guest creation
     * in InitUserGenerator.
     */
    public static final String API_URL = "https://shmoopapi.example";
    private static final String TAG = ApiUtil.class.getSimpleName();

    /**
     * 나의 질문 목록에서 조회하지 않은 답변갯수 불러오기
     */
    public static int getUnreadQuestionCnt(Context context, String access_token) {
        // Offline returns 0 at once without sending anything.
        if (SystemUtil.isConnectNetwork(context)) {
            String url = ApiUtil.API_URL + "/qna/getMyQuestions";
            ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("access_token", access_token));
            try {
                // get() waits for the background task and yields the raw response body.
                String jsonStr = new PostSyncTask(url, nameValuePairs).execute().get();
                // A blank body skips parsing and falls through to the final return 0.
                if (!jsonStr.trim().isEmpty()) {
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    // A missing errorCode key throws JSONException, which is caught below.
                    if (jsonObject.getString("errorCode").equals("0")) {
                        Gson gson = new Gson();
                        // The anonymous TypeToken subclass keeps the generic element type, so Gson
                        // builds Question objects from the data.qna array.
                        ArrayList<Question> myQuestions = gson.fromJson(jsonObject.getJSONObject("data").getJSONArray("qna").toString(), new TypeToken<ArrayList<Question>>() {
                        }.getType());
                        int userQuestionCnt = 0;
                        // Sums cntUnread over all questions; for counts 2, 0 and 3 the result is
                        // 5, and the zero check only skips adding nothing.
                        for (Question question : myQuestions) {
                            if (question.cntUnread != 0) {
                                userQuestionCnt += question.cntUnread;
                            }
                        }
                        Log.v("@userQuestionCnt", Integer.toString(userQuestionCnt));
                        return userQuestionCnt;
                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Reached on every failure path, so 0 also stands for "could not be read".
        return 0;
    }

    /**
     * 유저의 레벨 및 포인트 가져오기
     */
    public static HashMap<String, String> getUserLevelNPoint (Context context, String access_token) {
        // Both keys are filled with empty strings first, so callers always find level and point
        // even when the request fails.
        HashMap<String, String> returnData = new HashMap<>();
        returnData.put("level", "");
        returnData.put("point", "");
        if (SystemUtil.isConnectNetwork(context)) {
            String url = ApiUtil.API_URL + "/user/getUserInfo";
            ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("access_token", access_token));
            try {
                String jsonStr = new PostSyncTask(url, nameValuePairs).execute().get();
                if (!jsonStr.trim().isEmpty()) {
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    if (jsonObject.getString("errorCode").equals("0")) {
                        // Values under data.user are read as ints and stored as decimal strings;
                        // if accuPoint is missing after level succeeded, level stays filled and
                        // point stays empty.
                        returnData.put("level", Integer.toString(jsonObject.getJSONObject("data").getJSONObject("user").getInt("level")));
                        returnData.put("point", Integer.toString(jsonObject.getJSONObject("data").getJSONObject("user").getInt("accuPoint")));
                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return returnData;
    }

    /**
     * 에버노트 퍼온 게시글의 HTML 상세를 확인한다.
     */
    public static String getEvernoteHTML(Context context, String access_token, String content_id) {
        if (SystemUtil.isConnectNetwork(context)) {
            // content_id is placed in the path while the token still goes in the form body.
            String url = ApiUtil.API_URL + "/evernote/" + content_id;
            ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("access_token", access_token));
            try {
                String jsonStr = new PostSyncTask(url, nameValuePairs).execute().get();
                if (!jsonStr.trim().isEmpty()) {
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    if (jsonObject.getString("errorCode").equals("0")) {
                        // The description is returned exactly as sent, as HTML text.
                        return jsonObject.getJSONObject("data").getString("description");
                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // null on every failure path, so callers must check for it.
        return null;
    }

    /**
     * 접속한 유저가 게스트인지 아닌지 판별. 게스트라면 로그인 다이얼로그를 표시
     */
    public static boolean isNotGuest(Context context) {
        // The cast throws ClassCastException unless the application object is a Common.
        Common common = (Common)context.getApplicationContext();
        // Guest means no userInfo, or a blank username or token; the null check runs first, so the
        // field reads only happen on a non-null userInfo.
        if (common.userInfo == null || common.userInfo.username.trim().isEmpty() || common.userInfo.accessToken.trim().isEmpty()) {
            new MaterialDialog.Builder(context)
                    .title(context.getString(R.string.isGuestTitle))
                    .titleColorRes(R.color.primary)
                    .content(context.getString(R.string.isGuest))
                    .positiveText(context.getString(R.string.login))
                    .theme(Theme.LIGHT)
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            super.onPositive(dialog);
                            // The login screen opens only when the user taps the button, after
                            // this method has already returned false.
                            context.startActivity(new Intent(context, LoginActivity.class));
                        }
                    })
                    .positiveColorRes(R.color.primary)
                    .show();
            // The dialog does not block, so false is returned while it is still on screen.
            return false;
        }
        return true;
    }

    /**
     * check network connection state
     *
     * @param isFinish block 상태 시 화면의 Finish 유무
     */
    public static boolean isNetworkAvailable(final Context context, final boolean isFinish) {
        if (SystemUtil.isConnectNetwork(context)) {
            return true;
        } else {
            // The dialog is shown only when there is no connection, and true is returned
            // otherwise.
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(context, R.style.Theme_AlertDialog);
            alertDialog.setTitle(context.getString(R.string.connection_err));
            alertDialog.setMessage(context.getString(R.string.connection_txt));
            alertDialog.setPositiveButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Only an Activity can be finished, so with another kind of Context, or when
                    // isFinish is false, tapping OK just closes the dialog.
                    if (isFinish && context instanceof Activity) {
                        ((Activity) context).finish();
                    }
                }
            });
            alertDialog.show();
            // Returned before the user answers the dialog.
            return false;
        }
    }
}
