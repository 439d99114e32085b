/*
 * Draws the trailing control of a coupon field: an Apply button while a non-empty code is
 * unvalidated, and a check mark with the discount once it is validated. All state lives in
 * MutableState holders owned by the caller. The button launches validateCoupon in the caller's
 * scope, and its callbacks write isValidatingCoupon, couponValidated and appliedDiscount, which
 * recomposes this function into the applied branch. Nothing is drawn while the code is empty and
 * not validated.
 */
package com.cytaza.app.bottomdialog

import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.cytaza.app.App
import com.cytaza.app.aws.models.DataCoupon
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
internal fun CouponSection(
    scope: CoroutineScope,
    discountCode: MutableState<String>,
    couponValidated: MutableState<Boolean>,
    isValidatingCoupon: MutableState<Boolean>,
    appliedDiscount: MutableState<Float>,
    coupon: MutableState<DataCoupon>
) {
    // Apply appears only when there is text to check and no coupon is validated yet; once
    // couponValidated is true, the else-if branch wins even if the code is edited afterwards.
    if (discountCode.value.isNotEmpty() && !couponValidated.value) {
        // The lambda is remembered per scope, so onClick stays stable across recompositions, and
        // it reads discountCode.value at click time, so the latest typed code is sent.
        val onApply: () -> Unit =
            remember(scope) {
                {
                    scope.launch {
                        validateCoupon(
                            scope,
                            coupon,
                            discountCode.value,
                            onValidating = { isValidatingCoupon.value = it },
                            onSuccess = {
                                couponValidated.value = true
                                appliedDiscount.value = it
                            }) {
                            // Failure messages go to a short Toast that uses the application
                            // context from App.app.
                            Toast.makeText(App.app, it, Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            }

        // The button is disabled while isValidatingCoupon is true, which blocks a second launch
        // during a pending check.
        TextButton(
            onClick = onApply,
            enabled = !isValidatingCoupon.value,
            colors =
                ButtonDefaults.textButtonColors(
                    contentColor = Color(0xFF4CAF50)
                )
        ) {
            if (isValidatingCoupon.value) {
                CircularProgressIndicator(
                    modifier = Modifier.size(16.dp),
                    color = Color(0xFF4CAF50),
                    strokeWidth = 2.dp
                )
            } else {
                Text("Apply", fontSize = 14.sp, fontWeight = FontWeight.Medium)
            }
        }
    } else if (couponValidated.value) {
        Row(
            modifier = Modifier.padding(end = 8.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                imageVector = Icons.Default.CheckCircle,
                contentDescription = "Coupon Applied",
                tint = Color(0xFF4CAF50),
                modifier = Modifier.size(20.dp)
            )
            Spacer(modifier = Modifier.width(4.dp))
            // The stored discount is divided by 100 for display, so 250f shows as "-$2.5", with no
            // fixed two decimals.
            Text(
                text = "-$" + (appliedDiscount.value / 100),
                color = Color(0xFF4CAF50),
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold
            )
        }
    }
}
