package com.bratato.pubg.personal.mode;

import java.io.Serializable;
import java.util.List;

/**
 * The labels a user can pick (user_label_list) and those of a car (cal_label).
 */
public class GameLabel {
    private List<UserLabel> user_label_list;
    private List<UserLabel> cal_label;

    public List<UserLabel> getUser_label_list() {
        return user_label_list;
    }

    public List<UserLabel> getCal_label() {
        return cal_label;
    }

    /**
     * iconHeadIsRight is set by the label screen, not by the server.
     */
    public static class UserLabel implements Serializable {
        private String name;
        private String id;
        private boolean iconHeadIsRight;

        public UserLabel(String name, String id) {
            this.name = name;
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public String getId() {
            return id;
        }

        public boolean isIconHeadIsRight() {
            return iconHeadIsRight;
        }

        public void setIconHeadIsRight(boolean iconHeadIsRight) {
            this.iconHeadIsRight = iconHeadIsRight;
        }
    }
}
