// Stand-in for the NetEase NIM IM SDK (not served): whether a message was sent by this account (Out) or received (In).
package com.netease.nimlib.sdk.msg.constant;

public enum MsgDirectionEnum {
    Out,
    In
}
