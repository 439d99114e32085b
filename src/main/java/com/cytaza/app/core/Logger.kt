/*
 * Wraps android.util.Log so that each message goes to two places. Every level method builds a
 * logcat tag as "DoomApp:" plus the caller's tag, and it passes the throwable to Log when one is
 * given. It then forwards the unprefixed tag and the message to LogUtils. The helper methods at
 * the end add a category to the tag and build a fixed message format before calling d or i.
 */
package com.cytaza.app.core

import android.util.Log
import com.cytaza.utils.LogUtils

/**
 * 日志工具类
 */
object Logger {
    
    private const val TAG_PREFIX = "DoomApp"
    
    enum class Level {
        VERBOSE, DEBUG, INFO, WARN, ERROR
    }
    
    fun d(tag: String, message: String, throwable: Throwable? = null) {
        // Example: tag "Login" becomes "DoomApp:Login" in logcat.
        val fullTag = "$TAG_PREFIX:$tag"
        if (throwable != null) {
            Log.d(fullTag, message, throwable)
        } else {
            Log.d(fullTag, message)
        }
        // LogUtils receives the bare tag and no throwable, so stack traces appear only in the
        // logcat output above.
        LogUtils.d(tag, message)
    }
    
    fun i(tag: String, message: String, throwable: Throwable? = null) {
        val fullTag = "$TAG_PREFIX:$tag"
        if (throwable != null) {
            Log.i(fullTag, message, throwable)
        } else {
            Log.i(fullTag, message)
        }
        LogUtils.i(tag, message)
    }
    
    fun w(tag: String, message: String, throwable: Throwable? = null) {
        val fullTag = "$TAG_PREFIX:$tag"
        if (throwable != null) {
            Log.w(fullTag, message, throwable)
        } else {
            Log.w(fullTag, message)
        }
        LogUtils.w(tag, message)
    }
    
    fun e(tag: String, message: String, throwable: Throwable? = null) {
        val fullTag = "$TAG_PREFIX:$tag"
        if (throwable != null) {
            Log.e(fullTag, message, throwable)
        } else {
            Log.e(fullTag, message)
        }
        LogUtils.e(tag, message)
    }
    
    fun v(tag: String, message: String, throwable: Throwable? = null) {
        val fullTag = "$TAG_PREFIX:$tag"
        if (throwable != null) {
            Log.v(fullTag, message, throwable)
        } else {
            Log.v(fullTag, message)
        }
        LogUtils.v(tag, message)
    }
    
    // 便捷方法
    fun network(tag: String, message: String) = d("Network:$tag", message)
    fun userAction(tag: String, action: String, details: String? = null) {
        // Example: ("login", null) gives "User action: login", and ("login", "ok") gives "User
        // action: login - ok".
        val message = if (details != null) "User action: $action - $details" else "User action: $action"
        i("UserAction:$tag", message)
    }
    fun performance(tag: String, operation: String, duration: Long) {
        // Example: performance("Db", "load", 120) logs "Operation: load took 120ms" with the tag
        // "DoomApp:Performance:Db".
        i("Performance:$tag", "Operation: $operation took ${duration}ms")
    }
}
