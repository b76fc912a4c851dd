/*
 * Connects LearnDetailActivity's view fields to the views of its layout, and later disconnects
 * them. bind looks up each id in source through the finder, casts the view to the field's type and
 * stores it on the target. unbind sets the same seven fields back to null. bind must run after the
 * layout holding these ids is in place, as the activity does by calling it after setContentView.
 */
package com.quavania.shmoop.activities;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quavania.shmoop.R;

public class LearnDetailActivity$$ViewBinder<T extends LearnDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required, and the quoted text names the field in the error raised when the id
    // is not found in source.
    view = finder.findRequiredView(source, R.id.prgBarDetail, "field 'progress'");
    target.progress = finder.castView(view, R.id.prgBarDetail, "field 'progress'");
    view = finder.findRequiredView(source, R.id.imgMenuDrawer, "field 'imgMenuDrawer'");
    target.imgMenuDrawer = finder.castView(view, R.id.imgMenuDrawer, "field 'imgMenuDrawer'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'toolbarTitle'");
    target.toolbarTitle = finder.castView(view, R.id.toolbar_title, "field 'toolbarTitle'");
    view = finder.findRequiredView(source, R.id.txtDetailChapter, "field 'chaptername'");
    target.chaptername = finder.castView(view, R.id.txtDetailChapter, "field 'chaptername'");
    // The charts array grows one view per step, and each step makes a new array from the entries
    // found so far plus the next view. After the four steps it holds layoutChart1 to layoutChart4
    // at indexes 0 to 3, the index order setChart relies on.
    view = finder.findRequiredView(source, R.id.layoutChart1, "field 'charts'");
    target.charts = ButterKnife.Finder.arrayOf(
        (RelativeLayout) view);
    view = finder.findRequiredView(source, R.id.layoutChart2, "field 'charts'");
    target.charts = ButterKnife.Finder.arrayOf(
        target.charts[0],
        (RelativeLayout) view);
    view = finder.findRequiredView(source, R.id.layoutChart3, "field 'charts'");
    target.charts = ButterKnife.Finder.arrayOf(
        target.charts[0],
        target.charts[1],
        (RelativeLayout) view);
    view = finder.findRequiredView(source, R.id.layoutChart4, "field 'charts'");
    target.charts = ButterKnife.Finder.arrayOf(
        target.charts[0],
        target.charts[1],
        target.charts[2],
        (RelativeLayout) view);
    // chartLabels is built the same way, so chartLabels[i] sits beside charts[i] when setChart
    // pairs them by index.
    view = finder.findRequiredView(source, R.id.txtChartLabel1, "field 'chartLabels'");
    target.chartLabels = ButterKnife.Finder.arrayOf(
        (TextView) view);
    view = finder.findRequiredView(source, R.id.txtChartLabel2, "field 'chartLabels'");
    target.chartLabels = ButterKnife.Finder.arrayOf(
        target.chartLabels[0],
        (TextView) view);
    view = finder.findRequiredView(source, R.id.txtChartLabel3, "field 'chartLabels'");
    target.chartLabels = ButterKnife.Finder.arrayOf(
        target.chartLabels[0],
        target.chartLabels[1],
        (TextView) view);
    view = finder.findRequiredView(source, R.id.txtChartLabel4, "field 'chartLabels'");
    target.chartLabels = ButterKnife.Finder.arrayOf(
        target.chartLabels[0],
        target.chartLabels[1],
        target.chartLabels[2],
        (TextView) view);
  }

  /**
   * After this the fields are null, so the activity must not touch these views until bind runs
   * again.
   */
  @Override public void unbind(T target) {
    target.progress = null;
    target.imgMenuDrawer = null;
    target.toolbar = null;
    target.toolbarTitle = null;
    target.chaptername = null;
    target.charts = null;
    target.chartLabels = null;
  }
}
