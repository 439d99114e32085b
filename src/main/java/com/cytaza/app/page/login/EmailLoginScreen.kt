/*
 * Shows a full-screen black email entry page with a headline that has an inline logo image, an
 * explanatory note, one email field and a Next Step button. The typed address lives in remembered
 * Compose state. On every recomposition it is re-checked against the Android email pattern. That
 * result gates the keyboard's Done action and sets the button's enabled flag. A submitted address
 * goes back to the caller through onEmailSubmit.
 */
package com.cytaza.app.page.login

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.text.appendInlineContent
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.Placeholder
import androidx.compose.ui.text.PlaceholderVerticalAlign
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.navigation.NavHostController
import com.cytaza.app.R
import com.cytaza.app.ui.CommonButton

/**
 * onEmailSubmit defaults to an empty lambda, so a caller that leaves it out gets a screen whose
 * Done and Next Step actions have no effect beyond clearing focus.
 */
@Composable
fun EmailLoginScreen(
    navController: NavHostController,
    onEmailSubmit: (String) -> Unit = {}
) {
    // The email starts empty and is held with remember, so it survives recomposition but not a
    // configuration change that recreates the composition.
    var email by remember { mutableStateOf("") }
    // 错误信息暂时不用，可按需使用
    var errorMsg by remember { mutableStateOf("") }
    // The focus manager is read during composition, so the Done handler can use it later, when it
    // runs outside composition.
    val focusManager = LocalFocusManager.current

    fun isValidEmail(email: String): Boolean {
        return android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches()
    }

    // Each keystroke updates email and triggers recomposition, so this flag is recomputed from the
    // current text every time. Both the Done handler and the button read the value from the latest
    // composition.
    val isEmailValid = isValidEmail(email)

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black),
        contentAlignment = Alignment.TopStart
    ) {
        // The system bar padding is applied inside the horizontal padding, so the 36dp side
        // margins add to any bar insets rather than overlapping them.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 36.dp)
                .systemBarsPadding(),
            horizontalAlignment = Alignment.Start,
            verticalArrangement = Arrangement.Top
        ) {
            // This fixed 100dp gap sits below the status bar inset, so the headline starts at the
            // same distance from the bar on any screen height.
            Spacer(modifier = Modifier.height(100.dp))

            // 第一行：HELLO 加粗，字间距
            Text(
                text = "HELLO",
                color = Color.White,
                fontSize = 32.sp,
                fontWeight = FontWeight.Bold,
                letterSpacing = 2.sp
            )
            Spacer(modifier = Modifier.height(4.dp))

            // 第二行：Welcome To [doom]，doom 图片用 inlineContent
            val annotatedText = buildAnnotatedString {
                withStyle(
                    SpanStyle(color = Color.White)
                ) {
                    append("Welcome To ")
                }
                // The id "doom_logo" must equal the key in the inlineContent map below, or no
                // image is drawn. "[doom]" is the text form of the placeholder.
                appendInlineContent("doom_logo", "[doom]")
            }
            // The placeholder is sized in em, relative to the Text's 32sp font size. That makes
            // the box 3.5 × 32 = 112sp wide and 32sp tall, centred on the line of text.
            val inlineContent = mapOf(
                "doom_logo" to InlineTextContent(
                    Placeholder(
                        width = 3.5.em,  // 根据实际 PNG 比例调整
                        height = 1.em,
                        placeholderVerticalAlign = PlaceholderVerticalAlign.TextCenter
                    )
                ) {
                    // The image fills the placeholder box. Fit keeps the drawable's aspect ratio,
                    // so a PNG that is not 3.5:1 leaves empty space on two sides of the box.
                    Image(
                        painter = painterResource(id = R.drawable.doom),
                        contentDescription = "doom logo",
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Fit
                    )
                }
            )
            // The span colours only "Welcome To " white. The inline logo takes its look from the
            // drawable itself.
            Text(
                text = annotatedText,
                fontSize = 32.sp,
                fontWeight = FontWeight.Medium,
                inlineContent = inlineContent
            )

            Spacer(modifier = Modifier.height(8.dp))
            Text(
                text = "Unregistered email addresses will be automatically registered after entering the verification code",
                color = Color(0xFF828E99),
                fontSize = 16.sp,
                lineHeight = 24.sp
            )

            // The field below submits on the keyboard's Done action after clearing focus. Like the
            // Next Step button, it submits only while isEmailValid.
            Spacer(modifier = Modifier.height(32.dp))

            // 邮箱输入框
            OutlinedTextField(
                value = email,
                onValueChange = { input ->
                    email = input
                },
                modifier = Modifier.fillMaxWidth(),
                textStyle = LocalTextStyle.current.copy(textAlign = TextAlign.Center),
                placeholder = {
                    Image(
                        painter = painterResource(id = R.drawable.user_name),
                        contentDescription = "占位提示",
                        modifier = Modifier.size(240.dp, 40.dp) // 自定义大小
                    )
                },
                shape = RoundedCornerShape(12.dp),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email, imeAction = ImeAction.Done),
                keyboardActions = KeyboardActions(
                    onDone = {
                        focusManager.clearFocus()
                        if (isEmailValid) onEmailSubmit(email)
                    }
                ),
                singleLine = true,
                colors = OutlinedTextFieldDefaults.colors(
                    focusedTextColor = Color.White,
                    unfocusedTextColor = Color.White,
                    focusedContainerColor = Color(0xFF182129),
                    unfocusedContainerColor = Color(0xFF182129),
                    focusedBorderColor = Color(0xFF00C853),
                    unfocusedBorderColor = Color(0xFF3A4250),
                    cursorColor = Color(0xFF00C853)
                )
            )

            // The button gets isEmailValid as its enabled flag, while its onClick checks only that
            // email is non-empty before submitting.
            Spacer(modifier = Modifier.height(32.dp))

            // 下一步按钮
            CommonButton(
                text = "Next Step",
                onClick = {
                    if (email.isNotEmpty()) onEmailSubmit(email)
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(56.dp),
                enabled = isEmailValid
            )
        }
    }
}
