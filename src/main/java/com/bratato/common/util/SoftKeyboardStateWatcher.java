/*
 * Detects the soft keyboard opening and closing by comparing the root view's height with the
 * visible window frame on each global layout pass. Construction registers the watcher with the
 * view tree observer. A flag records the last state, so listeners hear only crossings of 200 dp,
 * in the order they were added.
 */
package com.bratato.common.util;

import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.LinkedList;
import java.util.List;

public class SoftKeyboardStateWatcher implements ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Interface definition for a callback to be invoked when the keyboard visibility changes.
     */
    public interface SoftKeyboardStateListener {
        void onSoftKeyboardOpened(int keyboardHeightInPx);

        void onSoftKeyboardClosed();
    }

    private final List<SoftKeyboardStateListener> listeners = new LinkedList<SoftKeyboardStateListener>();
    private final View rootView;
    private Context context;

    private int keyboardHeight;
    private boolean keyboardOpened;

    public SoftKeyboardStateWatcher(View activityRootView, Context context) {
        this(activityRootView, false);
        // Assigned after registration; it is read only in onGlobalLayout, which runs on a later
        // layout pass.
        this.context = context;
    }

    private SoftKeyboardStateWatcher(View activityRootView, boolean isSoftKeyboardOpened) {
        rootView = activityRootView;
        keyboardOpened = isSoftKeyboardOpened;
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        final Rect r = new Rect();
        //r will be populated with the coordinates of your view that area still visible.
        rootView.getWindowVisibleDisplayFrame(r); //获取当前窗口可视区域大小
        // Example: a root height of 1920 and a visible frame from 72 to 1100 give a difference of
        // 892 px. That is above the 600 px that 200 dp gives at density 3, so the keyboard is
        // reported open.
        final int heightDiff = rootView.getRootView().getHeight() - (r.bottom - r.top); // 比较view根布局高度，获知键盘是否打开
        // A difference exactly equal to 200 dp changes neither state.
        if (!keyboardOpened && heightDiff > dpToPx(context, 200)) {
            this.keyboardOpened = true;
            notifyKeyboardOpened(heightDiff);
        } else if (keyboardOpened && heightDiff < dpToPx(context, 200)) {
            this.keyboardOpened = false;
            notifyKeyboardClosed();
        }
    }

    /**
     * Add a new keyboard listener
     * @param listener callback
     */
    public void addListener(SoftKeyboardStateListener listener) {
        listeners.add(listener);
    }

    private void notifyKeyboardOpened(int keyboardHeightInPx) {
        this.keyboardHeight = keyboardHeightInPx;

        for (SoftKeyboardStateListener listener : listeners) {
            // addListener accepts null, so null entries are skipped here.
            if (listener != null) {
                listener.onSoftKeyboardOpened(keyboardHeightInPx);
            }
        }
    }

    private void notifyKeyboardClosed() {
        for (SoftKeyboardStateListener listener : listeners) {
            if (listener != null) {
                listener.onSoftKeyboardClosed();
            }
        }
    }

    private static float dpToPx(Context context, float valueInDp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Multiplies by the display density; for example, 200 dp at density 3.0 is 600 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, valueInDp, metrics);
    }

}
