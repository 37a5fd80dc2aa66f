/*
 * A serializable wrapper that pairs a list of comments with an int index.
 */
package com.bratato.live.model;

import java.io.Serializable;
import java.util.List;

public class CommentList implements Serializable {
    /**
     * Sentinel value that serves as the default index.
     */
    public static final int NONE_DATA = 0xFF;

    private List<CommentData> comment;

    /**
     * Starts at NONE_DATA, so getIndex returns the sentinel until setIndex is called.
     */
    private int index = NONE_DATA;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }


    /**
     * Returns the stored list itself, which is null until setComments runs.
     */
    public List<CommentData> getComments() {
        return comment;
    }

    public void setComments(List<CommentData> comments) {
        this.comment = comments;
    }
}
