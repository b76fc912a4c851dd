/*
 * Connects the four view fields of MyQuestionActivity, meaning the toolbar, its title, the menu
 * icon and the question list, to views found in source by id. The binder adds no click handlers,
 * and unbind clears the four fields again.
 */
package com.quavania.shmoop.activities;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quavania.shmoop.R;

public class MyQuestionActivity$$ViewBinder<T extends MyQuestionActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A missing id makes the lookup fail with this field description, so it never returns null.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'toolbarTitle'");
    target.toolbarTitle = finder.castView(view, R.id.toolbar_title, "field 'toolbarTitle'");
    view = finder.findRequiredView(source, R.id.imgMenuDrawer, "field 'imgMenuDrawer'");
    target.imgMenuDrawer = finder.castView(view, R.id.imgMenuDrawer, "field 'imgMenuDrawer'");
    view = finder.findRequiredView(source, R.id.listQuestion, "field 'questionList'");
    // The layout id listQuestion is stored in the field named questionList.
    target.questionList = finder.castView(view, R.id.listQuestion, "field 'questionList'");
  }

  /**
   * Clears the fields only, and the views themselves are not changed.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.toolbarTitle = null;
    target.imgMenuDrawer = null;
    target.questionList = null;
  }
}
