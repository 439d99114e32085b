/*
 * Shows a photo picker as a full-screen overlay: a backdrop dimmed to 40% black covers the screen,
 * and the picker content sits at the bottom center. Tapping the backdrop or choosing an action
 * first sets the shared isVisible state to false and then calls the caller's matching callback, so
 * the overlay is hidden before the caller's handler runs. The caller composes it by calling
 * invoke().
 */
package com.cytaza.app.bottomdialog

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

internal class PhotoPickerDialogContent(
    private val onDismiss: () -> Unit,
    private val isVisible: MutableState<Boolean>,
    private val onChooseFromAlbum: () -> Unit,
    private val onTakePhoto: () -> Unit,
) {
    @Composable
    operator fun invoke() {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Black.copy(alpha = 0.4f))
                .clickable {
                    // The state is cleared before onDismiss runs, so the dialog hides even when
                    // onDismiss does nothing.
                    isVisible.value = false
                    onDismiss()
                },
            contentAlignment = Alignment.BottomCenter
        ) {
            Box(
                modifier = Modifier
                    .clickable(enabled = false) { }
            ) {
                // Each of the three actions follows the same order: it clears isVisible and then
                // forwards to the constructor callback of the same name.
                PhotoPickerContent(
                    onChooseFromAlbum = {
                        isVisible.value = false
                        onChooseFromAlbum()
                    },
                    onTakePhoto = {
                        isVisible.value = false
                        onTakePhoto()
                    },
                    onDismiss = {
                        isVisible.value = false
                        onDismiss()
                    }
                )
            }
        }
    }
}
