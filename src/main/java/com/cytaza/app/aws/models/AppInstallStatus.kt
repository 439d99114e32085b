/*
 * Declares three install states; DoomApp's isInstalled field defaults to Install.
 */
package com.cytaza.app.aws.models

enum class AppInstallStatus {
    Upgrade,
    Installed,
    Install
}
