/*
 * Stores an int gender code and turns it into picker text: 0 gives "保密", 1 gives "男" and 2 gives
 * "女".
 */
package com.bratato.pubg.personal.mode;

import com.bigkoo.pickerview.c.a_2;

public class Gender implements a_2 {

    private int gender;

    public Gender(int gender) {
        this.gender = gender;
    }

    @Override
    public String getPickerViewText() {
        // Any other code, such as 3 or -1, matches no case and returns this empty string.
        String sex = "";
        switch (gender) {
            case 0:
                sex = "保密";
                break;

            case 1:
                sex = "男";
                break;

            case 2:
                sex = "女";
                break;

        }
        return sex;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }
}
