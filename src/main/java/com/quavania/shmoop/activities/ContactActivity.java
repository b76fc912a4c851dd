/*
 * Contact screen with a back-arrow toolbar and two text links that open web addresses taken from
 * string resources. The @Bind fields are filled by ButterKnife.bind right after the layout is
 * inflated, before the toolbar is configured. onPause and onResume pause and resume the background
 * music held by Common, so the music follows this screen's visibility.
 */
package com.quavania.shmoop.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.quavania.shmoop.R;

public class ContactActivity extends ActionBarActivity {

    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.toolbar_title)
    TextView toolbarTitle;
    @Bind(R.id.imgMenuDrawer)
    ImageView imgMenuDrawer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_contact);
        // Must follow setContentView, because binding looks the ids up in the inflated layout.
        ButterKnife.bind(this);

        TextView gView, sView;

        setSupportActionBar(toolbar);
        // Tapping the navigation icon only closes this screen.
        toolbar.setNavigationIcon(R.drawable.btn_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        toolbarTitle.setText(getTitle());
        // The menu drawer icon is hidden on this screen.
        imgMenuDrawer.setVisibility(View.GONE);

        gView = (TextView) findViewById(R.id.txtGWeb);
        gView.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v) {
                visit(getString(R.string.g_web));
            }

        });

        sView = (TextView) findViewById(R.id.txtSWeb);
        sView.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v) {
                visit(getString(R.string.s_web));
            }

        });

    }

    public void visit(String url) {

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://"+url));
        startActivity(intent);
    }

    @Override
    protected void onPause() {
        // Pauses the shared background music while this screen is hidden.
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
}
