/*
 * Plain data holder pairing a user id with an upgrade URL.
 */
package com.bratato.data.model;

public class ApkDownloadUrl {
    public String user_id;
    public String upgrade_url;
}
