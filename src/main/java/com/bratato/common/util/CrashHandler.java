/*
 * Process-wide handler for uncaught exceptions, installed by init with the Application and the
 * activity to relaunch. On a crash it logs the exception. If the crash came from the relaunch
 * activity itself, it hands off to the previous handler to avoid a restart loop; otherwise it
 * relaunches that activity in a fresh task and kills the process. init must run before any crash,
 * since uncaughtException reads both fields it sets.
 */
package com.bratato.common.util;

import android.app.Application;
import android.content.Intent;
import android.util.Log;

/**
 * 未捕获异常：记录日志后重新打开启动页，并结束当前进程
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final CrashHandler INSTANCE = new CrashHandler();
    private Application application;
    private Class<?> restartActivity;
    private Thread.UncaughtExceptionHandler defaultHandler;

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Application application, Class<?> restartActivity) {
        this.application = application;
        this.restartActivity = restartActivity;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // On a repeated init, skipping itself keeps defaultHandler from pointing back here, which
        // would recurse without end.
        if (current != this) {
            defaultHandler = current;
        }
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e("CrashHandler", "uncaught exception in " + thread.getName(), ex);
        // Relaunching the activity that just crashed would crash again as it starts.
        if (isFromRestartActivity(ex)) {
            if (defaultHandler != null) {
                defaultHandler.uncaughtException(thread, ex);
            } else {
                android.os.Process.killProcess(android.os.Process.myPid());
            }
            return;
        }
        Intent intent = new Intent(application, restartActivity);
        // NEW_TASK is required when starting from the Application context. CLEAR_TASK drops the
        // back stack left by the crashed process.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        application.startActivity(intent);
        // The process is killed right after the relaunch is requested, so the broken in-memory
        // state does not carry over.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    private boolean isFromRestartActivity(Throwable ex) {
        String name = restartActivity.getName();
        for (Throwable t = ex; t != null; t = t.getCause()) {
            for (StackTraceElement e : t.getStackTrace()) {
                String cls = e.getClassName();
                // The "$" form also matches inner and anonymous classes of the relaunch activity.
                if (cls.equals(name) || cls.startsWith(name + "$")) {
                    return true;
                }
            }
            // Stops on a Throwable whose cause is itself, which would otherwise loop forever.
            if (t.getCause() == t) {
                break;
            }
        }
        return false;
    }
}
