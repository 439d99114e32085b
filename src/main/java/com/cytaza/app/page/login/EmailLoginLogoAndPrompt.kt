/*
 * Holds two composable lambdas for the email login screen. One draws the doom_home_logo mipmap
 * across all the space it is given. The other shows a 16 sp gray prompt asking for an email
 * address, centered across the full width.
 */
package com.cytaza.app.page.login

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import com.cytaza.app.R

/**
 * Because of fillMaxSize, the constraints of the enclosing layout decide how large the logo is
 * drawn.
 */
internal val doomLogo: @Composable (String) -> Unit = {
    Image(
        painter = painterResource(id = R.mipmap.doom_home_logo),
        contentDescription = "Doom Logo",
        modifier = Modifier.fillMaxSize()
    )
}

/**
 * Same gray as MeColors.textSecondary, centered across the full width.
 */
internal val emailPrompt: @Composable () -> Unit = {
    Text(
        "Please enter your email address",
        Modifier.fillMaxWidth(),
        color = Color(0xFF828E99),
        fontSize = 16.sp,
        textAlign = TextAlign.Center
    )
}
