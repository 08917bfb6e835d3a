/*
 * Holds the outcome of one HTTP request. It is either a failure carrying a Throwable with status
 * -1, or a completed response with headers, raw body bytes, charset and status. The body is
 * decoded to text lazily and cached. toString renders everything as JSON and recurses into any
 * redirect responses that are later attached through the mutable redirects list.
 */
package app.net;

import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class HttpResponse {
    private final String url;
    final int status;
    private final JSONObject headers;
    private String decodedBody;
    final byte[] body;
    private final String charset;
    final Throwable exception;
    /**
     * Both constructors leave this null, and toJson adds a "redirects" array only once a caller
     * assigns it.
     */
    List<HttpResponse> redirects;

    HttpResponse(String url, Throwable exception) {
        this.url = url;
        headers = null;
        body = null;
        charset = null;
        this.exception = exception;
        // -1 marks that no status was received, so isSuccessful returns false for every failed
        // request.
        status = -1;
    }

    HttpResponse(String url, JSONObject headers, byte[] body,
            String charset, int status) {
        this.url = url;
        this.headers = headers;
        this.body = body;
        this.charset = charset;
        exception = null;
        this.status = status;
    }

    @SuppressWarnings("CallToPrintStackTrace")
    private JSONObject toJson() {
        JSONObject o = new JSONObject();
        try {
            o.put("url", url);
            o.put("status", status);
            if (headers != null) {
                o.put("headers", headers);
            }
            if (exception != null) {
                StringBuilder sb = new StringBuilder();
                sb.append(exception);
                sb.append('\n');
                StackTraceElement[] elements = exception.getStackTrace();
                // Frames are joined with newlines but no trailing one, so an exception with two
                // frames gives "exception\nframe0\nframe1".
                for (int i = 0; i < elements.length; ++i) {
                    StackTraceElement element = elements[i];
                    if (i > 0) {
                        sb.append('\n');
                    }
                    sb.append(element);
                }
                o.put("exception", sb);
            }
            if (redirects == null) {
                return o;
            }
            JSONArray a = new JSONArray();
            Iterator<HttpResponse> iterator = redirects.iterator();
            while (iterator.hasNext()) {
                HttpResponse r = iterator.next();
                // Each redirect is serialized recursively, so a redirect's own redirects are
                // included too.
                JSONObject o1 = r.toJson();
                if (r.body != null) {
                    try {
                        // An UnsupportedEncodingException for the redirect's charset just leaves
                        // out the "stringContent" key and keeps that redirect's other fields.
                        o1.put("stringContent", r.getBodyString());
                    } catch (UnsupportedEncodingException ignored) {
                    }
                }
                a.put(o1);
            }
            o.put("redirects", a);
        } catch (JSONException e) {
            // A JSON error stops serialization early, and the fields already put are still
            // returned.
            e.printStackTrace();
        }
        return o;
    }

    // True when the request completed without an exception and with a 2xx status.
    boolean isSuccessful() {
        return exception == null && status >= 200 && status <= 299;
    }

    final String getBodyString() throws UnsupportedEncodingException {
        if (body == null) {
            return null;
        }
        // The body is decoded once and cached, which stays valid because body and charset are
        // final.
        if (decodedBody == null) {
            decodedBody = new String(body, charset);
        }
        return decodedBody;
    }

    @Override
    public final String toString() {
        return toJson().toString();
    }
}
