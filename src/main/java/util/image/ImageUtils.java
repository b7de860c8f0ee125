/*
 * Writes bitmaps to files and to the device gallery, and saves a loaded image there.
 * saveImageFromUrl gets a bitmap from Glide and passes it to saveBitmapToGallery. Before Android
 * Q, that method writes a file under DCIM through saveBitmap and createFile, then asks the media
 * scanner to index it. From Q on, it inserts a pending MediaStore row, streams the compressed
 * bytes into it, then publishes the row. Only success and the cleared load show a toast; other
 * failures end silently or in the log.
 */
package util.image;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import androidx.annotation.Nullable;

import com.prinorio.lb_common.LbCommon;
import com.prinorio.lb_common.utils.StringUtils;
import com.prinorio.lb_common.utils.ToastUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ImageUtils {
    /**
     * A null bitmap, or one with a zero width or height, counts as empty, and saveBitmap refuses
     * it.
     */
    public static boolean isBitmapEmpty(Bitmap bitmap) {
        return bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0;
    }

    /**
     * Save bitmap to the specified file.
     *
     * @param bitmap  The bitmap.
     * @param file    The file.
     * @param format  The format of the image.
     * @param quality The quality of the image. From 0 to 100.
     * @param recycle True to recycle the bitmap, false otherwise.
     * @return {@code true}: success<br>{@code false}: fail
     */
    public static boolean saveBitmap(Bitmap bitmap, File file, Bitmap.CompressFormat format, int quality, boolean recycle) {
        if (isBitmapEmpty(bitmap)) {
            Log.e("ImageUtils", "bitmap is empty.");
            return false;
        }
        if (bitmap.isRecycled()) {
            Log.e("ImageUtils", "bitmap is recycled.");
            return false;
        }
        if (!createFile(file)) {
            Log.e("ImageUtils", "create or delete file <" + file + "> failed.");
            return false;
        }
        // ret stays false when opening the stream throws, so an IO error is reported as a false
        // result instead of propagating.
        OutputStream os = null;
        boolean ret = false;
        try {
            os = new BufferedOutputStream(new FileOutputStream(file));
            ret = bitmap.compress(format, quality, os);
            // Recycling happens only when asked, after compress has returned, whether or not it
            // succeeded; with recycle true the caller's bitmap is unusable afterwards.
            if (recycle && !bitmap.isRecycled()) bitmap.recycle();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return ret;
    }

    /**
     * Replaces any existing file with a new empty one. It returns false when the old file cannot
     * be deleted, the parent folder cannot be made, or createNewFile fails.
     */
    public static boolean createFile(File file) {
        if (file == null) return false;
        // file exists and unsuccessfully delete then return false
        if (file.exists() && !file.delete()) return false;
        // folder creation failed then return false
        if (!ensureDirectory(file.getParentFile())) return false;
        try {
            return file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean ensureDirectory(File directory) {
        // An existing path passes only if it is a folder, and a missing one is created with all
        // its parents. A null parent, as from a bare file name, fails.
        return directory != null && (directory.exists() ? directory.isDirectory() : directory.mkdirs());
    }

    public static void scanMediaFile(File file) {
        if (file == null) {
            return;
        }
        if (file.exists()) {
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.parse("file://" + file.getAbsolutePath());
            intent.setData(uri);
            LbCommon.INSTANCE.getContext().sendBroadcast(intent);
        }
    }

    /**
     * @param relativePath 文件存放目录
     */
    public static void saveBitmapToGallery(Bitmap bitmap, String relativePath, Bitmap.CompressFormat format) {
        // JPEG uses the extension JPG, and other formats use their enum name; for example, PNG
        // gives extension PNG and MIME type image/png.
        String typeString = Bitmap.CompressFormat.JPEG.equals(format) ? "JPG" : format.name();
        // The name joins the current time in milliseconds, "_100." and the extension, so a save in
        // a later millisecond gets a new name.
        String fileName = System.currentTimeMillis() + "_100." + typeString;
        // Before Android Q the image is a plain file under the public DCIM folder; from Q on it
        // goes through MediaStore with a relative path instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            File galleryFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            File saveFile = new File(galleryFile, relativePath + "/" + fileName);
            // Quality 100 with recycle false leaves the caller's bitmap usable, and a failed save
            // returns without a toast.
            boolean isSuc = saveBitmap(bitmap, saveFile, format, 100, false);
            if (!isSuc) {
                return;
            }
            scanMediaFile(saveFile);
            ToastUtils.showSingleToast("保存成功");
        } else {
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
            contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/" + (Bitmap.CompressFormat.JPEG.equals(format) ? "jpeg" : typeString.toLowerCase()));
            final Uri collection;
            // When external storage is not mounted, the row goes to the internal image collection.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                collection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            } else {
                collection = MediaStore.Images.Media.INTERNAL_CONTENT_URI;
            }
            contentValues.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/" + relativePath);
            // IS_PENDING 1 keeps the entry hidden from other apps until the bytes are written and
            // the flag is reset to 0 below.
            contentValues.put(MediaStore.Images.Media.IS_PENDING, 1);

            final Uri uri = LbCommon.INSTANCE.getContext().getContentResolver().insert(collection, contentValues);
            // A null uri means the insert failed, and the method returns without a toast.
            if (uri == null) {
                return;
            }
            OutputStream fos = null;
            try {
                fos = LbCommon.INSTANCE.getContext().getContentResolver().openOutputStream(uri);
                // compress returns false instead of throwing, so this IOException sends that case
                // into the same cleanup as stream errors.
                if (!bitmap.compress(format, 100, fos)) {
                    throw new IOException("compress failed");
                }

                // Clearing first makes the update change only IS_PENDING, which publishes the
                // finished image.
                contentValues.clear();
                contentValues.put(MediaStore.Images.Media.IS_PENDING, 0);
                LbCommon.INSTANCE.getContext().getContentResolver().update(uri, contentValues, null, null);
            } catch (Exception e) {
                // Deleting the row removes the half-written pending entry, so no broken image is
                // left in the gallery.
                LbCommon.INSTANCE.getContext().getContentResolver().delete(uri, null, null);
                e.printStackTrace();
                return;
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Reached only when the bytes were written; a failure returned above, as the path
            // before Q does.
            ToastUtils.showToast("保存成功");
        }
    }

    public static void saveImageFromUrl(Context context, String url) {
        final RequestBuilder<Bitmap> bitmapImageRequestBuilder = Glide.with(context).asBitmap();
        // A url that StringUtils.isInteger accepts is loaded as an Integer, which Glide treats as
        // a resource id; anything else is loaded as a string.
        bitmapImageRequestBuilder.load(StringUtils.isInteger(url) ? Integer.valueOf(url) : url);
        bitmapImageRequestBuilder.into(new CustomTarget<Bitmap>() {
            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
                // Shows the failure toast whenever Glide clears this target.
                ToastUtils.showSingleToast("保存失败");
            }

            @Override
            public void onResourceReady(@androidx.annotation.NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                // The app name becomes the folder under DCIM, and this path always saves as JPEG.
                saveBitmapToGallery(bitmap, context.getString(com.zzlzd.lizhidian.R.string.app_name), Bitmap.CompressFormat.JPEG);
            }
        });
    }
}
