/*
 * Shows one map entry as HTML in a WebView and can save that entry to an Evernote notebook.
 * onCreate builds the page with GenerateDescription from Intent extras, loads it against the app's
 * static asset folder and exposes this activity to page script as jsMM. From script,
 * learningActualVideo records a video in the database and opens it, while save2Evernote fetches
 * the entry's description from the server and keeps its title and body in fields. After an
 * optional login, saveToEvernote, createShmoopNotebook and createNote run in that order through
 * one shared note store client.
 */
package com.quavania.shmoop.activities;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evernote.client.android.EvernoteSession;
import com.evernote.client.android.asyncclient.EvernoteCallback;
import com.evernote.client.android.asyncclient.EvernoteNoteStoreClient;
import com.evernote.client.android.login.EvernoteLoginFragment;
import com.evernote.edam.type.Note;
import com.evernote.edam.type.Notebook;
import com.quavania.shmoop.R;
import com.quavania.shmoop.asynctask.ApiPostClient;
import com.quavania.shmoop.database.DBAdapter;
import com.quavania.shmoop.util.ApiUtil;
import com.quavania.shmoop.util.GenerateDescription;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

/**
 *
 * web view for shmoop maps
 *
 */

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class ShmoopMapDetailActivity extends ActionBarActivity implements EvernoteLoginFragment.ResultCallback{

    private final String TAG = getClass().getName();

    /**
     * Computed from Common in onCreate and passed into the generated page HTML.
     */
    int pictoGramWidth = 0;

    @Bind(R.id.detailWebview)
    WebView detailWebview;

    Common common;

    @Bind(R.id.toolbar)
    Toolbar toolbar;

    @Bind(R.id.toolbar_title)
    TextView toolbarTitle;

    @Bind(R.id.imgMenuDrawer)
    ImageView imgMenuDrawer;

    /**
     * Looked up with findViewById rather than bound, and shows how far the page has loaded.
     */
    ProgressBar progressBar;

    private AlertDialog.Builder alertDialog;
    private DBAdapter dbAdapter;

    // Evernote
    private String noteTitle = "";
    /**
     * Set by save2Evernote and read by saveToEvernote, these carry the note across an Evernote
     * login, which comes back through onLoginFinished rather than to the original call.
     */
    private String noteContents = "";
    private ProgressDialog mDlg;

    /**
     * Assigned in saveToEvernote and used by createShmoopNotebook and createNote, so those two
     * must only run after that call.
     */
    private EvernoteNoteStoreClient noteStoreClient;
    private boolean isNoteCreated = false;


    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shmoopmap_detail);
        ButterKnife.bind(this);
        common = (Common) getApplicationContext();
        // The database helper comes from Common and records the videos that are opened.
        dbAdapter = common.getDBInstatnce();

        pictoGramWidth = GenerateDescription.getPictogramWidth(common);
        imgMenuDrawer.setVisibility(View.GONE);

        Log.d(TAG, "pictoGramWidth : "+pictoGramWidth);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.btn_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the screen and strips the WebView's child views.
                finish();
                removeWebView();
            }
        });
        toolbarTitle.setText(getIntent().getStringExtra("title"));

        // Raw template that GenerateDescription turns into the page body.
        String contentTemplate = getIntent().getStringExtra("descriptionTemplate");
        Log.d(TAG, contentTemplate);

        progressBar = (ProgressBar) findViewById(R.id.pro);
        // SRC_IN tints the bar's drawable with the primary color and keeps the drawable's shape.
        progressBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.primary),PorterDuff.Mode.SRC_IN);

        detailWebview.getSettings().setJavaScriptEnabled(true);

        detailWebview.setWebViewClient(new WebViewClient(){
            public boolean shouldOverrideUrlLoading(WebView view, String url){
                // URLs inside the app's assets load in this WebView. Any other URL is offered to
                // another app through ACTION_VIEW, and is only logged if no app can take it.
                // Returning true means the WebView never follows a link by itself.
                if (isBundledAssetUrl(url)) {
                    view.loadUrl(url);
                } else {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        Log.e(TAG, "No activity to open " + url);
                    }
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap icon) {
                super.onPageStarted(view, url, icon);
                // The bar shows from page start until onPageFinished hides it, and
                // onProgressChanged fills it in between.
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                super.onReceivedError(webView, errorCode, description, failingUrl);
            }
        });

        detailWebview.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                // progress runs from 0 to 100, which matches the bar's default maximum.
                progressBar.setProgress(progress);
            }
        });


        detailWebview.getSettings().setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote debugging is turned on only in debuggable builds from API 19 on, and the
            // setting applies to every WebView in the process.
            if (0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    detailWebview.setWebContentsDebuggingEnabled(true);
                }
            }
        }

        // Page scripts reach the @JavascriptInterface methods below as jsMM. Those calls arrive on
        // a WebView background thread, not the UI thread. Before API 17 script can reach every
        // public method of the object, and through reflection any class, so jsMM is added only
        // from API 17 on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            detailWebview.addJavascriptInterface(this, "jsMM");
        }

        // The base URL makes relative links in the generated HTML resolve under the assets static
        // folder. Missing extras fall back to book_id 1 and content_id 0.
        detailWebview.loadDataWithBaseURL("file:///android_asset/static/.",
                GenerateDescription.getCaptionHTML(ShmoopMapDetailActivity.this,
                        getIntent().getStringExtra("bgImg"),
                        getIntent().getIntExtra("book_id", 1),
                        getIntent().getStringExtra("pictogram_image"),
                        getIntent().getStringExtra("title"),
                        getIntent().getIntExtra("content_id", 0),
                        getIntent().getStringExtra("subtitle"),
                        contentTemplate, pictoGramWidth, false),
                "text/html", "utf-8", null);


    }

    @Override
    protected void onDestroy() {
        // removeWebView may already have run from the back arrow or the back key, and calling it
        // again on an emptied WebView changes nothing.
        super.onDestroy();
        removeWebView();
    }

    @Override
    protected void onPause() {
        // Unlike the ranking screen, this screen stops the music on every pause, whatever comes
        // next.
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

    @OnClick(R.id.fab_Question)
    void showQuestion(View v){
        // Opens the question list for the same content_id only when the network check passes;
        // otherwise the click does nothing here.
        if(ApiUtil.isNetworkAvailable(this, false)){
            Intent i = new Intent(this, QListActivity.class);
            i.putExtra("content_id", getIntent().getIntExtra("content_id", 0));
            startActivity(i);
        }
    }


    public void removeWebView(){
        // Only the WebView's child views are removed, and the loaded page stays.
        detailWebview.removeAllViews();

    }

    private static boolean isBundledAssetUrl(String url) {
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String path = uri.getPath();
        return "file".equalsIgnoreCase(uri.getScheme())
                && (uri.getAuthority() == null || uri.getAuthority().isEmpty())
                && path != null
                && path.startsWith("/android_asset/")
                && !path.contains("..");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so onBackPressed is not reached for this press.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            finish();
            removeWebView();
            System.gc();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Runs on a WebView background thread when page script calls it. Records the video under
     * book_id and content_id, stops the music, and asks the system to open videoUrl as video/mp4
     * in another app.
     */
    @JavascriptInterface
    public void learningActualVideo(int book_id, int content_id, String videoUrl){
        Log.d(TAG, "book_id : "+book_id+", content_id : "+content_id+" , videoUrl : "+videoUrl);
        dbAdapter.insertLearningActualVideo("video", book_id, content_id, videoUrl);
        common.stopBGM();

        Intent intent = new Intent();
        intent.setAction(android.content.Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(videoUrl), "video/mp4");
        startActivity(intent);
    }


    /**
     * Runs on a background thread when page script calls it with the entry title and its content
     * id, which becomes part of the request path, e.g. id 42 posts to /evernote/42.
     */
    @JavascriptInterface
    public void save2Evernote(String title, String id) {
        Log.e("asdf", id + "");
        RequestParams params = new RequestParams();
        params.add("access_token", ((Common) getApplicationContext()).userInfo.accessToken);
        final String noteTitle = title;
        final String contentId = id;
        ApiPostClient.post("/evernote/" + contentId, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] body) {
                try {
                    // Expects data.description in the reply, and a JSON error shows the Evernote
                    // error toast. The {{path}} placeholder becomes the album URL for this content
                    // id, e.g. id 42 gives .../contentsAlbum/42/.
                    String description = new JSONObject(new String(body, "utf-8")).getJSONObject("data").getString("description");
                    description = description.replace("{{path}}", "http://content.example/assets/uploads/contentsAlbum/" + contentId + "/");
                    Document doc = Jsoup.parse(description);
                    // The title and body are stored in fields so they survive a login. "<body>" is
                    // 6 characters and "</body>" 7, so the substring below keeps only what Jsoup
                    // prints between them.
                    ShmoopMapDetailActivity.this.noteTitle = noteTitle;
                    // strip the surrounding <body> and </body> tags
                    noteContents = doc.body().toString().substring(6, doc.body().toString().length() - 7);
                    // Without a session the login opens, and onLoginFinished later continues the
                    // save using the fields set above.
                    if (!EvernoteSession.getInstance().isLoggedIn()) {
                        common.mEvernoteSession.authenticate(ShmoopMapDetailActivity.this);
                    } else {
                        saveToEvernote();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(ShmoopMapDetailActivity.this, R.string.evernote_err, Toast.LENGTH_SHORT).show();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                Log.e("asdf", "fail");
                Toast.makeText(ShmoopMapDetailActivity.this, R.string.evernote_err, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onLoginFinished(boolean success) {
        // A failed login closes this screen without saving.
        if (success) {
            saveToEvernote();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    protected void saveToEvernote() {

        try {
            // With no network the save stops here.
            if (ApiUtil.isNetworkAvailable(this, false)) {

                final Note newNote = new Note();
                newNote.setTitle(this.noteTitle);
                final List<String> noteTagNames = new ArrayList<String>();
                noteTagNames.add(noteTitle);
                newNote.setTagNames(noteTagNames);

                noteStoreClient = EvernoteSession.getInstance().getEvernoteClientFactory().getNoteStoreClient();
                noteStoreClient.listNotebooksAsync(new EvernoteCallback<List<Notebook>>() {
                    boolean isNotebookExisting = false;
                    String notebookGUID = "";

                    @Override
                    public void onSuccess(List<Notebook> notebooks) {
                        // Adds the note to the 'Shmoop' notebook, creating the notebook first if it doesn't exist
                        for (Notebook book : notebooks) {
                            // Names are compared after trimming and ignoring case, so " SHMOOP "
                            // matches, and the first match wins.
                            if (book.getName().toLowerCase().trim().equalsIgnoreCase("shmoop")) {
                                isNotebookExisting = true;
                                notebookGUID = book.getGuid();
                                break;
                            }
                        }
                        // If no notebook matches, a notebook named Shmoop is created first and the
                        // note goes into it.
                        if (isNotebookExisting) {
                            createNote(notebookGUID, noteTitle, noteTagNames, ShmoopMapDetailActivity.this.noteContents);
                        } else if (isNotebookExisting == false) {
                            createShmoopNotebook(noteTitle, noteTagNames, ShmoopMapDetailActivity.this.noteContents);
                        }
                    }

                    @Override
                    public void onException(Exception exception) {
                        exception.printStackTrace();
                        // A failure to list notebooks ends the flow with the error toast only.
                        Toast.makeText(ShmoopMapDetailActivity.this, R.string.evernote_err, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the notebook, then adds the note to it. If creation fails, the note is not saved and
     * the user is told so.
     */
    protected void createShmoopNotebook(final String noteTitle, final List<String> noteTagNames, final String noteContents) {

        try {
            Notebook notebook = new Notebook();
            notebook.setName("Shmoop");
            // The callback receives the created notebook, and the note is added under its guid.
            noteStoreClient.createNotebookAsync(notebook, new EvernoteCallback<Notebook>() {
                @Override
                public void onSuccess(Notebook notebook) {
                    String notebookGUID = notebook.getGuid();
                    createNote(notebookGUID, noteTitle, noteTagNames, noteContents);
                }

                @Override
                public void onException(Exception exception) {
                    exception.printStackTrace();
                    Toast.makeText(ShmoopMapDetailActivity.this, R.string.evernote_err, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void createNote(String notebookGUID, String noteTitle, List<String> noteTagNames, String noteContents) {
        try {

            Note note = new Note();
            note.setNotebookGuid(notebookGUID);
            note.setTitle(noteTitle);
            note.setTagNames(noteTagNames);
            // Evernote notes must be ENML, so the HTML body is wrapped in the en-note root with
            // its doctype. Markup that ENML rejects makes the call fail and takes the onException
            // path.
            note.setContent("<?xml version=\"1.0\" encoding=\"UTF-8\"?><!DOCTYPE en-note SYSTEM \"http://xml.evernote.com/pub/enml2.dtd\"><en-note>"
                    + noteContents + "</en-note>");

            noteStoreClient.createNoteAsync(note, new EvernoteCallback<Note>() {
                @Override
                public void onSuccess(final Note note) {
                    Log.v("@evernote", "Note created...");

                    // After 500 ms, any open progress dialog closes and a success alert appears,
                    // whose OK button only closes it.
                    Handler hd = new Handler();
                    // Timer
                    hd.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            if (mDlg != null) {
                                mDlg.dismiss();
                            }
                            ShmoopMapDetailActivity.this.alertDialog = new AlertDialog.Builder(ShmoopMapDetailActivity.this, R.style.Theme_AlertDialog);
                            ShmoopMapDetailActivity.this.alertDialog.setCancelable(true);
                            ShmoopMapDetailActivity.this.alertDialog.setTitle("");
                            ShmoopMapDetailActivity.this.alertDialog.setMessage(getString(R.string.evernote_res));
                            ShmoopMapDetailActivity.this.alertDialog.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            ShmoopMapDetailActivity.this.alertDialog.show();
                        }
                    }, 500);
                }

                @Override
                public void onException(Exception exception) {
                    exception.printStackTrace();
                    Log.v("@evernote", "Note NOT created...");

                    Handler hd = new Handler();
                    // The failure alert also waits 500 ms, and its OK button closes the screen as
                    // well.
                    hd.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            if (mDlg != null) {
                                mDlg.dismiss();
                            }
                            ShmoopMapDetailActivity.this.alertDialog = new AlertDialog.Builder(ShmoopMapDetailActivity.this, R.style.Theme_AlertDialog);
                            ShmoopMapDetailActivity.this.alertDialog.setCancelable(true);
                            ShmoopMapDetailActivity.this.alertDialog.setTitle("");
                            ShmoopMapDetailActivity.this.alertDialog.setMessage(getString(R.string.evernote_err));
                            ShmoopMapDetailActivity.this.alertDialog.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    finish();
                                }
                            });
                            ShmoopMapDetailActivity.this.alertDialog.show();
                        }
                    }, 500);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
