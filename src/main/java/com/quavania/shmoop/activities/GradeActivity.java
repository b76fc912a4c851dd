/*
 * Lets the user pick grades for one book and stores the picks in shared preferences under a
 * per-book key. onCreate reads the saved grade numbers and checks the matching toggles. It then
 * attaches listeners that keep selectedGrades in step with each toggle. save writes that list back
 * and closes with RESULT_OK. A grade number is a toggle's position in toggleGrades plus one, and
 * the same mapping is used in both directions. Background music held by the Common application
 * object stops on pause and resumes on resume.
 */
package com.quavania.shmoop.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quavania.shmoop.R;
import com.quavania.shmoop.util.SharedPrefUtil;
import com.quavania.shmoop.util.StringUtil;
import com.quavania.shmoop.views.ToggleImageSquareHeight;

import java.util.ArrayList;
import java.util.List;

public class GradeActivity extends ActionBarActivity {

    @Bind(R.id.toolbar) Toolbar toolbar;
    @Bind(R.id.toolbar_title) TextView toolbarTitle;

    @Bind({R.id.toggleGrade4, R.id.toggleGrade5, R.id.toggleGrade6, R.id.toggleGrade7, R.id.toggleGrade8,
           R.id.toggleGradeHighSchool, R.id.toggleGradeBC, R.id.toggleGradeAB})
    List<ToggleImageSquareHeight> toggleGrades;

    int book_id;
    ArrayList<Integer> selectedGrades;
    Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grade);

        ButterKnife.bind(this);
        mContext = this;

        // init view
        setSupportActionBar(toolbar);

        toolbar.setNavigationIcon(R.drawable.btn_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toolbarTitle.setText(getTitle());

        // Without a book_id extra the screen edits book 1. The id builds the preference key, so
        // book 3 reads and writes "Book3_Grades".
        book_id = getIntent().getIntExtra("book_id", 1);

        selectedGrades = StringUtil.toGradeList(SharedPrefUtil.getStringPreference(mContext, "Book" + book_id + "_Grades"));
        // Saved grades are applied before any listener is attached, so restoring them does not add
        // them to selectedGrades a second time.
        for(int grade: selectedGrades) {
            // Grade numbers are 1-based: grade 3 checks index 2, which is toggleGrade6, so stored
            // numbers must lie from 1 to 8.
            toggleGrades.get(grade - 1).setChecked(true);
        }

        for(final ToggleImageSquareHeight toggle: toggleGrades) {
            toggle.setOnCheckedChangeListener(new ToggleImageSquareHeight.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(ToggleImageSquareHeight buttonView, boolean isChecked) {
                    // Checking adds position plus one and unchecking removes it. Integer.valueOf
                    // makes remove drop that value rather than the element at that index.
                    if(isChecked)
                        selectedGrades.add(toggleGrades.indexOf(buttonView) + 1);
                    else
                        selectedGrades.remove(Integer.valueOf(toggleGrades.indexOf(buttonView) + 1));
                }
            });
        }
    }

    @OnClick(R.id.txtSave)
    void save(View v) {
        SharedPrefUtil.setStringPreference(mContext, "Book" + book_id + "_Grades", StringUtil.toGradeString(selectedGrades));
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onPause() {
        // The cast requires the application object to be a Common.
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
