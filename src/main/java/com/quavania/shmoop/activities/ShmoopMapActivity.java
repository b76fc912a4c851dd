/*
 * Shows one book's mind map in a GraphicsView, with a floating action menu, a minimap overlay and
 * a sliding HTML caption panel, and can save caption content to Evernote. onCreate binds views,
 * copies the explanation and minimap preferences into the shared Common object, creates the map
 * view after a short delay and places the minimap focus box, which moveMinimap later shifts as the
 * map moves. The caption panel is driven by currHeight and captionState, animated by batches of
 * delayed Handler posts and applied through updateCaption. Script in the caption page calls back
 * through the jsMM bridge to record video views or to start an Evernote save, which fetches
 * content from the API, authenticates if needed and then creates the note. Several per-book arrays
 * are indexed by book_id - 1, so book_id must be between 1 and 16.
 */
package com.quavania.shmoop.activities;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.mobiwise.materialintro.shape.Focus;
import co.mobiwise.materialintro.shape.FocusGravity;
import co.mobiwise.materialintro.view.MaterialIntroView;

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
import com.quavania.shmoop.util.ImageUtil;
import com.quavania.shmoop.util.SharedPrefUtil;
import com.quavania.shmoop.util.SystemUtil;
import com.quavania.shmoop.views.GraphicsView;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class ShmoopMapActivity extends ActionBarActivity implements EvernoteLoginFragment.ResultCallback {
    /**
     * The application object cast to Common. It carries the flags isDrawingMindMap, bExplanation,
     * bMiniMap and btnXInited plus the device size, and it is passed to GraphicsView, so these
     * values outlive this activity.
     */
    Common common;
    /**
     * Loading dialog shown in onCreate and dismissed once the map view is added. It is dismissed
     * again, if still set, before the Evernote result dialogs appear.
     */
    ProgressDialog mDlg;
    /**
     * Created in a delayed runnable in onCreate, so it is null for the first moments of the
     * activity. fabZoom, fabMiniMap, fabLevel, fabVideo and moveMinimap dereference it without a
     * check, and the exit paths set it back to null.
     */
    GraphicsView graphicsView;
    @Bind(R.id.layoutMap)
    RelativeLayout mindMapRoot;
    @Bind(R.id.right_labels)
    FloatingActionsMenu faMenu;
    @Bind(R.id.imgMenuDrawer)
    ImageView imgMenuDrawer;
    @Bind(R.id.fab_dim)
    RelativeLayout dim;
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.toolbar_title)
    TextView toolbarTitle;

    Context mContext;
    @Bind(R.id.layerMini1)
    LinearLayout layerMini1;
    @Bind(R.id.layerMini2)
    LinearLayout layerMini2;
    @Bind(R.id.layerMini)
    RelativeLayout layerMini;
    @Bind(R.id.layerMiniMap)
    RelativeLayout layerMiniMap;
    @Bind(R.id.btnX)
    Button btnX;
    @Bind(R.id.imgMiniMap)
    ImageView minimapIMG;
    private AlertDialog.Builder alertDialog;
    private EvernoteNoteStoreClient noteStoreClient;
    @Bind(R.id.captionBaseSpace)
    RelativeLayout captionBaseSpace;
    @Bind(R.id.captionRoot)
    FrameLayout captionRoot;
    /**
     * Started in onCreate and cancelled in onDestroy.
     */
    Timer fpsTimer;
    /**
     * Focus box drawn over the minimap image. onCreate and moveMinimap set its top and left
     * margins inside layerMiniMap.
     */
    public ImageView imgMini;

    /**
     * Compared against MotionEvent coordinates in pixels and fling velocities in pixels per
     * second.
     */
    private static final int SWIPE_MIN_DISTANCE = 110;
    private static final int SWIPE_THRESHOLD_VELOCITY = 200;

    @Bind(R.id.fabExplanation)
    FloatingActionButton fabEx;
    @Bind(R.id.fabZoom)
    FloatingActionButton fabZoom;
    @Bind(R.id.fabMiniMap)
    FloatingActionButton fabMiniMap;

    // Variables to store data from server
    private String noteTitle = "";
    private String noteContents = "";
    private DBAdapter dbAdapter;

    /**
     * Request code used when launching GradeActivity; onActivityResult refreshes grades only for
     * this code with RESULT_OK.
     */
    final int REQUEST_SET_CCS = 665;
    private final String TAG = getClass().getName();
    /**
     * Caption geometry in pixels. fullHeight is captionRoot's measured height, currHeight is the
     * bottom padding updateCaption applies, and leftHeight is the distance the running animation
     * covers, split over its 70 steps.
     */
    public int fullHeight = 0;
    public int currHeight = 0;
    public int leftHeight = 0;
    public int handleHeight = 0;
    /**
     * mini_x and mini_y hold the focus box's current margins. The two ratios scale map movement
     * into minimap pixels and stay at 1 until onCreate computes them.
     */
    private int mini_y = 0;
    private float mini_xratio = 1f;
    private float mini_yratio = 1f;
    private int mindmap_offset_x = 0;
    public int prev_fps_count = 0;

    public int book_id;

    @Bind(R.id.captionWebView)
    WebView captionWebView;
    @Bind(R.id.captionHandle)
    TextView captionHandle;
    /**
     * When true, the back key and the toolbar navigation collapse the caption instead of leaving
     * the screen.
     */
    boolean isCaptionOpen = false;
    public int pictoGramWidth = 0;
    /**
     * 0 means collapsed, 1 partly open and 2 fully open; expandCaption and both gesture callbacks
     * branch on this value.
     */
    public int captionState = 0;
    public boolean isCaptionAllOn = false;
    public boolean bExplanation = true;
    private int mini_x;

    /**
     * One minimap image per book, 16 entries, selected with book_id - 1.
     */
    int[] minimapDrawers = {R.drawable.minimap_1, R.drawable.minimap_2, R.drawable.minimap_3, R.drawable.minimap_4, R.drawable.minimap_5, R.drawable.minimap_6, R.drawable.minimap_7, R.drawable.minimap_8,
            R.drawable.minimap_9, R.drawable.minimap_10, R.drawable.minimap_11, R.drawable.minimap_12, R.drawable.minimap_13, R.drawable.minimap_14, R.drawable.minimap_15, R.drawable.minimap_16};

    /**
     * Per-book start position of the focus box, converted to pixel margins through SystemUtil with
     * the device width and height. moveMinimap adds the scaled movement to it.
     */
    Point[] pointsInMiniMap = {new Point(110, 55), new Point(118, 60), new Point(115, 75), new Point(125, 75), new Point(123, 70), new Point(125, 62), new Point(110, 75), new Point(115, 58),
            new Point(118, 62), new Point(115, 70), new Point(135, 54), new Point(115, 70), new Point(110, 79), new Point(110, 63), new Point(113, 70), new Point(107, 48)};

    /**
     * Per-book multiplier on the scaled movement. For book 3, 2.0 doubles the box's displacement.
     */
    double[] coeffiForMinimap = new double[] {1.0, 1.0, 2.0, 1.0, 1.0, 1.0, 2.0, 1.0,
            1.0, 1.1, 1.0, 2.0, 1.0, 1.0, 1.0, 1.0};

    /**
     * Per-book value copied into mindmap_offset_x by initSetMindmapRatioBackground.
     */
    int[] mindmapOffsets = new int[] {-150, -280, -330, -260,
            -220, 3, -100, 220,
            -80, -80, -80, -80,
            -80, -80, -80, -80};

    public int content_id_connection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shmoopmap);
        // Must follow setContentView, since every bound view is looked up in the layout just
        // inflated; all @Bind fields are null before this line.
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.btn_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the back-key handling in onKeyDown, and also stops the drawing thread
                // before the view is removed.
                if (isCaptionOpen) {
                    collapseCaption();
                } else {
                    ShmoopMapActivity.this.finish();
                    // Clearing the shared flag makes any later moveMinimap post do nothing once
                    // the activity is finishing.
                    common.isDrawingMindMap = false;
                    graphicsView.thread.stopSafely();
                    mindMapRoot.removeView(graphicsView);
                    graphicsView = null;
                    System.gc();
                }
            }
        });
        toolbarTitle.setText(getIntent().getStringExtra("book_title"));
        imgMenuDrawer.setVisibility(View.GONE);

        mContext = this;
        // Defaults to 1 when the intent lacks the extra, which keeps every book_id - 1 index
        // inside the 16-entry arrays.
        book_id = getIntent().getIntExtra("book_id", 1);
        common = ((Common) getApplicationContext());
        dbAdapter = common.getDBInstatnce();
        common.isDrawingMindMap = true;
        showGuide();

        // Both preferences default to true on first run and are copied into common so the shared
        // flag matches the stored choice. Each button title names the action its next tap
        // performs.
        common.bExplanation = SharedPrefUtil.getBooleanPreference(this, "explanation", true);
        bExplanation = common.bExplanation;
        if (bExplanation) {
            fabEx.setTitle("Explanation Off");
        } else {
            fabEx.setTitle("Explanation On");
        }

        common.bMiniMap = SharedPrefUtil.getBooleanPreference(this, "minimap", true);
        if (common.bMiniMap) {
            fabMiniMap.setTitle("Minimap Off");
        } else {
            fabMiniMap.setTitle("Minimap On");
        }

        pictoGramWidth = GenerateDescription.getPictogramWidth(common);

        // JavaScript must be on for the page to call the jsMM bridge added in setHtmlOnWebView.
        captionWebView.getSettings().setJavaScriptEnabled(true);

        // ARGB colour with partial alpha, so the map shows through behind the caption text.
        captionWebView.setBackgroundColor(Color.parseColor("#aaffffff"));
        captionWebView.getSettings().setJavaScriptEnabled(true);
        captionWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        captionWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        // The dim overlay is shown only while the menu is expanded. Tapping it calls collapse,
        // which fires onMenuCollapsed and hides it again.
        faMenu.setOnFloatingActionsMenuUpdateListener(new FloatingActionsMenu.OnFloatingActionsMenuUpdateListener() {
            @Override
            public void onMenuExpanded() {
                dim.setVisibility(View.VISIBLE);
            }

            @Override
            public void onMenuCollapsed() {
                dim.setVisibility(View.GONE);
            }
        });

        mDlg = new ProgressDialog(this, 0);
        mDlg.setMessage(getString(R.string.loading));
        // Not cancelable, so the user cannot dismiss it before the map view exists.
        mDlg.setCancelable(false);
        mDlg.show();

        // Build the mind map view shortly after the loading dialog is shown
        (new Handler()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // The view height is the screen height minus twice the action-bar dimension; the
                // int cast applies before the multiply. For example, 1920 px with a 168 px bar
                // gives 1920 - 336 = 1584.
                graphicsView = new GraphicsView(ShmoopMapActivity.this, book_id,
                        new Point(getResources().getDisplayMetrics().widthPixels,
                                getResources().getDisplayMetrics().heightPixels - (int) getResources().getDimension(R.dimen.action_bar_height) * 2), common);
                mindMapRoot.addView(graphicsView);

                (new Handler()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Runs 10 ms after the view is added; mDlg is checked because the Evernote
                        // flow can also clear this dialog.
                        if (mDlg != null) mDlg.dismiss();
                    }
                }, 10);
            }
        }, 10);

        setFpsTimer();

        // The float cast makes the division fractional; integer division of a value smaller than
        // deviceWidth would give 0 and freeze the box.
        mini_xratio = (float) SystemUtil.getXRatioVal800(common.deviceWidth, 38) / common.deviceWidth;
        mini_yratio = (float) SystemUtil.getYRatioVal1232(common.deviceHeight, 64) / common.deviceHeight;

        // Runs before imgMini is created below; drawWithMinimapParams builds its own ImageView and
        // shows or hides the minimap from the stored preference.
        initSetMindmapRatioBackground();

        // Replaces the ImageView made in drawWithMinimapParams. Only this instance is added to
        // layerMiniMap, and later show, hide and move calls act on it.
        imgMini = new ImageView(this);
        // the box moveMinimap places for an unmoved map
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(SystemUtil.getXRatioVal800(common.deviceWidth, 52),
                SystemUtil.getYRatioVal1232(common.deviceHeight, 64));
        // For book_id 1 this converts point (110, 55); moveMinimap recomputes the same base each
        // time before adding the offset.
        mini_x = SystemUtil.getXRatioVal800(common.deviceWidth, pointsInMiniMap[book_id - 1].x);
        mini_y = SystemUtil.getYRatioVal1232(common.deviceHeight, pointsInMiniMap[book_id - 1].y);
        lp.setMargins(mini_x, mini_y, 0, 0);
        imgMini.setLayoutParams(lp);
        imgMini.setBackgroundResource(R.drawable.img_focus_minimap);
        layerMiniMap.addView(imgMini);

        // Posted so it runs after layout; getHeight is still 0 inside onCreate. Setting currHeight
        // to fullHeight starts the caption in its collapsed state.
        captionRoot.post(new Runnable() {
            @Override
            public void run() {
                fullHeight = captionRoot.getHeight();
                currHeight = fullHeight;
                updateCaption();
            }
        });

        captionHandle.post(new Runnable() {
            @Override
            public void run() {
                handleHeight = captionHandle.getHeight();
            }
        });

        final GestureDetector gdt = new GestureDetector(new GestureListener());
        // Every event goes to the detector, and returning true consumes it. Because of that,
        // touches never reach the click listener the binder set on captionHandle; taps are handled
        // by onSingleTapConfirmed instead.
        captionHandle.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {

                gdt.onTouchEvent(event);
                return true;
            }
        });
    }

    /**
     * A coach mark over layerCenterFocus appears after 500 ms. The library keys its shown-once
     * record by the usage id, and performClick(false) keeps dismissal from clicking the target.
     */
    private void showGuide() {
        MaterialIntroView.Builder wheelClick = new MaterialIntroView.Builder(this)
                .enableDotAnimation(false)
                .enableIcon(false);

        wheelClick.setFocusGravity(FocusGravity.CENTER)
                .setFocusType(Focus.MINIMUM)
                .setDelayMillis(500)
                .enableFadeAnimation(true)
                .setTargetPadding(100)
                .performClick(false)
                .setInfoTextSize(22)
                .setInfoText("Click on the wheel to start navigating the mind map.")
                .setTarget(findViewById(R.id.layerCenterFocus))
                .setUsageId("wheel_click_")
                .show();

    }

    @SuppressWarnings("unused")
    @OnClick(R.id.fab_dim)
    void collapse() {
        faMenu.collapse();
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.btnX)
    void closeMinimap(View v) {
        closeMinimap();
    }

    /**
     * All caption movement goes through this bottom padding on captionBaseSpace. Callers run on
     * the main thread, either directly or through the Handler posts below.
     */
    public void updateCaption() {
        captionBaseSpace.setPadding(0, 0, 0, currHeight);
    }

    /**
     * Opens the caption part way. If it is not fully collapsed, it first returns to fullHeight
     * over 0–69 ms and starts lowering 200 ms later; otherwise it starts at once. The lowering is
     * 70 steps of fullHeight / 175. For fullHeight 700 that is 70 × 4 = 280, ending at padding
     * 420.
     */
    public void downSemiCaption() {
        int sec = 0;
        if (currHeight != fullHeight) {
            sec = 200;
            leftHeight = fullHeight - currHeight;
            for (int i = 0; i < 70; i++) {
                final int step = i;
                (new Handler()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Integer division can leave a remainder, which the final step absorbs by
                        // snapping to fullHeight. For leftHeight 283, 70 steps of 4 cover 280 and
                        // the snap adds 3.
                        currHeight += leftHeight / 70;
                        updateCaption();
                        captionState = 0;
                        if (step == 69) {
                            currHeight = fullHeight;
                            updateCaption();
                            captionHandle.setText(R.string.read_more);
                            isCaptionOpen = false;
                        }
                    }
                }, i);
            }
        } else {
            isCaptionOpen = true;
        }
        for (int i = 0; i < 70; i++) {
            (new Handler()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    currHeight -= (fullHeight / 175);
                    updateCaption();
                    captionState = 1;
                }
            }, i * 2 + sec);
        }
    }

    /**
     * Lowers the padding toward 10 px in 70 steps of (currHeight - 10) / 70, without a final snap.
     * From 420, steps of 5 give 350 and stop at 70, because the 410 / 70 remainder is dropped.
     */
    public void downFullCaption() {
        leftHeight = currHeight - 10;
        for (int i = 0; i < 70; i++) {
            final int step = i;
            (new Handler()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    currHeight -= leftHeight / 70;
                    updateCaption();
                    captionState = 2;
                    if (step == 69) {
                        captionHandle.setText(R.string.close);
                    }
                }
            }, i);
        }
    }

    /**
     * Raises the padding back to fullHeight in 70 one-millisecond steps, then snaps exactly and
     * blanks the WebView. When already collapsed, leftHeight is 0 and only the final step has an
     * effect.
     */
    public void collapseCaption() {
        leftHeight = fullHeight - currHeight;
        for (int i = 0; i < 70; i++) {
            final int step = i;
            (new Handler()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    currHeight += leftHeight / 70;
                    updateCaption();
                    captionState = 0;
                    if (step == 69) {
                        currHeight = fullHeight;
                        updateCaption();
                        captionHandle.setText(R.string.read_more);
                        isCaptionOpen = false;
                        captionWebView.clearView();
                    }
                }
            }, i);
        }
    }

    @OnClick(R.id.captionHandle)
    void expandCaption(View v) {
        if (captionState == 1) {
            downFullCaption();
        } else if (captionState == 2) {
            collapseCaption();
        }
    }

    /**
     * The Timer runs its task on its own background thread, first after 1 s and then every second;
     * fpsMethod moves each tick onto the UI thread.
     */
    public void setFpsTimer() {
        fpsTimer = new Timer();
        fpsTimer.schedule(new TimerTask() {

            @Override
            public void run() {

                fpsMethod();
            }
        }, 1000, 1000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SET_CCS && resultCode == RESULT_OK) {
            // GradeActivity is started from fabLevel with this request code; a non-OK result
            // leaves the grades as they were.
            graphicsView.updateGrades();
        }
    }

    private void fpsMethod() {
        runOnUiThread(fps_Tick);
    }

    // Posted to the UI thread every second by the fps timer; does nothing
    private Runnable fps_Tick = new Runnable() {
        @Override
        public void run() {
        }
    };

    @SuppressWarnings("unused")
    @OnClick(R.id.fabZoom)
    void fabZoom() {
        faMenu.collapse();
        // The branch follows the map's current mode. Showing the whole map hides the minimap and
        // collapses the caption; returning restores the minimap only if the preference is on.
        if (!graphicsView.isShowTotal) {
            fabZoom.setTitle("Zoom In");
            hideMinimap();
            collapseCaption();
            graphicsView.expandAllNode();
        } else {
            fabZoom.setTitle("Zoom Out");
            if (common.bMiniMap) {
                showMiniMap();
            } else {
                hideMinimap();
            }
            graphicsView.collapseAllNode();
        }
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.fabExplanation)
    void fabExplanation() {
        // Toggles and persists the preference, then mirrors it into common and the local field.
        // Turning explanations off also collapses any open caption.
        if (common.bExplanation) {
            fabEx.setTitle("Explanation On");
            SharedPrefUtil.setBooleanPreference(this, "explanation", false);
            common.bExplanation = false;
            collapseCaption();
        } else {
            fabEx.setTitle("Explanation Off");
            SharedPrefUtil.setBooleanPreference(this, "explanation", true);
            common.bExplanation = true;
        }
        bExplanation = common.bExplanation;
        faMenu.collapse();
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.fabMiniMap)
    void fabMiniMap() {
        if (common.bMiniMap) {
            fabMiniMap.setTitle("Minimap On");
            SharedPrefUtil.setBooleanPreference(this, "minimap", false);
            common.bMiniMap = false;
            hideMinimap();
        } else {
            fabMiniMap.setTitle("Minimap Off");
            SharedPrefUtil.setBooleanPreference(this, "minimap", true);
            common.bMiniMap = true;
            // Turning the minimap on while the whole map is shown only records the choice; fabZoom
            // shows it on return.
            if (!graphicsView.isShowTotal) {
                showMiniMap();
            }
        }
        faMenu.collapse();
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.fabLevel)
    void fabLevel() {
        faMenu.collapse();
        Intent i = new Intent(mContext, GradeActivity.class);
        i.putExtra("book_id", book_id);
        // The drawing thread is stopped before GradeActivity opens; onActivityResult then
        // refreshes grades.
        graphicsView.thread.stopSafely();
        startActivityForResult(i, REQUEST_SET_CCS);
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.fabVideo)
    void fabVideo() {
        faMenu.collapse();

        Intent i = new Intent(mContext, VideoListActivity.class);
        i.putExtra("book_id", book_id);
        Common common = (Common) getApplicationContext();
        // Background music and the drawing thread are both stopped before the video list opens.
        common.stopBGM();
        graphicsView.thread.stopSafely();
        startActivity(i);
    }

    @Override
    protected void onPause() {
        Common common = (Common) getApplicationContext();
        // Music is paused for every pause and resumed in onResume, so leaving for another screen
        // silences it until return.
        common.stopBGM();

        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops the Timer's background thread, which would otherwise keep posting ticks
        // after the activity is gone.
        fpsTimer.cancel();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        System.gc();
        Common common = (Common) getApplicationContext();
        common.resumeBGM();
        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // Only the back key is handled here; other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isCaptionOpen) {
                collapseCaption();
            } else {
                this.finish();
                common.isDrawingMindMap = false;
                mindMapRoot.removeView(graphicsView);
                graphicsView = null;
                System.gc();
                handled = true;
            }
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    /**
     * Interprets gestures on the caption handle, using the distances and velocities defined above.
     */
    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Horizontal flings are tested first and do nothing, so a diagonal fling that passes a
            // horizontal test never reaches the vertical ones. An upward fling from y 500 to 350
            // (150 > 110) at 900 px/s collapses the caption.
            if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
                    && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
            } else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
                    && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
            } else if (e1.getY() - e2.getY() > SWIPE_MIN_DISTANCE
                    && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) {
                collapseCaption();
            } else if (e2.getY() - e1.getY() > SWIPE_MIN_DISTANCE
                    && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) {
                // A downward fling opens the caption fully only from the partly open state.
                if (captionState == 1) {
                    downFullCaption();
                }
            }
            // Returns false whichever branch ran.
            return false;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Same state switch as expandCaption, which touches on the handle never reach because
            // the touch listener consumes them.
            if (captionState == 1) {
                downFullCaption();
            } else if (captionState == 2) {
                collapseCaption();
            }
            return super.onSingleTapConfirmed(e);
        }
    }

    /**
     * Wrapped in runOnUiThread, so any thread may call it while the box's layout params change on
     * the UI thread.
     */
    public void moveMinimap(final Point moved) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Ignored after exit, with the minimap off, or while the whole map is shown.
                if (common.isDrawingMindMap && common.bMiniMap && !graphicsView.isShowTotal) {
                    double dx = moved.x;
                    double dy = moved.y;
                    // Map movement is negated, scaled and multiplied by the book's coefficient.
                    // With an assumed mini_xratio of 0.05 and book 3 (coefficient 2.0), moved.x
                    // 100 gives -5, then -10, so the box sits 10 px left of its base.
                    dx = -dx;
                    dy = -dy;
                    dx = dx * mini_xratio;
                    dy = dy * mini_yratio;
                    int x = (int) (coeffiForMinimap[book_id - 1] * dx);
                    int y = (int) (coeffiForMinimap[book_id - 1] * dy);
                    mini_x = SystemUtil.getXRatioVal800(common.deviceWidth, pointsInMiniMap[book_id - 1].x) + x;
                    mini_y = SystemUtil.getYRatioVal1232(common.deviceHeight, pointsInMiniMap[book_id - 1].y) + y;

                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(SystemUtil.getXRatioVal800(common.deviceWidth, 52),
                            SystemUtil.getYRatioVal1232(common.deviceHeight, 64));
                    lp.setMargins(mini_x, mini_y, 0, 0);
                    imgMini.setLayoutParams(lp);
                }
            }
        });

    }

    public void initSetMindmapRatioBackground() {
        // Both lookups use book_id - 1 and assume a value from 1 to 16.
        minimapIMG.setImageResource(minimapDrawers[book_id - 1]);
        mindmap_offset_x = mindmapOffsets[book_id - 1];
        drawWithMinimapParams();
    }

    private void drawWithMinimapParams() {
        // Resetting the shared flag makes the next showMiniMap size this activity's btnX image.
        common.btnXInited = false;
        imgMini = new ImageView(this);

        imgMini.setBackgroundResource(R.drawable.img_focus_minimap);
        if (common.bMiniMap) {
            showMiniMap();
        } else {
            hideMinimap();
        }
    }

    public void showMiniMap() {
        layerMini.setVisibility(View.VISIBLE);
        imgMini.setVisibility(View.VISIBLE);
        // The close button's image is set once per reset of common.btnXInited, at 32 units scaled
        // by getDesirableWidth.
        if (!common.btnXInited) {
            ImageUtil.setButtonImg(this, btnX,
                    R.drawable.selector_btn_x,
                    getDesirableWidth(32), getDesirableWidth(32));
            common.btnXInited = true;
        }
        btnX.setVisibility(View.VISIBLE);
    }

    private void hideMinimap() {
        layerMini.setVisibility(View.GONE);
        imgMini.setVisibility(View.INVISIBLE);
        btnX.setVisibility(View.GONE);
    }

    private void closeMinimap() {
        // Same effect as turning the minimap off from the menu, including the saved preference.
        fabMiniMap.setTitle("Minimap On");
        SharedPrefUtil.setBooleanPreference(this, "minimap", false);
        common.bMiniMap = false;
        hideMinimap();
    }

    public int getDesirableWidth(int originWidth) {
        // Scales a width given for a 1440-px screen. On a 1080-px device, 32 gives 1080 × 32 /
        // 1440 = 24 px.
        return common.deviceWidth * originWidth / 1440;
    }

    /* Display HTML Text AND Image */
    public void setHtmlOnWebView(String html) {
        if (captionWebView != null) {
            // The false argument clears only the in-memory cache, leaving disk files.
            captionWebView.clearCache(false);
        }
        // Before API 17 page script can reach every public method of the object, and through
        // reflection any class, so the caption's hooks are added only from API 17 on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            captionWebView.addJavascriptInterface(this, "jsMM");
        }
        // Relative paths in the caption HTML resolve against the app's assets static folder.
        captionWebView.loadDataWithBaseURL("file:///android_asset/static/.", html, "text/html", "utf-8", null);
    }

    public void insertLearningActual(String type, int content_id) {
        dbAdapter.insertLearningActual(type, book_id, content_id, 0);
    }

    @JavascriptInterface
    public void learningActualVideo(int book_id, int content_id, String videoUrl) {

        if (ApiUtil.isNotGuest(ShmoopMapActivity.this)) {
            Log.d(TAG, "book_id : " + book_id +
                    ", content_id : " + content_id + " , videoUrl : " + videoUrl);

            // The row uses the activity's book_id field together with the page's content id and
            // URL.
            dbAdapter.insertLearningActualVideo("video", this.book_id, content_id, videoUrl);

            common.stopBGM();

            Intent intent = new Intent();
            intent.setAction(android.content.Intent.ACTION_VIEW);
            Uri uri = Uri.parse(videoUrl);
            // Hands the URL to any installed player that accepts video/mp4, after stopping the
            // background music.
            intent.setDataAndType(uri, "video/mp4");
            startActivity(intent);
        }

    }

    @JavascriptInterface
    public void save2Evernote(final String anoteTitle, final String content_id) {
        Log.e("asdf", "" + content_id);
        RequestParams params = new RequestParams();
        params.add("access_token", ((Common) getApplicationContext()).userInfo.accessToken);
        ApiPostClient.post("/evernote/" + content_id, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                try {
                    String description = new JSONObject(new String(bytes, "utf-8"))
                            .getJSONObject("data").getString("description")
                            .replace("{{path}}", "http://media.example/assets/uploads/contentsAlbum/" + content_id + "/");
                    Document doc = Jsoup.parse(description);

                    noteTitle = anoteTitle;
                    // A body element's HTML starts with "<body>" (6 chars) and ends with "</body>"
                    // (7 chars); the substring keeps only the inner markup.
                    noteContents = doc.body().toString().substring(6,doc.body().toString().length()-7);
                    // Title and contents are stored in fields first, because login finishes
                    // asynchronously and onLoginFinished calls saveToEvernote, which reads them.
                    if (!EvernoteSession.getInstance().isLoggedIn()) {
                        Common.mEvernoteSession.authenticate(ShmoopMapActivity.this);
                    } else {
                        saveToEvernote();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(ShmoopMapActivity.this, R.string.evernote_err, Toast.LENGTH_SHORT).show();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                Log.e("asdf", "fail");
                Toast.makeText(ShmoopMapActivity.this, R.string.evernote_err, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onLoginFinished(boolean successful) {
        // A failed login leaves the fetched title and contents unused.
        if (successful) {
            saveToEvernote();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    protected void saveToEvernote() {
        try {
            // Nothing happens without a network connection.
            if (ApiUtil.isNetworkAvailable(this, false)) {
                final Note newNote = new Note();
                newNote.setTitle(noteTitle);
                final List<String> noteTagNames = new ArrayList<String>();
                noteTagNames.add(noteTitle);
                newNote.setTagNames(noteTagNames);

                // Stored in a field because createShmoopNotebook and createNote reuse it, so this
                // method must run before either.
                noteStoreClient = EvernoteSession.getInstance().getEvernoteClientFactory().getNoteStoreClient();

                noteStoreClient.listNotebooksAsync(new EvernoteCallback<List<Notebook>>() {
                    boolean isNotebookExisting = false;
                    String notebookGUID = "";

                    @Override
                    public void onSuccess(List<Notebook> notebooks) {

                        for (Notebook book : notebooks) {
                            // The name is trimmed and compared ignoring case, so the first
                            // notebook whose name matches in any case is used.
                            if (book.getName().toLowerCase().trim().equalsIgnoreCase("shmoop")) {
                                isNotebookExisting = true;
                                notebookGUID = book.getGuid();
                                break;
                            }
                        }

                        // if notebook do exist then save new note
                        if (isNotebookExisting) {
                            createNote(notebookGUID, noteTitle, noteTagNames, noteContents);

                        }
                        // if note book do not exist then create a new notebook
                        else if (!isNotebookExisting) {
                            createShmoopNotebook(noteTitle, noteTagNames, noteContents);
                        }
                    }

                    @Override
                    public void onException(Exception exception) {
                        exception.printStackTrace();
                        Toast.makeText(ShmoopMapActivity.this, R.string.evernote_err, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Creates the notebook, then files the note into it through createNote using the new
     * notebook's GUID.
     */
    protected void createShmoopNotebook(final String noteTitle, final List<String> noteTagNames, final String noteContents) {
        try {
            Notebook notebook = new Notebook();
            notebook.setName("Shmoop");

            noteStoreClient.createNotebookAsync(notebook, new EvernoteCallback<Notebook>() {

                @Override
                public void onSuccess(Notebook notebook) {
                    createNote(notebook.getGuid(), noteTitle, noteTagNames, noteContents);
                }

                @Override
                public void onException(Exception exception) {
                    exception.printStackTrace();
                    Toast.makeText(ShmoopMapActivity.this, R.string.evernote_err, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception ex) {

            ex.printStackTrace();
        }
    }

    protected void createNote(String notebookGUID, final String noteTitle, List<String> noteTagNames, String noteContents) {
        try {
            Note note = new Note();
            note.setNotebookGuid(notebookGUID);
            note.setTitle(noteTitle);
            note.setTagNames(noteTagNames);
            // Notes must be ENML: an XML declaration, the ENML doctype and an en-note root around
            // the cleaned body markup.
            note.setContent("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
                    "<!DOCTYPE en-note SYSTEM \"http://xml.evernote.com/pub/enml2.dtd\">" +
                    "<en-note>" + noteContents + "</en-note>");

            noteStoreClient.createNoteAsync(note, new EvernoteCallback<Note>() {

                @Override
                public void onSuccess(Note note) {
                    Log.v("@evernote", "Note created...");
                    // After 500 ms, a dialog reports the result; the loading dialog is dismissed
                    // first if it is still set.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mDlg != null) mDlg.dismiss();

                            alertDialog = new AlertDialog.Builder(ShmoopMapActivity.this,R.style.Theme_AlertDialog);
                            alertDialog.setCancelable(true);
                            alertDialog.setTitle("");
                            alertDialog.setMessage(getString(R.string.evernote_res));
                            alertDialog.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            alertDialog.show();
                        }
                    }, 500);

                }

                @Override
                public void onException(Exception exception) {
                    exception.printStackTrace();
                    Log.v("@evernote", "Note NOT created...");
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mDlg != null) mDlg.dismiss();

                            alertDialog = new AlertDialog.Builder(ShmoopMapActivity.this,R.style.Theme_AlertDialog);
                            alertDialog.setCancelable(true);
                            alertDialog.setTitle("");
                            alertDialog.setMessage(getString(R.string.evernote_err));
                            alertDialog.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            alertDialog.show();
                        }
                    }, 500);

                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returning true after loadUrl keeps every navigation inside the same WebView.
     */
    private class WebViewClientClass extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }
}
