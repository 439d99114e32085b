/*
 * Groups the app's fixed values into nested objects by concern: app identity, storage key names,
 * network settings, login limits, file limits, UI timings and sizes, and permission request codes.
 * Every member is a const val, so its value is copied into each use site at compile time, and code
 * that reads it must be recompiled after a change.
 */
package com.cytaza.app.core

/**
 * 应用常量定义
 */
object Constants {
    
    // 应用基本信息
    object App {
        const val NAME = "Doom"
        const val VERSION = "1.0.0"
        const val PACKAGE_NAME = "com.cytaza.app"
    }
    
    // 存储相关常量
    object Storage {
        /**
         * Key names rather than stored values; changing one makes data saved under the old name
         * unreachable by the new name.
         */
        const val UNLOCK_KEY = "UNLOCK12"
        const val SECURITY_KEY = "Security12"
        const val APKSIZE = "APKSIZE11"
        const val TIME_KEY = "TiME"
        const val HIDE_KEY = "HIDE"
    }
    
    // 网络相关常量
    object Network {
        const val BASE_URL = "https://api.sample.example/"
        const val TIMEOUT_SECONDS = 30L
        const val RETRY_COUNT = 3
    }
    
    // 用户认证相关
    object Auth {
        const val TOKEN_EXPIRY_BUFFER_MINUTES = 5
        const val MAX_LOGIN_ATTEMPTS = 3
        const val LOCKOUT_DURATION_MINUTES = 15
    }
    
    // 文件相关
    object File {
        const val MAX_FILE_SIZE_MB = 100
        /**
         * A single comma-separated string of lowercase extensions without dots, so any check must
         * split it on commas first.
         */
        const val SUPPORTED_IMAGE_FORMATS = "jpg,jpeg,png,webp"
        const val SUPPORTED_VIDEO_FORMATS = "mp4,avi,mov"
    }
    
    // UI相关常量
    object UI {
        const val SPLASH_DELAY_MS = 2000L
        const val ANIMATION_DURATION_MS = 300L
        const val DEBOUNCE_DELAY_MS = 500L
        
        // 底部导航栏相关约束
        const val BOTTOM_NAVIGATION_HEIGHT_DP = 80
        const val BOTTOM_SAFE_AREA_EXTRA_DP = 20
        /**
         * Derived at compile time from the two values above: 80 + 20 = 100 dp.
         */
        const val BOTTOM_PADDING_TOTAL_DP = BOTTOM_NAVIGATION_HEIGHT_DP + BOTTOM_SAFE_AREA_EXTRA_DP
    }
    
    // 权限请求码
    object Permission {
        /**
         * The three request codes are distinct, so a permission result can be matched to the
         * request that produced it.
         */
        const val STORAGE_PERMISSION_CODE = 1001
        const val CAMERA_PERMISSION_CODE = 1002
        const val LOCATION_PERMISSION_CODE = 1003
    }
}
