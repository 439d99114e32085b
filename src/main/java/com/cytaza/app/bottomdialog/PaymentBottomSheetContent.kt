/*
 * Builds the body of a Compose payment bottom sheet. It shows a price heading, a single card
 * payment option, a discount-code field with a coupon checker inside it, an optional error card
 * and a pay button. Every changing value arrives as a MutableState owned by the caller and is read
 * and written here, so the caller, CouponSection and runStripePayment all work on the same flags.
 * Calling the instance inside a composable draws the column, and the pay button starts
 * runStripePayment on the supplied coroutine scope.
 */
package com.cytaza.app.bottomdialog

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CreditCard
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.cytaza.app.aws.DataGlobal
import com.cytaza.app.aws.models.DataCoupon
import com.cytaza.app.stripe.PaymentViewModel
import com.stripe.android.paymentsheet.PaymentSheet
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Columna de contenido: precio, métodos de pago, cupón, mensaje de error y botón de pago.
 */
internal class PaymentBottomSheetContent(
    private val global: DataGlobal,
    private val selectedPaymentMethod: MutableState<PaymentMethod>,
    private val discountCode: MutableState<String>,
    private val couponValidated: MutableState<Boolean>,
    private val isProcessing: MutableState<Boolean>,
    private val isValidatingCoupon: MutableState<Boolean>,
    private val appliedDiscount: MutableState<Float>,
    private val scope: CoroutineScope,
    private val coupon: MutableState<DataCoupon>,
    private val errorMessage: MutableState<String?>,
    private val finalAmount: Float,
    private val email: String,
    private val paymentSheet: PaymentSheet,
    private val viewModel: PaymentViewModel,
) {
    /**
     * Draws the sheet content. Reading each MutableState's value here subscribes this composable
     * to it, so changes to the processing, validation, coupon or error state made by CouponSection
     * or the payment code redraw the field, the error card and the button.
     */
    @Composable
    operator fun invoke(modalSheetScope: ColumnScope) {
        Column(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 24.dp)
                    .padding(bottom = 32.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Treats global.price as a whole number of cents and splits it into dollars and a
            // two-digit remainder. For example, 1999.0 becomes 19 and 99, shown as "$19.99", and
            // 5.0 becomes "$0.05". toInt drops any fractional cents before the split.
            Text(
                text = "$" + (global.price.toInt() / 100) + "." + String.format("%02d", global.price.toInt() % 100),
                color = Color(0xFF4CAF50),
                fontSize = 48.sp,
                fontWeight = FontWeight.Bold,
            )
            Text(
                text = "Amount to Pay",
                modifier = Modifier.padding(top = 8.dp, bottom = 32.dp),
                color = Color(0xFF9CA3AF),
                fontSize = 16.sp,
            )

            // Stripe is the only method offered, so tapping the item can only set the selection to
            // STRIPE.
            PaymentMethodItem(
                icon = { Icon(imageVector = Icons.Default.CreditCard, contentDescription = null) },
                name = "Credit/Debit Card (Stripe)",
                isSelected = selectedPaymentMethod.value == PaymentMethod.STRIPE,
                onClick = { selectedPaymentMethod.value = PaymentMethod.STRIPE },
            )

            // The coupon checker sits in the trailing icon and shares discountCode,
            // couponValidated, appliedDiscount and coupon with this field. The field is locked
            // while a payment runs or a coupon is being checked, so the code cannot change in the
            // middle of either step.
            OutlinedTextField(
                value = discountCode.value,
                onValueChange = {
                    discountCode.value = it
                    if (couponValidated.value) {
                        // Any edit to a code that was already validated clears both the validated
                        // flag and the discount. A discount stays applied only to the exact text
                        // that was checked; the new text must be validated again.
                        couponValidated.value = false
                        appliedDiscount.value = 0f
                    }
                },
                modifier = Modifier.fillMaxWidth().padding(vertical = 24.dp),
                enabled = !isProcessing.value && !isValidatingCoupon.value,
                label = { Text("Discount Code", color = Color.White) },
                placeholder = { Text("Ingrese el código de descuento", color = Color.Gray) },
                trailingIcon = {
                    CouponSection(
                        scope = scope,
                        discountCode = discountCode,
                        couponValidated = couponValidated,
                        isValidatingCoupon = isValidatingCoupon,
                        appliedDiscount = appliedDiscount,
                        coupon = coupon,
                    )
                },
                singleLine = true,
                colors =
                    OutlinedTextFieldDefaults.colors(
                        focusedTextColor = Color.White,
                        unfocusedTextColor = Color.White,
                        cursorColor = Color(0xFF4CAF50),
                        focusedBorderColor = Color(0xFF4CAF50),
                        unfocusedBorderColor = if (couponValidated.value) Color(0xFF4CAF50) else Color(0xFF374151),
                        focusedLabelColor = Color(0xFF9CA3AF),
                        unfocusedLabelColor = Color(0xFF6B7280),
                    ),
            )

            // Copies the value into a local first so the null check smart-casts it, letting the
            // card's Text take it as a non-null String. When the value is null, no card is shown.
            val error = errorMessage.value
            if (error != null) {
                Card(
                    modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp),
                    colors =
                        CardDefaults.cardColors(
                            containerColor = Color(0xFFEF4444).copy(alpha = 0.1f),
                        ),
                ) {
                    Text(
                        text = error,
                        modifier = Modifier.padding(12.dp),
                        color = Color(0xFFEF4444),
                        fontSize = 14.sp,
                    )
                }
            }

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                    // Formats finalAmount in the same cents-to-dollars way as the price heading.
                    // It is a plain Float fixed when this instance is built, so changes to
                    // appliedDiscount show up here only if the caller builds the content again
                    // with a new amount.
                    Text(
                        text = "$" + (finalAmount.toInt() / 100) + "." + String.format("%02d", finalAmount.toInt() % 100),
                        color = Color(0xFF4CAF50),
                        fontSize = 32.sp,
                        fontWeight = FontWeight.Bold,
                    )
                    Text(
                        text = "Actual Payment",
                        color = Color(0xFF9CA3AF),
                        fontSize = 14.sp,
                    )
                }

                // The button is disabled while isProcessing is true, which blocks a second tap
                // from starting another payment. Its colour also turns grey during that time.
                Button(
                    onClick = {
                        when (selectedPaymentMethod.value) {
                            // Runs the payment in a coroutine on the caller's scope. The amount,
                            // email, PaymentSheet and view model are passed along with the
                            // processing and error states, so runStripePayment can report its
                            // progress and failures through the same states this screen reads.
                            PaymentMethod.STRIPE ->
                                scope.launch {
                                    runStripePayment(
                                        finalAmount,
                                        email,
                                        paymentSheet,
                                        viewModel,
                                        isProcessing,
                                        errorMessage,
                                    )
                                }
                            else -> errorMessage.value = "This payment method is not yet available"
                        }
                    },
                    modifier = Modifier.height(56.dp),
                    enabled = !isProcessing.value,
                    shape = RoundedCornerShape(12.dp),
                    colors =
                        ButtonDefaults.buttonColors(
                            containerColor = if (isProcessing.value) Color(0xFF6B7280) else Color(0xFF4CAF50),
                        ),
                ) {
                    // While isProcessing is true, a small spinner and "Processing..." replace the
                    // "Pay" label, driven by the same flag that disables the button.
                    if (isProcessing.value) {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            CircularProgressIndicator(
                                modifier = Modifier.size(20.dp),
                                color = Color.White,
                                strokeWidth = 2.dp,
                            )
                            Spacer(modifier = Modifier.width(8.dp))
                            Text("Processing...", color = Color.White, fontWeight = FontWeight.Bold, fontSize = 16.sp)
                        }
                    } else {
                        Text("Pay", color = Color.White, fontWeight = FontWeight.Bold, fontSize = 16.sp)
                    }
                }
            }
        }
    }
}
