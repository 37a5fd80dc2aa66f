/*
 * Wraps the replayinfo object of a replay's details. Every field is read-only except two:
 * is_focus, which the follow methods change, and replays, which the app sets after loading.
 */
package com.bratato.live.model;

import java.util.List;

public class ReplayDetailsBean {
    private ReplayinfoBean replayinfo;

    public ReplayinfoBean getReplayinfo() {
        return replayinfo;
    }

    /**
     * A replay and its publisher. gender is "1" male, "2" female; distance is in metres;
     * car_duration is in minutes; is_focus and is_anchor are "1" for yes. replays holds the
     * publisher's other replays, loaded by the app.
     */
    public static class ReplayinfoBean {
        private String replay_url;
        private String user_id;
        private String nick_name;
        private String avatar;
        private String desc;
        private String gender;
        private String city;
        private String distance;
        private List<String> label;
        private String car_num;
        private String car_duration;
        private String is_anchor;
        private String is_focus;
        private List<ReplayListResult.ReplayBean> replays;

        /**
         * A null or unknown gender makes both this and isWoman false.
         */
        public boolean isMan() {
            return "1".equals(gender);
        }

        public boolean isWoman() {
            return "2".equals(gender);
        }

        public boolean isAnchor() {
            return "1".equals(is_anchor);
        }

        /**
         * Any is_focus other than "1", null included, counts as not followed.
         */
        public boolean isFocused() {
            return "1".equals(is_focus);
        }

        /**
         * Marks the publisher followed.
         */
        public void attonten() {
            // Writes the same "1" that isFocused tests, so the change shows there at once; only
            // this object is changed.
            is_focus = "1";
        }

        /**
         * Marks the publisher not followed.
         */
        public void unAttention() {
            // After this call isFocused returns false.
            is_focus = "0";
        }

        public String getReplay_url() {
            return replay_url;
        }

        public String getUser_id() {
            return user_id;
        }

        public String getNick_name() {
            return nick_name;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getDesc() {
            return desc;
        }

        public String getCity() {
            return city;
        }

        public String getDistance() {
            return distance;
        }

        public List<String> getLabel() {
            return label;
        }

        public String getCar_num() {
            return car_num;
        }

        public String getCar_duration() {
            return car_duration;
        }

        public List<ReplayListResult.ReplayBean> getReplays() {
            return replays;
        }

        /**
         * Keeps the caller's list by reference, so later changes to that list show through
         * getReplays.
         */
        public void setReplays(List<ReplayListResult.ReplayBean> replays) {
            this.replays = replays;
        }
    }
}
