/*
 * Shared string constants for reporting a team operation's result: one key names the reason, three
 * values give the reason (create, dismiss, quit), and one key carries the data.
 */
package com.bratato.chat.im.uikit.team.model;

public interface TeamExtras {
    public static final String RESULT_EXTRA_REASON = "RESULT_EXTRA_REASON";

    // 创建讨论组还是群
    public static final String RESULT_EXTRA_REASON_CREATE = "RESULT_EXTRA_REASON_CREATE";

    // 解散
    public static final String RESULT_EXTRA_REASON_DISMISS = "RESULT_EXTRA_REASON_DISMISS";

    // 退出
    public static final String RESULT_EXTRA_REASON_QUIT = "RESULT_EXTRA_REASON_QUIT";

    public static final String RESULT_EXTRA_DATA = "RESULET_EXTRA_DATA";

}
