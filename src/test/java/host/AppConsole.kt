package host

import android.app.Activity
import android.app.Dialog
import android.app.Service
import android.content.ComponentName
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Looper
import android.os.SystemClock
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import apiserver.ApiServer
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.Request
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration
import kotlin.system.exitProcess

/**
 * The start command's host (README), not a test: starts the API server stand-in, then the app under Robolectric as
 * Android would (App from the manifest, then the launcher activity), and takes one action a line from standard input.
 * It plays Android's part: it starts the activities the app asks for and finishes the ones it closes.
 */
@RunWith(RobolectricTestRunner::class)
class AppConsole {
    private val app get() = RuntimeEnvironment.getApplication()
    private val stack = ArrayList<ActivityController<Activity>>()
    private var lastToast: String? = null
    private var answered: Any? = null

    @Test
    fun run() {
        // The app's services, ready for binding as Android would start them.
        for (s in app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_SERVICES).services.orEmpty()) {
            @Suppress("UNCHECKED_CAST")
            val cls = Class.forName(s.name) as Class<Service>
            val binder = Robolectric.buildService(cls).create().get().onBind(Intent(app, cls))
            shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, cls), binder)
        }
        open(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        settle(1000)
        screen()
        val input = System.`in`.bufferedReader()
        while (stack.isNotEmpty()) {
            print("> ")
            System.out.flush()
            val words = (input.readLine() ?: break).trim().split(Regex("\\s+"), 3)
            try {
                when (words[0]) {
                    "tap" -> tap(find(words[1]))
                    "type" -> (find(words[1]) as EditText).setText(words.getOrElse(2) { "" })
                    "back" -> back()
                    "screen", "" -> {}
                    "shot" -> shot(File(words[1]))
                    "wait" -> settle(3000)
                    "quit" -> break
                    else -> println("actions: tap <id>, type <id> <text>, back, screen, shot <file.png>, wait, quit")
                }
            } catch (e: Exception) {
                println("! $e")
            }
            settle(500)
            screen()
        }
        if (stack.isEmpty()) println("[the app is closed]")
    }

    /** Starts the activity an intent names, or says it is not one of the app's (permission requests: [allow]). */
    private fun open(intent: Intent) {
        if (intent.action == PackageManager.ACTION_REQUEST_PERMISSIONS) return
        val name = intent.component?.className ?: app.packageManager.resolveActivity(intent, 0)?.activityInfo?.name
        val cls = name?.let { runCatching { Class.forName(it) }.getOrNull() }
        if (cls == null || !Activity::class.java.isAssignableFrom(cls)) return println("[not handled here: $intent]")
        if (intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0) stack.forEach { it.get().finish() }
        val below = stack.lastOrNull()?.pause()
        @Suppress("UNCHECKED_CAST")
        stack.add(Robolectric.buildActivity(cls as Class<Activity>, intent).setup())
        below?.stop()
    }

    /** Runs pending work for about [ms] (network answers included), opening and closing activities as asked. */
    private fun settle(ms: Long) {
        val end = System.currentTimeMillis() + ms
        do {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            shadowOf(app).nextStartedActivity?.let { open(it) }
            allow(stack.lastOrNull()?.get())
            for (c in stack.filter { it.get().isFinishing }) {
                val top = c == stack.last()
                stack.remove(c)
                c.pause().stop().destroy()
                if (top) stack.lastOrNull()?.restart()?.resume()
            }
        } while (System.currentTimeMillis() < end && stack.isNotEmpty())
    }

    /** Answers a permission request as a person allowing it would. */
    private fun allow(activity: Activity?) {
        val request = activity?.let { shadowOf(it).lastRequestedPermission }
        if (request == null || request === answered) return
        answered = request
        shadowOf(app).grantPermissions(*request.requestedPermissions)
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(request.requestedPermissions.size))
        println("[allowed: ${request.requestedPermissions.joinToString()}]")
    }

    /** The top activity's dialog now showing (another activity's ones are behind it). */
    private fun dialog(): Dialog? = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && owner(it.context) === stack.last().get() }

    private fun owner(c: Context): Context = if (c is ContextWrapper && c !is Activity) owner(c.baseContext) else c

    private fun root(): View = dialog()?.window?.decorView ?: stack.last().get().window.decorView

    /** The views on screen: shown and not off it (a pager's other pages). */
    private fun visible(v: View): List<View> =
        if (!v.isShown || !v.getGlobalVisibleRect(Rect())) emptyList()
        else listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { visible(v.getChildAt(it)) } else emptyList()

    private fun find(name: String): View {
        val id = app.resources.getIdentifier(name, "id", app.packageName)
        return visible(root()).firstOrNull { it.id == id && id != 0 } ?: error("no view $name on the screen")
    }

    /** A touch down and up on the view's middle, sent into its window as a finger's would be. */
    private fun tap(v: View) {
        val at = IntArray(2).also { v.getLocationInWindow(it) }
        val t = SystemClock.uptimeMillis()
        for (action in intArrayOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            v.rootView.dispatchTouchEvent(MotionEvent.obtain(t, t, action, at[0] + v.width / 2f, at[1] + v.height / 2f, 0))
        }
    }

    private fun back() {
        val d = dialog()
        for (action in intArrayOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)) {
            val e = KeyEvent(action, KeyEvent.KEYCODE_BACK)
            if (d != null) d.dispatchKeyEvent(e) else stack.last().get().dispatchKeyEvent(e)
        }
    }

    private fun screen() {
        if (stack.isEmpty()) return
        println("== ${stack.last().get().javaClass.simpleName}" + (dialog()?.let { " + ${it.javaClass.simpleName}" } ?: ""))
        for (v in visible(root())) {
            val id = if (v.id ushr 24 == 0x7f) runCatching { v.resources.getResourceEntryName(v.id) }.getOrNull() else null
            val text = (v as? TextView)?.let { if (it.text.isNullOrEmpty()) it.hint?.let { h -> "($h)" } else it.text }
            if (id != null || !text.isNullOrEmpty()) {
                println("  ${v.javaClass.simpleName}" + (id?.let { " #$it" } ?: "") + (text?.let { " \"${it.toString().replace("\n", "\\n")}\"" } ?: ""))
            }
        }
        ShadowToast.getTextOfLatestToast()?.takeIf { it != lastToast }?.let { lastToast = it; println("  [toast] $it") }
    }

    private fun shot(file: File) {
        val root = stack.last().get().window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        root.draw(canvas)
        dialog()?.window?.decorView?.let {
            canvas.drawColor(0x80000000.toInt())
            canvas.translate((root.width - it.width) / 2f, (root.height - it.height) / 2f)
            it.draw(canvas)
        }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("[saved ${file.absolutePath}" + (if (NATIVE) "]" else ": blank, no native graphics runtime for this platform]"))
    }

    companion object {
        // Robolectric ships its native graphics runtime for Linux x86-64, macOS and Windows.
        private val NATIVE = !System.getProperty("os.name").lowercase().contains("linux") ||
            System.getProperty("os.arch") in listOf("amd64", "x86_64")

        @JvmStatic
        fun main(args: Array<String>) {
            ApiServer.start()
            System.setProperty("robolectric.graphicsMode", if (NATIVE) "NATIVE" else "LEGACY")
            System.setProperty("robolectric.usePreinstrumentedJars", "false")
            val result = JUnitCore().run(Request.method(AppConsole::class.java, "run"))
            result.failures.forEach { println(it.trace) }
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
