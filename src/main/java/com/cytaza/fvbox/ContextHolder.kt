/*
 * Keeps the application context given to init; calling get before init throws.
 */
package com.cytaza.fvbox

import android.content.Context

object ContextHolder {
    private lateinit var context: Context

    fun init(context: Context) {
        this.context = context.applicationContext
    }

    fun get(): Context = context
}
