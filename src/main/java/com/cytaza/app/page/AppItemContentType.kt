/*
 * Adapts a per-app content-type lambda into an index-based lookup over items.
 */
package com.cytaza.app.page

import com.cytaza.app.aws.models.DoomApp

fun AppItemContentType(contentType: (DoomApp) -> Any?, items: List<DoomApp>): (Int) -> Any? = { index ->
    contentType(items[index])
}
