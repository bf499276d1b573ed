package tv.douyu.singleton;

import android.content.Context;

import java.io.File;

/**
 * Owns the app's folder on external storage (downloads, cached files): init makes sure it exists.
 */
public class ExternalStorageManager {
    private static volatile ExternalStorageManager instance = null;

    public static ExternalStorageManager getInstance() {
        if (instance == null) {
            synchronized (ExternalStorageManager.class) {
                if (instance == null) {
                    instance = new ExternalStorageManager();
                }
            }
        }

        return instance;
    }

    /**
     * Returns false when the folder is missing and cannot be made (no external storage).
     */
    public boolean init(Context context, String directoryPath) {
        File directory = directoryPath == null ? null : new File(directoryPath);

        return directory != null && (directory.isDirectory() || directory.mkdirs());
    }
}
