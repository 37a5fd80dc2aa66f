/*
 * Holds one process-wide map of unread counts keyed by category; clear drops one key's entry under
 * the instance lock.
 */
package com.bratato.common.util;

import java.util.HashMap;
import java.util.Map;

/**
 * 按类别记录的未读数
 */
public class UnreadManager {

    private static final UnreadManager INSTANCE = new UnreadManager();
    private final Map<String, Integer> counts = new HashMap<>();

    public static UnreadManager getInstance() {
        return INSTANCE;
    }

    public synchronized void clear(String key) {
        counts.remove(key);
    }
}
