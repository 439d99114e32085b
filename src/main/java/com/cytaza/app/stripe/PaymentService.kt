/*
 * Wraps three calls to the Amplify REST API named paymentApi in suspend functions: creating a
 * payment intent, checking a payment's status and checking the user's VIP status. Each call builds
 * RestOptions with a fixed path and, for the two POSTs, a Gson-serialized body. It then suspends
 * in suspendCoroutine until Amplify's success or failure callback resumes it. The two payment
 * calls pass network and parse errors on to the caller as exceptions. The VIP check instead turns
 * such errors into a non-VIP response, which isVip reduces to a Boolean. One Gson instance does
 * all serialization and parsing.
 */
package com.cytaza.app.stripe

import com.amplifyframework.api.rest.RestOptions
import com.amplifyframework.core.Amplify
import com.cytaza.utils.LogUtils
import com.google.gson.Gson
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

/**
 * Service for handling payments with Stripe
 */
class PaymentService {
    private val TAG = "PaymentService"
    /**
     * Name of the REST API as configured in Amplify; every call in this class is sent to it.
     */
    private val paymentApiName = "paymentApi"
    private val gson = Gson()

    /**
     * Creates a payment intent with Stripe
     */
    suspend fun createPaymentIntent(
        amount: Float,
        currency: String = "usd",
        description: String? = null,
        customerEmail: String? = null,
        metadata: Map<String, String>? = null
    ): PaymentIntentResponse = suspendCoroutine { continuation ->
        // Create JSON request
        val request = PaymentIntentRequest(amount, currency, description, customerEmail, metadata)
        
        // Build REST options
        val options = RestOptions.builder()
            .addPath("/doom/stripe/create")
            .addBody(gson.toJson(request).toByteArray())
            .build()

        LogUtils.d(TAG, "Creating payment intent: amount=$amount")

        Amplify.API.post(
            paymentApiName,
            options,
            { response ->
                try {
                    LogUtils.d(TAG, "Payment intent response: $response")
                    // The body is parsed without looking at the HTTP status. A body Gson cannot
                    // parse throws here. An empty body yields null and then fails on the next
                    // line. Either way the catch below handles it.
                    val paymentResponse = gson.fromJson(response.data.asString(), PaymentIntentResponse::class.java)
                    LogUtils.d(TAG, "Payment intent created: ${paymentResponse.paymentIntentId}")
                    continuation.resume(paymentResponse)
                } catch (e: Exception) {
                    LogUtils.e(TAG, "Parse error: ${e.message}")
                    // Resuming with the exception makes the suspended createPaymentIntent call
                    // throw it at the caller's suspension point.
                    continuation.resumeWithException(e)
                }
            },
            { error ->
                LogUtils.e(TAG, "API error: ${error.message}")
                continuation.resumeWithException(error)
            }
        )
    }

    /**
     * Checks the status of a payment
     */
    suspend fun checkPaymentStatus(request: PaymentStatusRequest): PaymentStatusResponse = suspendCoroutine { continuation ->
        // Build REST options
        val options = RestOptions.builder()
            .addPath("/doom/stripe/confirm")
            .addBody(gson.toJson(request).toByteArray())
            .build()

        LogUtils.d(TAG, "Checking payment status: $request")

        Amplify.API.post(
            paymentApiName,
            options,
            { response ->
                try {
                    // Here and in the error callback, failures propagate as exceptions, unlike in
                    // checkVipStatus.
                    val statusResponse = gson.fromJson(response.data.asString(), PaymentStatusResponse::class.java)
                    LogUtils.d(TAG, "Payment status: ${statusResponse.status}")
                    continuation.resume(statusResponse)
                } catch (e: Exception) {
                    LogUtils.e(TAG, "Parse error: ${e.message}")
                    continuation.resumeWithException(e)
                }
            },
            { error ->
                LogUtils.e(TAG, "API error: ${error.message}")
                continuation.resumeWithException(error)
            }
        )
    }
    
    /**
     * Checks if the current user has VIP status
     */
    suspend fun checkVipStatus(): VipStatusResponse = suspendCoroutine { continuation ->
        // Build REST options
        val options = RestOptions.builder()
            .addPath("/doom/stripe/vip")
            .build()

        LogUtils.d(TAG, "Checking VIP status")

        Amplify.API.get(
            paymentApiName,
            options,
            { response ->
                try {
                    // The body is read once into a local so the same text is both logged and
                    // parsed.
                    val responseBody = response.data.asString()
                    LogUtils.d(TAG, "VIP status response: $responseBody")
                    val vipResponse = gson.fromJson(responseBody, VipStatusResponse::class.java)
                    LogUtils.d(TAG, "User VIP status: ${vipResponse.isVip}")
                    continuation.resume(vipResponse)
                } catch (e: Exception) {
                    // Parse failures are not thrown. The caller gets false with the exception
                    // message as the second constructor argument, so a malformed body looks the
                    // same as a non-VIP user.
                    LogUtils.e(TAG, "Parse error: ${e.message}")
                    // Return a default response indicating not VIP
                    continuation.resume(VipStatusResponse(false, e.message))
                }
            },
            { error ->
                LogUtils.e(TAG, "API error: ${error.message}")
                
                // Return a default response indicating not VIP
                continuation.resume(VipStatusResponse(false, error.message))
            }
        )
    }
    
    /**
     * Simplified method to check if user is VIP
     */
    suspend fun isVip(): Boolean {
        // checkVipStatus already resumes with a non-VIP result when its callbacks fail. This catch
        // therefore only sees exceptions thrown outside those callbacks, such as from building the
        // request or from Amplify.API.get itself.
        return try {
            val response = checkVipStatus()
            response.isVip
        } catch (e: Exception) {
            LogUtils.e(TAG, "Failed to check VIP status: ${e.message}")
            false
        }
    }
}
