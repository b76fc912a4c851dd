/*
 * Shows learning progress as a circular indicator and four bar charts with percentage labels,
 * filled from values in the launching intent. onCreate binds the views, sets up a toolbar whose
 * back button closes the screen and reads the extras. It then starts a Timer that raises every
 * value by one per tick. Each tick hops to the UI thread, so chartCurrent and the views change
 * only there, and setChart redraws all four charts from chartCurrent. onDestroy cancels the timer,
 * and onPause and onResume stop and resume background music kept by the application object.
 */
package com.quavania.shmoop.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.quavania.shmoop.R;
import com.github.lzyzsd.circleprogress.CircleProgress;

import java.util.Timer;
import java.util.TimerTask;

public class LearnDetailActivity extends ActionBarActivity {


    @Bind(R.id.prgBarDetail)
    CircleProgress progress;
    @Bind(R.id.imgMenuDrawer)
    ImageView imgMenuDrawer;
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.toolbar_title)
    TextView toolbarTitle;
    @Bind({R.id.layoutChart1, R.id.layoutChart2, R.id.layoutChart3, R.id.layoutChart4})
    RelativeLayout[] charts;
    @Bind(R.id.txtDetailChapter)
    TextView chaptername;
    @Bind({R.id.txtChartLabel1, R.id.txtChartLabel2, R.id.txtChartLabel3, R.id.txtChartLabel4})
    TextView[] chartLabels;

    /**
     * Target for the circle, taken from the "avg" extra and compared after truncation to int.
     */
    double progressLimit;
    /**
     * Targets for the four charts in index order mindmap, explanation, lessonPlan, video. onCreate
     * replaces the whole array.
     */
    double[] chartLimit = new double[4];
    /**
     * Animated value of each chart. It starts at zero and rises by one per tick until it equals
     * its truncated limit.
     */
    double[] chartCurrent = {0, 0, 0, 0};
    /**
     * Drives the animation. It is cancelled once all five values settle, and again in onDestroy.
     */
    Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learn_detail);
        // Binding must follow setContentView, because the binder looks the ids up in the inflated
        // layout.
        ButterKnife.bind(this);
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

        Intent intent = getIntent();
        // A missing extra defaults to 0, so that value counts as done from the first tick.
        progressLimit = intent.getDoubleExtra("avg", 0);
        chartLimit = new double[]{intent.getDoubleExtra("mindmap", 0), intent.getDoubleExtra("explanation", 0),
                                  intent.getDoubleExtra("lessonPlan", 0), intent.getDoubleExtra("video", 0)};
        chaptername.setText(intent.getStringExtra("book_title"));

        // Animate the progress circle and the four charts one step at a time until all reach their limits
        timer = new Timer();
        // The first tick comes after 500 ms and later ticks every 10 ms. For example, a limit of
        // 75 takes 75 ticks, about 0.75 s after the delay.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The TimerTask runs on the timer's own thread, so the view updates are posted to
                // the UI thread.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // Counts how many of the five values (the circle plus four charts) are
                        // already at their limit on this tick.
                        int timerDone = 0;
                        if ((int) progressLimit != progress.getProgress()) {
                            progress.setProgress(progress.getProgress() + 1);
                        } else {
                            timerDone++;
                        }

                        for (int i = 0; i < chartLimit.length; i++) {
                            // A chart at its limit is no longer raised, so it is counted as done
                            // on every later tick as well.
                            if (((int) chartLimit[i]) != chartCurrent[i]) {
                                chartCurrent[i]++;
                            } else {
                                timerDone++;
                            }
                        }
                        setChart(chartCurrent);

                        // The timer stops only when the circle and all four charts are done in the
                        // same tick. With limits 40 and 60, ticking goes on until the 60 one
                        // settles.
                        if (timerDone == 5) {
                            timer.cancel();
                        }

                    }
                });
            }
        }, 500, 10);

    }

    /**
     * Sizes each chart by layout weight. Every chart gets the same fixed dimension and
     * wrap-content height, with weight equal to its percent truncated to int, and its label shows
     * that same value; 42.7 gives weight 42 and "42%". percent must not have more entries than
     * charts and chartLabels, which hold four each.
     */
    public void setChart(double[] percent) {
        for (int i = 0; i < percent.length; i++) {
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.learn_detail_chart_size), LinearLayout.LayoutParams.WRAP_CONTENT, (int) percent[i]);
            charts[i].setLayoutParams(param);
            chartLabels[i].setText(((int) percent[i]) + "%");
        }
    }

    @Override
    protected void onPause() {
        // The music lives in the application object cast to Common, and it stops while this screen
        // is hidden.
        Common common = (Common) getApplicationContext();
        common.stopBGM();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Stops further ticks, so no update is posted once the activity is being destroyed.
        timer.cancel();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        Common common = (Common) getApplicationContext();
        common.resumeBGM();
        super.onResume();
    }
}
