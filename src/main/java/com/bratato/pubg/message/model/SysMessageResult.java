/*
 * Wraps a list of system messages in one public field, sys_msg.
 */
package com.bratato.pubg.message.model;

import java.util.List;

/**
 * 注释：系统消息实体类
 */
public class SysMessageResult {
    public List<SysMessage> sys_msg;
}
