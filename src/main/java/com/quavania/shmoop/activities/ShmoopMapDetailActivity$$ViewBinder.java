/*
 * Generated ButterKnife binder for ShmoopMapDetailActivity. bind fills four view fields from the
 * layout by resource id and sends clicks on the question button to showQuestion, while unbind
 * clears the four fields.
 */
package com.quavania.shmoop.activities;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quavania.shmoop.R;

public class ShmoopMapDetailActivity$$ViewBinder<T extends ShmoopMapDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.detailWebview, "field 'detailWebview'");
    target.detailWebview = finder.castView(view, R.id.detailWebview, "field 'detailWebview'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'toolbarTitle'");
    target.toolbarTitle = finder.castView(view, R.id.toolbar_title, "field 'toolbarTitle'");
    view = finder.findRequiredView(source, R.id.imgMenuDrawer, "field 'imgMenuDrawer'");
    target.imgMenuDrawer = finder.castView(view, R.id.imgMenuDrawer, "field 'imgMenuDrawer'");
    // The button is required even though no field holds it. Its listener passes the clicked view
    // to showQuestion, and DebouncingOnClickListener drops a second click that arrives before the
    // first has been handled.
    view = finder.findRequiredView(source, R.id.fab_Question, "method 'showQuestion'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.showQuestion(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.detailWebview = null;
    target.toolbar = null;
    target.toolbarTitle = null;
    target.imgMenuDrawer = null;
  }
}
