package storage;

import android.util.Base64;

import java.io.FileOutputStream;
import java.io.IOException;

public final class FileCopier {

    /** Writes the Base64 payload of a data URL to the file at path. */
    public static void copy(String data, String path) throws IOException {
        byte[] bytes = Base64.decode(data, Base64.DEFAULT);
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(bytes);
        }
    }
}
