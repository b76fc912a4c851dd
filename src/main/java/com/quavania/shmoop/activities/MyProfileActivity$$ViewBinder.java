/*
 * Connects MyProfileActivity's view fields to the views in an inflated layout and adds click
 * handlers to two of them. bind runs one find-then-cast step per field against source, and it must
 * run after the layout exists. The profile image forwards taps to uploadPhoto and the save button
 * forwards them to save. unbind sets every bound field back to null.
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
import com.quavania.shmoop.views.RoundImageView;

public class MyProfileActivity$$ViewBinder<T extends MyProfileActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails instead of returning null when the id is missing, and the quoted text
    // names the field in that failure.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    // castView converts the view to the field's declared type, and a type mismatch fails with the
    // same field description.
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'toolbarTitle'");
    target.toolbarTitle = finder.castView(view, R.id.toolbar_title, "field 'toolbarTitle'");
    view = finder.findRequiredView(source, R.id.imgMenuDrawer, "field 'imgMenuDrawer'");
    target.imgMenuDrawer = finder.castView(view, R.id.imgMenuDrawer, "field 'imgMenuDrawer'");
    // The description names both the field and the method because this one view is stored in a
    // field and also handles clicks.
    view = finder.findRequiredView(source, R.id.imgUserProfile, "field 'imgUserProfile' and method 'uploadPhoto'");
    target.imgUserProfile = finder.castView(view, R.id.imgUserProfile, "field 'imgUserProfile'");
    // ButterKnife's debouncing listener ignores taps that follow too quickly, so a burst of taps
    // opens the picker only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.uploadPhoto();
      }
    });
    view = finder.findRequiredView(source, R.id.txtUsername, "field 'txtUsername'");
    target.txtUsername = finder.castView(view, R.id.txtUsername, "field 'txtUsername'");
    view = finder.findRequiredView(source, R.id.txtUserLocCountry, "field 'txtUserLocCountry'");
    target.txtUserLocCountry = finder.castView(view, R.id.txtUserLocCountry, "field 'txtUserLocCountry'");
    view = finder.findRequiredView(source, R.id.txtUserLocSchool, "field 'txtUserLocSchool'");
    target.txtUserLocSchool = finder.castView(view, R.id.txtUserLocSchool, "field 'txtUserLocSchool'");
    view = finder.findRequiredView(source, R.id.txtUserLevel, "field 'txtUserLevel'");
    target.txtUserLevel = finder.castView(view, R.id.txtUserLevel, "field 'txtUserLevel'");
    view = finder.findRequiredView(source, R.id.txtUserPoint, "field 'txtUserPoint'");
    target.txtUserPoint = finder.castView(view, R.id.txtUserPoint, "field 'txtUserPoint'");
    view = finder.findRequiredView(source, R.id.txtUserAboutMyself, "field 'txtUserAboutMyself'");
    target.txtUserAboutMyself = finder.castView(view, R.id.txtUserAboutMyself, "field 'txtUserAboutMyself'");
    view = finder.findRequiredView(source, R.id.btnSave, "field 'btnSave' and method 'save'");
    target.btnSave = finder.castView(view, R.id.btnSave, "field 'btnSave'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        // save receives the clicked view, while uploadPhoto takes no argument.
        target.save(p0);
      }
    });
  }

  /**
   * Only the fields are cleared, and the click listeners stay attached to their views.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.toolbarTitle = null;
    target.imgMenuDrawer = null;
    target.imgUserProfile = null;
    target.txtUsername = null;
    target.txtUserLocCountry = null;
    target.txtUserLocSchool = null;
    target.txtUserLevel = null;
    target.txtUserPoint = null;
    target.txtUserAboutMyself = null;
    target.btnSave = null;
  }
}
