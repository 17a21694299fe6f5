/*
 * Runs work on a fresh Thread per call or posts it to MyApplication.handler, which is read once
 * when this class loads.
 */
package cn.melvirio.yirenxing.utils;

import android.os.Handler;

import cn.melvirio.yirenxing.application.MyApplication;

/**
 * 线程工具类
 */
public class ThreadUtils {
    /**
     * 保证UI线程运行
     */
    private static Handler handler = MyApplication.handler;

    /**
     * 在子线程中运行
     */
    public static void runInThread(Runnable run) {
        new Thread(run).start();
    }

    /**
     * 在主线程中运行
     */
    public static void runUIThread(Runnable run) {
        handler.post(run);
    }

}
