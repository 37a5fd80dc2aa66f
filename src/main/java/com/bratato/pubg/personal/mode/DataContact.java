/*
 * Public-field holder for friends, focus and fans lists, their counts kept as strings, and ts.
 */
package com.bratato.pubg.personal.mode;

import java.util.List;

public class DataContact {
    public String friends_num,focus_num,fans_num,ts;
    public List<ContactBean> friends_list;
    public List<ContactBean> focus_list;
    public List<ContactBean> fans_list;
}
