/*
 * Process-wide static settings: an enabled flag, a task counter, and one ten-thread pool created
 * when the class loads.
 */
package com.bratato.common.config;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 应用程序配置类
 */
public class AppConfig {
    public static boolean enabled = true;
    public static int taskCount = 0;
    /*创建线程*/
    public static final ExecutorService threadPool = Executors.newFixedThreadPool(10);
}
