/*
 * Renders a 3-by-4 phone keypad from a fixed key list. Each tap goes either to onNumberClick with
 * the key's text or to onBackspaceClick. The caller owns the typed value; the keypad holds no
 * state of its own.
 */
package com.cytaza.app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Backspace
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Twelve keys in reading order, which chunked(3) below turns into four rows. The blank special key
 * has empty text and so cannot be clicked; the other special key acts as backspace.
 */
private val keys = listOf(
    KeyboardKey("1"), KeyboardKey("2", "ABC"), KeyboardKey("3", "DEF"),
    KeyboardKey("4", "GHI"), KeyboardKey("5", "JKL"), KeyboardKey("6", "MNO"),
    KeyboardKey("7", "PQRS"), KeyboardKey("8", "TUV"), KeyboardKey("9", "WXYZ"),
    KeyboardKey("", isSpecial = true), KeyboardKey("0", "+"), KeyboardKey("⌫", isSpecial = true)
)

/** A phone-style digit pad; buttonSize is the gap around each key. */
@Composable
fun CustomNumberKeyboard(onNumberClick: (String) -> Unit, onBackspaceClick: () -> Unit, buttonSize: Dp) {
    Column(Modifier.fillMaxWidth().padding(horizontal = 16.dp)) {
        keys.chunked(3).forEach { row ->
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceEvenly) {
                // weight comes before padding, so each key takes a third of the row and buttonSize
                // is inset on every side. With 6 dp, neighbouring keys sit 12 dp apart and each
                // row is 52 + 12 = 64 dp tall.
                row.forEach { key ->
                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .padding(buttonSize)
                            .height(52.dp)
                            .clip(RoundedCornerShape(8.dp))
                            .background(if (key.isSpecial) Color.Transparent else Color(0xFF1E1E1E))
                            .clickable(enabled = key.mainText.isNotEmpty()) {
                                // Every enabled special key calls onBackspaceClick; only
                                // non-special keys send their text.
                                if (key.isSpecial) onBackspaceClick() else onNumberClick(key.mainText)
                            },
                        contentAlignment = Alignment.Center
                    ) {
                        // The icon is chosen by the key's text, not by isSpecial.
                        if (key.mainText == "⌫") {
                            Icon(Icons.AutoMirrored.Filled.Backspace, contentDescription = "Backspace", tint = Color.White)
                        } else {
                            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                                Text(key.mainText, color = Color.White, fontSize = 22.sp, fontWeight = FontWeight.Medium)
                                // The letters line appears only when subText is non-null.
                                key.subText?.let { Text(it, color = Color(0xFF828E99), fontSize = 9.sp) }
                            }
                        }
                    }
                }
            }
        }
    }
}
