/*
 * Draws the payment button's content, swapping the label for a spinner while a payment is
 * processing.
 */
package com.cytaza.app.bottomdialog

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
internal fun RowScope.PaymentButtonLabel(isProcessing: MutableState<Boolean>) {
    // Reading the state's value during composition makes this label recompose whenever processing
    // starts or stops, so the caller only needs to flip the flag.
    if (isProcessing.value) {
        // The spinner is kept small and white so it fits inside the button.
        CircularProgressIndicator(
            modifier = Modifier.size(20.dp),
            color = Color.White,
            strokeWidth = 2.dp
        )
    } else {
        Text(
            "Confirm Payment",
            fontSize = 16.sp,
            fontWeight = FontWeight.Medium,
            modifier = Modifier.padding(horizontal = 20.dp)
        )
    }
}
