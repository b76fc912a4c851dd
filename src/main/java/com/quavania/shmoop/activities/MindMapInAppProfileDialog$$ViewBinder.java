/*
 * Wires the sixteen purchase layouts of MindMapInAppProfileDialog to its views. bind looks up each
 * layout by id in the source and attaches a click listener that forwards to target.LayerClick. It
 * then collects the same sixteen views, in the same order, into target.bookList. Every lookup is
 * required, so a layout that lacks any of these ids makes bind fail rather than leave a gap.
 * LayerClick relies on the order of the ids in bookList to turn a clicked view into a 1-based book
 * position, so that order must stay aligned with the dialog's selectors and string arrays.
 */
package com.quavania.shmoop.activities;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quavania.shmoop.R;

/**
 * Typed on T so the same binding code serves MindMapInAppProfileDialog and any subclass of it;
 * ButterKnife.bind(this) in the dialog finds this class by its name.
 */
public class MindMapInAppProfileDialog$$ViewBinder<T extends MindMapInAppProfileDialog> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for each of the sixteen lookups; each listener captures target, not
        // view, so reassigning view does not affect earlier listeners.
        View view;
        // findRequiredView throws instead of returning null when the id is absent, and the quoted
        // text names the failing binding in that error.
        view = finder.findRequiredView(source, R.id.layerPurchase1_1, "method 'LayerClick'");
        // DebouncingOnClickListener drops clicks that arrive before the one just handled has
        // finished, so a quick double tap calls LayerClick only once.
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            View p0
                    ) {
                        // Passes the clicked view itself; LayerClick uses its id to find its
                        // position in bookList.
                        target.LayerClick(p0);
                    }
                });
        // Same pattern for each remaining layout: all sixteen share the single LayerClick handler,
        // which tells them apart only by their position in bookList.
        view = finder.findRequiredView(source, R.id.layerPurchase1_2, "method 'LayerClick'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            View p0
                    ) {
                        target.LayerClick(p0);
                    }
                });
        view = finder.findRequiredView(source, R.id.layerPurchase2_1, "method 'LayerClick'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            View p0
                    ) {
                        target.LayerClick(p0);
                    }
                });
        view = finder.findRequiredView(source, R.id.layerPurchase2_2, "method 'LayerClick'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            View p0
                    ) {
                        target.LayerClick(p0);
                    }
                });
        view = finder.findRequiredView(source, R.id.layerPurchase2_3, "method 'LayerClick'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            View p0
                    ) {
                        target.LayerClick(p0);
                    }
                });
        view = finder.findRequiredView(source, R.id.layerPurchase2_4, "method 'LayerClick'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            View p0
                    ) {
                        target.LayerClick(p0);
                    }
                });
        view = finder.findRequiredView(source, R.id.layerPurchase3_1, "method 'LayerClick'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            View p0
                    ) {
                        target.LayerClick(p0);
                    }
                });
        view = finder.findRequiredView(source, R.id.layerPurchase3_2, "method 'LayerClick'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            View p0
                    ) {
                        target.LayerClick(p0);
                    }
                });
        view = finder.findRequiredView(source, R.id.layerPurchase3_3, "method 'LayerClick'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            View p0
                    ) {
                        target.LayerClick(p0);
                    }
                });
        view = finder.findRequiredView(source, R.id.layerPurchase4_1, "method 'LayerClick'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            View p0
                    ) {
                        target.LayerClick(p0);
                    }
                });
        view = finder.findRequiredView(source, R.id.layerPurchase4_2, "method 'LayerClick'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            View p0
                    ) {
                        target.LayerClick(p0);
                    }
                });
        view = finder.findRequiredView(source, R.id.layerPurchase5_1, "method 'LayerClick'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            View p0
                    ) {
                        target.LayerClick(p0);
                    }
                });
        view = finder.findRequiredView(source, R.id.layerPurchase5_2, "method 'LayerClick'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            View p0
                    ) {
                        target.LayerClick(p0);
                    }
                });
        view = finder.findRequiredView(source, R.id.layerPurchase5_3, "method 'LayerClick'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            View p0
                    ) {
                        target.LayerClick(p0);
                    }
                });
        view = finder.findRequiredView(source, R.id.layerPurchase5_4, "method 'LayerClick'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            View p0
                    ) {
                        target.LayerClick(p0);
                    }
                });
        // Last of the sixteen click bindings; this count must match the sixteen views in bookList
        // and the sixteen entries of the dialog's selectors array.
        view = finder.findRequiredView(source, R.id.layerPurchase5_5, "method 'LayerClick'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            View p0
                    ) {
                        target.LayerClick(p0);
                    }
                });

        // Looks up the same ids again and builds the list in this exact order, so index 0 is
        // layerPurchase1_1 and index 15 is layerPurchase5_5. LayerClick therefore maps a click on
        // layerPurchase2_1 to index 2 and book id 3. Each cast fails if the layout declares a view
        // other than a LinearLayout under that id.
        target.bookList = finder.listOf(
                (LinearLayout) finder.findRequiredView(source, R.id.layerPurchase1_1, "field 'bookList'"),
                (LinearLayout) finder.findRequiredView(source, R.id.layerPurchase1_2, "field 'bookList'"),
                (LinearLayout) finder.findRequiredView(source, R.id.layerPurchase2_1, "field 'bookList'"),
                (LinearLayout) finder.findRequiredView(source, R.id.layerPurchase2_2, "field 'bookList'"),
                (LinearLayout) finder.findRequiredView(source, R.id.layerPurchase2_3, "field 'bookList'"),
                (LinearLayout) finder.findRequiredView(source, R.id.layerPurchase2_4, "field 'bookList'"),
                (LinearLayout) finder.findRequiredView(source, R.id.layerPurchase3_1, "field 'bookList'"),
                (LinearLayout) finder.findRequiredView(source, R.id.layerPurchase3_2, "field 'bookList'"),
                (LinearLayout) finder.findRequiredView(source, R.id.layerPurchase3_3, "field 'bookList'"),
                (LinearLayout) finder.findRequiredView(source, R.id.layerPurchase4_1, "field 'bookList'"),
                (LinearLayout) finder.findRequiredView(source, R.id.layerPurchase4_2, "field 'bookList'"),
                (LinearLayout) finder.findRequiredView(source, R.id.layerPurchase5_1, "field 'bookList'"),
                (LinearLayout) finder.findRequiredView(source, R.id.layerPurchase5_2, "field 'bookList'"),
                (LinearLayout) finder.findRequiredView(source, R.id.layerPurchase5_3, "field 'bookList'"),
                (LinearLayout) finder.findRequiredView(source, R.id.layerPurchase5_4, "field 'bookList'"),
                (LinearLayout) finder.findRequiredView(source, R.id.layerPurchase5_5, "field 'bookList'"));
    }

    @Override
    public void unbind(T target) {
        // Drops only the list reference; the click listeners set in bind stay on the views and
        // still hold target.
        target.bookList = null;
    }
}
