/*
 * Each test method starts one activity and saves a picture of its window; stop clears Koin after
 * each run, because ShopApplication starts Koin anew whenever Robolectric creates the application.
 */
package com.telvotec.shopshop

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import com.admin.AdminActivity
import com.telvotec.shopshop.ui.activity.MainActivity
import java.io.File
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * The app's start here, where Robolectric is its Android host: not a test, run only when named
 * (mvn -q test -Dtest=AppStart#main, or AppStart#admin). It starts the activity as Android does,
 * lets it settle and renders its window to target/<activity>.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    @After
    fun stop() {
        stopKoin()
    }

    @Test
    fun main() = start(MainActivity::class.java)

    @Test
    fun admin() = start(AdminActivity::class.java)

    private fun start(activityClass: Class<out Activity>) {
        val activity = Robolectric.buildActivity(activityClass).setup().get()
        // Runs everything queued on the main thread during startup, so the picture shows the
        // screen after those callbacks.
        shadowOf(Looper.getMainLooper()).idle()
        val window = activity.window.decorView
        // Measured and laid out at exactly 720 x 1280, the bitmap's size, so the whole window fits
        // the picture without scaling.
        window.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY))
        window.layout(0, 0, 720, 1280)
        val bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888)
        window.draw(Canvas(bitmap))
        // Relative to the working directory, so running from the module root puts the file in its
        // target folder.
        val file = File("target/${activityClass.simpleName}.png")
        // PNG is lossless; the quality argument 100 is ignored for it.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("${activityClass.simpleName} started; its screen: $file")
    }
}
