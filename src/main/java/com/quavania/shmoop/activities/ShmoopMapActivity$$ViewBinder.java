/*
 * Binds the map activity's layout views into its fields and wires taps on eight of those views to
 * its handler methods. bind looks up each id in the given source through the Finder, casts the
 * view to the field's type and stores it, then attaches a debounced click listener that calls back
 * into the same target for each view that has a handler. unbind later nulls the stored fields.
 * bind has to run after the target's layout exists, because every lookup here is required.
 */
package com.quavania.shmoop.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.quavania.shmoop.R;

public class ShmoopMapActivity$$ViewBinder<T extends com.quavania.shmoop.activities.ShmoopMapActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each step reuses the local view. findRequiredView throws an exception naming the quoted field
   * or method when the id is absent, and castView converts the found view to the field's declared
   * type. A layout missing any of these ids therefore stops binding at that point, with the fields
   * before it already set.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.layoutMap, "field 'mindMapRoot'");
    target.mindMapRoot = finder.castView(view, R.id.layoutMap, "field 'mindMapRoot'");
    view = finder.findRequiredView(source, R.id.right_labels, "field 'faMenu'");
    target.faMenu = finder.castView(view, R.id.right_labels, "field 'faMenu'");
    view = finder.findRequiredView(source, R.id.imgMenuDrawer, "field 'imgMenuDrawer'");
    target.imgMenuDrawer = finder.castView(view, R.id.imgMenuDrawer, "field 'imgMenuDrawer'");
    // One lookup serves both the dim field and its collapse handler, which is why the description
    // names both. The same pattern is used for btnX, captionHandle, fabExplanation, fabZoom and
    // fabMiniMap.
    view = finder.findRequiredView(source, R.id.fab_dim, "field 'dim' and method 'collapse'");
    target.dim = finder.castView(view, R.id.fab_dim, "field 'dim'");
    // ButterKnife's debouncing listener drops a click that arrives before its shared re-enable
    // post runs on the main thread. Two quick taps across any bound views produce a single handler
    // call.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.collapse();
      }
    });
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'toolbarTitle'");
    target.toolbarTitle = finder.castView(view, R.id.toolbar_title, "field 'toolbarTitle'");
    view = finder.findRequiredView(source, R.id.layerMini, "field 'layerMini'");
    target.layerMini = finder.castView(view, R.id.layerMini, "field 'layerMini'");
    view = finder.findRequiredView(source, R.id.layerMini1, "field 'layerMini1'");
    target.layerMini1 = finder.castView(view, R.id.layerMini1, "field 'layerMini1'");
    view = finder.findRequiredView(source, R.id.layerMini2, "field 'layerMini2'");
    target.layerMini2 = finder.castView(view, R.id.layerMini2, "field 'layerMini2'");
    view = finder.findRequiredView(source, R.id.layerMiniMap, "field 'layerMiniMap'");
    target.layerMiniMap = finder.castView(view, R.id.layerMiniMap, "field 'layerMiniMap'");
    view = finder.findRequiredView(source, R.id.btnX, "field 'btnX' and method 'closeMinimap'");
    target.btnX = finder.castView(view, R.id.btnX, "field 'btnX'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        // The clicked view is passed on, which selects the activity's View-taking closeMinimap
        // rather than its private no-argument one.
        target.closeMinimap(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.imgMiniMap, "field 'minimapIMG'");
    target.minimapIMG = finder.castView(view, R.id.imgMiniMap, "field 'minimapIMG'");
    view = finder.findRequiredView(source, R.id.captionBaseSpace, "field 'captionBaseSpace'");
    target.captionBaseSpace = finder.castView(view, R.id.captionBaseSpace, "field 'captionBaseSpace'");
    view = finder.findRequiredView(source, R.id.captionRoot, "field 'captionRoot'");
    target.captionRoot = finder.castView(view, R.id.captionRoot, "field 'captionRoot'");
    view = finder.findRequiredView(source, R.id.captionWebView, "field 'captionWebView'");
    target.captionWebView = finder.castView(view, R.id.captionWebView, "field 'captionWebView'");
    view = finder.findRequiredView(source, R.id.captionHandle, "field 'captionHandle' and method 'expandCaption'");
    target.captionHandle = finder.castView(view, R.id.captionHandle, "field 'captionHandle'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.expandCaption(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.fabExplanation, "field 'fabEx' and method 'fabExplanation'");
    target.fabEx = finder.castView(view, R.id.fabExplanation, "field 'fabEx'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.fabExplanation();
      }
    });
    view = finder.findRequiredView(source, R.id.fabZoom, "field 'fabZoom' and method 'fabZoom'");
    target.fabZoom = finder.castView(view, R.id.fabZoom, "field 'fabZoom'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.fabZoom();
      }
    });
    view = finder.findRequiredView(source, R.id.fabMiniMap, "field 'fabMiniMap' and method 'fabMiniMap'");
    target.fabMiniMap = finder.castView(view, R.id.fabMiniMap, "field 'fabMiniMap'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.fabMiniMap();
      }
    });
    // fabLevel and fabVideo are looked up only to attach listeners. They have no field, so unbind
    // has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.fabLevel, "method 'fabLevel'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.fabLevel();
      }
    });
    view = finder.findRequiredView(source, R.id.fabVideo, "method 'fabVideo'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.fabVideo();
      }
    });
  }

  /**
   * Nulls the 19 fields set by bind so the target no longer holds the views. The click listeners
   * attached in bind stay on the views.
   */
  @Override public void unbind(T target) {
    target.mindMapRoot = null;
    target.faMenu = null;
    target.imgMenuDrawer = null;
    target.dim = null;
    target.toolbar = null;
    target.toolbarTitle = null;
    target.layerMini = null;
    target.layerMini1 = null;
    target.layerMini2 = null;
    target.layerMiniMap = null;
    target.btnX = null;
    target.minimapIMG = null;
    target.captionBaseSpace = null;
    target.captionRoot = null;
    target.captionWebView = null;
    target.captionHandle = null;
    target.fabEx = null;
    target.fabZoom = null;
    target.fabMiniMap = null;
  }
}
