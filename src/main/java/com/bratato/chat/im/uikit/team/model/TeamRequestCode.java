/*
 * Request codes for team operations, each one the previous shifted left by one bit, so they are 4,
 * 8, 16 and 32 and never collide.
 */
package com.bratato.chat.im.uikit.team.model;

/**
 * 群/讨论组请求操作（比如踢人、拉人）的请求码定义
 */
public interface TeamRequestCode {
    public final static int REQUEST_CODE = 0x04;
    public final static int REQUEST_TEAM_MEMBER = REQUEST_CODE << 1;
    public final static int REQUEST_TEAM_AIT_MEMBER = REQUEST_TEAM_MEMBER << 1;
    public final static int REQUEST_TEAM_VIDEO = REQUEST_TEAM_AIT_MEMBER << 1;
}
