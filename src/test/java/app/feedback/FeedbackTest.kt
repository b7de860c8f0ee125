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
        MineTestKit.server()
    }

    @Test
    fun feedbackWithAPictureAppearsInTheRecords() {
        MineTestKit.login()
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val screen = MineTestKit.start(FeedbackActivity::class.java)
        val strip = screen.findViewById<RecyclerView>(R.id.rlImg)
        val pictures = (strip.adapter as FeedbackImageAdapter).data

        // The add tile opens PictureSelector (which ignores taps in the first 600 ms of uptime); the picked
        // photo comes back through its result listener.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        click(strip.getChildAt(0).findViewById(R.id.item_img))
        assertEquals(PictureSelectorSupporterActivity::class.java.name, shadowOf(screen).nextStartedActivity.component?.className)
        val photo = File(app.cacheDir, "photo.png")
        ImageIO.write(BufferedImage(800, 800, BufferedImage.TYPE_INT_RGB).apply {
            val random = Random(1)
            for (x in 0 until 800) for (y in 0 until 800) setRGB(x, y, random.nextInt())
        }, "png", photo)
        assertTrue("over 1 MB, so it is compressed", photo.length() > 1024 * 1024)
        SelectorProviders.getInstance().selectorConfig.onResultCallListener
            .onResult(arrayListOf(LocalMedia().apply { sandboxPath = photo.path }))
        waitFor("the upload") { pictures.size == 2 }
        val url = pictures[0]
        assertTrue(url, url.startsWith("http://127.0.0.1:18765/"))

        screen.findViewById<EditText>(R.id.etContent).setText("记账后列表没有刷新")
        click(screen.findViewById(R.id.tvSubmit))
        waitFor("the submit") { shadowOf(screen).peekNextStartedActivity() != null }
        val records = next(screen, FeedbackRecordActivity::class.java)
        val list = records.findViewById<RecyclerView>(R.id.rlRecord)
        waitFor("the records") { list.childCount == 1 }
        val row = list.getChildAt(0)
        assertEquals("记账后列表没有刷新", row.findViewById<TextView>(R.id.item_content).text.toString())
        val shots = row.findViewById<RecyclerView>(R.id.item_list)
        waitFor("the record's picture") { shots.childCount == 1 }
        click(shots.getChildAt(0))
        assertEquals(url, next(records, ShowImgActivity::class.java).intent.getStringExtra("uri"))
    }

    @Test
    fun emptyFeedbackIsRefused() {
        val screen = MineTestKit.start(FeedbackActivity::class.java)
        click(screen.findViewById<View>(R.id.tvSubmit))
        assertEquals(screen.getString(R.string.fb_content_et), ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(screen).nextStartedActivity)
    }
}
