/*
 * Presents the VIP benefits and, for a user who is not yet VIP, opens PaymentBottomSheet to buy
 * it. VIP status comes from StripeApi.isVip and the price from AppRepository.global, both
 * collected as state. Opening the sheet goes through AuthManager.requireAuth. A successful payment
 * launches checkPasswordAfterDelay on the screen's own coroutine scope.
 */
package com.cytaza.app.page.vip

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.cytaza.app.auth.AuthManager
import com.cytaza.app.aws.AppRepository
import com.cytaza.app.bottomdialog.PaymentBottomSheet
import com.cytaza.app.checkPasswordAfterDelay
import com.cytaza.app.stripe.StripeApi
import com.cytaza.app.ui.CommonButton
import com.cytaza.app.ui.CommonToolbar
import kotlinx.coroutines.launch

/** The VIP offer; buying opens the payment sheet with the price of the global config. */
@Composable
fun SVIPScreen(navController: NavController) {
    val global by AppRepository.global.collectAsState()
    val isVip by StripeApi.isVip.collectAsState()
    var showPayment by remember { mutableStateOf(false) }
    // Tied to this composable, so leaving the screen cancels a checkPasswordAfterDelay that is
    // still running.
    val scope = rememberCoroutineScope()
    Column(
        modifier = Modifier.fillMaxSize().background(Color.Black).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        CommonToolbar("SVIP", navController = navController)
        Text("Become a VIP", color = Color(0xFFFFC107), fontSize = 28.sp, fontWeight = FontWeight.Bold)
        // Each benefit becomes its own line, prefixed with "• ".
        listOf("Lock Doom with a PIN", "Auto-lock when you leave", "A security password").forEach {
            Text("• $it", color = Color.White, fontSize = 16.sp)
        }
        // Disabled once the user is VIP, or while the global price is empty. showPayment is set
        // only inside the block handed to AuthManager.requireAuth.
        CommonButton(
            text = if (isVip) "You are a VIP" else "Open VIP",
            onClick = { AuthManager.requireAuth(navController) { showPayment = true } },
            enabled = !isVip && global.price.isNotEmpty(),
            modifier = Modifier.fillMaxWidth().height(50.dp)
        )
    }
    // Shown only while showPayment is true; dismissing clears the flag.
    if (showPayment) {
        PaymentBottomSheet(
            onDismiss = { showPayment = false },
            onSuccess = { scope.launch { checkPasswordAfterDelay() } },
            global = global
        )
    }
}
