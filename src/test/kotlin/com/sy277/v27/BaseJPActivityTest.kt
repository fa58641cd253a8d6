/*
 * Checks what BaseJPActivity gives a screen, with Screen as a minimal subclass. It covers the
 * restart at SplashActivity when the app was not started, the Compose content and the loading
 * dialog. It also covers the gallery pick, which goes through the picture picker and UCrop before
 * a path reaches onImageSelect. NATIVE graphics mode makes bitmaps really encode and decode, so
 * the crop produces a real image.
 */
package com.sy277.v27

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.compose.runtime.Composable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import com.luck.picture.lib.basic.PictureSelectorSupporterActivity
import com.luck.picture.lib.config.SelectorProviders
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.utils.DoubleUtils
import com.sy277.apk.master.SplashActivity
import com.sy277.app.config.AppStatusManager
import com.sy277.app.core.ui.dialog.LoadingDialog
import androidx.compose.material.Text
import com.yalantis.ucrop.UCropActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.io.File

/**
 * Content shows a fixed text the test can find, and onImageSelect stores the path the base class
 * hands over so the test can read it.
 */
class Screen : BaseJPActivity() {
    var selected: String? = null

    @Composable
    override fun Content() {
        Text("内容")
    }

    override fun onImageSelect(path: String) {
        selected = path
    }
}

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class BaseJPActivityTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    @Before
    fun started() {
        // 1 marks the app as started, and the splash test overrides it with -1.
        AppStatusManager.getInstance().appStatus = 1
    }

    @Test
    fun restartsAtTheSplashWhenTheAppWasNotStarted() {
        AppStatusManager.getInstance().appStatus = -1
        val screen = Robolectric.buildActivity(Screen::class.java).setup().get()
        val next = shadowOf(screen).nextStartedActivity
        assertEquals(SplashActivity::class.java.name, next.component!!.className)
        // Together these flags replace the whole task, so the splash starts with nothing behind
        // it.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, next.flags)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun showsContentAndTheLoadingDialog() {
        val screen = Robolectric.buildActivity(Screen::class.java).setup().get()
        compose.onNodeWithText("内容").assertExists()
        screen.loading("请稍候")
        // The dialog is shown and hidden through posted work, so the main looper is idled before
        // each check.
        ShadowLooper.idleMainLooper()
        val dialog = ShadowDialog.getLatestDialog() as LoadingDialog
        assertTrue(dialog.isShowing)
        screen.loadingComplete()
        ShadowLooper.idleMainLooper()
        assertFalse(dialog.isShowing)
        // a load that ends before the dialog's posted show has run
        screen.loading()
        screen.loadingComplete()
        ShadowLooper.idleMainLooper()
        assertFalse(dialog.isShowing)
    }

    /** Picks the file in the gallery and runs the crop that follows; returns the screen. */
    private fun pickAndCrop(file: File): Screen {
        val screen = Robolectric.buildActivity(Screen::class.java).setup().get()
        // the picker drops a call within 600 ms of its last one, by a clock that each test starts anew
        DoubleUtils::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, -600)
        screen.getImageFromGallery()
        assertEquals(PictureSelectorSupporterActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        val picked = LocalMedia().apply { path = file.absolutePath }
        // The picker's result is delivered by calling its registered callback directly, which is
        // how the picker would report a choice.
        SelectorProviders.getInstance().selectorConfig.onResultCallListener.onResult(arrayListOf(picked))
        val crop = shadowOf(screen).nextStartedActivityForResult
        // UCropActivity is built from the crop intent so the crop really runs, and its result is
        // passed back to the screen as an activity result.
        val cropper = Robolectric.buildActivity(UCropActivity::class.java, crop.intent).setup().get()
        shadowOf(screen).receiveResult(crop.intent, shadowOf(cropper).resultCode, shadowOf(cropper).resultIntent)
        return screen
    }

    @Test
    fun galleryPickIsCroppedToASquareOfAtMost512() {
        val source = File.createTempFile("photo", ".png")
        // An 800x600 PNG is not square, so the 512x512 output shows that the crop changed both the
        // shape and the size.
        source.outputStream().use { Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val screen = pickAndCrop(source)
        val cropped = File(screen.selected!!)
        assertEquals("crop_temp.jpeg", cropped.name)
        val bitmap = BitmapFactory.decodeFile(cropped.path)
        assertEquals(512, bitmap.width)
        assertEquals(512, bitmap.height)
    }

    @Test
    fun aFileThatIsNoImageFailsTheCrop() {
        // Text saved under a .png name cannot be decoded, so the crop fails, 剪裁失败 is toasted and
        // no path reaches onImageSelect.
        val source = File.createTempFile("photo", ".png").apply { writeText("no image") }
        val screen = pickAndCrop(source)
        ShadowLooper.idleMainLooper()
        assertEquals("剪裁失败", ShadowToast.getTextOfLatestToast())
        assertEquals(null, screen.selected)
    }
}
