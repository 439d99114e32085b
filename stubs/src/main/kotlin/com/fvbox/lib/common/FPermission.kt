// Stand-in for the FVBox SDK's per-package permission grants (com.fvbox.lib.common.FPermission).
package com.fvbox.lib.common

class FPermission {
    internal val granted = LinkedHashSet<String>()

    fun grantedPermission(permission: String) { granted += permission }

    fun isGrantedPermission(permission: String): Boolean = permission in granted
}
