/*
 * Each method has an empty body, so calls with a tag, method name and message or exception have no
 * output or side effects.
 */
package com.velmetec.jobmanagement.utils;

public class LogUtil {
    private static final boolean isPrintLog = false;

    public static void i(String tag, String methodName, String msg) {
    }

    public static void e(String tag, String methodName, Exception msg) {
    }

    public static void w(String tag, String methodName, String msg) {
    }

    public static void d(String tag, String methodName, String msg) {
    }
}
