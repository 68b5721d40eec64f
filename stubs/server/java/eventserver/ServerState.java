// Replacement for the event's server: what the app posted, kept in memory and served back (comments, questions,
// votes, forms, notes storage, messages, scans, registrations, profile edits, uploaded images, sent e-mails).
package eventserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;

public final class ServerState {

    private final AtomicInteger ids = new AtomicInteger(1000);

    // devices registered through Device/Register, by device id
    final Map<String, JsonObject> devices = new LinkedHashMap<>();
    // push ids, by device id
    final Map<String, String> pushIds = new LinkedHashMap<>();
    // comments (module comments and wall posts) and their reports
    final List<JsonObject> comments = new ArrayList<>();
    final List<JsonObject> commentReports = new ArrayList<>();
    // questions sent from the question page
    final List<JsonObject> questions = new ArrayList<>();
    // submitted feedback forms
    final List<JsonObject> forms = new ArrayList<>();
    // profile storage (notes, bookmarks, ...): profile id -> "type|key" -> item
    final Map<String, Map<String, JsonObject>> storage = new LinkedHashMap<>();
    // private messages
    final List<JsonObject> messages = new ArrayList<>();
    // notifications seen: "<viewer>|<notification id>"
    final Set<String> notificationViews = new LinkedHashSet<>();
    // scans (attended, access codes): profile id -> "templateId/moduleId"
    final Map<String, Set<String>> scans = new LinkedHashMap<>();
    // interactive sessions: poll answers "<session>|<question>" -> voter -> answer
    final Map<String, Map<String, Integer>> pollAnswers = new LinkedHashMap<>();
    // interactive sessions: discussion comments and audience questions (with their voters)
    final List<JsonObject> discussion = new ArrayList<>();
    final List<JsonObject> audienceQuestions = new ArrayList<>();
    // profile changes made through the app (edit form, photo), by public id
    final Map<String, JsonObject> profileEdits = new LinkedHashMap<>();
    // uploaded images by file name (comment media and delegate photos)
    final Map<String, byte[]> uploads = new LinkedHashMap<>();
    // document download tokens -> document module id
    final Map<String, Integer> documentTokens = new LinkedHashMap<>();
    // e-mails the server was asked to send (access code recovery, notes, documents, risk reports)
    final List<JsonObject> outbox = new ArrayList<>();
    // technical reports and kiosk registrations
    final List<JsonObject> reports = new ArrayList<>();
    final List<JsonObject> kiosks = new ArrayList<>();
    // profiles that accepted the terms of use
    final Set<String> eulaAccepted = new LinkedHashSet<>();

    String nextId(String prefix) {
        return prefix + ids.incrementAndGet();
    }

    // current UTC time as "yyyy-MM-dd HH:mm:ss", the format the app parses
    static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    void addScan(String profileId, int templateId, int moduleId) {
        scans.computeIfAbsent(profileId, k -> new LinkedHashSet<>()).add(SampleData.key(templateId, moduleId));
    }

    boolean hasScan(String profileId, int templateId, int moduleId) {
        Set<String> set = scans.get(profileId);
        return set != null && set.contains(SampleData.key(templateId, moduleId));
    }

    // everything kept so far, as JSON (served by api/debug/state)
    public synchronized JsonObject snapshot() {
        JsonObject state = new JsonObject();
        state.add("devices", objects(devices.values()));
        JsonObject push = new JsonObject();
        pushIds.forEach(push::addProperty);
        state.add("pushIds", push);
        state.add("comments", objects(comments));
        state.add("commentReports", objects(commentReports));
        state.add("questions", objects(questions));
        state.add("forms", objects(forms));
        JsonObject store = new JsonObject();
        storage.forEach((profile, items) -> store.add(profile, objects(items.values())));
        state.add("storage", store);
        state.add("messages", objects(messages));
        state.add("notificationViews", strings(notificationViews));
        JsonObject scanned = new JsonObject();
        scans.forEach((profile, set) -> scanned.add(profile, strings(set)));
        state.add("scans", scanned);
        JsonObject answers = new JsonObject();
        pollAnswers.forEach((question, votes) -> {
            JsonObject v = new JsonObject();
            votes.forEach(v::addProperty);
            answers.add(question, v);
        });
        state.add("pollAnswers", answers);
        state.add("discussion", objects(discussion));
        state.add("audienceQuestions", objects(audienceQuestions));
        JsonObject edits = new JsonObject();
        profileEdits.forEach(edits::add);
        state.add("profileEdits", edits);
        state.add("uploads", strings(uploads.keySet()));
        state.add("outbox", objects(outbox));
        state.add("reports", objects(reports));
        state.add("kiosks", objects(kiosks));
        state.add("eulaAccepted", strings(eulaAccepted));
        return state.deepCopy();
    }

    private static JsonArray objects(Iterable<JsonObject> items) {
        JsonArray array = new JsonArray();
        for (JsonObject item : items) {
            array.add(item);
        }
        return array;
    }

    private static JsonArray strings(Iterable<String> items) {
        JsonArray array = new JsonArray();
        items.forEach(array::add);
        return array;
    }

    static List<JsonObject> list(JsonArray array) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement e : array) {
            items.add(e.getAsJsonObject());
        }
        return items;
    }
}
