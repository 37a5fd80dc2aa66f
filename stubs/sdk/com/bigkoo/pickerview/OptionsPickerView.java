// Stand-in for Android-PickerView's OptionsPickerView under the real names one caller uses: the
// same picker as the obfuscated a_2 (which it extends), with its Builder, listener and setPicker.
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * Adapts the listener to a_2's b interface by method reference and forwards setPicker to a(items);
 * Builder.a() builds it from the stored layout and custom listener.
 */
public class OptionsPickerView extends a_2 {

    OptionsPickerView(Context context, final OnOptionsSelectListener listener, int layoutRes, com.bigkoo.pickerview.b.a_2 custom) {
        super(context, listener == null ? null : listener::onOptionsSelect, layoutRes, custom);
    }

    public void setPicker(List<?> items) {
        a(items);
    }

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;
        private int layoutRes;
        private com.bigkoo.pickerview.b.a_2 custom;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setLayoutRes(int layoutRes, com.bigkoo.pickerview.b.a_2 custom) {
            this.layoutRes = layoutRes;
            this.custom = custom;
            return this;
        }

        public OptionsPickerView a() {
            return new OptionsPickerView(context, listener, layoutRes, custom);
        }
    }
}
