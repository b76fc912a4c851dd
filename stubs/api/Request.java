// Stand-in for the app's backend, for local runs and tests: one request's parameters and uploaded files.
package api;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parameters come from the query string and from a form-urlencoded or multipart/form-data body.
 * A key sent twice keeps its first value.
 */
final class Request {

    /** One uploaded file part. */
    record Part(String filename, String contentType, byte[] bytes) {
    }

    final String path;
    private final Map<String, List<String>> params = new HashMap<>();
    private final Map<String, Part> files = new HashMap<>();

    private Request(String path) {
        this.path = path;
    }

    static Request read(HttpExchange ex) throws IOException {
        Request r = new Request(ex.getRequestURI().getPath());
        r.form(ex.getRequestURI().getRawQuery());
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
            r.multipart(body, type);
        } else {
            r.form(new String(body, StandardCharsets.UTF_8));
        }
        return r;
    }

    /** The first value of a parameter, or "" when it was not sent. */
    String get(String name) {
        List<String> v = params.get(name);
        return v == null ? "" : v.get(0);
    }

    boolean has(String name) {
        return params.containsKey(name);
    }

    /** An uploaded file, or null when none (or an empty one) was sent. */
    Part file(String name) {
        Part p = files.get(name);
        return p == null || p.bytes().length == 0 ? null : p;
    }

    private void add(String name, String value) {
        params.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
    }

    private void form(String text) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            add(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static final Pattern BOUNDARY = Pattern.compile("(?i)boundary=\"?([^\";]+)\"?");
    private static final Pattern NAME = Pattern.compile("(?i)[; ]name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("(?i)filename=\"([^\"]*)\"");
    private static final Pattern PART_TYPE = Pattern.compile("(?im)^content-type:\\s*(\\S+)");

    /** Works on the body as ISO-8859-1 text, which keeps every byte as one char. */
    private void multipart(byte[] body, String type) {
        Matcher b = BOUNDARY.matcher(type);
        if (!b.find()) return;
        String delim = "--" + b.group(1);
        String s = new String(body, StandardCharsets.ISO_8859_1);
        int pos = s.indexOf(delim);
        while (pos >= 0) {
            int start = pos + delim.length();
            if (s.startsWith("--", start)) break;
            int next = s.indexOf("\r\n" + delim, start);
            if (next < 0) break;
            String part = s.substring(start, next);
            int sep = part.indexOf("\r\n\r\n");
            if (sep >= 0) {
                String head = part.substring(0, sep);
                byte[] data = part.substring(sep + 4).getBytes(StandardCharsets.ISO_8859_1);
                Matcher n = NAME.matcher(head);
                Matcher f = FILENAME.matcher(head);
                if (n.find()) {
                    if (f.find()) {
                        Matcher t = PART_TYPE.matcher(head);
                        files.putIfAbsent(n.group(1), new Part(f.group(1), t.find() ? t.group(1) : "", data));
                    } else {
                        add(n.group(1), new String(data, StandardCharsets.UTF_8));
                    }
                }
            }
            pos = next + 2;
        }
    }
}
