/*
 * Holds the list of recommended anchors. Each entry has the anchor's basic profile and, when the
 * anchor has a car, a nested CarInfoBean with the car's state and totals. Every value is a string
 * or a list of strings, read through getters only.
 */
package com.bratato.pubg.mode;

import java.util.List;

public class RecommendAnchor {
    /**
     * getS_anchors returns this list itself, so changing the result changes the object.
     */
    private List<SAnchorsBean> s_anchors;

    public List<SAnchorsBean> getS_anchors() {
        return s_anchors;
    }

    /**
     * dist is in metres; car_info is null for an anchor without a car.
     */
    public static class SAnchorsBean {
        private String id;
        private String nick_name;
        private String gender;
        private String dist;
        private String updated;
        /**
         * Check car_info for null before reading status or totals from it, or the lookup throws
         * for an anchor without a car.
         */
        private CarInfoBean car_info;

        public String getId() {
            return id;
        }

        public String getNick_name() {
            return nick_name;
        }

        public String getGender() {
            return gender;
        }

        public String getDist() {
            return dist;
        }

        public String getUpdated() {
            return updated;
        }

        public CarInfoBean getCar_info() {
            return car_info;
        }

        /**
         * status "1" waiting, "2" driving; total_duration is in hours.
         */
        public static class CarInfoBean {
            /**
             * status is a string, so checks must compare against "1" or "2", not numbers.
             */
            private String status;
            private String ower_city;
            private String ower_avatar;
            /**
             * Both totals are text. total_duration counts hours while the other beans here count
             * minutes, so convert it before comparing it with them.
             */
            private String total_drive_count;
            private String total_duration;
            private List<String> tags;

            public String getStatus() {
                return status;
            }

            public String getOwer_city() {
                return ower_city;
            }

            public String getOwer_avatar() {
                return ower_avatar;
            }

            public String getTotal_drive_count() {
                return total_drive_count;
            }

            public String getTotal_duration() {
                return total_duration;
            }

            public List<String> getTags() {
                return tags;
            }
        }
    }
}
