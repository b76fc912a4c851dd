/*
 * Lists the user's own questions page by page. onCreate adds a "load more" footer and calls send.
 * send posts the access token and page number to /qna/getMyQuestions, appends the parsed questions
 * to the list the adapter shows, and removes the footer once the total is reached. A tapped item
 * opens QViewActivity with the question as JSON. If that screen returns RESULT_OK, the list is
 * cleared and loaded again from page 1.
 */
package com.quavania.shmoop.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.quavania.shmoop.R;
import com.quavania.shmoop.adapter.MyQuestionAdapter;
import com.quavania.shmoop.asynctask.ApiPostClient;
import com.quavania.shmoop.models.question.Question;
import com.quavania.shmoop.models.question.QuestionDeserializer;
import com.quavania.shmoop.util.ApiUtil;
import com.quavania.shmoop.util.DialogUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MyQuestionActivity extends ActionBarActivity implements AdapterView.OnItemClickListener {
	private Common common;
	@Bind(R.id.imgMenuDrawer) ImageView imgMenuDrawer;
	/**
	 * The request code that onActivityResult checks to react to QViewActivity.
	 */
	final int GET_QUESTION = 100;
	MyQuestionAdapter myQuestionAdapter;
	String userAccessToken = null;
	/**
	 * The adapter is built on this list, so send appends to it and then calls
	 * notifyDataSetChanged.
	 */
	ArrayList<Question> questions = new ArrayList<Question>();
	/**
	 * Pages start at 1, and the footer raises the number before each further request.
	 */
	int page = 1;
	View footer;
	
	@Bind(R.id.toolbar) Toolbar toolbar;
	@Bind(R.id.toolbar_title) TextView toolbarTitle;
	@Bind(R.id.listQuestion) ListView questionList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_my_question);
		ButterKnife.bind(this);
		common = (Common) getApplicationContext();
		
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.btn_back);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
		    @Override public void onClick(View v) {
		    	finish();
		    }
		});
        toolbarTitle.setText(getTitle());
        
		imgMenuDrawer.setVisibility(View.GONE);
		
		myQuestionAdapter = new MyQuestionAdapter(this, questions);
		
		// The footer is added before setAdapter, which older ListView versions require.
		footer = getLayoutInflater().inflate(R.layout.cm_footer, null, false);
		questionList.addFooterView(footer);
		footer.findViewById(R.id.footer_text).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				// The page number goes up before the request is sent.
				page++;
				send();
			}
		});
		questionList.setAdapter(myQuestionAdapter);
		questionList.setOnItemClickListener(this);
		
		// The token is read once here and reused by every later send.
		userAccessToken = common.userInfo.accessToken.trim();
		send();
	}

	public void send() {
		// With no connection send returns before showing the progress dialog.
		if (!ApiUtil.isNetworkAvailable(this, true)) {
			return;
		}
		
		final ProgressDialog mDlg = DialogUtil.LoadingProgress(this);			
		mDlg.show();
		
		RequestParams rq= new RequestParams();
		rq.add("access_token", userAccessToken);
		rq.add("page", String.valueOf(page));

		ApiPostClient.post("/qna/getMyQuestions", rq, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				if (mDlg != null) {
					// The dialog is dismissed on success and on failure alike.
					mDlg.dismiss();
				}
				
				try {
					// The response body is decoded as UTF-8 before JSON parsing.
					JSONObject jsonObject = new JSONObject(new String(bytes, "utf-8"));

					
					Type listType = new TypeToken<ArrayList<Question>>(){}.getType();
					// The custom deserializer is registered for ArrayList<Question>, so Gson uses
					// it to build the list from "data".
					Gson gson = new GsonBuilder()
							.registerTypeAdapter(listType, new QuestionDeserializer())
							.create();
					
					// "data" is passed to Gson as raw JSON text.
					ArrayList<Question> loaded = gson.fromJson(jsonObject.getString("data"), listType);
					for(Question question: loaded) {
						questions.add(question);
					}
					myQuestionAdapter.notifyDataSetChanged();
					// hide the "load more" footer once every question is loaded
					if (jsonObject.getJSONObject("data").getInt("totalQuestionCount") <= (page * 10)) {
						// This assumes 10 questions per page. Example: with 25 questions, page 2
						// checks 25 <= 20, which is false, so the footer stays; page 3 checks 25
						// <= 30, which is true, so the footer is removed.
						questionList.removeFooterView(footer);
					}
					
				} catch (JSONException e) {
					// A parse error is only logged, and the list keeps what it had before.
					e.printStackTrace();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
				if (mDlg != null) {
					mDlg.dismiss();
				}
			}
		});
		
		
		
	}
	@Override
	protected void onPause() {    
	    Common common = (Common)getApplicationContext();
	    common.stopBGM();
	    super.onPause();    
	}
	
	@Override
	protected void onResume() {
	    Common common = (Common)getApplicationContext();
	    common.resumeBGM();
	    super.onResume();    
	}	

	@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Question data = myQuestionAdapter.getItem(position);

		Intent intent = new Intent(this, QViewActivity.class);
		// The question goes to the next screen serialized with a default Gson.
		intent.putExtra("question", new Gson().toJson(data));
		startActivityForResult(intent, GET_QUESTION);

	}

	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GET_QUESTION && resultCode == RESULT_OK) {
			// The page resets to 1, and the footer is re-added only when it had been removed, so
			// it never appears twice.
			questions.clear();
			myQuestionAdapter.clear();
			page = 1;
			if (questionList.getFooterViewsCount() == 0) questionList.addFooterView(footer);
			send();
		}
	}
}
