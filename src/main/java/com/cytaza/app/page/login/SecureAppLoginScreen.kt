/*
 * Draws a black full-screen login page with a logo, a title, an email login button and a consent
 * row, and the button stays disabled until the consent box is ticked. SecureAppLoginScreen owns
 * the one checked flag and passes it down to AgreementTextWithCheckbox, which reports each toggle
 * back through onCheckedChange, so the flag lives in one place. The three click callbacks default
 * to no-ops, so the screen can be shown without wiring. Tapping a highlighted phrase in the
 * consent text fires its own callback and leaves the checkbox as it is.
 */
package com.cytaza.app.page.login

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.cytaza.app.R
import com.cytaza.app.ui.CircularCheckbox
import com.cytaza.app.ui.CommonButton

@Composable
fun SecureAppLoginScreen(
    onEmailLoginClick: () -> Unit = {},
    onUserAgreementClick: () -> Unit = {},
    onPrivacyPolicyClick: () -> Unit = {},
) {
    // remember keeps the flag across recompositions but not across configuration changes, since it
    // is not rememberSaveable; starting at false means login is locked on first show.
    var agreementChecked by remember { mutableStateOf(false) }
    
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black)
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 24.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Spacer(modifier = Modifier.height(140.dp))
            
            // App logo
            Image(
                painter = painterResource(R.mipmap.doom_app_logo),
                contentDescription = "App Icon",
                alignment = Alignment.Center,
            )
            
            Spacer(modifier = Modifier.height(24.dp))
            
            // Secure App Environment Text
            Text(
                text = "Secure App Environment",
                modifier = Modifier.clickable { },
                color = Color.White,
                fontSize = 20.sp,
                fontWeight = FontWeight.Medium
            )
            
            // Inside the Column, weight(1f) takes all vertical space left over by the fixed
            // spacers and content, pushing the button and consent row to the bottom while the logo
            // and title stay near the top.
            Spacer(modifier = Modifier.weight(1f))
            
            // Email Login Button - Disabled if agreement not checked
            CommonButton(
                text = "Email Login",
                onClick = onEmailLoginClick,
                enabled = agreementChecked,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(50.dp)
            )
            
            Spacer(modifier = Modifier.height(24.dp))
            
            // Agreement Checkbox
            AgreementTextWithCheckbox(
                checked = agreementChecked,
                onCheckedChange = { agreementChecked = it },
                onUserAgreementClick = onUserAgreementClick,
                onPrivacyPolicyClick = onPrivacyPolicyClick
            )
            
            Spacer(modifier = Modifier.height(40.dp))
        }
    }
}

/**
 * Stateless: it shows checked as given and sends each toggle to the caller, keeping no state of
 * its own.
 */
@Composable
fun AgreementTextWithCheckbox(
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    onUserAgreementClick: () -> Unit,
    onPrivacyPolicyClick: () -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 30.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // The row aligns children to the top, so the 3dp top padding moves the checkbox down to
        // line up with the first line of text.
        CircularCheckbox(
            checked = checked,
            onCheckedChange = onCheckedChange,
            modifier = Modifier.padding(top = 3.dp)
        )
        
        Spacer(modifier = Modifier.width(8.dp))
        
        // Each quoted title is wrapped in a string annotation whose tag is matched against the tap
        // position later; the grey words carry no annotation, so tapping them matches nothing.
        val annotatedText = buildAnnotatedString {
            withStyle(style = SpanStyle(color = Color(0xFF9E9E9E))) {
                append("I have read and agreed to the ")
            }

            pushStringAnnotation(tag = "user_agreement", annotation = "user_agreement")
            withStyle(style = SpanStyle(color = Color(0xFF00C853), textDecoration = TextDecoration.None)) {
                append("\"User Agreement\"")
            }
            // Without this pop the annotation would stay open over " and " and the second title,
            // so a tap there would also fire the user agreement callback.
            pop()

            withStyle(style = SpanStyle(color = Color(0xFF9E9E9E))) {
                append(" and ")
            }

            pushStringAnnotation(tag = "privacy_policy", annotation = "privacy_policy")
            withStyle(style = SpanStyle(color = Color(0xFF00C853), textDecoration = TextDecoration.None)) {
                append("\"Privacy Policy\"")
            }
            pop()
        }
        
        // Copying the ambient style keeps inherited properties such as the font family and
        // overrides only size, alignment and line height.
        val textStyle = LocalTextStyle.current.copy(
            fontSize = 12.sp,
            textAlign = TextAlign.Start,
            lineHeight = 18.sp
        )
        
        // weight(1f) gives the text the row width left after the checkbox and the 8dp spacer, so
        // it wraps instead of running past the edge.
        ClickableText(
            text = annotatedText,
            modifier = Modifier.weight(1f),
            style = textStyle,
            onClick = { offset ->
                annotatedText.getStringAnnotations(
                    tag = "user_agreement",
                    start = offset,
                    end = offset
                ).firstOrNull()?.let {
                    onUserAgreementClick()
                }
                annotatedText.getStringAnnotations(
                    tag = "privacy_policy",
                    start = offset,
                    end = offset
                ).firstOrNull()?.let {
                    onPrivacyPolicyClick()
                }
            }
        )
    }
}
