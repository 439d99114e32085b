/*
 * Lists the three choices the overlay can report to its caller.
 */
package com.cytaza.app.ui.widget

enum class AppInfoUninstallState {
    INFO, CANCEL, UNINSTALL
}
