package host

import android.app.Activity
import android.app.Dialog
import android.app.Service
import android.content.ComponentName
import android.content.ContentValues
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Environment
import android.os.Looper
import android.os.SystemClock
import android.provider.MediaStore
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import apiserver.ApiServer
import app.mine.MineTestKit
import com.tencent.mm.opensdk.modelmsg.SendAuth
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.Request
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.ShadowToast
import java.awt.image.BufferedImage
import java.io.File
import java.time.Duration
import javax.imageio.ImageIO
import kotlin.system.exitProcess

/**
 * The start command's host (README), not a test: starts the API server stand-in, then the app under Robolectric as
 * Android would (App from the manifest, then the launcher activity), and takes one action a line from standard input.
 * It plays Android's part: it starts the activities the app asks for and finishes the ones it closes.
 */
@RunWith(RobolectricTestRunner::class)
class AppConsole {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Activities in start order. The last is the one on screen, and the session runs while any
     * remain.
     */
    private val stack = ArrayList<ActivityController<Activity>>()
    /**
     * Robolectric keeps only the latest toast, so a text is printed once, when it changes.
     */
    private var lastToast: String? = null

    @Test
    @Config(qualifiers = "w393dp-h851dp-xxhdpi") // a common phone's screen
    fun run() {
        // The app's services, ready for binding as Android would start them.
        for (s in app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_SERVICES).services.orEmpty()) {
            @Suppress("UNCHECKED_CAST")
            val cls = Class.forName(s.name) as Class<Service>
            // Each service is created before onBind, as Android does. Its binder is registered so
            // that the app's bindService for that component receives it.
            val binder = Robolectric.buildService(cls).create().get().onBind(Intent(app, cls))
            shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, cls), binder)
        }
        ShadowStatFs.registerStats("/", 1_000_000, 1_000_000, 1_000_000) // the phone's free storage (about 4 GB)
        // WeChat and the pictures are in place before launch, so the first screen already finds
        // them.
        wechat()
        pictures()
        launch()
        screen()
        val input = System.`in`.bufferedReader()
        while (stack.isNotEmpty()) {
            print("> ")
            System.out.flush()
            // At most three parts, so the text of type keeps its spaces: "type note two words"
            // gives [type, note, two words]. An empty line gives [""], which only redraws.
            val words = (input.readLine() ?: break).trim().split(Regex("\\s+"), 3)
            // A wrong action (a missing word, an unknown view, a view of the wrong type) prints
            // its exception and the session goes on.
            try {
                when (words[0]) {
                    "tap" -> tap(find(words[1]))
                    "type" -> (find(words[1]) as EditText).setText(words.getOrElse(2) { "" })
                    "swipe" -> swipe(find(words[1]), words[2])
                    "back" -> back()
                    "relaunch" -> relaunch()
                    "wechat" -> MineTestKit.wechatAnswers(words[1])
                    "screen", "" -> {}
                    "shot" -> shot(File(words[1]))
                    "wait" -> settle(3000)
                    "quit" -> break
                    else -> println("actions: tap <view>, type <view> <text>, swipe <view> <left|right|up|down>, back, relaunch, " +
                        "wechat <code>, screen, shot <file.png>, wait, quit")
                }
            } catch (e: Exception) {
                println("! $e")
            }
            // Half a second for the action's effects, network answers included, before the screen
            // is printed.
            settle(500)
            screen()
        }
        // This prints only when the app closed its last activity itself; quit and end of input
        // leave the stack as it is.
        if (stack.isEmpty()) println("[the app is closed]")
    }

    /** The phone has WeChat: its package, signed with the certificate that the WeChat SDK checks, so the app's requests go to it. */
    private fun wechat() {
        // Read from the SDK itself, so the installed package's signature is the exact one it
        // compares against.
        val certificate = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE")
            .apply { isAccessible = true }.get(null) as String
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = WECHAT; signatures = arrayOf(Signature(certificate)) })
    }

    /** The phone's pictures: three in solid colours, in its media store (a stand-in) as a camera leaves them. */
    private fun pictures() {
        Robolectric.setupContentProvider(MediaStoreStandIn::class.java, MediaStore.AUTHORITY)
        val album = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).resolve("Camera").apply { mkdirs() }
        for ((name, rgb) in listOf("red" to 0xE53935, "green" to 0x43A047, "blue" to 0x1E88E5)) {
            val picture = BufferedImage(480, 360, BufferedImage.TYPE_INT_RGB)
            picture.createGraphics().run { color = java.awt.Color(rgb); fillRect(0, 0, 480, 360) }
            val file = album.resolve("$name.jpg").also { ImageIO.write(picture, "jpg", it) }
            // MediaStore's date columns are in seconds, not milliseconds.
            val now = System.currentTimeMillis() / 1000
            app.contentResolver.insert(MediaStore.Files.getContentUri("external"), ContentValues().apply {
                put(MediaStore.MediaColumns.DATA, file.path)
                put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
                put(MediaStore.Files.FileColumns.MEDIA_TYPE, MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE)
                put(MediaStore.MediaColumns.WIDTH, 480)
                put(MediaStore.MediaColumns.HEIGHT, 360)
                put(MediaStore.MediaColumns.SIZE, file.length())
                put(MediaStore.MediaColumns.DISPLAY_NAME, file.name)
                put(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, album.name)
                // The same value for all three files, so they form one album.
                put(MediaStore.MediaColumns.BUCKET_ID, album.path.hashCode())
                put(MediaStore.MediaColumns.DATE_ADDED, now)
                put(MediaStore.MediaColumns.DATE_MODIFIED, now)
            })
        }
    }

    private fun launch() {
        // The manifest must name a launcher activity, or this fails at once.
        open(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        settle(1000)
    }

    /** Closes every screen and starts the launcher activity again, as reopening the app does. */
    private fun relaunch() {
        stack.forEach { it.get().finish() }
        // settle runs its loop at least once, so the finished activities are destroyed before the
        // new launch.
        settle(0)
        launch()
    }

    /** Starts the activity an intent names, or says it is not one of the app's (permission requests: [allow]). */
    private fun open(intent: Intent) {
        // Permission requests arrive as activity starts; they are answered here instead of opened.
        if (intent.action == PackageManager.ACTION_REQUEST_PERMISSIONS) return allow(intent)
        // Nothing opens: the sign-in completes only when the wechat command is typed.
        if (intent.component?.packageName == WECHAT) return println("[WeChat asked to sign in, scope ${SendAuth.Req(intent.extras).scope}; answer: wechat <code>]")
        val name = intent.component?.className ?: app.packageManager.resolveActivity(intent, 0)?.activityInfo?.name
        // A class that cannot be loaded, such as another app's activity, is reported and skipped.
        val cls = name?.let { runCatching { Class.forName(it) }.getOrNull() }
        if (cls == null || !Activity::class.java.isAssignableFrom(cls)) return println("[not handled here: $intent]")
        // The activities are only finished here; settle removes and destroys them.
        if (intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0) stack.forEach { it.get().finish() }
        // Android's order: the one below pauses, the new one starts and resumes, then the one
        // below stops.
        val below = stack.lastOrNull()?.pause()
        @Suppress("UNCHECKED_CAST")
        stack.add(Robolectric.buildActivity(cls as Class<Activity>, intent).setup())
        below?.stop()
    }

    /** Runs pending work for about [ms] (network answers included), opening and closing activities as asked. */
    private fun settle(ms: Long) {
        val end = System.currentTimeMillis() + ms
        do {
            // Real time passes for background threads such as network calls, while the main
            // looper's clock advances the same 20 ms.
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (stack.isNotEmpty()) root().draw(Canvas()) // a frame: scrolls and pickers run on as they are drawn
            generateSequence { shadowOf(app).nextStartedActivity }.forEach { open(it) } // one may start the next
            // A filtered copy, since entries are removed while looping.
            for (c in stack.filter { it.get().isFinishing }) {
                // Only closing the top activity brings the one below back; closing a lower one
                // leaves the screen as it is.
                val top = c == stack.last()
                stack.remove(c)
                c.pause().stop().destroy()
                if (top) stack.lastOrNull()?.restart()?.resume()
            }
        } while (System.currentTimeMillis() < end && stack.isNotEmpty())
    }

    /** Answers a permission request as a person allowing it would, as the system does: to the activity that asked. */
    private fun allow(request: Intent) {
        // A request with no names grants nothing but is still answered.
        val names = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES).orEmpty()
        shadowOf(app).grantPermissions(*names)
        // All results are 0, which is PackageManager.PERMISSION_GRANTED. The answer goes to the
        // top activity, taken as the one that asked.
        shadowOf(stack.last().get()).receiveResult(request, Activity.RESULT_OK, Intent()
            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, IntArray(names.size)))
        println("[allowed: ${names.joinToString()}]")
    }

    /** The top activity's dialog now showing (another activity's ones are behind it). */
    private fun dialog(): Dialog? = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && owner(it.context) === stack.last().get() }

    /**
     * Unwraps theme and other wrappers down to the Activity, so a dialog built on a wrapped
     * context still counts as that activity's.
     */
    private fun owner(c: Context): Context = if (c is ContextWrapper && c !is Activity) owner(c.baseContext) else c

    /**
     * With a dialog showing, only its views can be found or tapped.
     */
    private fun root(): View = dialog()?.window?.decorView ?: stack.last().get().window.decorView

    /** The views on screen: shown and not off it (a pager's other pages); a picker is one view. */
    private fun visible(v: View): List<View> =
        if (!v.isShown || !v.getGlobalVisibleRect(Rect())) emptyList()
        else listOf(v) + if (v is ViewGroup && v !is NumberPicker) (0 until v.childCount).flatMap { visible(v.getChildAt(it)) } else emptyList()

    /** The n-th view (`<name>#<n>`, else the first) with that id name, else of those that show that word (text, hint or a picker's value). */
    private fun find(word: String): View {
        // "name#2" gives name and 2; without #n the first match is taken. "#0" finds no view,
        // since getOrNull(-1) is null.
        val (name, n) = Regex("(.+)#(\\d+)").matchEntire(word)?.destructured?.let { (name, n) -> name to n.toInt() } ?: (word to 1)
        // An unknown name gives 0, which the id != 0 check below turns into a text search.
        val id = app.resources.getIdentifier(name, "id", app.packageName)
        val views = visible(root())
        // A hint is matched by its plain words too, since shown puts it in brackets.
        return views.filter { it.id == id && id != 0 }.ifEmpty { views.filter { shown(it)?.toString() in listOf(name, "($name)") } }
            .getOrNull(n - 1) ?: error("no view $word on the screen")
    }

    /** What a view shows: a picker's chosen value, a text, else its hint in brackets. */
    private fun shown(v: View): CharSequence? = when (v) {
        is NumberPicker -> v.displayedValues?.get(v.value - v.minValue) ?: v.value.toString()
        is TextView -> v.text.takeUnless { it.isNullOrEmpty() } ?: v.hint?.let { "($it)" }
        else -> null
    }

    /** A touch down and up on the view's middle, sent into its window as a finger's would be. */
    private fun tap(v: View) {
        // Window coordinates, since the events go into the root view.
        val at = IntArray(2).also { v.getLocationInWindow(it) }
        // Down and up share one time: a tap with no hold.
        val t = SystemClock.uptimeMillis()
        for (action in intArrayOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            v.rootView.dispatchTouchEvent(MotionEvent.obtain(t, t, action, at[0] + v.width / 2f, at[1] + v.height / 2f, 0))
        }
    }

    /** A finger's slow drag across the middle third of the view (a picker's step), sent into its window as touch events. */
    private fun swipe(v: View, direction: String) {
        val at = IntArray(2).also { v.getLocationInWindow(it) }
        val (dx, dy) = when (direction) {
            "left" -> -1 to 0
            "right" -> 1 to 0
            "up" -> 0 to -1
            "down" -> 0 to 1
            else -> error("swipe left, right, up or down")
        }
        // Starts a sixth of the view before the middle and moves a third. For a 300 px wide view
        // swiped left, that is from 50 px right of the middle to 50 px left of it.
        val x = at[0] + v.width / 2f - dx * v.width / 6f
        val y = at[1] + v.height / 2f - dy * v.height / 6f
        val t = SystemClock.uptimeMillis()
        val events = listOf(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0)) +
            (1..STEPS).map { MotionEvent.obtain(t, t + it * 100L, MotionEvent.ACTION_MOVE, x + dx * v.width / 3f * it / STEPS, y + dy * v.height / 3f * it / STEPS, 0) }
        val end = events.last()
        // The up comes 100 ms after the last move, at the same point, adding no speed at release.
        for (e in events + MotionEvent.obtain(t, end.eventTime + 100, MotionEvent.ACTION_UP, end.x, end.y, 0)) {
            v.rootView.dispatchTouchEvent(e)
        }
    }

    private fun back() {
        val d = dialog()
        // Both key actions are sent, since Android acts on back when the key is released.
        for (action in intArrayOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)) {
            val e = KeyEvent(action, KeyEvent.KEYCODE_BACK)
            // A showing dialog gets the key instead of its activity.
            if (d != null) d.dispatchKeyEvent(e) else stack.last().get().dispatchKeyEvent(e)
        }
    }

    private fun screen() {
        if (stack.isEmpty()) return
        println("== ${stack.last().get().javaClass.simpleName}" + (dialog()?.let { " + ${it.javaClass.simpleName}" } ?: ""))
        for (v in visible(root())) {
            // Only ids whose top byte is 0x7f, the app's own resources, get a name; runCatching
            // covers ids with no entry.
            val id = if (v.id ushr 24 == 0x7f) runCatching { v.resources.getResourceEntryName(v.id) }.getOrNull() else null
            val text = shown(v)
            val checked = (v as? CompoundButton)?.let { if (it.isChecked) " [checked]" else " [not checked]" } ?: ""
            // Views with neither an app id nor text are left out of the listing.
            if (id != null || !text.isNullOrEmpty()) {
                println("  ${v.javaClass.simpleName}" + (id?.let { " #$it" } ?: "") + (text?.let { " \"${it.toString().replace("\n", "\\n")}\"" } ?: "") + checked)
            }
        }
        ShadowToast.getTextOfLatestToast()?.takeIf { it != lastToast }?.let { lastToast = it; println("  [toast] $it") }
    }

    private fun shot(file: File) {
        val root = stack.last().get().window.decorView
        // Sized to the activity; the dialog is drawn into the same bitmap.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        root.draw(canvas)
        dialog()?.window?.decorView?.let {
            // Dims the activity behind the dialog with half-opaque black (alpha 0x80 of 0xFF).
            canvas.drawColor(0x80000000.toInt())
            // The dialog is placed at the centre, not where its window says.
            canvas.translate((root.width - it.width) / 2f, (root.height - it.height) / 2f)
            it.draw(canvas)
        }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // Without the native runtime the drawing does nothing, so the file is written but blank.
        println("[saved ${file.absolutePath}" + (if (NATIVE) "]" else ": blank, no native graphics runtime for this platform]"))
    }

    companion object {
        private const val WECHAT = "com.tencent.mm"
        private const val STEPS = 10 // a swipe's moves, 100 ms apart: slow enough not to fling
        // Robolectric ships its native graphics runtime for Linux x86-64, macOS and Windows.
        private val NATIVE = !System.getProperty("os.name").lowercase().contains("linux") ||
            System.getProperty("os.arch") in listOf("amd64", "x86_64")

        @JvmStatic
        fun main(args: Array<String>) {
            val server = ApiServer.start()
            // For example, -Dapiserver.balance=12.50 becomes setSetting("balance", "12.50").
            for (key in System.getProperties().stringPropertyNames().filter { it.startsWith("apiserver.") }) {
                server.setSetting(key.removePrefix("apiserver."), System.getProperty(key))
            }
            // Set before JUnit starts, since Robolectric reads them when it sets up its
            // environment.
            System.setProperty("robolectric.graphicsMode", if (NATIVE) "NATIVE" else "LEGACY")
            System.setProperty("robolectric.usePreinstrumentedJars", "false")
            // Runs only run, under the class's Robolectric runner.
            val result = JUnitCore().run(Request.method(AppConsole::class.java, "run"))
            result.failures.forEach { println(it.trace) }
            // Exit status is 1 when run failed.
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
