/*
 * Attaches the inflated layout of QViewActivity to that activity: `bind` looks up each required
 * view by id, casts it and stores it in the activity's matching field, then routes taps on six
 * views to the activity's click methods. `unbind` clears the seventeen stored fields again. The
 * binder keeps no state of its own, so one instance can serve any number of bind/unbind cycles.
 * The activity must have set its content view before `bind` runs, because every lookup goes
 * through the supplied finder and source.
 */
package com.quavania.shmoop.activities;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quavania.shmoop.R;
import com.quavania.shmoop.views.RoundImageView;

public class QViewActivity$$ViewBinder<T extends QViewActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Works through the views in a fixed sequence, reusing the single `view` local for each one.
   * Assignments made before a failing lookup stay on the target, because nothing is rolled back.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // `findRequiredView` throws when the id is absent from the source. The quoted description
    // names the field, and sometimes the method, in that error. `castView` then converts the view
    // to the field's declared type.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'toolbarTitle'");
    target.toolbarTitle = finder.castView(view, R.id.toolbar_title, "field 'toolbarTitle'");
    view = finder.findRequiredView(source, R.id.imgMenuDrawer, "field 'menuOpener'");
    target.menuOpener = finder.castView(view, R.id.imgMenuDrawer, "field 'menuOpener'");
    view = finder.findRequiredView(source, R.id.scrQuestion, "field 'questionScroll'");
    target.questionScroll = finder.castView(view, R.id.scrQuestion, "field 'questionScroll'");
    view = finder.findRequiredView(source, R.id.layerComment, "field 'commentRoot'");
    target.commentRoot = finder.castView(view, R.id.layerComment, "field 'commentRoot'");
    // This view is bound twice: once into a field, and once as the click source for `showDetail`.
    // That is why its description lists both.
    view = finder.findRequiredView(source, R.id.imgContent, "field 'imgContent' and method 'showDetail'");
    target.imgContent = finder.castView(view, R.id.imgContent, "field 'imgContent'");
    // Butter Knife's debouncing listener collapses rapid repeat taps before they reach `doClick`.
    // The activity's method therefore sees at most one of a burst of clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        // The listener forwards the clicked view to the target method, which has package access.
        // This call only compiles because the binder sits in the same package as the activity.
        target.showDetail(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.txtUserName, "field 'usrName'");
    target.usrName = finder.castView(view, R.id.txtUserName, "field 'usrName'");
    view = finder.findRequiredView(source, R.id.layerDetailImg, "field 'layerDetail'");
    target.layerDetail = finder.castView(view, R.id.layerDetailImg, "field 'layerDetail'");
    view = finder.findRequiredView(source, R.id.imgDetail, "field 'imgDetail'");
    target.imgDetail = finder.castView(view, R.id.imgDetail, "field 'imgDetail'");
    view = finder.findRequiredView(source, R.id.eTxtComment, "field 'eTxtComment'");
    target.eTxtComment = finder.castView(view, R.id.eTxtComment, "field 'eTxtComment'");
    view = finder.findRequiredView(source, R.id.txtEnterComment, "field 'txtEnterComment' and method 'writeComment'");
    target.txtEnterComment = finder.castView(view, R.id.txtEnterComment, "field 'txtEnterComment'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.writeComment(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.txtUserLevel, "field 'usrLevel'");
    target.usrLevel = finder.castView(view, R.id.txtUserLevel, "field 'usrLevel'");
    view = finder.findRequiredView(source, R.id.txtQuestionContent, "field 'questionContent'");
    target.questionContent = finder.castView(view, R.id.txtQuestionContent, "field 'questionContent'");
    view = finder.findRequiredView(source, R.id.imgDelete, "field 'questionDelete' and method 'deleteQuestion'");
    target.questionDelete = finder.castView(view, R.id.imgDelete, "field 'questionDelete'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.deleteQuestion(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.imgProfile, "field 'profileImg'");
    target.profileImg = finder.castView(view, R.id.imgProfile, "field 'profileImg'");
    view = finder.findRequiredView(source, R.id.txtComment, "field 'upComment' and method 'focusWrite'");
    target.upComment = finder.castView(view, R.id.txtComment, "field 'upComment'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.focusWrite(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.txtFilterLiked, "field 'txtLike' and method 'like'");
    target.txtLike = finder.castView(view, R.id.txtFilterLiked, "field 'txtLike'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.like(p0);
      }
    });
    // The "show earlier" layer has a click handler only and no field. `unbind` therefore has
    // nothing of it to clear, and the activity reaches it through `findViewById` when it needs to
    // remove it.
    view = finder.findRequiredView(source, R.id.layerShowEarlier, "method 'showEarlier'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.showEarlier(p0);
      }
    });
  }

  /**
   * Nulls every field that `bind` assigned, so the activity no longer holds the views. The click
   * listeners stay attached to the views themselves and are not removed here.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.toolbarTitle = null;
    target.menuOpener = null;
    target.questionScroll = null;
    target.commentRoot = null;
    target.imgContent = null;
    target.usrName = null;
    target.layerDetail = null;
    target.imgDetail = null;
    target.eTxtComment = null;
    target.txtEnterComment = null;
    target.usrLevel = null;
    target.questionContent = null;
    target.questionDelete = null;
    target.profileImg = null;
    target.upComment = null;
    target.txtLike = null;
  }
}
