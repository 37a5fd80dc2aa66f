/*
 * Carries an int type with either a result string or a list of user labels, depending on which
 * constructor built it. The constructor that is not used leaves its value empty or null, and all
 * values are read back through getters.
 */
package com.bratato.pubg.personal.event;

import com.bratato.pubg.personal.mode.GameLabel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EditEvent implements Serializable{
    private int type;
    /**
     * Starts as an empty list, so an event built with the string constructor returns an empty list
     * here rather than null.
     */
    private List<GameLabel.UserLabel> gameLabels= new ArrayList<>();
    private String result;

    public EditEvent(int type,String result) {
        this.type = type;
        this.result = result;
    }

    /**
     * Replaces the default list with the caller's list and leaves result null.
     */
    public EditEvent(int type,List<GameLabel.UserLabel> gameLabels) {
        this.type = type;
        this.gameLabels = gameLabels;
    }

    public int getType() {
        return type;
    }

    public List<GameLabel.UserLabel> getGameLabels() {
        return gameLabels;
    }

    public String getResult() {
        return result;
    }
}
