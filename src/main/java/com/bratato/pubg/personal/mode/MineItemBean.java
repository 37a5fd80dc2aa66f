/*
 * Mutable holder for one menu row, filled through its setters. Every field starts at Java's
 * default, so an unset row has type 0, a null title and intent, icon id 0 and both layout flags
 * false.
 */
package com.bratato.pubg.personal.mode;

import android.content.Intent;

/**
 * A menu row. type 0 is a plain row, 1 a switch.
 */
public class MineItemBean {
    private String title;
    /**
     * Per the class comment, 0 draws a plain row and 1 a switch; no other value is given a meaning
     * here.
     */
    private int type;
    private int iconId;
    private boolean showTopNullView;
    private boolean showBottomLine;
    private Intent intent;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIconId() {
        return iconId;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public boolean isShowTopNullView() {
        return showTopNullView;
    }

    public void setShowTopNullView(boolean showTopNullView) {
        this.showTopNullView = showTopNullView;
    }

    public boolean isShowBottomLine() {
        return showBottomLine;
    }

    public void setShowBottomLine(boolean showBottomLine) {
        this.showBottomLine = showBottomLine;
    }

    public Intent getIntent() {
        return intent;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }
}
