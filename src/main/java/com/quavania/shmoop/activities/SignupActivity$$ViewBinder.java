/*
 * Binds the signup screen's views for Butter Knife and attaches its click handlers. Seven views
 * are stored in fields; txtTerms also gets a click listener that calls showTerms. btnSignup is not
 * stored and only gets a listener that calls signUp. unbind nulls the seven fields and leaves the
 * listeners on the views.
 */
package com.quavania.shmoop.activities;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quavania.shmoop.R;

public class SignupActivity$$ViewBinder<T extends SignupActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'toolbarTitle'");
    target.toolbarTitle = finder.castView(view, R.id.toolbar_title, "field 'toolbarTitle'");
    view = finder.findRequiredView(source, R.id.imgMenuDrawer, "field 'imgMenuDrawer'");
    target.imgMenuDrawer = finder.castView(view, R.id.imgMenuDrawer, "field 'imgMenuDrawer'");
    view = finder.findRequiredView(source, R.id.txtUsername, "field 'txtUsername'");
    target.txtUsername = finder.castView(view, R.id.txtUsername, "field 'txtUsername'");
    view = finder.findRequiredView(source, R.id.txtEmail, "field 'txtEmail'");
    target.txtEmail = finder.castView(view, R.id.txtEmail, "field 'txtEmail'");
    view = finder.findRequiredView(source, R.id.txtPassword, "field 'txtPassword'");
    target.txtPassword = finder.castView(view, R.id.txtPassword, "field 'txtPassword'");
    // The description names both the field and the method, so a missing txtTerms reports both
    // uses.
    view = finder.findRequiredView(source, R.id.txtTerms, "field 'txtTerms' and method 'showTerms'");
    target.txtTerms = finder.castView(view, R.id.txtTerms, "field 'txtTerms'");
    // DebouncingOnClickListener ignores further clicks until the first one has been handled, so a
    // quick double tap does not open the terms screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.showTerms();
      }
    });
    // The view is needed only to attach the listener. target is final so the anonymous listeners
    // can call back into it.
    view = finder.findRequiredView(source, R.id.btnSignup, "method 'signUp'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.signUp();
      }
    });
  }

  /**
   * Clears the same seven fields bind set.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.toolbarTitle = null;
    target.imgMenuDrawer = null;
    target.txtUsername = null;
    target.txtEmail = null;
    target.txtPassword = null;
    target.txtTerms = null;
  }
}
