/*
 * Central error path: callers wrap a failure in ErrorInfo and pass it to handleError. handleError
 * first logs the technical message and throwable, then optionally shows a long toast, then
 * dispatches on the error type to one private per-type handler. The text shown to the user is the
 * caller's userMessage if set, otherwise a fixed default chosen by type.
 */
package com.cytaza.app.core

import android.content.Context
import android.widget.Toast
import com.cytaza.utils.LogUtils

/**
 * 统一的错误处理器
 */
object ErrorHandler {
    
    /**
     * 错误信息数据类
     */
    data class ErrorInfo(
        val type: ErrorType,
        val message: String,
        val throwable: Throwable? = null,
        val userMessage: String? = null
    )
    
    /**
     * Five singleton subtypes; because the class is sealed, the when expression in
     * getDefaultErrorMessage covers every case without an else branch, and a new subtype must be
     * added there and in handleError's dispatch.
     */
    sealed class ErrorType {
        object Network : ErrorType()        // 网络错误
        object Authentication : ErrorType() // 认证错误
        object Permission : ErrorType()     // 权限错误
        object Storage : ErrorType()        // 存储错误
        object Unknown : ErrorType()        // 未知错误
    }
    
    /**
     * 处理错误并显示用户友好的消息
     */
    fun handleError(
        context: Context,
        error: ErrorInfo,
        showToast: Boolean = true
    ) {
        // 记录错误日志
        LogUtils.e("ErrorHandler", "Error: ${error.message}", error.throwable)
        
        // 显示用户友好的错误消息
        if (showToast) {
            // Example: ErrorInfo(Network, "timeout") with no userMessage shows the network default
            // text, while "timeout" only reaches the log.
            val userMessage = error.userMessage ?: getDefaultErrorMessage(error.type)
            // Toast.makeText needs a thread with a Looper, normally the main thread, so call
            // handleError with showToast true only from there.
            Toast.makeText(context, userMessage, Toast.LENGTH_LONG).show()
        }
        
        // 针对不同错误类型执行特定操作
        when (error.type) {
            is ErrorType.Network -> handleNetworkError(context, error)
            is ErrorType.Authentication -> handleAuthError(context, error)
            is ErrorType.Permission -> handlePermissionError(context, error)
            is ErrorType.Storage -> handleStorageError(context, error)
            is ErrorType.Unknown -> handleUnknownError(context, error)
        }
    }
    
    /**
     * Maps each type to its built-in user-facing text; used only when ErrorInfo.userMessage is
     * null.
     */
    private fun getDefaultErrorMessage(type: ErrorType): String {
        return when (type) {
            is ErrorType.Network -> "网络连接失败，请检查网络设置"
            is ErrorType.Authentication -> "认证失败，请重新登录"
            is ErrorType.Permission -> "权限不足，请授予必要权限"
            is ErrorType.Storage -> "存储空间不足"
            is ErrorType.Unknown -> "操作失败，请稍后重试"
        }
    }
    
    /**
     * Receives the same context and ErrorInfo after logging and any toast have already happened.
     */
    private fun handleNetworkError(context: Context, error: ErrorInfo) {
    }
    
    private fun handleAuthError(context: Context, error: ErrorInfo) {
    }
    
    private fun handlePermissionError(context: Context, error: ErrorInfo) {
    }
    
    private fun handleStorageError(context: Context, error: ErrorInfo) {
    }
    
    private fun handleUnknownError(context: Context, error: ErrorInfo) {
    }
}
