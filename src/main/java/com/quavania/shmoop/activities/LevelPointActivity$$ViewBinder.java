/*
 * Connects LevelPointActivity's view fields and its click handler to the views of its layout. bind
 * finds each id in source, casts each view and stores it on the target. For the profile image, the
 * history and share buttons and the eight victory and next-challenge images, it attaches a
 * listener that forwards the clicked view to target.click, which tells them apart by identity.
 * Each of the eight images is looked up twice, once for the listener and once to fill
 * imgUserVictories or imgUserNextChallenges. unbind nulls every stored field but leaves the
 * listeners on the views.
 */
package com.quavania.shmoop.activities;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quavania.shmoop.R;
import com.quavania.shmoop.views.RoundImageView;

public class LevelPointActivity$$ViewBinder<T extends LevelPointActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required, and the quoted text names the field or method in the error raised
    // when the id is missing from source.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'toolbarTitle'");
    target.toolbarTitle = finder.castView(view, R.id.toolbar_title, "field 'toolbarTitle'");
    view = finder.findRequiredView(source, R.id.imgMenuDrawer, "field 'imgMenuDrawer'");
    target.imgMenuDrawer = finder.castView(view, R.id.imgMenuDrawer, "field 'imgMenuDrawer'");
    // The text names both a field and a method, because this view is stored and also wired to
    // click.
    view = finder.findRequiredView(source, R.id.imgUserProfile, "field 'imgUserProfile' and method 'click'");
    target.imgUserProfile = finder.castView(view, R.id.imgUserProfile, "field 'imgUserProfile'");
    // ButterKnife's DebouncingOnClickListener passes a click on through doClick but ignores one
    // that follows another too closely.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
          View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.txtUsername, "field 'txtUsername'");
    target.txtUsername = finder.castView(view, R.id.txtUsername, "field 'txtUsername'");
    view = finder.findRequiredView(source, R.id.txtUserLevel, "field 'txtUserLevel'");
    target.txtUserLevel = finder.castView(view, R.id.txtUserLevel, "field 'txtUserLevel'");
    view = finder.findRequiredView(source, R.id.txtUserPoint, "field 'txtUserPoint'");
    target.txtUserPoint = finder.castView(view, R.id.txtUserPoint, "field 'txtUserPoint'");
    view = finder.findRequiredView(source, R.id.layerShareContent, "field 'layerShareContent'");
    target.layerShareContent = finder.castView(view, R.id.layerShareContent, "field 'layerShareContent'");
    view = finder.findRequiredView(source, R.id.txtShare, "field 'shareTag'");
    target.shareTag = finder.castView(view, R.id.txtShare, "field 'shareTag'");
    // Stored so click can recognise it by identity, and wired to click to open the history screen.
    view = finder.findRequiredView(source, R.id.btnHistory, "field 'btnHistory' and method 'click'");
    target.btnHistory = finder.castView(view, R.id.btnHistory, "field 'btnHistory'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
          View p0) {
        target.click(p0);
      }
    });
    // Stored and wired like the history button; in click it starts the snapshot-and-share path.
    view = finder.findRequiredView(source, R.id.btnShare, "field 'btnShare' and method 'click'");
    target.btnShare = finder.castView(view, R.id.btnShare, "field 'btnShare'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
          View p0) {
        target.click(p0);
      }
    });
    // The victory and challenge images are not stored as single fields, so these lookups only
    // attach the listener. The same views are fetched again below to fill the arrays.
    view = finder.findRequiredView(source, R.id.imgUserVictory1, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
          View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.imgUserVictory2, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
          View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.imgUserVictory3, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
          View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.imgUserVictory4, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
          View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.imgUserNextChallenge1, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
          View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.imgUserNextChallenge2, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
          View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.imgUserNextChallenge3, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
          View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.imgUserNextChallenge4, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
          View p0) {
        target.click(p0);
      }
    });
    // imgUserVictories grows one view per step, each step copying the entries found so far. It
    // ends with imgUserVictory1 to imgUserVictory4 at indexes 0 to 3.
    view = finder.findRequiredView(source, R.id.imgUserVictory1, "field 'imgUserVictories'");
    target.imgUserVictories = ButterKnife.Finder.arrayOf(
        (RoundImageView) view);
    view = finder.findRequiredView(source, R.id.imgUserVictory2, "field 'imgUserVictories'");
    target.imgUserVictories = ButterKnife.Finder.arrayOf(
        target.imgUserVictories[0],
        (RoundImageView) view);
    view = finder.findRequiredView(source, R.id.imgUserVictory3, "field 'imgUserVictories'");
    target.imgUserVictories = ButterKnife.Finder.arrayOf(
        target.imgUserVictories[0],
        target.imgUserVictories[1],
        (RoundImageView) view);
    view = finder.findRequiredView(source, R.id.imgUserVictory4, "field 'imgUserVictories'");
    target.imgUserVictories = ButterKnife.Finder.arrayOf(
        target.imgUserVictories[0],
        target.imgUserVictories[1],
        target.imgUserVictories[2],
        (RoundImageView) view);
    // imgUserNextChallenges is built the same way. click compares against all four indexes, so the
    // array must end with four entries.
    view = finder.findRequiredView(source, R.id.imgUserNextChallenge1, "field 'imgUserNextChallenges'");
    target.imgUserNextChallenges = ButterKnife.Finder.arrayOf(
        (RoundImageView) view);
    view = finder.findRequiredView(source, R.id.imgUserNextChallenge2, "field 'imgUserNextChallenges'");
    target.imgUserNextChallenges = ButterKnife.Finder.arrayOf(
        target.imgUserNextChallenges[0],
        (RoundImageView) view);
    view = finder.findRequiredView(source, R.id.imgUserNextChallenge3, "field 'imgUserNextChallenges'");
    target.imgUserNextChallenges = ButterKnife.Finder.arrayOf(
        target.imgUserNextChallenges[0],
        target.imgUserNextChallenges[1],
        (RoundImageView) view);
    view = finder.findRequiredView(source, R.id.imgUserNextChallenge4, "field 'imgUserNextChallenges'");
    target.imgUserNextChallenges = ButterKnife.Finder.arrayOf(
        target.imgUserNextChallenges[0],
        target.imgUserNextChallenges[1],
        target.imgUserNextChallenges[2],
        (RoundImageView) view);
  }

  /**
   * Only the fields are cleared; the click listeners set in bind stay on the views and still refer
   * to the target.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.toolbarTitle = null;
    target.imgMenuDrawer = null;
    target.imgUserProfile = null;
    target.txtUsername = null;
    target.txtUserLevel = null;
    target.txtUserPoint = null;
    target.layerShareContent = null;
    target.shareTag = null;
    target.btnHistory = null;
    target.btnShare = null;
    target.imgUserVictories = null;
    target.imgUserNextChallenges = null;
  }
}
