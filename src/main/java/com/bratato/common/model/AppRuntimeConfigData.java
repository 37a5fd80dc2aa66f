/*
 * Wraps runtime configuration in one public field whose nested object carries four text values
 * behind plain getters and setters.
 */
package com.bratato.common.model;

public class AppRuntimeConfigData {
    public AppRuntimeConfig app_runtime_config;

    /**
     * Non-static inner class: creating one with new needs an enclosing AppRuntimeConfigData
     * instance, and each instance keeps a reference to it.
     */
    public class AppRuntimeConfig {
        /**
         * All four values are strings that stay null until set.
         */
        private String car_team_title;
        private String driver_tutorial;
        private String drving_car_live_root_title;
        private String live_title;

        public String getDriver_tutorial() {
            return driver_tutorial;
        }

        public void setDriver_tutorial(String driver_tutorial) {
            this.driver_tutorial = driver_tutorial;
        }

        public String getCar_team_title() {
            return car_team_title;
        }

        public void setCar_team_title(String car_team_title) {
            this.car_team_title = car_team_title;
        }

        public String getLive_title() {
            return live_title;
        }

        public void setLive_title(String live_title) {
            this.live_title = live_title;
        }

        public String getDrving_car_live_root_title() {
            return drving_car_live_root_title;
        }

        public void setDrving_car_live_root_title(String drving_car_live_root_title) {
            this.drving_car_live_root_title = drving_car_live_root_title;
        }
    }
}
