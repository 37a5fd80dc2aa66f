/*
 * Wraps a list of order rows, each giving one order's user, avatar, nick name, amount, status,
 * seats, and start, stop and update times as strings. A row also carries its participants twice:
 * member as plain strings and members as MembersEntity objects holding uid, avatar and nick_name.
 * All types are plain setter and getter holders with no checks. Nothing ties the two participant
 * lists together or keeps them the same length, and every field stays null until its setter runs.
 */
package com.bratato.pubg.personal.mode;

import java.util.List;

public class DataOrder {

    /**
     * The getter hands back this exact list, so changes made through it show up here.
     */
    private List<MyOrderRowsEntity> my_order_rows;


    public void setMy_order_rows(List<MyOrderRowsEntity> my_order_rows) {
        this.my_order_rows = my_order_rows;
    }

    public List<MyOrderRowsEntity> getMy_order_rows() {
        return my_order_rows;
    }

    public static class MyOrderRowsEntity {

        private String user_id;
        private String avatar;
        private String nick_name;
        private String amount;
        /**
         * Raw status string; no set of allowed values is enforced here.
         */
        private String status;
        /**
         * Kept as a string, so any seat count must be parsed by the caller.
         */
        private String seats;
        private String updated;
        private String start_time;
        private String stop_time;
        /**
         * Set and read separately from members below, so the two can disagree.
         */
        private List<String> member;
        private List<MembersEntity> members;

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setNick_name(String nick_name) {
            this.nick_name = nick_name;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setSeats(String seats) {
            this.seats = seats;
        }

        public void setUpdated(String updated) {
            this.updated = updated;
        }

        public void setStart_time(String start_time) {
            this.start_time = start_time;
        }

        public void setStop_time(String stop_time) {
            this.stop_time = stop_time;
        }

        public void setMember(List<String> member) {
            this.member = member;
        }

        public void setMembers(List<MembersEntity> members) {
            this.members = members;
        }

        public String getUser_id() {
            return user_id;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getNick_name() {
            return nick_name;
        }

        public String getAmount() {
            return amount;
        }

        public String getStatus() {
            return status;
        }

        public String getSeats() {
            return seats;
        }

        public String getUpdated() {
            return updated;
        }

        public String getStart_time() {
            return start_time;
        }

        public String getStop_time() {
            return stop_time;
        }

        public List<String> getMember() {
            return member;
        }

        public List<MembersEntity> getMembers() {
            return members;
        }

        /**
         * One participant with uid, avatar and nick_name, each null until its setter is called.
         */
        public static class MembersEntity {

            private String uid;
            private String avatar;
            private String nick_name;

            public void setUid(String uid) {
                this.uid = uid;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public void setNick_name(String nick_name) {
                this.nick_name = nick_name;
            }

            public String getUid() {
                return uid;
            }

            public String getAvatar() {
                return avatar;
            }

            public String getNick_name() {
                return nick_name;
            }
        }
    }
}
