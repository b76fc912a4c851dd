// Stand-in for the app's backend, for local runs and tests: the content catalogue and the download zip.
package api;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * The catalogue is the app's own bundled data set: datas/data.json and datas/<book>.zip under the
 * assets folder (system property stub.assets, default src/main/assets).
 */
final class Catalogue {

    private static Map<String, Object> data;

    private Catalogue() {
    }

    private static Path datas() {
        return Paths.get(System.getProperty("stub.assets", "src/main/assets"), "datas");
    }

    /** The "data" object of datas/data.json, read once per start. */
    @SuppressWarnings("unchecked")
    static synchronized Map<String, Object> data() throws IOException {
        if (data == null) {
            Map<String, Object> root = (Map<String, Object>) Json.parse(Files.readString(datas().resolve("data.json")));
            data = (Map<String, Object>) root.get("data");
        }
        return data;
    }

    static synchronized void reset() {
        data = null;
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> list(String key) throws IOException {
        return (List<Map<String, Object>>) data().get(key);
    }

    static boolean hasBook(long bookId) throws IOException {
        for (Map<String, Object> b : list("books")) {
            if (Json.str(b.get("id")).equals(Long.toString(bookId))) return true;
        }
        return false;
    }

    static Map<String, Object> content(String id) throws IOException {
        for (Map<String, Object> c : list("contents")) {
            if (Json.str(c.get("id")).equals(id)) return c;
        }
        return null;
    }

    /**
     * A zip holding data.json (books, contents, the exact item count and the given study events) for
     * one book, or for every book when bookId is 0, plus the images of those books' bundled zips.
     */
    @SuppressWarnings("unchecked")
    static byte[] zip(long bookId, List<Map<String, Object>> learningActual) throws IOException {
        List<Map<String, Object>> books = new ArrayList<>();
        for (Map<String, Object> b : list("books")) {
            if (bookId == 0 || Json.str(b.get("id")).equals(Long.toString(bookId))) books.add(b);
        }
        List<Map<String, Object>> contents = new ArrayList<>();
        int total = 0;
        for (Map<String, Object> c : list("contents")) {
            if (bookId == 0 || Json.str(c.get("book_id")).equals(Long.toString(bookId))) {
                contents.add(c);
                total += 1 + ((List<Object>) c.get("contentsAlbum")).size() + ((List<Object>) c.get("contentsVideo")).size();
            }
        }
        String json = Json.write(Json.obj("data", Json.obj(
                "learningActual", learningActual,
                "totalContentsCount", total,
                "books", books,
                "contents", contents)));

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            out.putNextEntry(new ZipEntry("data.json"));
            out.write(json.getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
            Set<String> written = new HashSet<>();
            written.add("data.json");
            for (Map<String, Object> b : books) {
                Path images = datas().resolve(Json.str(b.get("id")) + ".zip");
                if (!Files.exists(images)) continue;
                try (InputStream file = Files.newInputStream(images); ZipInputStream in = new ZipInputStream(file)) {
                    for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                        if (!written.add(e.getName())) continue;
                        out.putNextEntry(new ZipEntry(e.getName()));
                        in.transferTo(out);
                        out.closeEntry();
                    }
                }
            }
        }
        return bytes.toByteArray();
    }
}
