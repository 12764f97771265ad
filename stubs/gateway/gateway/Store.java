// Stand-in for the CRM gateway server: its records, kept in memory and seeded from data.json.
package gateway;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Tables of JSON records by name ("users", "organizations", "groups", "dictionary", "productTypes",
 * "products", "prices", "apps", "appVersions", "devices", "sessions", "files", ...). A record's keys
 * are the Java field names the app parses; a table that isn't in the data file starts empty.
 * Every method is synchronized, and lists handed out are copies.
 */
public class Store {

    /** Classpath name of the data file, and its path from the project root. */
    public static final String DATA_RESOURCE = "/gateway/data.json";
    public static final String DATA_FILE = "stubs/gateway/gateway/data.json";

    private final Map<String, List<JsonObject>> mTables = new LinkedHashMap<String, List<JsonObject>>();
    // uploaded bytes by file id
    private final Map<Integer, byte[]> mFileBytes = new LinkedHashMap<Integer, byte[]>();

    /** Reads the seed records: the classpath resource first, the file beside the sources second. */
    public static Store load() {
        try {
            InputStream in = Store.class.getResourceAsStream(DATA_RESOURCE);
            if (in == null) {
                File file = new File(DATA_FILE);
                if (!file.exists()) {
                    throw new IOException("gateway data not found: " + DATA_RESOURCE + " or " + file.getAbsolutePath());
                }
                in = Files.newInputStream(file.toPath());
            }
            try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                return new Store(JsonParser.parseReader(reader).getAsJsonObject());
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public Store(JsonObject data) {
        for (Map.Entry<String, JsonElement> e : data.entrySet()) {
            if (!e.getValue().isJsonArray()) {
                continue; // comments and the like
            }
            List<JsonObject> rows = table(e.getKey());
            for (JsonElement row : e.getValue().getAsJsonArray()) {
                rows.add(row.getAsJsonObject());
            }
        }
    }

    private List<JsonObject> table(String name) {
        List<JsonObject> rows = mTables.get(name);
        if (rows == null) {
            rows = new ArrayList<JsonObject>();
            mTables.put(name, rows);
        }
        return rows;
    }

    /** All records of a table, in stored order. */
    public synchronized List<JsonObject> list(String table) {
        return new ArrayList<JsonObject>(table(table));
    }

    /** Records whose key holds the value (compared as text, so 2 matches "2"). */
    public synchronized List<JsonObject> findAll(String table, String key, Object value) {
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject row : table(table)) {
            if (matches(row.get(key), value)) {
                found.add(row);
            }
        }
        return found;
    }

    /** The first record whose key holds the value, or null. */
    public synchronized JsonObject find(String table, String key, Object value) {
        List<JsonObject> found = findAll(table, key, value);
        return found.isEmpty() ? null : found.get(0);
    }

    /** Stores a record; one without an id gets the next free id. Answers the stored record. */
    public synchronized JsonObject insert(String table, JsonObject record) {
        if (!record.has("id") || record.get("id").isJsonNull()) {
            record.addProperty("id", nextId(table));
        }
        table(table).add(record);
        return record;
    }

    /** Removes the records whose key holds the value; answers how many went. */
    public synchronized int delete(String table, String key, Object value) {
        List<JsonObject> gone = findAll(table, key, value);
        table(table).removeAll(gone);
        return gone.size();
    }

    /** One more than the largest id in the table. */
    public synchronized int nextId(String table) {
        int max = 0;
        for (JsonObject row : table(table)) {
            JsonElement id = row.get("id");
            if (id != null && id.isJsonPrimitive() && id.getAsJsonPrimitive().isNumber()) {
                max = Math.max(max, id.getAsInt());
            }
        }
        return max + 1;
    }

    /** Keeps an uploaded file: its record goes to "files", its bytes beside it. */
    public synchronized JsonObject putFile(JsonObject record, byte[] bytes) {
        insert("files", record);
        mFileBytes.put(record.get("id").getAsInt(), bytes);
        return record;
    }

    public synchronized byte[] fileBytes(int id) {
        return mFileBytes.get(id);
    }

    /** A copy of the record without the given keys (e.g. a user without its password). */
    public static JsonObject without(JsonObject record, String... keys) {
        JsonObject copy = record.deepCopy();
        for (String key : keys) {
            copy.remove(key);
        }
        return copy;
    }

    /** The text of a value, or null for a missing or JSON null value. */
    public static String text(JsonElement value) {
        if (value == null || value.isJsonNull()) {
            return null;
        }
        return value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    public static JsonArray array(List<?> items) {
        JsonArray array = new JsonArray();
        for (Object item : items) {
            if (item instanceof JsonElement) {
                array.add((JsonElement) item);
            } else if (item instanceof Number) {
                array.add((Number) item);
            } else {
                array.add(item == null ? null : item.toString());
            }
        }
        return array;
    }

    private static boolean matches(JsonElement element, Object value) {
        String text = text(element);
        if (value == null) {
            return text == null;
        }
        return value.toString().equals(text);
    }
}
