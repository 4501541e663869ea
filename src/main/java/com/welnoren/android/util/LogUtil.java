/*
 * Thin wrappers over android.util.Log that drop null messages, logging info at verbose level under
 * the tag "test" and errors under an empty tag.
 */
package com.welnoren.android.util;

import android.util.Log;

/**
 * 日志输出工具类
 */
public class LogUtil {
    public static void printInfo(String strInfo) {
            if (strInfo != null) {
                Log.v("test", strInfo);
            }
    }

    public static void printError(String strError) {
            if (strError != null) {
                Log.e("", strError);
            }
    }

}
