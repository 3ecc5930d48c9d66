/*
 * Stand-in for the note and recognition cloud service and its device-credentials service, which
 * can't be had here: a small HTTP server on loopback, in memory. It checks every token as the
 * library signs it (method, URL and the fields but token, sorted by key, HMAC-SHA1 with the
 * secret it was started with) and refuses a bad one; it really stores notes, blocks and trails.
 * Handwriting recognition is beyond any package here: the recognition paths answer only with the
 * stroke and point counts computed from the stored trails. Delete and rename are at the stand-in's
 * own paths notes/delete and notes/rename.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

public class NoteService {
    public static final String PRODUCT = "pen-product";
    public static final String DEVICE_PATH = "api/Aliiot/moPenCreateDeviceResponse";

    /** Device name to the secret issued for it; the MQTT broker's authenticator reads it. */
    public final Map<String, String> deviceSecrets = new ConcurrentHashMap<>();
    private final Map<String, Note> notes = new LinkedHashMap<>();
    private final Map<String, Block> blocks = new LinkedHashMap<>();
    private final HttpServer server;
    private final String secret;

    static class Note {
        String key, userId, title = "";
        byte[] trails = new byte[0];
        List<Block> blocks = new ArrayList<>();
        String target = "";
    }

    static class Block {
        String key, noteKey;
        List<JSONObject> items = new ArrayList<>();
    }

    static class Refused extends Exception {
        final int status;

        Refused(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    public NoteService(String secret) throws IOException {
        this.secret = secret;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
        server.start();
    }

    /** The service's base URL, ending in a slash. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** The original trail bytes stored for a note. */
    public synchronized byte[] trails(String noteKey) {
        return notes.get(noteKey).trails;
    }

    private void serve(HttpExchange exchange) throws IOException {
        int status = 200;
        String answer;
        try {
            String path = exchange.getRequestURI().getPath().substring(1);
            String method = exchange.getRequestMethod();
            String form = "GET".equals(method) ? exchange.getRequestURI().getRawQuery()
                    : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Map<String, String> fields = parse(form);
            if (!DEVICE_PATH.equals(path)) {
                checkToken(method, "http://" + exchange.getRequestHeaders().getFirst("Host") + "/" + path, fields);
            }
            synchronized (this) {
                answer = new JSONObject().put("code", 0).put("data", handle(path, fields)).toString();
            }
        } catch (Exception e) {
            status = e instanceof Refused ? ((Refused) e).status : 400;
            answer = "{\"code\":" + status + ",\"msg\":" + JSONObject.quote(e.getMessage()) + "}";
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Object handle(String path, Map<String, String> f) throws Exception {
        switch (path) {
            case "original/create_note":
            case "notes/create": {
                Note note = new Note();
                note.key = "note-" + UUID.randomUUID();
                note.userId = f.get("user_id");
                note.title = f.getOrDefault("title", "");
                note.trails = decode(f.getOrDefault("trails", ""));
                notes.put(note.key, note);
                return counts(note);
            }
            case "original/append_note_trails": {
                Note note = note(f);
                byte[] more = decode(f.get("trails"));
                byte[] all = Arrays.copyOf(note.trails, note.trails.length + more.length);
                System.arraycopy(more, 0, all, note.trails.length, more.length);
                note.trails = all;
                return counts(note);
            }
            case "original/draw_note":
            case "original/private_item":
                return counts(note(f)).put("trails", Base64.getEncoder().encodeToString(note(f).trails));
            case "notes/item_recog":
                return counts(note(f));
            case "blocks/recog":
            case "blocks/item_outcome":
                return recognise(block(f));
            case "blocks/create":
            case "blocks/create_and_target": {
                Note note = note(f);
                Block block = new Block();
                block.key = "block-" + UUID.randomUUID();
                block.noteKey = note.key;
                Block last = blocks.get(f.get("last_key"));
                note.blocks.add(last == null ? note.blocks.size() : note.blocks.indexOf(last) + 1, block);
                blocks.put(block.key, block);
                if (path.endsWith("target")) {
                    note.target = block.key;
                }
                return new JSONObject().put("note_key", note.key).put("block_key", block.key);
            }
            case "blocks/note": {
                Note note = note(f);
                JSONArray list = new JSONArray();
                for (Block block : note.blocks) {
                    list.put(new JSONObject().put("block_key", block.key).put("items", block.items.size()));
                }
                return new JSONObject().put("note_key", note.key).put("target", note.target).put("blocks", list);
            }
            case "trails/create_item":
            case "trails/create_items": {
                Block block = block(f);
                String json = new String(decode(f.get("trails")), StandardCharsets.UTF_8);
                JSONArray items = path.endsWith("items") ? new JSONArray(json) : new JSONArray().put(new JSONObject(json));
                for (int i = 0; i < items.length(); i++) {
                    block.items.add(items.getJSONObject(i));
                }
                return recognise(block);
            }
            case "trails/block": {
                Block block = block(f);
                JSONArray page = new JSONArray();
                int offset = Integer.parseInt(f.get("offset"));
                int end = Math.min(block.items.size(), offset + Integer.parseInt(f.get("limit")));
                for (int i = offset; i < end; i++) {
                    page.put(block.items.get(i));
                }
                return new JSONObject().put("block_key", block.key).put("total", block.items.size()).put("items", page);
            }
            case "notes/list":
            case "notes/search": {
                List<Note> found = new ArrayList<>();
                for (Note note : notes.values()) {
                    if (note.userId.equals(f.get("user_id")) && note.title.contains(f.getOrDefault("key", ""))) {
                        found.add(note);
                    }
                }
                JSONArray page = new JSONArray();
                int offset = Integer.parseInt(f.get("offset"));
                int end = Math.min(found.size(), offset + Integer.parseInt(f.get("limit")));
                for (int i = offset; i < end; i++) {
                    page.put(new JSONObject().put("note_key", found.get(i).key).put("title", found.get(i).title));
                }
                return new JSONObject().put("total", found.size()).put("notes", page);
            }
            case "notes/rename":
                return counts(note(f)).put("title", note(f).title = f.get("title"));
            case "notes/delete": {
                Note note = note(f);
                notes.remove(note.key);
                for (Block block : note.blocks) {
                    blocks.remove(block.key);
                }
                return new JSONObject().put("note_key", note.key).put("deleted", true);
            }
            case DEVICE_PATH: {
                String name = f.get("deviceName");
                String deviceSecret = UUID.randomUUID().toString().replace("-", "");
                deviceSecrets.put(name, deviceSecret);
                return new JSONObject().put("DeviceName", name).put("DeviceSecret", deviceSecret)
                        .put("Product", PRODUCT).toString();
            }
            default:
                throw new Refused(404, "no such path " + path);
        }
    }

    private Note note(Map<String, String> f) throws Refused {
        Note note = notes.get(f.get("note_key"));
        if (note == null) {
            throw new Refused(404, "no such note");
        }
        return note;
    }

    private Block block(Map<String, String> f) throws Refused {
        Block block = blocks.get(f.get("block_key"));
        if (block == null) {
            throw new Refused(404, "no such block");
        }
        return block;
    }

    /**
     * Strokes and points of a note's original trails: 8-byte records, type then state; a run of
     * state-17 records is one stroke. Each trail item of its blocks is one more stroke.
     */
    private JSONObject counts(Note note) throws Exception {
        int strokes = 0, points = 0;
        boolean inStroke = false;
        for (int i = 0; i + 8 <= note.trails.length; i += 8) {
            boolean point = note.trails[i + 1] == 17;
            points += point ? 1 : 0;
            strokes += point && !inStroke ? 1 : 0;
            inStroke = point;
        }
        for (Block block : note.blocks) {
            JSONObject counted = recognise(block);
            strokes += counted.getInt("strokes");
            points += counted.getInt("points");
        }
        return new JSONObject().put("note_key", note.key).put("bytes", note.trails.length)
                .put("strokes", strokes).put("points", points);
    }

    /** Strokes and points of a block: one stroke an item, 20 bytes a point. */
    private JSONObject recognise(Block block) throws Exception {
        int points = 0;
        for (JSONObject item : block.items) {
            points += decode(item.getString("data")).length / 20;
        }
        return new JSONObject().put("block_key", block.key).put("strokes", block.items.size()).put("points", points);
    }

    private void checkToken(String method, String url, Map<String, String> fields) throws Exception {
        Map<String, String> signed = new TreeMap<>(fields);
        String token = signed.remove("token");
        StringBuilder data = new StringBuilder();
        for (Map.Entry<String, String> field : signed.entrySet()) {
            data.append(data.length() == 0 ? "" : "&").append(field.getKey()).append('=').append(field.getValue());
        }
        String content = method + "&" + URLEncoder.encode(url, "utf-8") + "&" + URLEncoder.encode(data.toString(), "utf-8");
        if (!Base64.getEncoder().encodeToString(hmacSha1(content, secret + "&")).equals(token)) {
            throw new Refused(403, "bad token");
        }
    }

    static byte[] hmacSha1(String content, String key) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        return mac.doFinal(content.getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] decode(String base64) {
        return Base64.getMimeDecoder().decode(base64);
    }

    private static Map<String, String> parse(String form) throws Exception {
        Map<String, String> fields = new LinkedHashMap<>();
        if (form != null && !form.isEmpty()) {
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                fields.put(URLDecoder.decode(pair.substring(0, eq), "utf-8"), URLDecoder.decode(pair.substring(eq + 1), "utf-8"));
            }
        }
        return fields;
    }
}
