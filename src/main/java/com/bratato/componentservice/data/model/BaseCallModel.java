/*
 * Base for response models whose code, msg and err_msg are all strings, unlike NetMessage, whose
 * code is an int.
 */
package com.bratato.componentservice.data.model;

public abstract class BaseCallModel {

    public String code;
    public String msg;
    public String err_msg;

}
