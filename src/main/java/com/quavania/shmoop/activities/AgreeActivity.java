/*
 * Shows the terms text, rendered from an HTML string resource, under the same toolbar setup the
 * other screens use. A caller that started it for a result learns that the user accepted only from
 * RESULT_OK. Any other way out leaves the default canceled result. Each pause calls stopBGM on the
 * application object and each resume calls resumeBGM, like the other activities.
 */
package com.quavania.shmoop.activities;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.quavania.shmoop.R;

/**
 * Shows the terms. btnAgree sets RESULT_OK and closes; the back arrow closes without a result.
 */
public class AgreeActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agree);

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
        // The shared toolbar layout carries a menu icon, but this screen gives it no click
        // listener, so it is hidden.
        findViewById(R.id.imgMenuDrawer).setVisibility(View.GONE);

        ((TextView) findViewById(R.id.txtTerms)).setText(Html.fromHtml(getString(R.string.terms)));
        findViewById(R.id.btnAgree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    @Override
    protected void onPause() {
        // The cast needs the application class to be Common; any other application class throws
        // ClassCastException here.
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
