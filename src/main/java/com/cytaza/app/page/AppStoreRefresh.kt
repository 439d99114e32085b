/*
 * Refreshes the app list, waits 300 ms, then clears the refreshing flag on the main dispatcher so
 * state changes happen there.
 */
package com.cytaza.app.page

import androidx.compose.runtime.MutableState
import com.cytaza.app.aws.AppRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

suspend fun refreshAppStore(isRefreshing: MutableState<Boolean>) {
    AppRepository.refreshApps()

    // 稍作停顿后再结束刷新状态
    delay(300)

    withContext(Dispatchers.Main) {
        isRefreshing.value = false
    }
}
