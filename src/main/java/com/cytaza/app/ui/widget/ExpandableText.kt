/*
 * Shows a string capped at a line count: when the collapsed layout reports overflow, it swaps in a
 * shortened copy followed by a green "more" label, and when expanded it shows the full text
 * followed by "less". The layout callback writes hasOverflow and displayText, which drive the next
 * composition, and didTrim stops the callback from measuring its own trimmed output. A click flips
 * expanded and resets the trim state, so collapsing again starts from the full text.
 */
package com.cytaza.app.ui.widget

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

/**
 * Text limited to [maxLines] lines that, when it overflows, is trimmed and followed by a "more" label;
 * clicking toggles between the trimmed and the full text.
 */
@Composable
fun ExpandableText(
    text: String,
    modifier: Modifier = Modifier,
    fontSize: TextUnit = 10.sp,
    color: Color = Color(0xFF828E99),
    maxLines: Int = 3,
) {
    // Empty text gets a plain Text with no click handling and no label.
    if (text.isEmpty()) {
        Text(
            text = text,
            modifier = modifier,
            color = color,
            fontSize = fontSize,
        )
        return
    }

    // Only the expanded flag survives recreation. The trim state is rebuilt by the next layout, and
    // starts again for a new text.
    var expanded by rememberSaveable { mutableStateOf(false) }
    var hasOverflow by remember { mutableStateOf(false) }
    var displayText by remember(text) { mutableStateOf(text) }
    var didTrim by remember(text) { mutableStateOf(false) }

    val displayContent =
        buildAnnotatedString {
            if (expanded) {
                append(text)
                withStyle(SpanStyle(color = Color(0xFF18BF82), fontSize = fontSize)) {
                    append(" less")
                }
            } else {
                append(displayText)
                if (hasOverflow) {
                    withStyle(SpanStyle(color = Color(0xFF18BF82), fontSize = fontSize)) {
                        append(" more")
                    }
                }
            }
        }

    // Int.MAX_VALUE lifts the line limit so the expanded text is never cut.
    val currentMaxLines = if (expanded) Int.MAX_VALUE else maxLines
    val overflow = TextOverflow.Ellipsis

    // The click is disabled while nothing overflows, and a null indication draws no ripple.
    val configuredModifier =
        modifier.clickable(
            interactionSource = remember { MutableInteractionSource() },
            indication = null,
            enabled = hasOverflow,
            onClick = {
                if (hasOverflow) {
                    expanded = !expanded
                    // Cleared on each toggle so the next collapsed layout measures the full text again.
                    didTrim = false
                    displayText = text
                }
            },
        )

    // The callback is rebuilt only for a new text, expanded or maxLines, but it reads didTrim and
    // hasOverflow through their state delegates, so it sees their current values.
    Text(
        text = displayContent,
        modifier = configuredModifier,
        color = color,
        fontSize = fontSize,
        overflow = overflow,
        maxLines = currentMaxLines,
        onTextLayout =
            remember(text, expanded, maxLines) {
                { layoutResult: TextLayoutResult ->
                    if (!expanded && !didTrim) {
                        val currentHasOverflow = layoutResult.hasVisualOverflow
                        // Writing only on change avoids an extra recomposition when the value is
                        // already the same.
                        if (currentHasOverflow != hasOverflow) hasOverflow = currentHasOverflow

                        // Requiring lineCount >= maxLines keeps getLineEnd(maxLines - 1) on a line
                        // that exists.
                        if (currentHasOverflow && layoutResult.lineCount >= maxLines) {
                            // Cut a few characters before the last visible line end to leave room for the label.
                            val endOffset = layoutResult.getLineEnd(maxLines - 1, true)
                            // For example, an endOffset of 120 gives safeEnd 115, so the text
                            // shows characters 0 to 114, trimmed, plus "...". An endOffset of 5 or
                            // less gives 0, and the text is cut at endOffset with no dots.
                            val safeEnd = (endOffset - 5).coerceAtLeast(0)
                            displayText =
                                if (safeEnd > 0) {
                                    text.substring(0, safeEnd).trimEnd() + "..."
                                } else {
                                    text.substring(0, endOffset.coerceAtMost(text.length)).trimEnd()
                                }
                        } else {
                            // Without overflow, the full text is shown with no label, and clicks
                            // stay disabled.
                            displayText = text
                            hasOverflow = false
                        }
                        // Setting this flag stops the relayout of the trimmed text from being
                        // trimmed again.
                        didTrim = true
                    }
                }
            },
    )
}
