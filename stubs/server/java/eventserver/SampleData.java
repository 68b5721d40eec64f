// Replacement for the event's server: the sample event read from stubs/server/data (event, content, library,
// layouts, images, files, feeds, bundles), and the content SQL built from it for the app's project_v2 database.
package eventserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class SampleData {

    final Path root;
    final JsonObject event;
    final JsonObject content;
    final JsonObject library;
    // "<templateId>/<moduleId>" -> module, from the content and the library
    private final Map<String, JsonObject> modules = new LinkedHashMap<>();
    // "<templateId>.elf" -> layout text
    private final Map<String, byte[]> layouts = new TreeMap<>();

    SampleData(Path root) throws IOException {
        this.root = root;
        event = readJson(root.resolve("event.json"));
        content = readJson(root.resolve("content.json"));
        library = readJson(root.resolve("library.json"));
        for (JsonObject source : new JsonObject[]{content, library}) {
            for (JsonElement m : source.getAsJsonArray("modules")) {
                JsonObject module = m.getAsJsonObject();
                modules.put(key(module.get("t").getAsInt(), module.get("m").getAsInt()), module);
            }
        }
        try (Stream<Path> files = Files.list(root.resolve("layouts"))) {
            for (Path file : (Iterable<Path>) files::iterator) {
                if (file.getFileName().toString().endsWith(".elf")) {
                    layouts.put(file.getFileName().toString(), Files.readAllBytes(file));
                }
            }
        }
    }

    // the data folder: the system property "evie.server.data", else stubs/server/data under the working directory
    // or one of its parents
    static Path locate() {
        String configured = System.getProperty("evie.server.data");
        if (configured != null && !configured.trim().isEmpty()) {
            return Path.of(configured.trim());
        }
        Path dir = Path.of("").toAbsolutePath();
        while (dir != null) {
            Path candidate = dir.resolve("stubs").resolve("server").resolve("data");
            if (Files.isDirectory(candidate)) {
                return candidate;
            }
            dir = dir.getParent();
        }
        return Path.of("stubs", "server", "data");
    }

    private static JsonObject readJson(Path file) throws IOException {
        return JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    static String key(int templateId, int moduleId) {
        return templateId + "/" + moduleId;
    }

    // ---------------------------------------------------------------- project and people

    JsonObject project() {
        return event.getAsJsonObject("project");
    }

    String projectId() {
        return project().get("projectId").getAsString();
    }

    String buildId() {
        return event.getAsJsonObject("build").get("buildId").getAsString();
    }

    List<JsonObject> profiles() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement p : event.getAsJsonArray("profiles")) {
            list.add(p.getAsJsonObject());
        }
        return list;
    }

    // the profile whose field has the value (case-insensitive for codes), or null
    JsonObject profileBy(String field, String value) {
        if (value == null || value.trim().isEmpty()) {
            return null;
        }
        for (JsonObject p : profiles()) {
            if (p.has(field) && p.get(field).getAsString().equalsIgnoreCase(value.trim())) {
                return p;
            }
        }
        return null;
    }

    JsonArray array(String name) {
        JsonElement value = event.get(name);
        return value == null || !value.isJsonArray() ? new JsonArray() : value.getAsJsonArray();
    }

    JsonObject object(String name) {
        JsonElement value = event.get(name);
        return value == null || !value.isJsonObject() ? new JsonObject() : value.getAsJsonObject();
    }

    // ---------------------------------------------------------------- content

    int dataVersion() {
        return content.get("dataVersion").getAsInt();
    }

    int languageVersion() {
        return content.get("languageVersion").getAsInt();
    }

    boolean hasTranslations(String language) {
        return language != null && !language.isEmpty() && content.getAsJsonObject("translations").has(language.toUpperCase(Locale.ROOT));
    }

    JsonObject module(int templateId, int moduleId) {
        return modules.get(key(templateId, moduleId));
    }

    // a module's string with {base} and {projectId} filled in, "" when unset
    String string(int templateId, int moduleId, int stringId, String base) {
        JsonObject module = module(templateId, moduleId);
        if (module == null || !module.has("s") || !module.getAsJsonObject("s").has(String.valueOf(stringId))) {
            return "";
        }
        return fill(module.getAsJsonObject("s").get(String.valueOf(stringId)).getAsString(), base);
    }

    String fill(String text, String base) {
        return text.replace("{base}", base).replace("{projectId}", projectId());
    }

    // the statements that install the content for a client at the given versions (empty when it is up to date)
    List<String> updateSql(int clientDataVersion, String language, int clientLanguageVersion, String base) {
        List<String> sql = new ArrayList<>();
        boolean contentDue = clientDataVersion < dataVersion();
        boolean translated = hasTranslations(language);
        boolean languageDue = translated && clientLanguageVersion < languageVersion();
        if (!contentDue && !languageDue) {
            return sql;
        }
        if (contentDue) {
            for (JsonElement m : content.getAsJsonArray("modules")) {
                moduleSql(m.getAsJsonObject(), base, sql);
            }
            for (JsonElement link : content.getAsJsonArray("multilinks")) {
                JsonArray l = link.getAsJsonArray();
                sql.add(String.format(Locale.ENGLISH, "INSERT OR REPLACE INTO res_multilink (parent_template_id, parent_module_id, child_template_id, child_module_id, sort_order) VALUES (%d, %d, %d, %d, %d)",
                        l.get(0).getAsInt(), l.get(1).getAsInt(), l.get(2).getAsInt(), l.get(3).getAsInt(), l.get(4).getAsInt()));
            }
        }
        sql.add("DELETE FROM res_string_translation");
        if (translated) {
            JsonObject strings = content.getAsJsonObject("translations").getAsJsonObject(language.toUpperCase(Locale.ROOT));
            for (Map.Entry<String, JsonElement> entry : strings.entrySet()) {
                String[] ids = entry.getKey().split("/");
                sql.add(String.format(Locale.ENGLISH, "INSERT OR REPLACE INTO res_string_translation (module_template_id, module_id, string_id, string_value) VALUES (%s, %s, %s, %s)",
                        ids[0], ids[1], ids[2], quote(fill(entry.getValue().getAsString(), base))));
            }
        }
        sql.add("DELETE FROM res_version");
        sql.add(String.format(Locale.ENGLISH, "INSERT INTO res_version (data_version, schema_version, language_version) VALUES (%d, %d, %d)",
                dataVersion(), content.get("schemaVersion").getAsInt(), translated ? languageVersion() : 0));
        return sql;
    }

    // a module's rows: its old rows are removed first, so the statements can be applied again
    private void moduleSql(JsonObject module, String base, List<String> sql) {
        int t = module.get("t").getAsInt();
        int m = module.get("m").getAsInt();
        sql.add(String.format(Locale.ENGLISH, "DELETE FROM res_module WHERE template_id = %d AND module_id = %d", t, m));
        sql.add(String.format(Locale.ENGLISH, "DELETE FROM res_string WHERE module_template_id = %d AND module_id = %d", t, m));
        sql.add(String.format(Locale.ENGLISH, "DELETE FROM res_image WHERE template_id = %d AND module_id = %d", t, m));
        sql.add(String.format(Locale.ENGLISH, "DELETE FROM res_link WHERE module_template_id = %d AND module_id = %d", t, m));
        sql.add(String.format(Locale.ENGLISH, "INSERT INTO res_module (template_id, module_id, parent_template_id, parent_module_id, sort_order, flags) VALUES (%d, %d, %d, %d, %d, %d)",
                t, m, module.get("pt").getAsInt(), module.get("pm").getAsInt(), module.get("sort").getAsInt(), module.get("flags").getAsInt()));
        addRows(module, "s", base, sql, "INSERT INTO res_string (module_template_id, module_id, string_id, string_value) VALUES (%d, %d, %s, %s)", t, m);
        addRows(module, "i", base, sql, "INSERT INTO res_image (template_id, module_id, image_id, file_name) VALUES (%d, %d, %s, %s)", t, m);
        if (module.has("l")) {
            for (Map.Entry<String, JsonElement> link : module.getAsJsonObject("l").entrySet()) {
                sql.add(String.format(Locale.ENGLISH, "INSERT INTO res_link (module_template_id, module_id, link_id, linked_module_id) VALUES (%d, %d, %s, %d)",
                        t, m, Integer.parseInt(link.getKey()), link.getValue().getAsInt()));
            }
        }
    }

    private void addRows(JsonObject module, String field, String base, List<String> sql, String format, int t, int m) {
        if (!module.has(field)) {
            return;
        }
        for (Map.Entry<String, JsonElement> row : module.getAsJsonObject(field).entrySet()) {
            sql.add(String.format(Locale.ENGLISH, format, t, m, Integer.parseInt(row.getKey()), quote(fill(row.getValue().getAsString(), base))));
        }
    }

    static String quote(String value) {
        return "'" + value.replace("'", "''") + "'";
    }

    // ---------------------------------------------------------------- files

    String libraryFileName() {
        return library.get("guid").getAsString() + ".eel";
    }

    // the library file: a JSON array of SQL statements
    byte[] libraryFile(String base) {
        List<String> sql = new ArrayList<>();
        for (JsonElement m : library.getAsJsonArray("modules")) {
            moduleSql(m.getAsJsonObject(), base, sql);
        }
        JsonArray array = new JsonArray();
        sql.forEach(array::add);
        return array.toString().getBytes(StandardCharsets.UTF_8);
    }

    byte[] layout(String fileName) {
        return layouts.get(fileName);
    }

    // changes a field of a layout, as a new layout file would
    void updateLayout(int templateId, String field, int value) {
        JsonObject layout = JsonParser.parseString(new String(layouts.get(templateId + ".elf"), StandardCharsets.UTF_8)).getAsJsonObject();
        layout.addProperty(field, value);
        layouts.put(templateId + ".elf", layout.toString().getBytes(StandardCharsets.UTF_8));
    }

    // md5 of every layout and library: {"<file name>": "<md5>"}
    JsonObject assetHashes(String base) {
        JsonObject hashes = new JsonObject();
        for (Map.Entry<String, byte[]> layout : layouts.entrySet()) {
            hashes.addProperty(layout.getKey(), md5(layout.getValue()));
        }
        hashes.addProperty(libraryFileName(), md5(libraryFile(base)));
        return hashes;
    }

    // a file of a data sub-folder, or null
    byte[] file(String folder, String name) {
        if (name == null || name.isEmpty() || name.contains("..") || name.contains("/") || name.contains("\\")) {
            return null;
        }
        try {
            Path file = root.resolve(folder).resolve(name);
            return Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
        } catch (IOException ex) {
            return null;
        }
    }

    // a bundle folder of data/bundles packed as a zip, or null
    byte[] bundleZip(String name) throws IOException {
        if (name.contains("..") || name.contains("/")) {
            return null;
        }
        Path dir = root.resolve("bundles").resolve(name);
        if (!Files.isDirectory(dir)) {
            return null;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes); Stream<Path> walk = Files.walk(dir)) {
            for (Path file : (Iterable<Path>) walk.sorted()::iterator) {
                if (Files.isRegularFile(file)) {
                    zip.putNextEntry(new ZipEntry(dir.relativize(file).toString().replace('\\', '/')));
                    zip.write(Files.readAllBytes(file));
                    zip.closeEntry();
                }
            }
        }
        return bytes.toByteArray();
    }

    static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format(Locale.ENGLISH, "%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException ex) {
            throw new IllegalStateException(ex);
        }
    }
}
