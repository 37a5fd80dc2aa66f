// Stand-in for Android-PickerView's custom-layout listener (obfuscated name a_2, as the callers use
// it): handed the picker's inflated custom layout once, so the caller can wire its buttons.
package com.bigkoo.pickerview.b;

import android.view.View;

public interface a_2 {
    void a(View v);
}
