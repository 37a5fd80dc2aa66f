// Stand-in for the NetEase NIM IM SDK (not served): which side of the anchor message a history query reads.
package com.netease.nimlib.sdk.msg.constant;

public enum QueryDirectionEnum {
    QUERY_OLD,
    QUERY_NEW
}
