/*
 * Holds screenType, an element-free annotation kept only in source, not class files.
 */
package com.bratato.playercomponent.floatUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Screen {

     @Retention(RetentionPolicy.SOURCE)
     @interface screenType {
    }

}
