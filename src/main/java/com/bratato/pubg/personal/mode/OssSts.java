/*
 * Nests a credential response in three layers: the outer object holds an StsEntity, which holds a
 * RequestId, an AssumedRoleUser and a Credentials block. The role user carries AssumedRoleId and
 * Arn. The credentials block carries AccessKeyId, AccessKeySecret, Expiration and SecurityToken,
 * all strings. Every level starts null, so a caller must null-check getSts, getAssumedRoleUser and
 * getCredentials before reading any deeper.
 */
package com.bratato.pubg.personal.mode;

public class OssSts {

    private StsEntity sts;

    public void setSts(StsEntity sts) {
        this.sts = sts;
    }

    public StsEntity getSts() {
        return sts;
    }

    public static class StsEntity {

        /**
         * Field names keep their capitalized form, and the accessor names, such as getRequestId,
         * follow them.
         */
        private String RequestId;
        private AssumedRoleUserEntity AssumedRoleUser;
        private CredentialsEntity Credentials;

        public void setRequestId(String RequestId) {
            this.RequestId = RequestId;
        }

        public void setAssumedRoleUser(AssumedRoleUserEntity AssumedRoleUser) {
            this.AssumedRoleUser = AssumedRoleUser;
        }

        public void setCredentials(CredentialsEntity Credentials) {
            this.Credentials = Credentials;
        }

        public String getRequestId() {
            return RequestId;
        }

        public AssumedRoleUserEntity getAssumedRoleUser() {
            return AssumedRoleUser;
        }

        public CredentialsEntity getCredentials() {
            return Credentials;
        }

        public static class AssumedRoleUserEntity {

            private String AssumedRoleId;
            private String Arn;

            public void setAssumedRoleId(String AssumedRoleId) {
                this.AssumedRoleId = AssumedRoleId;
            }

            public void setArn(String Arn) {
                this.Arn = Arn;
            }

            public String getAssumedRoleId() {
                return AssumedRoleId;
            }

            public String getArn() {
                return Arn;
            }
        }

        public static class CredentialsEntity {

            private String AccessKeySecret;
            private String AccessKeyId;
            /**
             * Stored as the raw string; nothing here parses it or checks whether the time has
             * passed.
             */
            private String Expiration;
            private String SecurityToken;

            public void setAccessKeySecret(String AccessKeySecret) {
                this.AccessKeySecret = AccessKeySecret;
            }

            public void setAccessKeyId(String AccessKeyId) {
                this.AccessKeyId = AccessKeyId;
            }

            public void setExpiration(String Expiration) {
                this.Expiration = Expiration;
            }

            public void setSecurityToken(String SecurityToken) {
                this.SecurityToken = SecurityToken;
            }

            public String getAccessKeySecret() {
                return AccessKeySecret;
            }

            public String getAccessKeyId() {
                return AccessKeyId;
            }

            public String getExpiration() {
                return Expiration;
            }

            public String getSecurityToken() {
                return SecurityToken;
            }
        }
    }
}
