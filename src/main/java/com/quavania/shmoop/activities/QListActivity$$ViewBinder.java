/*
 * Connects a QListActivity to its layout. bind looks up each required view in the source by id,
 * casts it into the matching field of the target, and attaches debounced click listeners that
 * forward to changeFilter or writeQuestion. unbind later clears the nine view fields.
 */
package com.quavania.shmoop.activities;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quavania.shmoop.R;

public class QListActivity$$ViewBinder<T extends QListActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * The string passed with each lookup names the field or method it serves, so a missing id fails
   * with a message pointing at that member. The source must already hold the inflated layout,
   * which is why QListActivity binds only after setContentView.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.imgMenuDrawer, "field 'imgMenuDrawer'");
    target.imgMenuDrawer = finder.castView(view, R.id.imgMenuDrawer, "field 'imgMenuDrawer'");
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'toolbarTitle'");
    target.toolbarTitle = finder.castView(view, R.id.toolbar_title, "field 'toolbarTitle'");
    view = finder.findRequiredView(source, R.id.imgIndicator, "field 'indicator'");
    target.indicator = finder.castView(view, R.id.imgIndicator, "field 'indicator'");
    view = finder.findRequiredView(source, R.id.txtFilterLike, "field 'sortLike' and method 'changeFilter'");
    target.sortLike = finder.castView(view, R.id.txtFilterLike, "field 'sortLike'");
    // Both filter tabs forward to the same changeFilter method, which tells them apart by the
    // clicked view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.changeFilter(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.txtFilterTime, "field 'sortTime' and method 'changeFilter'");
    target.sortTime = finder.castView(view, R.id.txtFilterTime, "field 'sortTime'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.changeFilter(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.imgProfile, "field 'profileImg'");
    target.profileImg = finder.castView(view, R.id.imgProfile, "field 'profileImg'");
    view = finder.findRequiredView(source, R.id.listQuestion, "field 'questionListTime'");
    target.questionListTime = finder.castView(view, R.id.listQuestion, "field 'questionListTime'");
    view = finder.findRequiredView(source, R.id.listQuestionLike, "field 'questionListLike'");
    target.questionListLike = finder.castView(view, R.id.listQuestionLike, "field 'questionListLike'");
    // The write-question layout gets only a click listener and no field, so unbind has nothing to
    // clear for it.
    view = finder.findRequiredView(source, R.id.layoutWriteQuestion, "method 'writeQuestion'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.writeQuestion(p0);
      }
    });
  }

  /**
   * Only the nine fields are nulled here; the click listeners set in bind stay attached to their
   * views.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.imgMenuDrawer = null;
    target.toolbarTitle = null;
    target.indicator = null;
    target.sortLike = null;
    target.sortTime = null;
    target.profileImg = null;
    target.questionListTime = null;
    target.questionListLike = null;
  }
}
