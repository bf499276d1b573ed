package com.quamedor.easyapp.misc.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public class FileUtil {
    /**
     * The decoded image file, null when it is missing or not an image.
     */
    public static Bitmap readBitmap(File file) {
        return file == null ? null : BitmapFactory.decodeFile(file.getAbsolutePath());
    }
}
