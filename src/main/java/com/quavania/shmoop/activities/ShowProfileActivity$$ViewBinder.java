/*
 * Binds the profile screen's views for Butter Knife. bind looks up each view by id in the source,
 * casts it to the field's type and stores it in the matching field of the target activity. unbind
 * sets the same twelve fields back to null.
 */
package com.quavania.shmoop.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.quavania.shmoop.R;

public class ShowProfileActivity$$ViewBinder<T extends ShowProfileActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws if the id is absent from the inflated layout, using the quoted
   * description in the message. castView fails the same way if the view's type does not match the
   * field. The layout must therefore already be set on the source before this runs.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // A single local is reused for every lookup; each value is stored in its field right after the
    // cast.
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'toolbarTitle'");
    target.toolbarTitle = finder.castView(view, R.id.toolbar_title, "field 'toolbarTitle'");
    view = finder.findRequiredView(source, R.id.imgUserProfile, "field 'imgUserProfile'");
    target.imgUserProfile = finder.castView(view, R.id.imgUserProfile, "field 'imgUserProfile'");
    view = finder.findRequiredView(source, R.id.txtUsername, "field 'txtUsername'");
    target.txtUsername = finder.castView(view, R.id.txtUsername, "field 'txtUsername'");
    view = finder.findRequiredView(source, R.id.txtUserLocCountry, "field 'txtUserLocCountry'");
    target.txtUserLocCountry = finder.castView(view, R.id.txtUserLocCountry, "field 'txtUserLocCountry'");
    view = finder.findRequiredView(source, R.id.txtUserLocCountryCode, "field 'txtUserLocCountryCode'");
    target.txtUserLocCountryCode = finder.castView(view, R.id.txtUserLocCountryCode, "field 'txtUserLocCountryCode'");
    view = finder.findRequiredView(source, R.id.txtUserLocSchool, "field 'txtUserLocSchool'");
    target.txtUserLocSchool = finder.castView(view, R.id.txtUserLocSchool, "field 'txtUserLocSchool'");
    view = finder.findRequiredView(source, R.id.txtUserFB, "field 'txtUserFB'");
    target.txtUserFB = finder.castView(view, R.id.txtUserFB, "field 'txtUserFB'");
    view = finder.findRequiredView(source, R.id.txtUserLevel, "field 'txtUserLevel'");
    target.txtUserLevel = finder.castView(view, R.id.txtUserLevel, "field 'txtUserLevel'");
    view = finder.findRequiredView(source, R.id.txtUserPoint, "field 'txtUserPoint'");
    target.txtUserPoint = finder.castView(view, R.id.txtUserPoint, "field 'txtUserPoint'");
    view = finder.findRequiredView(source, R.id.txtUserAboutMyself, "field 'txtUserAboutMyself'");
    target.txtUserAboutMyself = finder.castView(view, R.id.txtUserAboutMyself, "field 'txtUserAboutMyself'");
    view = finder.findRequiredView(source, R.id.imgMenuDrawer, "field 'imgMenuDrawer'");
    target.imgMenuDrawer = finder.castView(view, R.id.imgMenuDrawer, "field 'imgMenuDrawer'");
  }

  @Override public void unbind(T target) {
    target.toolbar = null;
    target.toolbarTitle = null;
    target.imgUserProfile = null;
    target.txtUsername = null;
    target.txtUserLocCountry = null;
    target.txtUserLocCountryCode = null;
    target.txtUserLocSchool = null;
    target.txtUserFB = null;
    target.txtUserLevel = null;
    target.txtUserPoint = null;
    target.txtUserAboutMyself = null;
    target.imgMenuDrawer = null;
  }
}
