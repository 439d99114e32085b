/*
 * Lets the signed-in user see their email and change their name through the MeViewModel taken from
 * LocalMeViewModel. On entry it asks the view model for fresh user info and copies the username
 * into an editable field. On Save it sends the trimmed name and leaves the screen. The email text,
 * the field's reset and the Save button's state all follow uiState.
 */
package com.cytaza.app.page.me

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.cytaza.app.LocalMeViewModel
import com.cytaza.app.page.MeColors
import com.cytaza.app.ui.CommonButton
import com.cytaza.app.ui.CommonToolbar

/** Shows the signed-in user's name and email; the name can be changed. */
@Composable
fun PersonalInformationScreen(navController: NavController) {
    val meViewModel = LocalMeViewModel.current
    val uiState by meViewModel.uiState.collectAsState()
    // Keyed on the stored username, so when fetchUserInfo delivers a different name, the field
    // resets to it and any edits are lost.
    var name by remember(uiState.userInfo.username) { mutableStateOf(uiState.userInfo.username) }
    // Runs once each time the screen enters composition, not on every recomposition.
    LaunchedEffect(Unit) {
        meViewModel.fetchUserInfo()
    }
    Column(
        modifier = Modifier.fillMaxSize().background(MeColors.background).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        CommonToolbar("Personal Information", navController = navController)
        Text("Email", color = MeColors.textSecondary, fontSize = 14.sp)
        Text(uiState.userInfo.email, color = MeColors.textPrimary, fontSize = 16.sp)
        OutlinedTextField(
            value = name,
            onValueChange = { name = it },
            label = { Text("Name") },
            singleLine = true,
            modifier = Modifier.fillMaxWidth(),
            colors = OutlinedTextFieldDefaults.colors(focusedTextColor = Color.White, unfocusedTextColor = Color.White)
        )
        // Disabled while loading, for a blank name, or when the trimmed name equals the current
        // one: with username "Ann", typing " Ann " keeps it off. On click the screen navigates up
        // right after calling updateUserName, without waiting on uiState.
        CommonButton(
            text = "Save",
            onClick = {
                meViewModel.updateUserName(name.trim())
                navController.navigateUp()
            },
            enabled = !uiState.isLoading && name.isNotBlank() && name.trim() != uiState.userInfo.username,
            modifier = Modifier.fillMaxWidth().height(50.dp)
        )
    }
}
