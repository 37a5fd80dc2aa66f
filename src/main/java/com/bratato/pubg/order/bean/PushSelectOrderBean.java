/*
 * Builds the notification a car owner's side sends after picking a player's order. The sender
 * fills in the type and a SelectOrderMsg through setters, and the object is then serialized to
 * JSON. It has no getters because nothing reads it here; the receiver parses it as
 * CustomNotifyMessage with NotifyOrderInfo.
 */
package com.bratato.pubg.order.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The notification (type 1022) sent to a player whose order a car picked. The receiver reads
 * the order under "order_info" (CustomNotifyMessage), so content is written under that name.
 */
public class PushSelectOrderBean {
    /**
     * Written as the notification kind, for example setType(1022) for an order pick; the
     * receiver's CustomNotifyMessage reads it as type.
     */
    private int type;
    /**
     * The annotation fixes the JSON key, so the Java field can be renamed freely. The nested
     * fields have no annotations, so their names are their keys.
     */
    @SerializedName("order_info")
    private SelectOrderMsg content;

    public void setType(int type) {
        this.type = type;
    }

    public void setContent(SelectOrderMsg content) {
        this.content = content;
    }

    /**
     * The same names as NotifyOrderInfo, which reads it.
     */
    public static class SelectOrderMsg {
        /**
         * Renaming any of these fields changes its JSON key, and NotifyOrderInfo would then no
         * longer find that value.
         */
        private String order_id;
        private String owner_id;
        private String owner_name;
        private String owner_avatar;
        private String car_gender;
        private String city;
        private String dist;
        private String fans;
        private String car_duration;
        private String owner_count;
        private String stars;

        public void setOrder_id(String order_id) {
            this.order_id = order_id;
        }

        public void setOwner_id(String owner_id) {
            this.owner_id = owner_id;
        }

        public void setOwner_name(String owner_name) {
            this.owner_name = owner_name;
        }

        public void setOwner_avatar(String owner_avatar) {
            this.owner_avatar = owner_avatar;
        }

        public void setCar_gender(String car_gender) {
            this.car_gender = car_gender;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public void setDist(String dist) {
            this.dist = dist;
        }

        public void setFans(String fans) {
            this.fans = fans;
        }

        public void setCar_duration(String car_duration) {
            this.car_duration = car_duration;
        }

        public void setOwner_count(String owner_count) {
            this.owner_count = owner_count;
        }

        public void setStars(String stars) {
            this.stars = stars;
        }
    }
}
