/*
 * Wires the login layout's views into a LoginActivity. bind looks up each view by resource id in
 * the source, casts it into the matching field, and puts click listeners on four of them that call
 * login, fbLogin, forgotPassword and signUp on the target. unbind clears the fields again. bind
 * has to run after the layout is inflated, because findRequiredView fails with the given
 * description when a view is missing.
 */
package com.quavania.shmoop.activities;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quavania.shmoop.R;

public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * One view local is reused for every lookup. Each listener is attached to the view just found,
   * before the next lookup replaces it, so each handler ends up on the right widget.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'toolbarTitle'");
    target.toolbarTitle = finder.castView(view, R.id.toolbar_title, "field 'toolbarTitle'");
    view = finder.findRequiredView(source, R.id.imgMenuDrawer, "field 'imgMenuDrawer'");
    target.imgMenuDrawer = finder.castView(view, R.id.imgMenuDrawer, "field 'imgMenuDrawer'");
    view = finder.findRequiredView(source, R.id.btnLogin, "field 'btnLogin' and method 'login'");
    target.btnLogin = finder.castView(view, R.id.btnLogin, "field 'btnLogin'");
    // DebouncingOnClickListener ignores a click that comes right after another one. A fast double
    // tap on the login button therefore runs login once, not twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.login();
      }
    });
    view = finder.findRequiredView(source, R.id.btnFBLogin, "field 'btnFBLogin' and method 'fbLogin'");
    target.btnFBLogin = finder.castView(view, R.id.btnFBLogin, "field 'btnFBLogin'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.fbLogin();
      }
    });
    view = finder.findRequiredView(source, R.id.txtForgotPassword, "field 'txtForgotPassword' and method 'forgotPassword'");
    target.txtForgotPassword = finder.castView(view, R.id.txtForgotPassword, "field 'txtForgotPassword'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.forgotPassword();
      }
    });
    view = finder.findRequiredView(source, R.id.txtSignup, "field 'txtSignup' and method 'signUp'");
    target.txtSignup = finder.castView(view, R.id.txtSignup, "field 'txtSignup'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.signUp();
      }
    });
    view = finder.findRequiredView(source, R.id.txtUsername, "field 'txtUsername'");
    target.txtUsername = finder.castView(view, R.id.txtUsername, "field 'txtUsername'");
    view = finder.findRequiredView(source, R.id.txtPassword, "field 'txtPassword'");
    target.txtPassword = finder.castView(view, R.id.txtPassword, "field 'txtPassword'");
  }

  /**
   * Sets to null the nine fields that bind filled, so the activity stops holding those views. The
   * click listeners stay attached to the views themselves.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.toolbarTitle = null;
    target.imgMenuDrawer = null;
    target.btnLogin = null;
    target.btnFBLogin = null;
    target.txtForgotPassword = null;
    target.txtSignup = null;
    target.txtUsername = null;
    target.txtPassword = null;
  }
}
