// Stand-in for the NetEase NIM IM SDK (not served): kinds of system message (team requests).
package com.netease.nimlib.sdk.msg.constant;

public enum SystemMessageType {
    ApplyJoinTeam,
    RejectTeamApply,
    TeamInvite,
    DeclineTeamInvite
}
