/*
 * Groups per-gift entries under one user_id, each entry giving a gift's id, name, img_url and
 * count as strings. Both levels are plain holders filled through setters and read through getters,
 * with no checks.
 */
package com.bratato.pubg.personal.mode;

import java.util.List;

public class GiftBean {

    private String user_id;
    /**
     * Null until set; the getter returns the stored list itself, not a copy.
     */
    private List<GiftDistinctEntity> gift_distinct;

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setGift_distinct(List<GiftDistinctEntity> gift_distinct) {
        this.gift_distinct = gift_distinct;
    }

    public String getUser_id() {
        return user_id;
    }

    public List<GiftDistinctEntity> getGift_distinct() {
        return gift_distinct;
    }

    public static class GiftDistinctEntity {

        private String gift_id;
        private String gift_name;
        private String img_url;
        /**
         * Kept as a string, so summing or comparing counts needs parsing first; as text, "10"
         * sorts before "9".
         */
        private String count;

        public void setGift_id(String gift_id) {
            this.gift_id = gift_id;
        }

        public void setGift_name(String gift_name) {
            this.gift_name = gift_name;
        }

        public void setImg_url(String img_url) {
            this.img_url = img_url;
        }

        public void setCount(String count) {
            this.count = count;
        }

        public String getGift_id() {
            return gift_id;
        }

        public String getGift_name() {
            return gift_name;
        }

        public String getImg_url() {
            return img_url;
        }

        public String getCount() {
            return count;
        }
    }
}
