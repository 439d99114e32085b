/*
 * Sets up process-wide state when the application process starts. It publishes itself and a
 * preferences wrapper through the companion object, initialises ContextHolder and FCore, registers
 * AppLifecycleCallbacks and configures Amplify with its API plugin. Other code reads App.app and
 * App.userPreferences, which are lateinit and so throw if read before onCreate has run.
 */
package com.cytaza.app

import android.app.Application
import android.content.Context
import com.amplifyframework.AmplifyException
import com.amplifyframework.api.aws.AWSApiPlugin
import com.amplifyframework.core.Amplify
import com.cytaza.fvbox.ContextHolder
import com.cytaza.password.AppLifecycleCallbacks
import com.cytaza.utils.LogUtils
import com.fvbox.lib.FCore

class App : Application() {
    companion object {
        lateinit var app: App
        lateinit var userPreferences: UserPreferences
    }

    /**
     * Asks the package manager on every access rather than caching; a null version name becomes an
     * empty string.
     */
    val versionName: String
        get() = packageManager.getPackageInfo(packageName, 0).versionName ?: ""

    override fun onCreate() {
        super.onCreate()
        // Both companion fields are assigned before the init calls below, so code those calls
        // reach can already use App.app and App.userPreferences.
        app = this
        userPreferences = UserPreferences(this)
        ContextHolder.init(this)
        FCore.get().init(this)
        registerActivityLifecycleCallbacks(AppLifecycleCallbacks())
        try {
            // Amplify.configure uses the plugins added before it, so the API plugin has to be
            // added first; an AmplifyException from either call is logged and startup goes on.
            Amplify.addPlugin(AWSApiPlugin())
            Amplify.configure(this)
        } catch (e: AmplifyException) {
            // Amplify can be configured once per process
            LogUtils.e("App", "Amplify: ${e.message}")
        }
    }

    /** The app's key-value settings (passwords, lock time, installed web packages). */
    class UserPreferences(context: Context) {
        /**
         * All four accessors share this one private SharedPreferences file.
         */
        private val prefs = context.getSharedPreferences("user_preferences", Context.MODE_PRIVATE)

        fun getString(key: String, def: String): String = prefs.getString(key, def) ?: def
        /**
         * apply commits to memory at once and writes to disk in the background, so a read right
         * after sees the new value.
         */
        fun setString(key: String, value: String) = prefs.edit().putString(key, value).apply()
        fun getLongKey(key: String, def: Long): Long = prefs.getLong(key, def)
        fun setLongKey(key: String, value: Long) = prefs.edit().putLong(key, value).apply()
    }
}
