/*
 * Finds the image view and the delete view in the inflated source and stores the image view on the
 * activity. Clicks on both views go to its click method. Both views are kept in fields so unbind
 * can remove their listeners. A required id missing from the layout makes the constructor throw.
 */
package com.bratato.pubg.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bratato.pubg.R;

/**
 * Binds CheckImageActivity's views and click handlers to the inflated layout; unbind() undoes it.
 */
public class CheckImageActivity_ViewBinding implements Unbinder {
  private CheckImageActivity target;

  private View viewImageView;

  private View viewTvDelete;

  @UiThread
  public CheckImageActivity_ViewBinding(final CheckImageActivity target, View source) {
    this.target = target;

    View view;
    // The description string only names the field and method in the error raised when image_view
    // is absent.
    view = Utils.findRequiredView(source, R.id.image_view, "field 'imageView' and method 'click'");
    target.imageView = Utils.castView(view, R.id.image_view, "field 'imageView'", ImageView.class);
    viewImageView = view;
    // The debouncing listener ignores taps that arrive right after an accepted one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Both views call the same click with the tapped view, so click can tell them apart by id.
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_delete, "method 'click'");
    viewTvDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CheckImageActivity target = this.target;
    // target is cleared right after this check, so a second unbind throws instead of running
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;

    // Each listener holds the activity, so it is detached along with the field.
    viewImageView.setOnClickListener(null);
    viewImageView = null;
    viewTvDelete.setOnClickListener(null);
    viewTvDelete = null;
  }
}
