package com.melvotor.photocrop.backgroundchanger.storage;

import android.net.Uri;

import com.melvotor.photocrop.backgroundchanger.App;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The folder the crops are written to, in the app's private files.
 */
public class ImageFiles {

    private static File folder() {
        return new File(App.getInstance().getFilesDir(), "crops");
    }

    /**
     * The crops on disk, oldest first (the names carry the time they were made).
     */
    public static List<Uri> listImageUris() {
        List<Uri> uris = new ArrayList<>();
        File[] files = folder().listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                uris.add(Uri.fromFile(file));
            }
        }
        return uris;
    }

    public static Uri newImageUri() {
        File dir = folder();
        dir.mkdirs();
        return Uri.fromFile(new File(dir, "crop_" + System.currentTimeMillis() + ".jpg"));
    }

    public static void deleteFile(Uri uri) {
        new File(uri.getPath()).delete();
    }
}
