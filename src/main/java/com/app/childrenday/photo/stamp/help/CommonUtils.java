package com.app.childrenday.photo.stamp.help;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CommonUtils {
    /** The app's folder on external storage; MyCreationActivity lists its album sub-folder. */
    private static final String FOLDER = "Children Day Photo Greetings";

    public static String saveToGallery(Bitmap bitmap, String photoName, ContentResolver contentResolver, String ext) throws IOException {
        // An empty album puts the file straight into FOLDER.
        return saveToGallery(bitmap, "", photoName, contentResolver, ext);
    }

    /**
     * Writes the bitmap as ext (png or jpeg) to FOLDER/album/photoName.ext, adds the picture to the
     * gallery under photoName (MediaStore.Images) and returns the file's path.
     */
    public static String saveToGallery(Bitmap bitmap, String album, String photoName, ContentResolver contentResolver, String ext) throws IOException {
        File dir = new File(new File(Environment.getExternalStorageDirectory(), FOLDER), album);
        // The result is ignored. If the folder can't be made, for example because a file already
        // has FOLDER's name, the FileOutputStream below throws IOException.
        dir.mkdirs();
        File file = new File(dir, photoName + "." + ext);
        FileOutputStream out = new FileOutputStream(file);
        try {
            // ext must name a CompressFormat, ignoring case: "png" gives PNG and "jpeg" gives
            // JPEG, while "jpg" throws IllegalArgumentException. PNG ignores the quality of 100.
            bitmap.compress(Bitmap.CompressFormat.valueOf(ext.toUpperCase()), 100, out);
        } finally {
            out.close();
        }
        // This runs only after the stream is closed, so the gallery reads the complete file.
        MediaStore.Images.Media.insertImage(contentResolver, file.getAbsolutePath(), photoName, null);
        return file.getAbsolutePath();
    }
}
