/*
 * Robolectric tests of ImageUtils' two save paths, using a small bitmap that is entirely red, with
 * LbCommon given the application context before each test. saveBitmap is checked by decoding the
 * written file, then by refusing a second save once the bitmap has been recycled.
 * saveBitmapToGallery is checked through the content resolver: the new image row's name, relative
 * path and pending flag, the bytes behind its uri, and the toast it leaves.
 */
package util.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.prinorio.lb_common.LbCommon;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ImageUtilsTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        LbCommon.INSTANCE.setContext(app);
    }

    private static Bitmap redBitmap() {
        // At 4x3, a decoded width of 4 shows the file holds this image, and since every pixel is
        // red, any sampled pixel checks the content.
        Bitmap bitmap = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        return bitmap;
    }

    @Test
    public void saveBitmapOverwritesTheFileThenRefusesTheRecycledBitmap() throws Exception {
        File file = new File(app.getCacheDir(), "shots/a.png");
        file.getParentFile().mkdirs();
        try (FileOutputStream old = new FileOutputStream(file)) {
            // Three bytes of old text; a longer file afterwards shows that the PNG replaced it.
            old.write("old".getBytes());
        }
        Bitmap bitmap = redBitmap();
        // Passing true here is what recycles the bitmap, which the refused save below relies on.
        assertTrue(ImageUtils.saveBitmap(bitmap, file, Bitmap.CompressFormat.PNG, 100, true));
        Bitmap back = BitmapFactory.decodeFile(file.getPath());
        assertEquals(4, back.getWidth());
        assertEquals(Color.RED, back.getPixel(1, 1));
        // recycled after the write, so a second save is refused and the file stays
        assertFalse(ImageUtils.saveBitmap(bitmap, file, Bitmap.CompressFormat.PNG, 100, false));
        // A length above 3 bytes shows that the first save's PNG is still there, not the old text.
        assertTrue(file.length() > 3);
    }

    @Test
    public void galleryEntryIsWrittenThenPublished() throws Exception {
        // The gallery save runs with external storage reported as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ContentResolver resolver = app.getContentResolver();

        ImageUtils.saveBitmapToGallery(redBitmap(), "记账", Bitmap.CompressFormat.JPEG);

        Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // With a null projection and selection, every image row comes back; the test reads the
        // first one.
        try (Cursor row = resolver.query(images, null, null, null, null)) {
            assertTrue(row.moveToFirst());
            // Only the upper-case _100.JPG ending of the display name is fixed, so the check uses
            // contains.
            assertTrue(row.getString(row.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME)).contains("_100.JPG"));
            // The album name passed to the save ends up under DCIM as the relative path.
            assertEquals("DCIM/记账", row.getString(row.getColumnIndexOrThrow(MediaStore.Images.Media.RELATIVE_PATH)));
            // IS_PENDING is 0, so the entry was published once its bytes were written.
            assertEquals(0, row.getInt(row.getColumnIndexOrThrow(MediaStore.Images.Media.IS_PENDING)));
            long id = row.getLong(row.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
            // Reading the row's own content uri back yields the 4-pixel-wide image that was saved.
            try (InputStream in = resolver.openInputStream(ContentUris.withAppendedId(images, id))) {
                assertEquals(4, BitmapFactory.decodeStream(in).getWidth());
            }
        }
        // The text of the latest toast, as Robolectric recorded it.
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
    }
}
