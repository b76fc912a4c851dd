/*
 * Wires HistoryActivity's views. bind finds each view by id in source, casts it to the type of the
 * matching target field and stores it, and unbind sets those same twelve fields back to null. Both
 * filter tabs also get click listeners that forward to changeFilter, which tells them apart by
 * view id.
 */
package com.quavania.shmoop.activities;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quavania.shmoop.R;
import com.quavania.shmoop.views.RoundImageView;

public class HistoryActivity$$ViewBinder<T extends HistoryActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each description string names the field or method that needed the view, and it appears
        // in the failure raised when the id is missing or the view has another type.
        view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
        view = finder.findRequiredView(source, R.id.toolbar_title, "field 'toolbarTitle'");
        target.toolbarTitle = finder.castView(view, R.id.toolbar_title, "field 'toolbarTitle'");
        view = finder.findRequiredView(source, R.id.imgMenuDrawer, "field 'imgMenuDrawer'");
        target.imgMenuDrawer = finder.castView(view, R.id.imgMenuDrawer, "field 'imgMenuDrawer'");
        view = finder.findRequiredView(source, R.id.imgUserProfile, "field 'imgUserProfile'");
        target.imgUserProfile = finder.castView(view, R.id.imgUserProfile, "field 'imgUserProfile'");
        view = finder.findRequiredView(source, R.id.txtUsername, "field 'txtUsername'");
        target.txtUsername = finder.castView(view, R.id.txtUsername, "field 'txtUsername'");
        view = finder.findRequiredView(source, R.id.txtUserLevel, "field 'txtUserLevel'");
        target.txtUserLevel = finder.castView(view, R.id.txtUserLevel, "field 'txtUserLevel'");
        view = finder.findRequiredView(source, R.id.txtUserPoint, "field 'txtUserPoint'");
        target.txtUserPoint = finder.castView(view, R.id.txtUserPoint, "field 'txtUserPoint'");
        view = finder.findRequiredView(source, R.id.imgIndicator, "field 'indicator'");
        target.indicator = finder.castView(view, R.id.imgIndicator, "field 'indicator'");
        // The acquired tab view is stored in sortAcquired and also given the changeFilter
        // listener, so the field and the handler share one lookup.
        view = finder.findRequiredView(source, R.id.txtFilterAcquired, "field 'sortAcquired' and method 'changeFilter'");
        target.sortAcquired = finder.castView(view, R.id.txtFilterAcquired, "field 'sortAcquired'");
        // DebouncingOnClickListener filters rapid repeated taps before it calls changeFilter with
        // the tapped view.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.changeFilter(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.txtFilterUsed, "field 'sortUsed' and method 'changeFilter'");
        target.sortUsed = finder.castView(view, R.id.txtFilterUsed, "field 'sortUsed'");
        // The used tab gets its own listener to the same changeFilter; the view passed in, not the
        // listener, decides which tab is selected.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.changeFilter(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.listRankingA, "field 'listRankingA'");
        target.listRankingA = finder.castView(view, R.id.listRankingA, "field 'listRankingA'");
        view = finder.findRequiredView(source, R.id.listRankingU, "field 'listRankingU'");
        target.listRankingU = finder.castView(view, R.id.listRankingU, "field 'listRankingU'");
    }

    /**
     * Only fields are cleared here; the tab listeners set in bind stay on their views and still
     * hold target.
     */
    @Override public void unbind(T target) {
        target.toolbar = null;
        target.toolbarTitle = null;
        target.imgMenuDrawer = null;
        target.imgUserProfile = null;
        target.txtUsername = null;
        target.txtUserLevel = null;
        target.txtUserPoint = null;
        target.indicator = null;
        target.sortAcquired = null;
        target.sortUsed = null;
        target.listRankingA = null;
        target.listRankingU = null;
    }
}
