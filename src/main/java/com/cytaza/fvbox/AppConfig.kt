package com.cytaza.fvbox

import com.cytaza.app.App
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/** The virtual-space user the app installs into; kept in the user preferences. */
object AppConfig {
    private const val USER_ID_KEY = "FV_USER_ID"

    private val _userID = MutableStateFlow(App.userPreferences.getLongKey(USER_ID_KEY, 0L).toInt())
    val userID: StateFlow<Int> = _userID.asStateFlow()

    /** Moves to a fresh virtual user, e.g. after the space was cleared. */
    fun changeUserID() {
        _userID.value += 1
        App.userPreferences.setLongKey(USER_ID_KEY, _userID.value.toLong())
    }
}
