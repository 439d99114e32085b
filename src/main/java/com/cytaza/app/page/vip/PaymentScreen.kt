/*
 * Shows the VIP order before payment and opens PaymentBottomSheet when the user confirms. A local
 * showPayment flag is the only link between the button and the sheet. The sheet receives the
 * current global config and clears the flag when dismissed.
 */
package com.cytaza.app.page.vip

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.cytaza.app.aws.AppRepository
import com.cytaza.app.bottomdialog.PaymentBottomSheet
import com.cytaza.app.ui.CommonToolbar

/** The order before paying: the price and the payment methods; Confirm Payment opens the sheet. */
@Composable
fun PaymentScreen(navController: NavController) {
    // Collected as state, so a change to the global config recomposes the screen and reaches a
    // sheet that is already open.
    val global by AppRepository.global.collectAsState()
    var showPayment by remember { mutableStateOf(false) }
    Column(
        modifier = Modifier.fillMaxSize().background(Color.Black).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        CommonToolbar("Payment", navController = navController)
        Text("VIP membership", color = Color.White, fontSize = 18.sp)
        // Lists the name of every PaymentMethod constant, separated by joinToString's default ",
        // ".
        Text(
            "Card (Stripe). Not yet available: ${PaymentMethod.values().joinToString { it.name }}",
            color = Color(0xFF828E99),
            fontSize = 14.sp
        )
        Button(
            onClick = { showPayment = true },
            modifier = Modifier.fillMaxWidth(),
            colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF00E676)),
            content = confirmPaymentContent
        )
    }
    // Placed after the Column rather than inside it, so it is not laid out as one of the column's
    // items. Dismissing resets the flag, so the button can open the sheet again.
    if (showPayment) PaymentBottomSheet(onDismiss = { showPayment = false }, global = global)
}
