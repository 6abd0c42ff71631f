/*
 * Provides the logging entry point; log discards every message, so a call costs only the building
 * of its arguments.
 */
package com.kt.watchcfmanager.core;

public class Logger {

    // 로그 출력은 비활성화되어 있다.
    public static void log(String caller, String msg) {
    }
}
