package com.pelrotix.core.util;

import android.content.Context;
import android.widget.Toast;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.io.File;

/**
 * Saves downloaded images to external storage.
 */
public class FileUtil {

    /**
     * Downloads url to folder + filename on external storage and toasts the result.
     */
    public static void saveImageToDisk(final Context context, String folder, String filename, String url) {
        ShareUtil.share(context, folder, filename, url, new AjaxCallback<File>() {
            @Override
            public void callback(String url, File file, AjaxStatus status) {
                if (file != null) {
                    Toast.makeText(context, "saved " + file.getAbsolutePath(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, "save failed", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
