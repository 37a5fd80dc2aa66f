// Stand-in for Android-PickerView's item-label interface (obfuscated name a_2, as the callers use
// it): an item that implements it is shown in the picker by this text.
package com.bigkoo.pickerview.c;

public interface a_2 {
    String getPickerViewText();
}
