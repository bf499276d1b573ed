package com.quamedor.easyapp.misc.utils;

import java.io.File;

public class DirUtil {
    /**
     * The files in a directory, null when it does not exist.
     */
    public static File[] getDirFiles(String path) {
        return new File(path).listFiles();
    }
}
