// Stand-in for the FVBox SDK's ABI check (com.fvbox.lib.utils.AbiUtils): can this device run the APK's native code?
package com.fvbox.lib.utils

import android.os.Build
import java.io.File
import java.io.IOException
import java.util.zip.ZipFile

object AbiUtils {
    /** True if the APK has no native libraries (lib/<abi>/...) or one of its ABIs is in Build.SUPPORTED_ABIS. */
    @JvmStatic
    fun isSupport(apk: File): Boolean {
        val abis = try {
            ZipFile(apk).use { z -> z.entries().toList().mapNotNull { Regex("lib/([^/]+)/.+").matchEntire(it.name)?.groupValues?.get(1) }.toSet() }
        } catch (e: IOException) { return false }
        return abis.isEmpty() || abis.any { it in Build.SUPPORTED_ABIS }
    }
}
