/*
 * Holds the anchor list of a ranking reply. Each AnchorsBean keeps its values as strings, and
 * is_focus is the only one with a setter, so it is the one value that can change on a parsed row.
 */
package com.bratato.pubg.ranking.mode;

import java.util.List;

public class RankingListData {
    private List<AnchorsBean> anchors;

    public List<AnchorsBean> getAnchors() {
        return anchors;
    }

    /**
     * user_id "0" marks an empty podium place; is_focus is "1" or "0".
     */
    public static class AnchorsBean {
        private String user_id;
        private String avatar;
        private String name;
        private String gender;
        private String ranking;
        private String owner_count;
        private String is_focus;

        public String getUser_id() {
            return user_id;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getName() {
            return name;
        }

        public String getGender() {
            return gender;
        }

        public String getRanking() {
            return ranking;
        }

        public String getOwner_count() {
            return owner_count;
        }

        public String getIs_focus() {
            return is_focus;
        }

        /**
         * Keep the "1"/"0" form described above, so readers of getIs_focus compare it the same way
         * as for values from the server.
         */
        public void setIs_focus(String is_focus) {
            this.is_focus = is_focus;
        }
    }
}
