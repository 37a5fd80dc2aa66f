/*
 * Wraps a single User object in the public field user.
 */
package com.bratato.pubg.personal.mode;

import com.bratato.common.model.User;

public class DataUser {
    public User user;
}
