// Stand-in for the NetEase NIM IM SDK (not served): the team fields an update can change.
package com.netease.nimlib.sdk.team.constant;

public enum TeamFieldEnum {
    ICON
}
