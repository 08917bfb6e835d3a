package app.net;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

final class HttpUtil {

    private HttpUtil() {
    }

    // True for null or a string with no characters.
    static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * Copies the whole stream to out; neither stream is closed.
     */
    static void flushOut(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[4096];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }
}
