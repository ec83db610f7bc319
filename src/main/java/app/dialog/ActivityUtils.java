package app.dialog;

import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Locale;

public final class ActivityUtils {
    /** The MIME type of the file by its extension, any type when unknown. */
    public static String getMimeType(File file) {
        String name = file.getName();
        String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        return type != null ? type : "*/*";
    }
}
