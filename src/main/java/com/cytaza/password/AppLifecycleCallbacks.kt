/*
 * Measures how long the app stayed paused and checks that gap on the next resume. The pause
 * timestamp sits in the companion object, shared by every instance and activity, so a pause must
 * come before a resume for any check to run. If the gap exceeds the saved threshold and
 * StripeApi.checkIsSetPassWord() returns false, it calls AppRepository.upDateShowPw(true).
 */
package com.cytaza.password

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.util.Log
import com.cytaza.app.App
import com.cytaza.app.aws.AppRepository
import com.cytaza.app.dialog.TimeChoose
import com.cytaza.app.stripe.StripeApi
import com.cytaza.utils.LogUtils

class AppLifecycleCallbacks : Application.ActivityLifecycleCallbacks {
    companion object {
        var lastPauseTime: Long = 0
    }

    override fun onActivityResumed(activity: Activity) {
        Log.d("BaseAct", "onActivityResumed=" + System.currentTimeMillis())
        // Zero means no pause has been recorded yet, for example on the first resume after the
        // process starts.
        if (lastPauseTime != 0L) {
            val time = System.currentTimeMillis() - lastPauseTime
            // The threshold defaults to TimeChoose.MIN5 when the key "TiME" is unset.
            val pwTime = App.userPreferences.getLongKey("TiME", TimeChoose.MIN5.timeMillis)
            Log.d("BaseAct", "pwTime=${pwTime}----time:$time")
            // For example, with a 300,000 ms threshold a 399,000 ms gap triggers the call, while a
            // brief switch between activities does not.
            if (time > pwTime) {
                if (!StripeApi.checkIsSetPassWord()) {
                    AppRepository.upDateShowPw(true);
                }
            }
            // Cleared so that a later resume never measures from a stale pause.
            lastPauseTime = 0;
        }
    }

    override fun onActivityPaused(activity: Activity) {
        Log.d("BaseAct", "onActivityPaused=" + System.currentTimeMillis())
        // 记录暂停时间
        lastPauseTime = System.currentTimeMillis()
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}

    private fun onColdStart(activity: Activity) {
        // 在这里执行冷启动的初始化操作
        LogUtils.d("AppStart", "执行冷启动初始化")
    }

    private fun onHotStart(activity: Activity) {
        // 在这里执行热启动的操作
        LogUtils.d("AppStart", "执行热启动操作")
    }

    private fun onWarmStart(activity: Activity) {
        // 在这里执行温启动的操作
        LogUtils.d("AppStart", "执行温启动操作")
    }
}
