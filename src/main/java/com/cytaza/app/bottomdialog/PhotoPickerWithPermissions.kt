package com.cytaza.app.bottomdialog

import android.Manifest
import android.content.pm.PackageManager
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.core.content.ContextCompat

/**
 * 带权限处理的照片选择器组件; the caller shows it by setting [isVisible] to true.
 */
@Composable
fun PhotoPickerWithPermissions(isVisible: MutableState<Boolean>) {
    val context = LocalContext.current
    // The value is remembered across recompositions. It starts as null and is written only by the
    // GetContent callback.
    val photoUri = remember { mutableStateOf<Uri?>(null) }

    // The launchers are registered on every composition, outside the visibility check. This means
    // they already exist when the dialog's callbacks call them.
    val launcher = rememberLauncherForActivityResult(
        ActivityResultContracts.GetContent()
    ) { uri ->
        photoUri.value = uri
    }

    val takePictureLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.TakePicture()
    ) { success ->
        // 相机结果回调，可在此处理
    }

    val requestPermissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { granted ->
        // 权限结果回调，可在此处理
    }

    // Setting isVisible to false removes the dialog from composition on the next recomposition.
    if (isVisible.value) {
        // A new instance is built on each recomposition and invoked at once through the trailing
        // call.
        PhotoPickerDialogContent(
            onDismiss = {
                isVisible.value = false
            },
            isVisible = isVisible,
            onChooseFromAlbum = {
                // 从相册选择逻辑
                launcher.launch("image/*")
                isVisible.value = false
            },
            onTakePhoto = {
                // 拍摄照片逻辑
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    // The request is made only when checkSelfPermission reports that the
                    // permission is not granted.
                    requestPermissionLauncher.launch(Manifest.permission.CAMERA)
                }
                isVisible.value = false
            }
        )()
    }
}
