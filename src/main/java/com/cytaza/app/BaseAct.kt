package com.cytaza.app

import androidx.activity.ComponentActivity

/** Base of the app's activities; the lock on resume is kept by AppLifecycleCallbacks. */
open class BaseAct : ComponentActivity()
