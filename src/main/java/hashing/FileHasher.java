/*
 * Computes a file's CRC-32 by streaming it through an 8 KB buffer, so the file never has to fit in
 * memory. The stream is closed by try-with-resources even when a read throws.
 */
package hashing;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.CRC32;

public final class FileHasher {
    public final Context context;

    public FileHasher(Context context) {
        this.context = context;
    }

    /** The CRC-32 of the file's content. */
    public static long hash(File file) throws IOException {
        CRC32 crc = new CRC32();
        byte[] buffer = new byte[8192];
        try (InputStream in = new FileInputStream(file)) {
            int read;
            while ((read = in.read(buffer)) != -1) {
                // Only the first read bytes go into the checksum, because the last read usually
                // fills the buffer only partly.
                crc.update(buffer, 0, read);
            }
        }
        return crc.getValue();
    }
}
