/*
 * ButterKnife view binder for ContactActivity. bind looks up the toolbar, title text and
 * menu-drawer image by id and assigns them to the activity's fields, and unbind sets the same
 * three fields back to null.
 */
package com.quavania.shmoop.activities;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quavania.shmoop.R;

public class ContactActivity$$ViewBinder<T extends ContactActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when an id is absent, so the layout
    // must contain all three ids.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'toolbarTitle'");
        target.toolbarTitle = finder.castView(view, R.id.toolbar_title, "field 'toolbarTitle'");
    view = finder.findRequiredView(source, R.id.imgMenuDrawer, "field 'imgMenuDrawer'");
        target.imgMenuDrawer = finder.castView(view, R.id.imgMenuDrawer, "field 'imgMenuDrawer'");
  }

  @Override public void unbind(T target) {
    target.toolbar = null;
    target.toolbarTitle = null;
    target.imgMenuDrawer = null;
  }
}
