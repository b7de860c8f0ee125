/*
 * Drives the feedback screen in Robolectric. A picture is attached by tapping the strip's add tile
 * and passing a generated file straight to PictureSelector's result listener. The test then waits
 * until the adapter's list grows after the upload. The tests check that an uploaded picture's URL
 * reaches the feedback records and the image viewer, that the add tile refuses a fourth picture,
 * and that empty text is refused before any request. setUp resets PictureSelector's static
 * double-tap time so that taps from earlier tests cannot swallow a tap.
 */
package app.feedback

import android.Manifest
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.feedback.adapter.FeedbackImageAdapter
import app.mine.MineTestKit
import app.mine.MineTestKit.click
import app.mine.MineTestKit.next
import app.mine.MineTestKit.waitFor
import com.alvanix.mmjizhang.features.feedback.view.FeedbackActivity
import com.alvanix.mmjizhang.features.feedback.view.FeedbackRecordActivity
import com.alvanix.mmjizhang.features.img.ShowImgActivity
import com.luck.picture.lib.basic.PictureSelectorSupporterActivity
import com.luck.picture.lib.config.SelectorProviders
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.utils.DoubleUtils
import com.zzlzd.lizhidian.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.awt.image.BufferedImage
import java.io.File
import java.time.Duration
import java.util.Random
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class FeedbackTest {

    @Before
    fun setUp() {
        // Starts the ApiServer that uploads and submits go to. Login is left to each test, so
        // emptyFeedbackIsRefused runs logged out.
        MineTestKit.server()
        // PictureSelector's double-tap guard is static: a time kept from an earlier test would swallow the tap.
        DoubleUtils::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, 0)
    }

    /** Taps the add tile, which opens PictureSelector, and hands the picked file to its result listener. */
    private fun attach(screen: FeedbackActivity, photo: File) {
        val strip = screen.findViewById<RecyclerView>(R.id.rlImg)
        val pictures = (strip.adapter as FeedbackImageAdapter).data
        val count = pictures.size
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // PictureSelector ignores taps 600 ms apart
        // The add tile is at position count - 1, so data holds it as its last entry. With three
        // pictures, data has four entries and the add tile is at 3.
        click(tile(strip, count - 1).findViewById(R.id.item_img))
        // The tap must start PictureSelector's activity. nextStartedActivity also removes it from
        // the queue, so a later peek sees nothing.
        assertEquals(PictureSelectorSupporterActivity::class.java.name, shadowOf(screen).nextStartedActivity.component?.className)
        // Plays the picker's part by calling the result listener held in PictureSelector's config
        // with a LocalMedia whose sandboxPath is the generated file.
        SelectorProviders.getInstance().selectorConfig.onResultCallListener
            .onResult(arrayListOf(LocalMedia().apply { sandboxPath = photo.path }))
        // The listener uploads asynchronously, and the new entry appears in data only after the
        // upload answers.
        waitFor("the upload") { pictures.size == count + 1 }
    }

    private fun tile(strip: RecyclerView, position: Int): View {
        // Scrolls and runs the main looper so the holder at that position is laid out.
        // findViewHolderForAdapterPosition gives null for an unbound position, and the !! would
        // then fail.
        strip.scrollToPosition(position)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        return strip.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun photo(name: String, size: Int) = File(RuntimeEnvironment.getApplication().cacheDir, name).also {
        ImageIO.write(BufferedImage(size, size, BufferedImage.TYPE_INT_RGB).apply {
            // The fixed seed makes the file identical on every run. Random pixels barely compress,
            // so 800 × 800 at 3 bytes each, about 1.9 MB raw, passes the 1 MB check while 40 × 40
            // stays small.
            val random = Random(1)
            for (x in 0 until size) for (y in 0 until size) setRGB(x, y, random.nextInt())
        }, "png", it)
    }

    private fun feedbackScreen(): FeedbackActivity {
        MineTestKit.login()
        // Granted before the screen starts, so both permissions are already held when the add tile
        // is tapped.
        shadowOf(RuntimeEnvironment.getApplication())
            .grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        return MineTestKit.start(FeedbackActivity::class.java)
    }

    @Test
    fun feedbackWithAPictureAppearsInTheRecords() {
        val screen = feedbackScreen()
        val big = photo("big.png", 800)
        assertTrue("over 1 MB, so it is compressed", big.length() > 1024 * 1024)
        attach(screen, big)
        // data[0] is the first picture's URL after upload, not the local path. It is what the
        // record and the image viewer must show later.
        val url = (screen.findViewById<RecyclerView>(R.id.rlImg).adapter as FeedbackImageAdapter).data[0]
        assertTrue(url, url.startsWith("http://127.0.0.1:18765/"))

        screen.findViewById<EditText>(R.id.etContent).setText("记账后列表没有刷新")
        click(screen.findViewById(R.id.tvSubmit))
        // Submitting opens the records screen once the server has accepted the feedback.
        waitFor("the submit") { shadowOf(screen).peekNextStartedActivity() != null }
        val records = next(screen, FeedbackRecordActivity::class.java)
        val list = records.findViewById<RecyclerView>(R.id.rlRecord)
        waitFor("the records") { list.childCount == 1 }
        val row = list.getChildAt(0)
        assertEquals("记账后列表没有刷新", row.findViewById<TextView>(R.id.item_content).text.toString())
        val shots = row.findViewById<RecyclerView>(R.id.item_list)
        // The record's pictures sit in its own nested list, which fills separately, so they are
        // waited for apart from the row.
        waitFor("the record's picture") { shots.childCount == 1 }
        click(shots.getChildAt(0))
        // Tapping a record's picture opens ShowImgActivity with the uploaded URL under the extra
        // "uri".
        assertEquals(url, next(records, ShowImgActivity::class.java).intent.getStringExtra("uri"))
    }

    @Test
    fun withThreePicturesTheAddTileRefusesAndAPictureStillOpens() {
        val screen = feedbackScreen()
        val small = photo("small.png", 40)
        // The same small file is attached three times, and attach() waits for each upload before
        // the next.
        repeat(3) { attach(screen, small) }
        val strip = screen.findViewById<RecyclerView>(R.id.rlImg)
        val pictures = (strip.adapter as FeedbackImageAdapter).data
        // Position 3 is the add tile once three pictures are in. Tapping it shows the fb_img_max
        // toast and starts nothing.
        click(tile(strip, 3).findViewById(R.id.item_img))
        assertEquals(screen.getString(R.string.fb_img_max), ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(screen).peekNextStartedActivity())
        // A picture tile opens the viewer with that picture's entry from data.
        click(tile(strip, 0).findViewById(R.id.item_img))
        assertEquals(pictures[0], next(screen, ShowImgActivity::class.java).intent.getStringExtra("uri"))
        // Deleting the first picture takes data from four entries to three: two pictures and the
        // add tile.
        click(tile(strip, 0).findViewById(R.id.item_delete))
        assertEquals(3, pictures.size)
    }

    @Test
    fun emptyFeedbackIsRefused() {
        // Logged out and with no text, submit is refused with a toast before anything starts.
        val screen = MineTestKit.start(FeedbackActivity::class.java)
        click(screen.findViewById<View>(R.id.tvSubmit))
        assertEquals(screen.getString(R.string.fb_content_et), ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(screen).nextStartedActivity)
    }
}
