/*
 * Connects LearnProgressActivity's view fields and click handlers to the views of its layout. bind
 * looks up each id through the finder, which throws with the quoted description when a view is
 * absent. It fills the toolbar and drawer-icon fields. It then attaches a debounced click listener
 * to each of the 16 book images, forwarding to bookClick, and to each of the 16 progress bars,
 * forwarding to showDetail. Finally it gathers both groups into bookList and prgList in row-by-row
 * order, the positions the activity indexes its arrays by, and unbind clears the four fields
 * again.
 */
package com.quavania.shmoop.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.quavania.shmoop.R;

/**
 * The finder searches source, which is the activity when it is bound with ButterKnife.bind(this)
 * as onCreate does. Every id below must therefore be in the content view set before binding. The
 * first missing one throws, so fields and listeners after it are left unset.
 */
public class LearnProgressActivity$$ViewBinder<T extends com.quavania.shmoop.activities.LearnProgressActivity> implements ButterKnife.ViewBinder<T> { @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Reused for every lookup and holds only the latest view; the listeners below reach the
    // activity through target and finder, not through this variable.
    View view;
    // The quoted text is used only in the exception message when R.id.toolbar is absent, naming
    // the field being filled so the failure points at the right member.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    // castView checks that the found view fits the field's declared type, Toolbar in the activity,
    // and throws with the same description if it does not, so a mismatch fails here rather than at
    // first use.
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    // Same lookup-then-cast pair for the drawer icon, which the activity hides right after
    // binding.
    view = finder.findRequiredView(source, R.id.imgMenuDrawer, "field 'imgMenuDrawer'");
    target.imgMenuDrawer = finder.castView(view, R.id.imgMenuDrawer, "field 'imgMenuDrawer'");
    // First of the 16 book images; each one gets its own listener, and all of them call the single
    // bookClick handler, which tells them apart by the view it receives.
    view = finder.findRequiredView(source, R.id.imgBook1_1, "method 'bookClick'");
    // DebouncingOnClickListener drops a tap that arrives before the previous tap's re-enable post
    // has run. That flag is shared by every such listener, so a quick tap on a second book is
    // dropped as well.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        // The debouncer calls doClick with the tapped view once it lets the tap through.
        @Override public void doClick(
          android.view.View p0
        ) {
          // castParam casts the plain View to the ImageView that bookClick declares, and throws
          // naming doClick and bookClick's first parameter if the type does not match.
          target.bookClick(finder.<android.widget.ImageView>castParam(p0, "doClick", 0, "bookClick", 0));
        }
      });
    // Same wiring for the next image; view is reassigned before each setOnClickListener, so each
    // listener lands on the view just found.
    view = finder.findRequiredView(source, R.id.imgBook1_2, "method 'bookClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.bookClick(finder.<android.widget.ImageView>castParam(p0, "doClick", 0, "bookClick", 0));
        }
      });
    // Second row starts here; in bookList below this image sits at position 2, so bookClick
    // reports it as book 3, one of the ids initBooks falls back to.
    view = finder.findRequiredView(source, R.id.imgBook2_1, "method 'bookClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.bookClick(finder.<android.widget.ImageView>castParam(p0, "doClick", 0, "bookClick", 0));
        }
      });
    view = finder.findRequiredView(source, R.id.imgBook2_2, "method 'bookClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.bookClick(finder.<android.widget.ImageView>castParam(p0, "doClick", 0, "bookClick", 0));
        }
      });
    view = finder.findRequiredView(source, R.id.imgBook2_3, "method 'bookClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.bookClick(finder.<android.widget.ImageView>castParam(p0, "doClick", 0, "bookClick", 0));
        }
      });
    view = finder.findRequiredView(source, R.id.imgBook2_4, "method 'bookClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.bookClick(finder.<android.widget.ImageView>castParam(p0, "doClick", 0, "bookClick", 0));
        }
      });
    // Third row: imgBook3_1 is position 6, book 7, another fallback id.
    view = finder.findRequiredView(source, R.id.imgBook3_1, "method 'bookClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.bookClick(finder.<android.widget.ImageView>castParam(p0, "doClick", 0, "bookClick", 0));
        }
      });
    view = finder.findRequiredView(source, R.id.imgBook3_2, "method 'bookClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.bookClick(finder.<android.widget.ImageView>castParam(p0, "doClick", 0, "bookClick", 0));
        }
      });
    view = finder.findRequiredView(source, R.id.imgBook3_3, "method 'bookClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.bookClick(finder.<android.widget.ImageView>castParam(p0, "doClick", 0, "bookClick", 0));
        }
      });
    // Fourth row: imgBook4_1 is position 9, book 10, also a fallback id.
    view = finder.findRequiredView(source, R.id.imgBook4_1, "method 'bookClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.bookClick(finder.<android.widget.ImageView>castParam(p0, "doClick", 0, "bookClick", 0));
        }
      });
    view = finder.findRequiredView(source, R.id.imgBook4_2, "method 'bookClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.bookClick(finder.<android.widget.ImageView>castParam(p0, "doClick", 0, "bookClick", 0));
        }
      });
    // Fifth row: imgBook5_1 is position 11, book 12, the last fallback id.
    view = finder.findRequiredView(source, R.id.imgBook5_1, "method 'bookClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.bookClick(finder.<android.widget.ImageView>castParam(p0, "doClick", 0, "bookClick", 0));
        }
      });
    view = finder.findRequiredView(source, R.id.imgBook5_2, "method 'bookClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.bookClick(finder.<android.widget.ImageView>castParam(p0, "doClick", 0, "bookClick", 0));
        }
      });
    view = finder.findRequiredView(source, R.id.imgBook5_3, "method 'bookClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.bookClick(finder.<android.widget.ImageView>castParam(p0, "doClick", 0, "bookClick", 0));
        }
      });
    view = finder.findRequiredView(source, R.id.imgBook5_4, "method 'bookClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.bookClick(finder.<android.widget.ImageView>castParam(p0, "doClick", 0, "bookClick", 0));
        }
      });
    // Final image, position 15 and book 16; a book id above 16 would index past the end of
    // bookList in initBooks.
    view = finder.findRequiredView(source, R.id.imgBook5_5, "method 'bookClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.bookClick(finder.<android.widget.ImageView>castParam(p0, "doClick", 0, "bookClick", 0));
        }
      });
    // Progress bars get the same treatment with showDetail, which takes a plain View, so no
    // parameter cast is needed.
    view = finder.findRequiredView(source, R.id.prgBarBook1_1, "method 'showDetail'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          // showDetail looks up this bar's position in prgList to choose the matching progress
          // row.
          target.showDetail(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.prgBarBook1_2, "method 'showDetail'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.showDetail(p0);
        }
      });
    // prgBarBook2_1 sits at position 2 of prgList, so showDetail sends result.get(2).
    view = finder.findRequiredView(source, R.id.prgBarBook2_1, "method 'showDetail'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.showDetail(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.prgBarBook2_2, "method 'showDetail'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.showDetail(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.prgBarBook2_3, "method 'showDetail'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.showDetail(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.prgBarBook2_4, "method 'showDetail'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.showDetail(p0);
        }
      });
    // Same pattern through row three; the bar's position, not its id, picks the progress row.
    view = finder.findRequiredView(source, R.id.prgBarBook3_1, "method 'showDetail'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.showDetail(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.prgBarBook3_2, "method 'showDetail'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.showDetail(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.prgBarBook3_3, "method 'showDetail'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.showDetail(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.prgBarBook4_1, "method 'showDetail'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.showDetail(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.prgBarBook4_2, "method 'showDetail'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.showDetail(p0);
        }
      });
    // The row-five bars occupy positions 11 to 15.
    view = finder.findRequiredView(source, R.id.prgBarBook5_1, "method 'showDetail'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.showDetail(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.prgBarBook5_2, "method 'showDetail'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.showDetail(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.prgBarBook5_3, "method 'showDetail'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.showDetail(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.prgBarBook5_4, "method 'showDetail'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.showDetail(p0);
        }
      });
    // Last of the 16 bars, which is the count the activity's animation waits for before it stops
    // its timer.
    view = finder.findRequiredView(source, R.id.prgBarBook5_5, "method 'showDetail'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.showDetail(p0);
        }
      });
    // Looks up the same 16 image views again, this time collecting them into one list. listOf
    // keeps argument order, so position i here is the index shared by initBooks, bookClick and the
    // activity's selectors and title arrays.
    target.bookList = ButterKnife.Finder.listOf(
        finder.<android.widget.ImageView>findRequiredView(source, R.id.imgBook1_1, "field 'bookList'"), 
        finder.<android.widget.ImageView>findRequiredView(source, R.id.imgBook1_2, "field 'bookList'"), 
        finder.<android.widget.ImageView>findRequiredView(source, R.id.imgBook2_1, "field 'bookList'"), 
        finder.<android.widget.ImageView>findRequiredView(source, R.id.imgBook2_2, "field 'bookList'"), 
        finder.<android.widget.ImageView>findRequiredView(source, R.id.imgBook2_3, "field 'bookList'"), 
        finder.<android.widget.ImageView>findRequiredView(source, R.id.imgBook2_4, "field 'bookList'"), 
        finder.<android.widget.ImageView>findRequiredView(source, R.id.imgBook3_1, "field 'bookList'"), 
        finder.<android.widget.ImageView>findRequiredView(source, R.id.imgBook3_2, "field 'bookList'"), 
        finder.<android.widget.ImageView>findRequiredView(source, R.id.imgBook3_3, "field 'bookList'"), 
        finder.<android.widget.ImageView>findRequiredView(source, R.id.imgBook4_1, "field 'bookList'"), 
        finder.<android.widget.ImageView>findRequiredView(source, R.id.imgBook4_2, "field 'bookList'"), 
        finder.<android.widget.ImageView>findRequiredView(source, R.id.imgBook5_1, "field 'bookList'"), 
        finder.<android.widget.ImageView>findRequiredView(source, R.id.imgBook5_2, "field 'bookList'"), 
        finder.<android.widget.ImageView>findRequiredView(source, R.id.imgBook5_3, "field 'bookList'"), 
        finder.<android.widget.ImageView>findRequiredView(source, R.id.imgBook5_4, "field 'bookList'"), 
        finder.<android.widget.ImageView>findRequiredView(source, R.id.imgBook5_5, "field 'bookList'"));
    // Bars in the same row-by-row order as bookList, so position i in both lists refers to the
    // same book; the typed lookup matches the List<CircleProgress> field.
    target.prgList = ButterKnife.Finder.listOf(
        finder.<com.github.lzyzsd.circleprogress.CircleProgress>findRequiredView(source, R.id.prgBarBook1_1, "field 'prgList'"), 
        finder.<com.github.lzyzsd.circleprogress.CircleProgress>findRequiredView(source, R.id.prgBarBook1_2, "field 'prgList'"), 
        finder.<com.github.lzyzsd.circleprogress.CircleProgress>findRequiredView(source, R.id.prgBarBook2_1, "field 'prgList'"), 
        finder.<com.github.lzyzsd.circleprogress.CircleProgress>findRequiredView(source, R.id.prgBarBook2_2, "field 'prgList'"), 
        finder.<com.github.lzyzsd.circleprogress.CircleProgress>findRequiredView(source, R.id.prgBarBook2_3, "field 'prgList'"), 
        finder.<com.github.lzyzsd.circleprogress.CircleProgress>findRequiredView(source, R.id.prgBarBook2_4, "field 'prgList'"), 
        finder.<com.github.lzyzsd.circleprogress.CircleProgress>findRequiredView(source, R.id.prgBarBook3_1, "field 'prgList'"), 
        finder.<com.github.lzyzsd.circleprogress.CircleProgress>findRequiredView(source, R.id.prgBarBook3_2, "field 'prgList'"), 
        finder.<com.github.lzyzsd.circleprogress.CircleProgress>findRequiredView(source, R.id.prgBarBook3_3, "field 'prgList'"), 
        finder.<com.github.lzyzsd.circleprogress.CircleProgress>findRequiredView(source, R.id.prgBarBook4_1, "field 'prgList'"), 
        finder.<com.github.lzyzsd.circleprogress.CircleProgress>findRequiredView(source, R.id.prgBarBook4_2, "field 'prgList'"), 
        finder.<com.github.lzyzsd.circleprogress.CircleProgress>findRequiredView(source, R.id.prgBarBook5_1, "field 'prgList'"), 
        finder.<com.github.lzyzsd.circleprogress.CircleProgress>findRequiredView(source, R.id.prgBarBook5_2, "field 'prgList'"), 
        finder.<com.github.lzyzsd.circleprogress.CircleProgress>findRequiredView(source, R.id.prgBarBook5_3, "field 'prgList'"), 
        finder.<com.github.lzyzsd.circleprogress.CircleProgress>findRequiredView(source, R.id.prgBarBook5_4, "field 'prgList'"), 
        finder.<com.github.lzyzsd.circleprogress.CircleProgress>findRequiredView(source, R.id.prgBarBook5_5, "field 'prgList'"));
  }

  /**
   * Drops the activity's references to the bound views; the click listeners set in bind are not
   * removed and stay on the views.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.imgMenuDrawer = null;
    target.bookList = null;
    target.prgList = null;
  }
}
