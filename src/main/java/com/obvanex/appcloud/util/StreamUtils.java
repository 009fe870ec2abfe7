/*
 * Collects everything an input stream yields into a growable byte buffer, 4096 bytes per read, and
 * decodes the result as UTF-8; the stream is closed even when reading or decoding throws.
 */
package com.obvanex.appcloud.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class StreamUtils {

    /** Reads the stream to its end as UTF-8 text, and closes it. */
    public static String readText(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
