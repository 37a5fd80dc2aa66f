/*
 * Holds MOVE_TYPE, an element-free annotation kept only in source, not class files.
 */
package com.bratato.playercomponent.floatUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class MoveType {

     @Retention(RetentionPolicy.SOURCE)
      @interface MOVE_TYPE {
     }

}
