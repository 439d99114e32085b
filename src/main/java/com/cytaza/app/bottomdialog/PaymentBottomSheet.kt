/*
 * Shows a modal sheet for paying for a purchase through Stripe, with an optional coupon that
 * lowers the amount. PaymentBottomSheet keeps all sheet state in remembered MutableState holders
 * and passes them to PaymentBottomSheetContent. handleStripePayment creates a payment intent
 * through StripeApi, stores its id on the PaymentViewModel, then opens the Stripe PaymentSheet.
 * The sheet's result comes back through the remembered callback, which confirms a completed
 * payment and clears the processing flag. validateCoupon checks a code through AppRepository on
 * the IO dispatcher and reports back on Main, and PaymentMethodItem draws one selectable method
 * row.
 */
package com.cytaza.app.bottomdialog

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.outlined.CheckCircle
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.cytaza.app.LocalMeViewModel
import com.cytaza.app.aws.AppRepository
import com.cytaza.app.aws.DataGlobal
import com.cytaza.app.aws.models.DataCoupon
import com.cytaza.app.stripe.PaymentViewModel
import com.cytaza.app.stripe.StripeApi
import com.cytaza.utils.LogUtils
import com.stripe.android.paymentsheet.PaymentSheet
import com.stripe.android.paymentsheet.PaymentSheetResult
import com.stripe.android.paymentsheet.PaymentSheetResultCallback
import com.stripe.android.paymentsheet.rememberPaymentSheet
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Owns the sheet's UI state, works out the payable amount and builds the PaymentSheet result
 * callback; the content is drawn by PaymentBottomSheetContent.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PaymentBottomSheet(
    onDismiss: () -> Unit,
    onSuccess: () -> Unit = {},
    global: DataGlobal,
    model: PaymentViewModel = viewModel()
) {
    val scope = rememberCoroutineScope()
    // Passing true skips the partially expanded state, so the sheet opens fully.
    val sheetState = rememberModalBottomSheetState(true)
    val meViewModel = LocalMeViewModel.current
    // Collected as state so the sheet recomposes when the user info changes, and the email used
    // for billing follows it.
    val state by meViewModel.uiState.collectAsState()
    val email = state.userInfo.email
    val selectedMethod = remember { mutableStateOf(PaymentMethod.STRIPE) }
    val couponCode = remember { mutableStateOf("") }
    val couponValidated = remember { mutableStateOf(false) }
    val isProcessing = remember { mutableStateOf(false) }
    val errorMessage = remember { mutableStateOf<String?>(null) }
    val discount = remember { mutableStateOf(0f) }
    val isValidating = remember { mutableStateOf(false) }
    // Holds the coupon applied to this purchase; it is handed to confirmPaymentStatus after a
    // completed payment.
    var coupon = remember { mutableStateOf(DataCoupon("", "", false)) }

    // The price is converted with toInt() before the Float discount is subtracted, and the result
    // never goes below zero; e.g. a price converting to 20 with a discount of 25f gives -5f, which
    // becomes 0f.
    val payableAmount = (global.price.toInt() - discount.value).coerceAtLeast(0f)

    // Rebuilt only when one of these keys changes; the MutableState holders it writes are
    // remembered objects, so capturing them stays valid across recompositions.
    val paymentSheetCallback = remember(scope, model, email, global, onSuccess, onDismiss) {
        PaymentSheetResultCallback { result ->
            when (result) {
                is PaymentSheetResult.Completed -> {
                    LogUtils.d("Payment", "Payment completed successfully")
                    // Confirmation runs in a coroutine, and isProcessing is cleared only after
                    // confirmPaymentStatus returns, so the UI stays in its processing state during
                    // confirmation.
                    scope.launch {
                        LogUtils.d("Payment", "Payment intent ${model.paymentIntentId} completed")
                        confirmPaymentStatus(model, email, global, onSuccess, onDismiss, coupon)
                        isProcessing.value = false
                    }
                }

                is PaymentSheetResult.Canceled -> {
                    LogUtils.d("Payment", "Payment canceled")
                    // A cancel only ends processing and sets no error message.
                    isProcessing.value = false
                }

                is PaymentSheetResult.Failed -> {
                    // localizedMessage can be null, in which case errorMessage is set to null and
                    // no text is shown.
                    val errorMsg = result.error.localizedMessage
                    LogUtils.e("Payment", "Error: $errorMsg")
                    errorMessage.value = errorMsg
                    isProcessing.value = false
                }
            }
        }
    }

    // Registers the callback with the Stripe payment sheet; it must be created during composition
    // so results can be delivered back here.
    val paymentSheet = rememberPaymentSheet(paymentSheetCallback)

    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = sheetState,
        containerColor = Color(0xFF1A1F2E),
        contentColor = Color.White,
        dragHandle = { BottomSheetDefaults.DragHandle() }
    ) {
        // The call's result is invoked with the sheet's ColumnScope receiver.
        PaymentBottomSheetContent(
            global, selectedMethod, couponCode, couponValidated, isProcessing, isValidating, discount,
            scope, coupon, errorMessage, payableAmount, email, paymentSheet, model
        )(this)
    }
}

/**
 * Sets the validating flag at once, then looks up the code off the main thread; exactly one of
 * onSuccess (through applyValidCoupon) or onError is reached for each lookup.
 */
internal fun validateCoupon(
    scope: CoroutineScope,
    coupon: MutableState<DataCoupon>,
    code: String,
    onValidating: (Boolean) -> Unit,
    onSuccess: (Float) -> Unit,
    onError: (String?) -> Unit
) {
    onValidating(true)
    LogUtils.d("checkCoupon", "start")

    // Use a coroutine dispatcher specifically for network operations
    scope.launch(Dispatchers.IO) {
        try {
            val couponData = AppRepository.checkCoupon(code)
            LogUtils.d("checkCoupon", "Response: $couponData")

            // Switch back to Main for UI updates
            withContext(Dispatchers.Main) {
                // A null result means the code was not accepted; a non-null one goes to
                // applyValidCoupon together with the coupon holder.
                if (couponData != null) {
                    applyValidCoupon(couponData, onSuccess, onError, coupon)
                } else {
                    onError("Invalid coupon code")
                }
            }
        } catch (e: Exception) {
            LogUtils.e("checkCoupon", "Error: ${e.message}", e)

            // Switch back to Main for UI updates
            withContext(Dispatchers.Main) {
                // Exceptions from the lookup, such as network failures, are reported through
                // reportCouponError instead of escaping the coroutine.
                reportCouponError(onError, e)
            }
        }
        // Reached after both the result path and the exception path, so the validating flag is
        // cleared whatever the outcome.
        onValidating(false)
    }
}

/**
 * Suspends in the caller's coroutine. After the sheet is shown, processing stays true; the
 * PaymentSheet callback in PaymentBottomSheet clears it once the user finishes, cancels or fails.
 */
internal suspend fun handleStripePayment(
    amount: Float,
    email: String,
    paymentSheet: PaymentSheet,
    viewModel: PaymentViewModel,
    onProcessing: (Boolean) -> Unit,
    onError: (String) -> Unit
) {
    try {
        LogUtils.d("Payment", "Starting payment process..." + email)
        onProcessing(true)

        // Reset payment intent ID before creating a new one
        viewModel.paymentIntentId = null

        // Create payment intent
        val result = StripeApi.createPayment(amount, "App Purchase", email)
        LogUtils.d("Payment", "Payment intent response: $result")

        // Both conditions are required: a success flag with a null or blank client secret falls to
        // the else branch and is reported as an error.
        if (result.success && !result.clientSecret.isNullOrBlank()) {
            // Store payment intent ID in ViewModel
            viewModel.paymentIntentId = result.paymentIntentId
            LogUtils.d("Payment", "Created payment intent: ${result.paymentIntentId}")

            LogUtils.d("Payment", "Client secret received")

            // Configure billing details with email
            val billingDetails = PaymentSheet.BillingDetails(
                email = email
            )

            // Create configuration with email pre-filling
            val configuration = PaymentSheet.Configuration(
                merchantDisplayName = "Doom",
                defaultBillingDetails = billingDetails,
                allowsDelayedPaymentMethods = false
            )

            // The PaymentSheet is presented on the main dispatcher because it starts UI.
            withContext(Dispatchers.Main) {
                try {
                    paymentSheet.presentWithPaymentIntent(
                        result.clientSecret,
                        configuration = configuration
                    )
                } catch (e: Exception) {
                    LogUtils.e("Payment", "Error presenting payment sheet: ${e.message}")
                    onError("Failed to open payment sheet: ${e.message}")
                    // Processing is cleared here only when presenting fails; on success it is left
                    // for the result callback.
                    onProcessing(false)
                }
            }
        } else {
            // A failed response without an error text gets a default message so the user still
            // sees something.
            val errorMsg = result.error ?: "Unknown error creating payment intent"
            LogUtils.e("Payment", "Failed to create payment intent: $errorMsg")
            onError(errorMsg)
            onProcessing(false)
        }
    } catch (e: Exception) {
        // Catches failures from creating the intent or building the configuration, so the
        // processing flag is always reset on these paths.
        LogUtils.e("Payment", "Payment error: ${e.message}", e)
        onError(e.message ?: "Payment failed")
        onProcessing(false)
    }
}

/**
 * Draws one payment method row. A disabled row ignores clicks, is dimmed to half alpha, shows
 * "Coming soon" and has no check mark.
 */
@Composable
fun PaymentMethodItem(
    icon: @Composable () -> Unit,
    name: String,
    isSelected: Boolean,
    onClick: () -> Unit,
    enabled: Boolean = true
) {
    Surface(
        onClick = if (enabled) onClick else { {} },
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 4.dp),
        shape = RoundedCornerShape(12.dp),
        color = if (enabled) Color(0xFF2D3748) else Color(0xFF2D3748).copy(alpha = 0.5f)
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Box(
                modifier = Modifier.size(24.dp),
                contentAlignment = Alignment.Center
            ) {
                icon()
            }

            // weight(1f) lets the text column take the free width, pushing the check icon to the
            // row's end.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .padding(start = 16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = name,
                    color = if (enabled) Color.White else Color.White.copy(alpha = 0.5f),
                    fontSize = 16.sp
                )
                
                if (!enabled) {
                    Text(
                        text = "Coming soon",
                        color = Color(0xFF9CA3AF),
                        fontSize = 12.sp
                    )
                }
            }

            // The mark is filled green when selected and outlined grey otherwise, and is drawn
            // only for enabled rows.
            if (enabled) {
                if (isSelected) {
                    Icon(
                        imageVector = Icons.Default.CheckCircle,
                        contentDescription = null,
                        modifier = Modifier.size(24.dp),
                        tint = Color(0xFF4CAF50)
                    )
                } else {
                    Icon(
                        imageVector = Icons.Outlined.CheckCircle,
                        contentDescription = null,
                        modifier = Modifier.size(24.dp),
                        tint = Color(0xFF6B7280)
                    )
                }
            }
        }
    }
}

@Composable
fun StripeIcon() {
    // Draws a bold white letter that serves as the Stripe method's icon.
    Text("S", color = Color.White, fontWeight = FontWeight.Bold)
}
