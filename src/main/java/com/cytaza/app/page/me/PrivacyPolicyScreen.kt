/*
 * Shows a web page full-screen on black under a toolbar, with the page address and title taken as
 * possibly URL-encoded strings. Both are decoded once per distinct value, and the decoded address
 * seeds the web view state and navigator. A one-shot effect waits 100 ms and then flips a flag.
 * Until then a spinner fills the area, and after that the WebView is created and configured in its
 * onCreated callback.
 */
package com.cytaza.app.page.me

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.cytaza.app.ui.CommonToolbar
import com.google.accompanist.web.WebView
import com.google.accompanist.web.rememberWebViewNavigator
import com.google.accompanist.web.rememberWebViewState
import java.net.URLDecoder
import kotlinx.coroutines.delay

@Composable
fun PrivacyPolicyScreen(
    navController: NavController,
    url: String = "https://privacy.example/privacy-policy",
    title: String = "Privacy Policy"
) {
    // Keyed on url, so decoding reruns only when the argument changes. For example, "a%2Fb"
    // becomes "a/b", and any "+" turns into a space. A malformed escape such as a trailing "%"
    // makes decode throw, and the raw string is then used unchanged.
    val decodedUrl = remember(url) {
        try {
            URLDecoder.decode(url, "UTF-8")
        } catch (e: Exception) {
            url
        }
    }
    // Same decode-or-fallback rule as the address, so "Privacy+Policy" is shown as "Privacy
    // Policy".
    val decodedTitle = remember(title) {
        try {
            URLDecoder.decode(title, "UTF-8")
        } catch (e: Exception) {
            title
        }
    }
    // Built from the decoded address, so the page requested is the decoded one, not the raw
    // argument.
    val webViewState = rememberWebViewState(url = decodedUrl)
    val webViewNavigator = rememberWebViewNavigator()
    
    // State to trigger content loading
    var shouldLoadContent by remember { mutableStateOf(false) }
    
    // Start loading content after the composable enters the composition
    LaunchedEffect(Unit) {
        // LaunchedEffect(Unit) runs once per entry into composition, so the flag is set once and
        // never reset. During these 100 ms only the spinner is composed.
        delay(100)
        shouldLoadContent = true
    }
    
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black)
    ) {
        CommonToolbar(
            title = decodedTitle,
            navController = navController
        )
        
        Box(
            modifier = Modifier.fillMaxSize()
        ) {
            // The WebView does not exist until the flag is true, so onCreated and page loading
            // both start after the delay.
            if (shouldLoadContent) {
                WebView(
                    state = webViewState,
                    modifier = Modifier.fillMaxSize(),
                    navigator = webViewNavigator,
                    onCreated = { webView ->
                        // Set WebView background to black
                        webView.setBackgroundColor(0xFF000000.toInt())

                        // Apply dark mode and rendering settings
                        webView.settings.apply {
                            javaScriptEnabled = true
                            domStorageEnabled = true
                            // Render with a hardware layer
                            webView.setLayerType(android.view.View.LAYER_TYPE_HARDWARE, null)
                            // Default cache mode
                            cacheMode = android.webkit.WebSettings.LOAD_DEFAULT
                            databaseEnabled = true
                            // Image loading
                            loadsImagesAutomatically = true
                            blockNetworkImage = false
                            // Force dark mode on Android 10+
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                                // forceDark exists only from API 29 (Q), so older devices skip it
                                // and render the page's own colours on the black background.
                                forceDark = android.webkit.WebSettings.FORCE_DARK_ON
                            }
                        }
                    }
                )
            } else {
                // Show loading indicator while preparing
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(Color.Black),
                    contentAlignment = Alignment.Center
                ) {
                    // Shown only while the flag is false, centred in the black box.
                    CircularProgressIndicator(
                        modifier = Modifier.size(32.dp),
                        color = Color(0xFF00E676),
                        strokeWidth = 2.dp
                    )
                }
            }
        }
    }
}
