// Stand-in for Android-PickerView's one-level options picker (obfuscated name a_2, with its builder
// a_3 and selection listener b, as the callers use them): a bottom dialog holding the caller's
// custom layout above a wheel of the items; a() hands the wheel's current index to the listener.
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.List;

public class a_2 {

    private final Dialog dialog;
    private final NumberPicker wheel;
    private final b listener;

    a_2(Context context, b listener, int layoutRes, com.bigkoo.pickerview.b.a_2 custom) {
        this.listener = listener;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        if (layoutRes != 0) {
            View customView = LayoutInflater.from(context).inflate(layoutRes, root, false);
            root.addView(customView);
            if (custom != null) {
                custom.a(customView);
            }
        }
        wheel = new NumberPicker(context);
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        wheel.setWrapSelectorWheel(false);
        root.addView(wheel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        a((List<?>) null);
    }

    /** Sets the items; each shows its IPickerViewData text, else String.valueOf(item). */
    public void a(List<?> items) {
        int count = items == null ? 0 : items.size();
        String[] labels = new String[Math.max(count, 1)];
        labels[0] = "";
        for (int i = 0; i < count; i++) {
            Object item = items.get(i);
            labels[i] = item instanceof com.bigkoo.pickerview.c.a_2
                    ? ((com.bigkoo.pickerview.c.a_2) item).getPickerViewText() : String.valueOf(item);
        }
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(labels.length - 1);
        wheel.setDisplayedValues(labels);
        wheel.setValue(0);
    }

    /** Shows the picker. */
    public void e() {
        dialog.show();
    }

    /** Hands the selected index to the listener (one level: the other two are 0). */
    public void a() {
        if (listener != null) {
            listener.a(wheel.getValue(), 0, 0, null);
        }
    }

    /** Hides the picker. */
    public void g() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /** Told the selected indexes when a() hands them over. */
    public interface b {
        void a(int options1, int option2, int options3, View v);
    }

    /** Builds the picker from its listener and custom layout. */
    public static class a_3 {
        private final Context context;
        private final b listener;
        private int layoutRes;
        private com.bigkoo.pickerview.b.a_2 custom;

        public a_3(Context context, b listener) {
            this.context = context;
            this.listener = listener;
        }

        /** The custom layout shown above the wheel, and the listener that wires it up. */
        public a_3 a(int layoutRes, com.bigkoo.pickerview.b.a_2 custom) {
            this.layoutRes = layoutRes;
            this.custom = custom;
            return this;
        }

        public a_2 a() {
            return new a_2(context, listener, layoutRes, custom);
        }
    }
}
