package com.cytaza.fvbox.bean

import android.graphics.drawable.Drawable

/** An app installed in the virtual space; isLocal means it was cloned from the device. */
data class BoxAppBean(
    val userID: Int,
    val pkg: String,
    val name: String,
    val icon: Drawable
) {
    var isLocal: Boolean = false
}
