// Stand-in for FlycoDialog's item-click listener of the action sheet (obfuscated name a_2, as the
// callers use it): told which item was tapped.
package com.flyco.dialog.b;

import android.view.View;
import android.widget.AdapterView;

public interface a_2 {
    void a(AdapterView<?> parent, View view, int position, long id);
}
