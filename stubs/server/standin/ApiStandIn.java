// Stand-in for the Reddit and Imgur web APIs, for runs and tests on this machine (it reaches no
// outside web service). JDK only: answers Reddit listings and Imgur gallery pages from the data file
// api-data.tsv (read at start) and serves generated solid-colour images, pages and tiny mp4 stubs.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class ApiStandIn {

    /**
     * Three items per gallery page, far fewer than Imgur's own pages, so a small section already
     * spans several pages.
     */
    public static final int IMGUR_PAGE_SIZE = 3;
    public static final int THUMBNAIL_SIZE = 140;
    private static final Pattern IMGUR = Pattern.compile("/imgur/+(?:r/)?([^/]*)/(?:hot|time)/(\\d+)\\.json");
    private static final Pattern MEDIA = Pattern.compile("/([it])/([^/]+)\\.(jpg|jpeg|png|gif|mp4)");
    private static final byte[] MP4 = {0, 0, 0, 20, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm'};

    private final HttpServer server;
    private final ExecutorService executor;
    private final List<Map<String, String>> rows;
    private final Map<String, Map<String, String>> byPath = new HashMap<>();
    private final String base;

    private ApiStandIn(HttpServer server, ExecutorService executor, List<Map<String, String>> rows) {
        this.server = server;
        this.executor = executor;
        this.rows = rows;
        this.base = "http://127.0.0.1:" + server.getAddress().getPort();
        for (Map<String, String> row : rows) {
            byPath.put(row.get("link"), row);
            byPath.put(row.get("mp4"), row);
        }
    }

    public static ApiStandIn start(int port) {
        System.setProperty("java.awt.headless", "true");
        try {
            List<Map<String, String>> rows = readData(System.getProperty("standin.data", "stubs/server/api-data.tsv"));
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            ExecutorService executor = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "api-stand-in");
                t.setDaemon(true);
                return t;
            });
            server.setExecutor(executor);
            ApiStandIn standIn = new ApiStandIn(server, executor, rows);
            server.createContext("/", standIn::handle);
            server.start();
            return standIn;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String redditEndpoint() {
        return base + "/reddit/";
    }

    public String imgurEndpoint() {
        return base + "/imgur";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws InterruptedException {
        ApiStandIn standIn = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("reddit.endpoint=" + standIn.redditEndpoint());
        System.out.println("imgur.endpoint=" + standIn.imgurEndpoint());
        Thread.currentThread().join();
    }

    /** One map per data line, keyed by the header's column names; "-" stands for an empty cell. */
    private static List<Map<String, String>> readData(String file) throws IOException {
        List<String> lines = Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8);
        String[] header = lines.get(0).split("\t");
        List<Map<String, String>> rows = new ArrayList<>();
        for (String line : lines.subList(1, lines.size())) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            String[] cells = line.split("\t", -1);
            Map<String, String> row = new HashMap<>();
            for (int i = 0; i < header.length; i++) {
                String cell = i < cells.length ? cells[i].trim() : "";
                row.put(header[i].trim(), cell.equals("-") ? "" : cell);
            }
            rows.add(row);
        }
        return rows;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();  // decoded, so "r%2Fpics" reads "r/pics"
            Matcher m;
            if (path.startsWith("/reddit/")) {
                reddit(ex, path.substring("/reddit/".length()));
            } else if ((m = IMGUR.matcher(path)).matches()) {
                imgur(ex, m.group(1), Integer.parseInt(m.group(2)));
            } else if ((m = MEDIA.matcher(path)).matches()) {
                media(ex, path, m.group(1).equals("t"), m.group(2), m.group(3));
            } else if (path.startsWith("/w/") || path.startsWith("/a/")) {
                send(ex, 200, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><title>Stand-in page</title>"
                        + "</head><body><h1>Stand-in page</h1></body></html>");
            } else {
                notFound(ex);
            }
        } catch (RuntimeException e) {
            send(ex, 500, "application/json", "{\"error\":500,\"message\":" + q(String.valueOf(e)) + "}");
        } finally {
            ex.close();
        }
    }

    /** "r/NAME.json" lists that subreddit (404 when unknown), ".json" the front page (every post). */
    private void reddit(HttpExchange ex, String rest) throws IOException {
        String name = rest.replaceAll("^/+", "");
        if (!name.endsWith(".json")) {
            notFound(ex);
            return;
        }
        name = name.substring(0, name.length() - ".json".length()).replaceAll("/+$", "");
        if (!name.isEmpty() && !name.startsWith("r/")) {
            notFound(ex);
            return;
        }
        List<Map<String, String>> posts = select("reddit", name.isEmpty() ? "" : name.substring(2));
        if (!name.isEmpty() && posts.isEmpty()) {
            notFound(ex);
            return;
        }
        int limit = Math.min(100, Math.max(1, Integer.parseInt(queryParam(ex, "limit", "25"))));
        StringBuilder sb = new StringBuilder("{\"kind\":\"Listing\",\"data\":{\"modhash\":\"\",\"children\":[");
        for (int i = 0; i < Math.min(limit, posts.size()); i++) {
            Map<String, String> p = posts.get(i);
            String url = abs(p.get("link")), id = p.get("id"), sub = p.get("section"), title = p.get("title");
            String host = URI.create(url).getHost();
            String slug = title.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "_").replaceAll("^_+|_+$", "");
            // author, score (100 plus the post's position) and num_comments (the position) are
            // made up here instead of taken from the data file, unlike Reddit, where they describe
            // the real post.
            sb.append(i > 0 ? "," : "").append("{\"kind\":\"t3\",\"data\":").append(obj(
                    "id", id, "name", "t3_" + id, "title", title, "subreddit", sub, "subreddit_id", "t5_" + sub,
                    "domain", host.startsWith("www.") ? host.substring(4) : host, "url", url,
                    "thumbnail", base + "/t/" + id + ".jpg", "permalink", "/r/" + sub + "/comments/" + id + "/" + slug + "/",
                    "over_18", bool(p, "nsfw"), "is_self", false, "author", "stand_in", "score", 100 + i,
                    "num_comments", i, "hidden", false, "visited", false)).append('}');
        }
        // after and before are always null, so a client never gets a cursor to a next page, while
        // Reddit returns one in after when more posts follow.
        send(ex, 200, "application/json; charset=utf-8", sb.append("],\"after\":null,\"before\":null}}").toString());
    }

    /** Gallery pages of IMGUR_PAGE_SIZE items; the empty section holds every item; past the end: []. */
    private void imgur(HttpExchange ex, String section, int page) throws IOException {
        List<Map<String, String>> items = select("imgur", section);
        StringBuilder sb = new StringBuilder("{\"data\":[");
        for (int i = page * IMGUR_PAGE_SIZE; i < Math.min(items.size(), (page + 1) * IMGUR_PAGE_SIZE); i++) {
            Map<String, String> it = items.get(i);
            sb.append(i > page * IMGUR_PAGE_SIZE ? "," : "").append(obj(
                    "id", it.get("id"), "title", it.get("title"), "type", it.get("type"),
                    "animated", bool(it, "animated"), "looping", bool(it, "animated"),
                    "width", Integer.valueOf(it.get("width")), "height", Integer.valueOf(it.get("height")),
                    "link", abs(it.get("link")), "mp4", it.get("mp4").isEmpty() ? null : abs(it.get("mp4")),
                    "nsfw", bool(it, "nsfw"), "section", it.get("section"), "is_album", bool(it, "album")));
        }
        send(ex, 200, "application/json; charset=utf-8", sb.append("],\"success\":true,\"status\":200}").toString());
    }

    /** /t/ANY.ext: a thumbnail; /i/ID.ext: the picture (or mp4 stub) of the data line linking to it. */
    private void media(HttpExchange ex, String path, boolean thumbnail, String name, String ext) throws IOException {
        Map<String, String> row = byPath.get(path);
        if (ext.equals("mp4")) {
            if (row != null && path.equals(row.get("mp4"))) {
                // Every clip gets the same fixed 20-byte body, not real video content.
                send(ex, 200, "video/mp4", MP4);
            } else {
                notFound(ex);
            }
        } else if (thumbnail || (row != null && !row.get("width").isEmpty())) {
            int w = thumbnail ? THUMBNAIL_SIZE : Integer.parseInt(row.get("width"));
            int h = thumbnail ? THUMBNAIL_SIZE : Integer.parseInt(row.get("height"));
            String format = ext.startsWith("jp") ? "jpeg" : ext;
            // Pictures are generated in one solid colour picked from the name, at the data line's
            // size or 140 pixels square for thumbnails, instead of real image content.
            send(ex, 200, "image/" + format, image(w, h, format, name));
        } else {
            notFound(ex);
        }
    }

    private static byte[] image(int w, int h, String format, String seed) throws IOException {
        Color c = new Color(Color.HSBtoRGB((seed.hashCode() & 0xffff) / 65536f, 0.45f, 0.85f));
        BufferedImage img;
        if (format.equals("jpeg")) {
            img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(c);
            g.fillRect(0, 0, w, h);
            g.dispose();
        } else {
            // One-bit palette, every pixel index 0: even 1000x40000 takes only 5 MB.
            byte[] r = {(byte) c.getRed(), -1}, gr = {(byte) c.getGreen(), -1}, b = {(byte) c.getBlue(), -1};
            img = new BufferedImage(w, h, BufferedImage.TYPE_BYTE_BINARY, new IndexColorModel(1, 2, r, gr, b));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, format, out);
        return out.toByteArray();
    }

    /** Rows of one service; an empty section selects them all (in file order). */
    private List<Map<String, String>> select(String service, String section) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> row : rows) {
            if (row.get("service").equals(service) && (section.isEmpty() || row.get("section").equalsIgnoreCase(section))) {
                out.add(row);
            }
        }
        return out;
    }

    private String abs(String link) {
        return link.startsWith("/") ? base + link : link;
    }

    private static boolean bool(Map<String, String> row, String column) {
        return Boolean.parseBoolean(row.get(column));
    }

    private static String queryParam(HttpExchange ex, String key, String fallback) {
        String query = ex.getRequestURI().getQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith(key + "=")) {
                return pair.substring(key.length() + 1);
            }
        }
        return fallback;
    }

    /** A JSON object from name/value pairs: strings quoted, null/numbers/booleans as they are. */
    private static String obj(Object... pairs) {
        StringBuilder sb = new StringBuilder("{");
        for (int i = 0; i < pairs.length; i += 2) {
            Object v = pairs[i + 1];
            sb.append(i > 0 ? "," : "").append(q((String) pairs[i])).append(':')
                    .append(v instanceof String ? q((String) v) : String.valueOf(v));
        }
        return sb.append('}').toString();
    }

    private static String q(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char ch : s.toCharArray()) {
            switch (ch) {
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                default: sb.append(ch < 0x20 ? String.format("\\u%04x", (int) ch) : String.valueOf(ch));
            }
        }
        return sb.append('"').toString();
    }

    private static void notFound(HttpExchange ex) throws IOException {
        send(ex, 404, "application/json", "{\"message\":\"Not Found\",\"error\":404}");
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        send(ex, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(status, head ? -1 : body.length);
        if (!head) {
            ex.getResponseBody().write(body);
        }
    }
}
