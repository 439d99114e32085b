/*
 * Shows a six-digit verification-code screen for the email that the previous back stack entry
 * stored under "email". Digits come from an on-screen number keyboard and are sent to the shared
 * login view model as soon as the sixth one is entered. The screen watches the view model's
 * uiState and calls onVerificationSuccess when isSignedIn becomes true. A one-second countdown,
 * driven by a LaunchedEffect keyed on the remaining time, keeps the Resend link disabled until it
 * reaches zero. CodeInputBox draws each digit cell, with a border colour animated from whether the
 * cell is filled or is the next one to fill.
 */
package com.cytaza.app.page.login

import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import com.cytaza.app.LocalLoginViewModel
import com.cytaza.app.aws.AuthEvent
import com.cytaza.app.ui.CommonToolbar
import com.cytaza.app.ui.CustomNumberKeyboard
import com.cytaza.utils.LogUtils
import kotlinx.coroutines.delay

@Composable
fun VerificationCodeScreen(
    navController: NavHostController ,
    onVerificationSuccess: () -> Unit
) {

    // If there is no previous entry or no "email" key, this falls back to an empty string, which
    // is then both shown and used for resending.
    val email = navController.previousBackStackEntry?.savedStateHandle?.get<String>("email") ?: ""
    // These states use remember, not saved state, so they keep their values across recompositions
    // but start again at "", 57 and false whenever the composable leaves the composition and comes
    // back.
    var code by remember { mutableStateOf("") }
    var timeLeft by remember { mutableStateOf(57) }
    var canResend by remember { mutableStateOf(false) }

    val authViewModel = LocalLoginViewModel.current
    val uiState by authViewModel.uiState.collectAsState()
    // Keyed on the flag, this effect reruns only when isSignedIn changes. It also runs on the
    // first composition, so the callback fires immediately if the user is already signed in.
    LaunchedEffect(uiState.isSignedIn) {
        if (uiState.isSignedIn) {
            onVerificationSuccess()
        }
    }

    // 计时器逻辑
    LaunchedEffect(timeLeft) {
        // Each run waits one second and then decrements timeLeft, which changes the key and
        // relaunches the effect. Starting from 57, the value reaches 0 after about 57 seconds, and
        // that run sets canResend instead of waiting again.
        if (timeLeft <= 0) {
            canResend = true
        } else {
            delay(1000L)
            timeLeft--
        }
    }


    Column(
        modifier = Modifier.fillMaxSize().background(Color.Black),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        CommonToolbar(title = "", navController = navController)
        Spacer(Modifier.height(48.dp))
        // 标题
        Text(
            text = "Enter Verification Code",
            color = Color.White,
            fontSize = 32.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center,
            modifier = Modifier.fillMaxWidth()
        )
        Spacer(Modifier.height(16.dp))
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 36.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {

            Text(
                text = "Sent to ",
                color = Color(0xFF828E99),
                fontSize = 16.sp
            )

            // 邮箱地址
            Text(
                text = email,
                color = Color.White,
                fontSize = 16.sp
            )
            Spacer(
                Modifier.weight(1f)
            )

            // 倒计时
            if (!canResend) {
                // The seconds label shows only while resending is locked. It disappears at zero
                // and comes back when Resend resets the timer.
                Text(
                    text = "${timeLeft}s",
                    color = Color.Gray,
                    fontSize = 16.sp
                )
            }

        }

        Spacer(modifier = Modifier.height(48.dp))


        // 验证码输入框
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top
        ) {
            // Box i shows the i-th typed digit or a blank. It is marked current when exactly i
            // digits are typed: with code "12", the third box (index 2) is current, and with six
            // digits no box is.
            repeat(6) { index ->
                val digit = code.getOrNull(index)?.toString() ?: ""
                CodeInputBox(
                    value = digit,
                    isCurrent = code.length == index
                )
                // Spacers go only between boxes, so the six boxes have five 12dp gaps.
                if (index < 5) {
                    Spacer(modifier = Modifier.width(12.dp))
                }
            }
        }



        Spacer(modifier = Modifier.height(32.dp))

        // 重新发送验证码
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = "Didn't receive the verification code? ",
                color = Color.White,
                fontSize = 14.sp
            )
            // The click is disabled through enabled = canResend and also checked again inside the
            // handler. Passing indication = null removes the press ripple.
            Text(
                text = "Resend",
                modifier = Modifier.clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    enabled = canResend
                ) {
                    if (canResend) {
                        // Resetting timeLeft changes the effect key, which restarts the one-second
                        // countdown from 57 and hides the Resend link again; a new code is sent.
                        timeLeft = 57
                        canResend = false
                        authViewModel.handleEvent(AuthEvent.EmailSignInRequested(email))
                    }
                },
                color = if (canResend) Color(0xFF00FF00) else Color.White,
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium
            )
        }

        // 占位空间，将键盘推到底部
        Spacer(modifier = Modifier.weight(1f))

        // 数字键盘
        CustomNumberKeyboard(
            onNumberClick = { number ->
                LogUtils.d("CustomNumberKeyboard" + "---code length:" + code.length)
                if (code.length < 6) {
                    // Digits are added only while fewer than six are present, so extra presses
                    // after the sixth digit do nothing.
                    code += number
                    // A code is submitted only on the press that makes it six digits long. To
                    // submit again, the user must first delete a digit and then type it again.
                    if (code.length == 6) {
                        authViewModel.handleEvent(AuthEvent.ConfirmationCodeSubmitted(code))
                    }
                }
            },
            onBackspaceClick = {
                if (code.isNotEmpty()) {
                    // Deleting the last digit moves the current-box highlight back by one.
                    code = code.dropLast(1)
                }
            },
            buttonSize = 6.dp
        )

        Spacer(modifier = Modifier.height(32.dp))
    }
}

@Composable
fun CodeInputBox(
    value: String,
    isCurrent: Boolean
) {

    // Border colour priority: a filled box is green, otherwise the current box is white, otherwise
    // grey. animateColorAsState fades between these colours instead of switching them at once.
    val borderColor by animateColorAsState(
        targetValue = if (value.isNotEmpty()) Color(0xFF00FF00) else if (isCurrent) Color.White else Color.Gray,
        label = "borderColor"
    )

    // The background and the border use the same 12dp rounded shape, so the outline follows the
    // filled area of the 45dp square.
    Box(
        modifier = Modifier
            .size(45.dp)
            .background(
                color = Color(0xFF1E1E1E),
                shape = RoundedCornerShape(12.dp)
            )
            .border(
                width = 2.dp,
                color = borderColor,
                shape = RoundedCornerShape(12.dp)
            ),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = value,
            color = Color.White,
            fontSize = 24.sp,
            fontWeight = FontWeight.Bold
        )
    }
}
