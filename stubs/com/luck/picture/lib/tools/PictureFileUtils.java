// Stand-in for PictureSelector's PictureFileUtils (com.luck.picture.lib.tools): the served library
// needs AndroidX, which clashes with the support library 28 the app uses. The stand-in keeps its
// copies of picked files (and compressed ones with no compressSavePath) in
// <cache dir>/picture_selector; this empties that folder.
package com.luck.picture.lib.tools;

import android.content.Context;

import java.io.File;

public final class PictureFileUtils {

    public static void deleteCacheDirFile(Context context) {
        File[] files = new File(context.getCacheDir(), "picture_selector").listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            file.delete();
        }
    }
}
