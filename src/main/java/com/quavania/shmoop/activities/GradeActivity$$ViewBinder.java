/*
 * Connects GradeActivity's layout to its fields and its save handler. bind looks up each view by
 * id in source, casts it into the matching field of target and wires the Save tap, and unbind
 * clears the same fields. The eight grade toggles go into one list in a fixed order, and
 * GradeActivity turns list positions into grade numbers.
 */
package com.quavania.shmoop.activities;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quavania.shmoop.R;
import com.quavania.shmoop.views.ToggleImageSquareHeight;

public class GradeActivity$$ViewBinder<T extends GradeActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the quoted description when the id is absent from source, so
        // a layout missing any of these views stops binding here.
        view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
        view = finder.findRequiredView(source, R.id.toolbar_title, "field 'toolbarTitle'");
        target.toolbarTitle = finder.castView(view, R.id.toolbar_title, "field 'toolbarTitle'");
        view = finder.findRequiredView(source, R.id.txtSave, "method 'save'");
        // The debouncing listener filters rapid repeated taps before it calls save with the tapped
        // view.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.save(p0);
            }
        });
        // List order is grade order: index 0 is toggleGrade4 and index 7 is toggleGradeAB, so
        // reordering these lines changes which grade number each toggle saves.
        target.toggleGrades = ButterKnife.Finder.listOf(
            finder.<ToggleImageSquareHeight>findRequiredView(source, R.id.toggleGrade4, "field 'toggleGrades'"), 
            finder.<ToggleImageSquareHeight>findRequiredView(source, R.id.toggleGrade5, "field 'toggleGrades'"), 
            finder.<ToggleImageSquareHeight>findRequiredView(source, R.id.toggleGrade6, "field 'toggleGrades'"), 
            finder.<ToggleImageSquareHeight>findRequiredView(source, R.id.toggleGrade7, "field 'toggleGrades'"), 
            finder.<ToggleImageSquareHeight>findRequiredView(source, R.id.toggleGrade8, "field 'toggleGrades'"), 
            finder.<ToggleImageSquareHeight>findRequiredView(source, R.id.toggleGradeHighSchool, "field 'toggleGrades'"), 
            finder.<ToggleImageSquareHeight>findRequiredView(source, R.id.toggleGradeBC, "field 'toggleGrades'"), 
            finder.<ToggleImageSquareHeight>findRequiredView(source, R.id.toggleGradeAB, "field 'toggleGrades'")
        );
    }

    @Override public void unbind(T target) {
        target.toolbar = null;
        target.toolbarTitle = null;
        target.toggleGrades = null;
    }
}
