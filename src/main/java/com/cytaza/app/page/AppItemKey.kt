/*
 * Adapts a per-app key lambda into an index-based lookup over items.
 */
package com.cytaza.app.page

import com.cytaza.app.aws.models.DoomApp

fun AppItemKey(key: (DoomApp) -> Any, items: List<DoomApp>): (Int) -> Any = { index ->
    key(items[index])
}
