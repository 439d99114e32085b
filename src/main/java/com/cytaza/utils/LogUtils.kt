/*
 * Wraps android.util.Log, with a fixed default tag for the one-argument d and a logger for elapsed
 * time.
 */
package com.cytaza.utils

import android.os.SystemClock
import android.util.Log

object LogUtils {
    private const val TAG = "Doom"
    /**
     * Read once, when the object is first accessed, so printTime measures from that moment and not
     * from process start.
     */
    private val startTime = SystemClock.elapsedRealtime()

    fun d(msg: String) = d(TAG, msg)
    fun d(tag: String, msg: String) = Log.d(tag, msg)
    fun i(tag: String, msg: String) = Log.i(tag, msg)
    fun w(tag: String, msg: String) = Log.w(tag, msg)
    fun v(tag: String, msg: String) = Log.v(tag, msg)
    fun e(tag: String, msg: String, tr: Throwable? = null) = Log.e(tag, msg, tr)

    /** Logs the label with the milliseconds since this class was loaded. */
    fun printTime(label: String) = Log.d(TAG, "$label: ${SystemClock.elapsedRealtime() - startTime} ms")
}
