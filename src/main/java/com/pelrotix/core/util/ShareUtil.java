package com.pelrotix.core.util;

import android.content.Context;
import android.os.Environment;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;

import java.io.File;

/**
 * Downloads a file to share it.
 */
public class ShareUtil {

    /**
     * Downloads url to filename under folder on external storage; the callback gets the File, or
     * null when the download failed.
     */
    public static void share(Context context, String folder, String filename, String url, AjaxCallback<File> callback) {
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        dir.mkdirs();
        new AQuery(context).download(url, new File(dir, filename), callback);
    }
}
