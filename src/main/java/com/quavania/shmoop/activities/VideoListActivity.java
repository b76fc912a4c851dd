/*
 * Lists the videos stored for one book, read once from the database when the screen is created.
 * The title list is built in the same order as videos, so a row position indexes straight into it.
 * A tap first records a "video" learning entry for that item. It then stops background music and
 * hands the link to any app that can view mp4.
 */
package com.quavania.shmoop.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quavania.shmoop.R;
import com.quavania.shmoop.database.DBAdapter;
import com.quavania.shmoop.models.video.Video;

import java.util.ArrayList;

/**
 * The videos of one book (extra book_id), by title. A tap records the video as watched and plays
 * it, as ShmoopMapDetailActivity does.
 */
public class VideoListActivity extends ActionBarActivity {

    int book_id;
    ArrayList<Video> videos;

    private Common common;
    private DBAdapter dbAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_list);
        common = (Common) getApplicationContext();
        dbAdapter = common.getDBInstatnce();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.btn_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.toolbar_title)).setText(getTitle());
        findViewById(R.id.imgMenuDrawer).setVisibility(View.GONE);

        // Without the extra, book 1 is shown.
        book_id = getIntent().getIntExtra("book_id", 1);
        videos = dbAdapter.getVideoList(book_id);
        // Built in the order of videos so the list position maps to the same Video.
        ArrayList<String> titles = new ArrayList<String>();
        for (Video video : videos) {
            titles.add(video.title);
        }

        ListView listVideo = (ListView) findViewById(R.id.listVideo);
        listVideo.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
        listVideo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Video video = videos.get(position);
                // Recorded before the player starts, so the entry is stored even if playback never
                // begins.
                dbAdapter.insertLearningActualVideo("video", book_id, video.content_id, video.link);
                // Stopped here as well as in onPause, so the music ends before the player opens.
                common.stopBGM();

                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                // The mp4 type lets the system pick a video player for the link.
                intent.setDataAndType(Uri.parse(video.link), "video/mp4");
                startActivity(intent);
            }
        });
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
