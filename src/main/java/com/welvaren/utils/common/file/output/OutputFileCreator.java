package com.welvaren.utils.common.file.output;

import android.app.Activity;

import com.welvaren.utils.Ut;
import com.welvaren.utils.common.error.storage.StorageException;
import com.welvaren.utils.common.file.FileUtils2;

import java.io.File;

/**
 * Creates the (empty) output file for a camera shot or crop. The path gets the file type as its
 * extension; an empty path means a time-named file in the app's external "pictures" directory.
 */
public class OutputFileCreator {
    private final Activity activity;
    private final String path;
    private final String type;

    private OutputFileCreator(Activity activity, String path, String type) {
        this.activity = activity;
        this.path = path;
        this.type = type;
    }

    public static OutputFileCreator with(Activity activity, String path, String type) {
        return new OutputFileCreator(activity, path, type);
    }

    public OutputFile create() throws StorageException {
        File file;
        if (Ut.isStringEmpty(path)) {
            File dir = activity.getExternalFilesDir("pictures");
            if (dir == null) {
                dir = new File(activity.getFilesDir(), "pictures");
            }
            file = new File(dir, "img_" + System.currentTimeMillis() + "." + type);
        } else if (type.equalsIgnoreCase(FileUtils2.getExtension(path))) {
            file = new File(Ut.convertUnifiedRootPath(activity, path));
        } else {
            String unified = Ut.convertUnifiedRootPath(activity, path);
            String ext = FileUtils2.getExtension(unified);
            file = new File((ext.isEmpty() ? unified : unified.substring(0, unified.length() - ext.length() - 1)) + "." + type);
        }
        try {
            File dir = file.getParentFile();
            if (dir != null && !dir.exists() && !dir.mkdirs()) {
                throw new StorageException("cannot create directory " + dir);
            }
            if (!file.exists() && !file.createNewFile()) {
                throw new StorageException("cannot create file " + file);
            }
        } catch (StorageException e) {
            throw e;
        } catch (Exception e) {
            throw new StorageException("cannot create file " + file + ": " + e.getMessage());
        }
        return new OutputFile(file.getPath(), Ut.getFileUri(activity, file));
    }
}
