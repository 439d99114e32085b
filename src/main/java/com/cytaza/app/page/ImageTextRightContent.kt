/*
 * Wraps a ScreenLockVipCard in a callable object. The constructor captures the card's title, click
 * handler, VIP-badge flag and optional painter or vector image. Invoking it inside a column draws
 * the card with 20 dp padding on every side.
 */
package com.cytaza.app.page

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import com.cytaza.app.widget.ScreenLockVipCard

internal class ImageTextRightContent(private val title:String,
                                    private val onCardClick:()->Unit,
                                    private val showVipBadge:Boolean,
                                    private val painter: Painter?,
                                    private  val imageVector:  ImageVector?
) {

   @Composable
    operator fun  invoke(columnScope: ColumnScope) {
       // Every argument after modifier is passed by position, so this order must match
       // ScreenLockVipCard's parameter order.
       ScreenLockVipCard (
           modifier = Modifier.padding(20.dp),
           title,
           onCardClick,
           showVipBadge,
           painter,
           imageVector
       )
    }
}
