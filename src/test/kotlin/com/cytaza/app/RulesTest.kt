/*
 * Runs the app's own classes without a screen, with the backend started before each test and
 * stopped after it. With no compose rule, a local waitUntil pumps the main looper so that
 * main-thread work completes. The tests cover store labels from version comparison,
 * app-id-to-package records, search versus category selection, download failure and downloads
 * without a content length, coupon checks, and when the lock asks for passwords.
 */
package com.cytaza.app

import android.os.Looper
import androidx.compose.runtime.mutableStateOf
import com.cytaza.app.aws.AppRepository
import com.cytaza.app.aws.models.AppInstallStatus
import com.cytaza.app.aws.models.DataCoupon
import com.cytaza.app.aws.models.DoomApp
import com.cytaza.app.bottomdialog.validateCoupon
import com.cytaza.app.fvbox.BoxRepository
import com.cytaza.app.fvbox.WebPackageInfo
import com.cytaza.app.page.viewmodel.AppStoreViewModel
import com.cytaza.app.stripe.StripeApi
import com.cytaza.stubs.Backend
import com.cytaza.utils.convertToS3Url
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The rules the app's features rest on, through its own code (the app runs, without a screen). */
@RunWith(RobolectricTestRunner::class)
class RulesTest {
    @Before
    fun startBackend() = Backend.start()

    @After
    fun stopBackend() = Backend.stop()

    /**
     * Polls for up to 10 seconds. Each round idles the main looper so main-dispatched coroutines
     * and callbacks run, and check throws once the time is up.
     */
    private fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun storeLabelsFollowTheInstalledVersions() {
        val app = DoomApp("a1", "A", "", "2.0", "apk/a.apk", "icon/a.png")
        // The store version is 2.0. With no entry for a1 it reads Install; an installed 2.0 reads
        // Installed; an installed 1.0 reads Upgrade.
        assertEquals(AppInstallStatus.Install, AppRepository.compareString(app, emptyMap()))
        // Installed versions are keyed by app id, each holding a list of WebPackageInfo.
        val installed = { version: String -> mapOf("a1" to listOf(WebPackageInfo("a1", "org.a", version))) }
        assertEquals(AppInstallStatus.Installed, AppRepository.compareString(app, installed("2.0")))
        assertEquals(AppInstallStatus.Upgrade, AppRepository.compareString(app, installed("1.0")))

        // installWebPkg links the app id to its package; unInstallWebPkg removes that link by
        // package, so the lookup returns null.
        BoxRepository.installWebPkg("a1", "org.a", "1.0")
        assertEquals("org.a", BoxRepository.getPkgsByAppId("a1")?.pkg)
        BoxRepository.unInstallWebPkg("org.a")
        assertNull(BoxRepository.getPkgsByAppId("a1"))
    }

    @Test
    fun searchAndCategoryExcludeEachOther() {
        val model = AppStoreViewModel()
        model.loadInitialData()
        // The categories arrive from the backend asynchronously, so selection waits for them.
        waitUntil { model.uiState.value.categories.isNotEmpty() }
        model.selectCategory("games")
        // A search query clears any selected category.
        model.updateSearchQuery("chat")
        assertTrue(model.uiState.value.categories.none { it.isSelected })
        model.selectCategory("social")
        // Selecting a category clears the search query.
        assertEquals("", model.uiState.value.searchQuery)
        model.selectCategory("all")
        // Choosing all leaves no category marked as selected.
        assertTrue(model.uiState.value.categories.none { it.isSelected })
    }

    @Test
    fun aFailedDownloadHidesTheProgressAndOneWithNoLengthInstalls() {
        var installed = false
        // The missing file makes the download fail. Progress is shown at once, then hidden, and
        // the install callback never runs.
        AppRepository.downloadApk("a1", "1.0", "apk/missing.apk".convertToS3Url()) { installed = true }
        assertTrue(AppRepository.downloadState.value.isDownloading)
        waitUntil { !AppRepository.downloadState.value.isDownloading }
        assertFalse(installed)

        // one sent with no content length still installs
        Backend.chunked = true
        AppRepository.downloadApk("a1", "1.0", "apk/chat-1.0.apk".convertToS3Url()) { installed = true }
        waitUntil { installed }
    }

    @Test
    fun couponsAreCheckedWithTheBackend() {
        val coupon = mutableStateOf(DataCoupon("", "", false))
        var discount = 0f
        val errors = mutableListOf<String?>()
        // Runs validateCoupon on the main dispatcher. Its discount callback sets discount, and its
        // error callback collects messages.
        val check = { code: String ->
            validateCoupon(CoroutineScope(Dispatchers.Main), coupon, code, {}, { discount = it }, { errors += it })
        }
        // An unknown code and OLD10 both end in the same error message.
        listOf("NOPE", "OLD10").forEach { code ->
            check(code)
            waitUntil { errors.isNotEmpty() }
            assertEquals(listOf("Invalid coupon code"), errors)
            errors.clear()
        }
        // SAVE5 must set both the discount and the stored coupon code.
        check("SAVE5")
        waitUntil { discount > 0f }
        assertEquals(500f, discount) // in cents, like the price
        assertEquals("SAVE5", coupon.value.couponCode)
    }

    @Test
    fun theLockNeedsBothPasswordsAndOnlyAVipIsAskedToSetThem() {
        // Neither password is set, so it returns true. isShowSetPw stays false because the user is
        // not a VIP.
        assertTrue(StripeApi.checkIsSetPassWord())
        assertFalse(StripeApi.isShowSetPw.value)
        StripeApi.updateVip(true)
        App.userPreferences.setString("UNLOCK12", "1234")
        assertTrue(StripeApi.checkIsSetPassWord())
        // As a VIP with only UNLOCK12 set, the check still returns true and now raises
        // isShowSetPw.
        assertTrue(StripeApi.isShowSetPw.value)
        App.userPreferences.setString("Security12", "5678")
        // With both passwords set, the check returns false.
        assertFalse(StripeApi.checkIsSetPassWord())
    }
}
