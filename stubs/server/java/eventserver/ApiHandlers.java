// Replacement for the event's server: the JSON endpoints (api/<area>/<action>, Device/Register, Twitter/Search).
// Replies use the envelope {"response": 200, ...} and carry the fields the app's callers read.
package eventserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

final class ApiHandlers {

    private static final Pattern UUID_PATTERN =
            Pattern.compile("^[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12}$");
    private static final Pattern EMAIL = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$");
    private static final String NO_PROFILE = "00000000-0000-0000-0000-000000000000";

    private final SampleData data;
    private final ServerState state;

    ApiHandlers(SampleData data, ServerState state) {
        this.data = data;
        this.state = state;
    }

    // the reply for a JSON endpoint, or null when the path is not one
    Call.Reply handle(Call c) {
        switch (c.path) {
            case "Device/Register": return Call.json(registerDevice(c));
            case "Twitter/Search": return Call.json(searchTweets(c));
            default: break;
        }
        if (c.path.startsWith("api/forecast/")) {
            JsonObject forecast = forecast(c);
            return forecast == null ? null : Call.json(forecast);
        }
        if (!c.path.startsWith("api/")) {
            return null;
        }
        switch (c.path.substring(4)) {
            // builds, projects, content
            case "build/details": return Call.json(buildDetails(c));
            case "project/api-address": return Call.json(apiAddress(c));
            case "language/all": return Call.json(languages());
            case "update/major": return Call.json(updateMajor(c));
            case "asset/hash": return Call.json(data.assetHashes(c.base));
            case "sync": return Call.json(sync(c));
            case "logout":
            case "profile/logout": return Call.json(Call.envelope(200));
            case "device/report": return Call.json(keep(state.reports, c, "Thank you, your report has been sent."));
            case "events/external": return Call.json(data.array("externalEvents"));
            case "debug/state": return Call.json(state.snapshot());
            // pages and modules
            case "page/details": return Call.json(pageDetails(c));
            case "page/data": return Call.json(pageData(c));
            case "module/access": return Call.json(moduleAccess(c));
            case "module/access-code": return Call.json(accessCode(c));
            case "kiosk/registration": return Call.json(kiosk(c));
            case "profile/badge-lookup": return Call.json(badgeLookup(c));
            case "question/add": return Call.json(addQuestion(c));
            case "submission/form-add": return Call.json(addForm(c));
            // documents and e-mails
            case "document/export": return Call.json(exportDocument(c));
            case "document/file": return documentFile(c);
            case "document/email": return Call.json(email(c, "document", c.str("email")));
            case "notes/email": return Call.json(email(c, "notes", c.str("email")));
            case "risk/email-report": return Call.json(email(c, "riskReport", c.str("email")));
            // comments
            case "comment/thread": return Call.json(commentThread(c));
            case "comment/add":
            case "comment/add-image": return Call.json(addComment(c));
            case "comment/delete": return Call.json(deleteComment(c));
            case "comment/report": return Call.json(keep(state.commentReports, c, "Thank you, the comment has been reported."));
            case "comment/gallery": return Call.json(gallery());
            // interactive sessions
            case "interactive/all": return Call.json(interactiveAll());
            case "interactive/update": return Call.json(interactiveUpdate(c));
            case "interactive/add-answer": return Call.json(addAnswer(c));
            case "interactive/add-comment": return Call.json(interactiveComment(c));
            case "interactive/set-vote": return Call.json(setVote(c));
            case "interactive/answer-details": return Call.json(answerDetails(c));
            // notifications
            case "notification/all": return Call.json(notifications(c));
            case "notification/legacy": return Call.json(news());
            case "notification/record-view": return Call.json(recordView(c));
            case "notification/register": return Call.json(registerPush(c, true));
            case "notification/unregister": return Call.json(registerPush(c, false));
            case "notification/ack": return Call.json(acknowledge(c));
            // messaging (posted by the message web page)
            case "message/send": return Call.json(sendMessage(c));
            // profiles
            case "profile/phone-login": return Call.json(login(c));
            case "profile/is-valid": return Call.json(Call.envelope(me(c) != null ? 200 : 400));
            case "profile/all": return Call.json(profileList(c, null));
            case "profile/filter": return Call.json(profileList(c, c.params.get("profiles")));
            case "profile/details": return Call.json(profileDetails(c));
            case "profile/page": return Call.json(profilePage(c));
            case "profile/image": return Call.json(profileImage(c));
            case "profile/storage-sync": return Call.json(storageSync(c));
            case "profile/linkedin-id": return Call.json(linkedIn(c));
            case "leaderboard/all-by-points": return Call.json(leaderboard());
            case "tracking/profile-scans": return Call.json(scans(c, 0));
            case "tracking/profile-scans-for-template": return Call.json(scans(c, c.num("templateId", 0)));
            default: return null;
        }
    }

    // ---------------------------------------------------------------- people

    static boolean isUuid(String value) {
        return value != null && UUID_PATTERN.matcher(value).matches();
    }

    // a profile with the changes made through the app applied
    JsonObject profile(JsonObject source) {
        if (source == null) {
            return null;
        }
        JsonObject p = source.deepCopy();
        if (!p.has("lastUpdated")) {
            p.addProperty("lastUpdated", "2015-06-01 00:00:00");
        }
        JsonObject edits = state.profileEdits.get(p.get("publicId").getAsString());
        if (edits != null) {
            edits.entrySet().forEach(e -> p.add(e.getKey(), e.getValue()));
        }
        return p;
    }

    // the logged-in profile of the caller (its private profile id is sent as "profileId"), or null
    JsonObject me(Call c) {
        return profile(data.profileBy("profileId", c.str("profileId")));
    }

    JsonObject byPublicId(String publicId) {
        return profile(data.profileBy("publicId", publicId));
    }

    // who casts a vote or fills a form: the profile, else the device
    String voter(Call c) {
        JsonObject me = me(c);
        if (me != null) {
            return me.get("profileId").getAsString();
        }
        String device = c.str("deviceId");
        return device.isEmpty() ? "anonymous" : device;
    }

    static String displayName(JsonObject p) {
        String title = p.has("title") ? p.get("title").getAsString() : "";
        return (title.isEmpty() ? "" : title + " ") + p.get("firstName").getAsString() + " " + p.get("lastName").getAsString();
    }

    static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    // the profile object the app caches (AppConfig.getProfile)
    static JsonObject profileObject(JsonObject p) {
        JsonObject o = new JsonObject();
        o.addProperty("publicId", text(p, "publicId"));
        o.addProperty("firstName", text(p, "firstName"));
        o.addProperty("lastName", text(p, "lastName"));
        o.addProperty("email", text(p, "email"));
        o.addProperty("image", text(p, "image"));
        o.addProperty("position", text(p, "position"));
        o.addProperty("organisation", text(p, "organisation"));
        o.addProperty("badgeReference", text(p, "badgeReference"));
        o.addProperty("permissions", p.has("permissions") ? p.get("permissions").getAsInt() : 0);
        o.addProperty("lastUpdated", text(p, "lastUpdated"));
        o.add("profileModuleLinks", new JsonArray());
        return o;
    }

    // ---------------------------------------------------------------- builds, projects, content

    private JsonObject buildDetails(Call c) {
        JsonObject build = data.event.getAsJsonObject("build");
        if (!c.str("buildId").isEmpty() && !c.str("buildId").equals(data.buildId())) {
            return Call.envelope(404, "Unknown build.");
        }
        JsonObject p = data.project();
        JsonObject reply = Call.envelope(200);
        reply.addProperty("type", build.get("type").getAsInt());
        reply.addProperty("eventId", data.projectId());
        JsonObject item = new JsonObject();
        item.addProperty("ProjectId", data.projectId());
        item.addProperty("Name", text(p, "name"));
        item.addProperty("ShortName", text(p, "shortName"));
        item.addProperty("ShortDescription", text(p, "description"));
        item.addProperty("Location", text(p, "location"));
        item.addProperty("Latitude", p.get("latitude").getAsDouble());
        item.addProperty("Longitude", p.get("longitude").getAsDouble());
        item.addProperty("StartDate", text(p, "startDate"));
        item.addProperty("EndDate", text(p, "endDate"));
        item.addProperty("Type", p.get("type").getAsInt());
        item.addProperty("Icon", text(p, "icon"));
        JsonArray events = new JsonArray();
        events.add(item);
        if (build.has("otherEvents")) {
            events.addAll(build.getAsJsonArray("otherEvents"));
        }
        reply.add("availableEvents", events);
        reply.add("design", build.getAsJsonObject("design"));
        return reply;
    }

    // the project is known by its id or by its event access code
    private boolean isOurProject(String value) {
        return value != null && (value.trim().equalsIgnoreCase(data.projectId())
                || value.trim().equalsIgnoreCase(text(data.project(), "accessCode")));
    }

    private JsonObject apiAddress(Call c) {
        String value = c.has("projectId") ? c.str("projectId") : c.str("accessCode");
        if (!isOurProject(value)) {
            return Call.envelope(404, "We could not find an event for that code. Please check it and try again.");
        }
        JsonObject reply = Call.envelope(200, "");
        reply.addProperty("apiAddress", c.base);
        return reply;
    }

    private JsonObject registerDevice(Call c) {
        if (!isOurProject(c.str("accessCode"))) {
            return Call.envelope(404, "We could not find an event for that code. Please check it and try again.");
        }
        JsonObject device = c.params.deepCopy();
        device.addProperty("registered", ServerState.now());
        state.devices.put(c.str("deviceId"), device);
        JsonObject p = data.project();
        JsonObject reply = Call.envelope(200);
        reply.addProperty("projectId", data.projectId());
        reply.addProperty("appName", text(p, "name"));
        reply.addProperty("appDescription", text(p, "description"));
        reply.addProperty("icon", text(p, "icon"));
        reply.addProperty("apiAddress", c.base);
        if (p.get("languagesOnRegister").getAsBoolean()) {
            reply.add("languages", p.getAsJsonArray("languages"));
        }
        return reply;
    }

    private JsonObject languages() {
        JsonObject reply = Call.envelope(200);
        reply.add("languages", data.project().getAsJsonArray("languages"));
        return reply;
    }

    private JsonObject updateMajor(Call c) {
        if (!c.str("projectId").equals(data.projectId())) {
            return Call.envelope(410, "This event is no longer available.");
        }
        JsonObject p = data.project();
        JsonObject reply = Call.envelope(200);
        reply.addProperty("elements", p.get("elements").getAsInt());
        reply.addProperty("buildType", p.get("buildType").getAsInt());
        JsonArray sql = new JsonArray();
        data.updateSql(c.num("dataVersion", 0), c.str("language"), c.num("languageVersion", 0), c.base).forEach(sql::add);
        reply.add("sqlCommands", sql);
        if (isUuid(c.str("profileId")) && !c.str("profileId").equals(NO_PROFILE)) {
            JsonObject me = me(c);
            if (me == null) {
                reply.addProperty("invalidProfile", true);
            } else if (c.str("profileLastUpdated").compareTo(text(me, "lastUpdated")) < 0) {
                reply.add("profileObject", profileObject(me));
            }
        }
        return reply;
    }

    private JsonObject sync(Call c) {
        JsonObject p = data.project();
        String language = c.str("language");
        boolean languageDue = data.hasTranslations(language) && c.num("languageVersion", 0) < data.languageVersion();
        JsonObject me = me(c);
        JsonObject reply = Call.envelope(200);
        reply.addProperty("forceUpdate", false);
        reply.addProperty("projectReference", text(p, "projectReference"));
        reply.addProperty("requireEulaAcceptance", me != null && p.get("requireEula").getAsBoolean()
                && !state.eulaAccepted.contains(me.get("publicId").getAsString()));
        reply.addProperty("badgeRegexRules", p.getAsJsonArray("badgeRegexRules").toString());
        reply.addProperty("updatesAvailable", c.num("dataVersion", 0) < data.dataVersion() || languageDue);
        String since = c.str("latestNotificationTime");
        boolean newNotifications = false;
        for (JsonObject n : ServerState.list(data.array("notifications"))) {
            newNotifications |= text(n, "sendTime").compareTo(since) > 0;
        }
        reply.addProperty("newNotifications", newNotifications);
        boolean newMessages = false;
        if (me != null) {
            for (JsonObject m : state.messages) {
                newMessages |= text(m, "to").equals(text(me, "publicId")) && !m.get("read").getAsBoolean();
            }
        }
        reply.addProperty("newMessages", newMessages);
        if (me != null) {
            if (c.str("profileLastUpdated").compareTo(text(me, "lastUpdated")) < 0) {
                reply.add("profileObject", profileObject(me));
            }
            reply.addProperty("profilePoints", String.valueOf(me.get("points").getAsInt()));
        }
        return reply;
    }

    // ---------------------------------------------------------------- pages and modules

    private JsonObject pageDetails(Call c) {
        int templateId = c.num("templateId", 0);
        int moduleId = c.num("moduleId", 0);
        JsonObject reply = Call.envelope(200);
        JsonObject me = me(c);
        if (c.flag("checkScans") && me != null) {
            reply.addProperty("visited", state.hasScan(me.get("profileId").getAsString(), templateId, moduleId));
        }
        if (c.flag("checkComments")) {
            int count = 0;
            String latest = "";
            for (JsonObject comment : state.comments) {
                if (!comment.get("deleted").getAsBoolean() && comment.get("refTemplateId").getAsInt() == templateId
                        && comment.get("refModuleId").getAsInt() == moduleId) {
                    count++;
                    latest = text(comment, "created").compareTo(latest) > 0 ? text(comment, "created") : latest;
                }
            }
            reply.addProperty("numComments", count);
            reply.addProperty("latestCommentTime", latest);
        }
        if (c.flag("checkInteractiveSession")) {
            for (JsonObject session : ServerState.list(data.array("interactive"))) {
                if (templateId == 22 && session.get("parentModuleId").getAsInt() == moduleId) {
                    reply.addProperty("interactiveSessionStatus", session.get("status").getAsInt());
                }
            }
        }
        return reply;
    }

    private JsonObject pageData(Call c) {
        String key = SampleData.key(c.num("templateId", 0), c.num("moduleId", 0));
        JsonObject pages = data.object("pages");
        JsonObject reply = Call.envelope(200);
        reply.addProperty("pageData", pages.has(key) ? data.fill(pages.get(key).getAsString(), c.base) : "");
        return reply;
    }

    private JsonObject moduleAccess(Call c) {
        JsonObject me = me(c);
        if (me == null) {
            return Call.envelope(401, "Please log in first.");
        }
        state.addScan(me.get("profileId").getAsString(), c.num("templateId", 0), c.num("moduleId", 0));
        return Call.envelope(200, "Your attendance has been recorded.");
    }

    private JsonObject accessCode(Call c) {
        JsonObject me = me(c);
        if (me == null) {
            return Call.envelope(401, "Please log in first.");
        }
        int templateId = c.num("templateId", 0);
        int moduleId = c.num("moduleId", 0);
        for (Map.Entry<String, JsonElement> entry : data.object("accessCodes").entrySet()) {
            String[] ids = entry.getKey().split("/");
            int t = Integer.parseInt(ids[0]);
            int m = Integer.parseInt(ids[1]);
            boolean target = templateId == 0 || (templateId == t && moduleId == m);
            // the session page's Attended button names its session and sends no code
            if (target && (entry.getValue().getAsString().equalsIgnoreCase(c.str("accessCode").trim()) || templateId != 0 && c.str("accessCode").trim().isEmpty())) {
                state.addScan(me.get("profileId").getAsString(), t, m);
                return Call.envelope(200, "You are checked in to " + data.string(t, m, 1, c.base) + ".");
            }
        }
        return Call.envelope(400, "That code is not valid.");
    }

    private JsonObject kiosk(Call c) {
        JsonObject kiosks = data.object("kiosks");
        String id = c.str("publicKioskId");
        if (!kiosks.has(id)) {
            return Call.envelope(404, "This kiosk is not known.");
        }
        state.kiosks.add(c.params.deepCopy());
        return Call.envelope(200, "This device is now registered as " + kiosks.get(id).getAsString() + ".");
    }

    private JsonObject badgeLookup(Call c) {
        JsonObject p = profile(data.profileBy("badgeReference", c.str("badgeRefCode")));
        if (p == null) {
            return Call.envelope(404, "No attendee has this badge.");
        }
        JsonObject reply = Call.envelope(200);
        reply.addProperty("publicProfileId", text(p, "publicId"));
        return reply;
    }

    private JsonObject addQuestion(Call c) {
        if (c.str("question").trim().isEmpty()) {
            return Call.envelope(400, "Please enter a question.");
        }
        JsonObject question = new JsonObject();
        question.addProperty("moduleId", c.num("moduleid", 0));
        question.addProperty("name", c.str("name"));
        question.addProperty("question", c.str("question"));
        question.addProperty("profileId", c.str("profileId"));
        question.addProperty("deviceId", c.str("deviceId"));
        question.addProperty("created", ServerState.now());
        state.questions.add(question);
        return Call.envelope(200);
    }

    private JsonObject addForm(Call c) {
        int formId = c.num("formModuleId", 0);
        if (formId == 0 || data.module(201, formId) == null) {
            return Call.envelope(400, "Unknown form.");
        }
        String submitter = voter(c);
        int refT = c.num("referenceTemplateId", 0);
        int refM = c.num("referenceModuleId", 0);
        boolean repeatable = "1".equals(data.string(201, formId, 2, c.base));
        for (JsonObject form : state.forms) {
            if (!repeatable && form.get("formModuleId").getAsInt() == formId && text(form, "submitter").equals(submitter)
                    && form.get("referenceTemplateId").getAsInt() == refT && form.get("referenceModuleId").getAsInt() == refM) {
                return Call.envelope(202);
            }
        }
        JsonObject form = new JsonObject();
        form.addProperty("formModuleId", formId);
        form.addProperty("referenceTemplateId", refT);
        form.addProperty("referenceModuleId", refM);
        form.addProperty("submitter", submitter);
        form.addProperty("anonymous", c.flag("anonymous"));
        form.addProperty("latitude", c.str("latitude"));
        form.addProperty("longitude", c.str("longitude"));
        form.addProperty("created", ServerState.now());
        JsonObject answers = new JsonObject();
        for (Map.Entry<String, JsonElement> entry : c.params.entrySet()) {
            if (entry.getKey().startsWith("q-")) {
                answers.add(entry.getKey(), entry.getValue());
            }
        }
        for (Map.Entry<String, String> file : c.fileNames.entrySet()) {
            String name = state.nextId("form-") + "-" + file.getValue();
            state.uploads.put(name, c.files.get(file.getKey()));
            answers.addProperty(file.getKey(), name);
        }
        form.add("answers", answers);
        state.forms.add(form);
        return Call.envelope(200);
    }

    // ---------------------------------------------------------------- documents and e-mails

    private JsonObject exportDocument(Call c) {
        JsonObject documents = data.object("documents");
        String moduleId = String.valueOf(c.num("moduleId", 0));
        if (!documents.has(moduleId)) {
            return Call.envelope(404, "Document not found.");
        }
        String token = UUID.randomUUID().toString();
        state.documentTokens.put(token, Integer.parseInt(moduleId));
        JsonObject reply = Call.envelope(200);
        reply.addProperty("token", token);
        reply.addProperty("extension", documents.getAsJsonObject(moduleId).get("extension").getAsString());
        return reply;
    }

    private Call.Reply documentFile(Call c) {
        Integer moduleId = state.documentTokens.get(c.str("token"));
        if (moduleId == null) {
            return Call.notFound();
        }
        JsonObject document = data.object("documents").getAsJsonObject(String.valueOf(moduleId));
        byte[] file = data.file("files", document.get("file").getAsString());
        return file == null ? Call.notFound() : Call.bytes("application/pdf", file);
    }

    private JsonObject email(Call c, String kind, String address) {
        if (!EMAIL.matcher(address.trim()).matches()) {
            return Call.envelope(400, "Please enter a valid e-mail address.");
        }
        JsonObject mail = c.params.deepCopy();
        mail.addProperty("kind", kind);
        mail.addProperty("to", address.trim());
        mail.addProperty("sent", ServerState.now());
        state.outbox.add(mail);
        return Call.envelope(200, "The e-mail has been sent.");
    }

    private JsonObject keep(List<JsonObject> into, Call c, String message) {
        JsonObject item = c.params.deepCopy();
        item.addProperty("received", ServerState.now());
        into.add(item);
        return Call.envelope(200, message);
    }

    // ---------------------------------------------------------------- comments

    JsonObject commentJson(JsonObject comment) {
        JsonObject author = byPublicId(text(comment, "publicId"));
        JsonObject o = new JsonObject();
        o.addProperty("commentId", text(comment, "commentId"));
        o.addProperty("publicProfileId", text(comment, "publicId"));
        o.addProperty("displayName", author == null ? "Guest" : displayName(author));
        o.addProperty("displayImage", author == null ? "" : text(author, "image"));
        o.addProperty("flags", 0);
        o.addProperty("mediaType", text(comment, "mediaLocation").isEmpty() ? 0 : 1);
        o.addProperty("mediaLocation", text(comment, "mediaLocation"));
        o.addProperty("created", text(comment, "created"));
        o.addProperty("comment", text(comment, "text"));
        return o;
    }

    private JsonObject commentThread(Call c) {
        int refT = c.num("refTemplateId", 0);
        int refM = c.num("refModuleId", 0);
        String threadId = c.str("commentId");
        List<JsonObject> selected = new ArrayList<>();
        JsonObject status = null;
        for (JsonObject comment : state.comments) {
            if (comment.get("deleted").getAsBoolean()) {
                continue;
            }
            if (!threadId.isEmpty()) {
                if (text(comment, "commentId").equals(threadId)) {
                    status = comment;
                } else if (text(comment, "parentId").equals(threadId)) {
                    selected.add(comment);
                }
            } else if (comment.get("refTemplateId").getAsInt() == refT && comment.get("refModuleId").getAsInt() == refM
                    && text(comment, "parentId").isEmpty()) {
                selected.add(comment);
            }
        }
        // newest first; a status post comes last, below its replies
        selected.sort(Comparator.comparing((JsonObject o) -> text(o, "created")).reversed());
        JsonArray array = new JsonArray();
        selected.forEach(comment -> array.add(commentJson(comment)));
        if (status != null) {
            array.add(commentJson(status));
        }
        JsonObject reply = Call.envelope(200);
        reply.add("comments", array);
        reply.addProperty("referenceTemplateId", threadId.isEmpty() ? refT : 0);
        reply.addProperty("referenceModuleId", threadId.isEmpty() ? refM : 0);
        return reply;
    }

    private JsonObject addComment(Call c) {
        String text = c.str("text").trim();
        byte[] image = c.files.isEmpty() ? null : c.files.values().iterator().next();
        if (text.isEmpty() && image == null) {
            return Call.envelope(400, "The comment is empty.");
        }
        JsonObject me = me(c);
        JsonObject comment = new JsonObject();
        comment.addProperty("commentId", state.nextId("c-"));
        comment.addProperty("refTemplateId", c.num("refTemplateId", 0));
        comment.addProperty("refModuleId", c.num("refModuleId", 0));
        comment.addProperty("parentId", c.str("commentId"));
        comment.addProperty("publicId", me == null ? "" : text(me, "publicId"));
        comment.addProperty("text", text);
        comment.addProperty("created", ServerState.now());
        String media = "";
        if (image != null) {
            media = comment.get("commentId").getAsString() + ".jpg";
            state.uploads.put(media, image);
        }
        comment.addProperty("mediaLocation", media);
        comment.addProperty("deleted", false);
        state.comments.add(comment);
        JsonObject reply = Call.envelope(200);
        reply.addProperty("commentId", comment.get("commentId").getAsString());
        return reply;
    }

    private JsonObject deleteComment(Call c) {
        JsonObject me = me(c);
        for (JsonObject comment : state.comments) {
            if (text(comment, "commentId").equals(c.str("commentId")) && !comment.get("deleted").getAsBoolean()) {
                if (me == null || !text(me, "publicId").equals(text(comment, "publicId"))) {
                    return Call.envelope(403, "You can only delete your own comments.");
                }
                comment.addProperty("deleted", true);
                return Call.envelope(200);
            }
        }
        return Call.envelope(404, "Comment not found.");
    }

    private JsonObject gallery() {
        JsonArray media = new JsonArray();
        List<JsonObject> sorted = new ArrayList<>(state.comments);
        sorted.sort(Comparator.comparing((JsonObject o) -> text(o, "created")).reversed());
        for (JsonObject comment : sorted) {
            if (!comment.get("deleted").getAsBoolean() && !text(comment, "mediaLocation").isEmpty()) {
                JsonObject item = new JsonObject();
                item.addProperty("location", text(comment, "mediaLocation"));
                item.addProperty("commentId", text(comment, "commentId"));
                item.addProperty("created", text(comment, "created"));
                media.add(item);
            }
        }
        JsonObject reply = Call.envelope(200);
        reply.add("media", media);
        return reply;
    }

    // ---------------------------------------------------------------- interactive sessions

    JsonObject session(int sessionId) {
        for (JsonObject session : ServerState.list(data.array("interactive"))) {
            if (session.get("sessionId").getAsInt() == sessionId) {
                return session;
            }
        }
        return null;
    }

    static JsonObject question(JsonObject session, int questionId) {
        for (JsonObject q : ServerState.list(session.getAsJsonArray("questions"))) {
            if (q.get("questionId").getAsInt() == questionId) {
                return q;
            }
        }
        return null;
    }

    // answer -> number of votes for a poll question
    Map<Integer, Integer> counts(int sessionId, int questionId) {
        Map<Integer, Integer> counts = new LinkedHashMap<>();
        Map<String, Integer> answers = state.pollAnswers.get(sessionId + "|" + questionId);
        if (answers != null) {
            answers.values().forEach(a -> counts.merge(a, 1, Integer::sum));
        }
        return counts;
    }

    private JsonObject interactiveAll() {
        JsonArray sessions = new JsonArray();
        for (JsonObject session : ServerState.list(data.array("interactive"))) {
            JsonObject item = new JsonObject();
            item.addProperty("sessionId", session.get("sessionId").getAsInt());
            item.addProperty("status", session.get("status").getAsInt());
            item.addProperty("parentModuleId", session.get("parentModuleId").getAsInt());
            item.addProperty("name", text(session, "name"));
            sessions.add(item);
        }
        JsonObject reply = Call.envelope(200);
        reply.add("sessions", sessions);
        return reply;
    }

    private JsonObject interactiveUpdate(Call c) {
        int sessionId = c.num("sessionId", 0);
        JsonObject session = session(sessionId);
        if (session == null) {
            return Call.envelope(404, "Unknown session.");
        }
        JsonObject reply = Call.envelope(200);
        reply.addProperty("sessionStatus", session.get("status").getAsInt());
        reply.addProperty("allowDiscussion", session.get("allowDiscussion").getAsBoolean());
        reply.addProperty("allowAAQ", session.get("allowAAQ").getAsBoolean());
        reply.addProperty("allowVoting", session.get("allowVoting").getAsBoolean());
        int current = session.get("currentQuestionId").getAsInt();
        reply.addProperty("currentQuestionId", current);
        JsonObject question = question(session, current);
        if (question != null) {
            JsonObject q = new JsonObject();
            q.addProperty("type", question.get("type").getAsInt());
            q.addProperty("text", text(question, "text"));
            q.addProperty("correctAnswerId", question.get("correctAnswerId").getAsInt());
            q.add("options", question.getAsJsonArray("options"));
            reply.add("question", q);
            JsonArray results = new JsonArray();
            counts(sessionId, current).forEach((answer, count) -> {
                JsonObject r = new JsonObject();
                r.addProperty("optionId", answer);
                r.addProperty("count", count);
                results.add(r);
            });
            reply.add("results", results);
        }
        String since = c.str("lastCommentTime");
        JsonArray comments = new JsonArray();
        for (JsonObject comment : state.discussion) {
            if (comment.get("sessionId").getAsInt() == sessionId && text(comment, "created").compareTo(since) > 0) {
                JsonObject item = new JsonObject();
                item.addProperty("commentId", text(comment, "commentId"));
                item.addProperty("comment", text(comment, "comment"));
                item.addProperty("profileName", text(comment, "profileName"));
                item.addProperty("created", text(comment, "created"));
                comments.add(item);
            }
        }
        reply.add("comments", comments);
        String voter = voter(c);
        JsonArray updates = new JsonArray();
        String latest = "";
        String latestId = "";
        for (JsonObject aaq : state.audienceQuestions) {
            if (aaq.get("sessionId").getAsInt() != sessionId) {
                continue;
            }
            JsonArray voters = aaq.getAsJsonArray("voters");
            JsonObject item = new JsonObject();
            item.addProperty("commentId", text(aaq, "commentId"));
            item.addProperty("votes", voters.size());
            item.addProperty("votedFor", voters.contains(new com.google.gson.JsonPrimitive(voter)));
            item.addProperty("created", text(aaq, "created"));
            updates.add(item);
            if (text(aaq, "updated").compareTo(latest) >= 0) {
                latest = text(aaq, "updated");
                latestId = text(aaq, "commentId");
            }
        }
        reply.add("aaqUpdates", updates);
        reply.addProperty("latestAAQEvent", latest);
        reply.addProperty("lastAAQEventType", updates.size() == 0 ? 0 : 1);
        reply.addProperty("lastAAQEventId", latestId.isEmpty() ? NO_PROFILE : latestId);
        return reply;
    }

    // a poll answer (interactive/add-answer)
    private JsonObject addAnswer(Call c) {
        JsonObject session = session(c.num("sessionId", 0));
        if (session == null) {
            return Call.envelope(400, "Unknown session.");
        }
        JsonObject question = question(session, c.num("questionId", 0));
        if (question == null) {
            return Call.envelope(400, "Unknown question.");
        }
        if (!session.get("allowVoting").getAsBoolean()) {
            return Call.envelope(403, "Voting is closed.");
        }
        int answer = c.num("answer", -1);
        if (answer < 0) {
            return Call.envelope(400, "No answer.");
        }
        Map<String, Integer> answers = state.pollAnswers.computeIfAbsent(
                session.get("sessionId").getAsInt() + "|" + question.get("questionId").getAsInt(), k -> new LinkedHashMap<>());
        Integer previous = answers.put(voter(c), answer);
        return Call.envelope(previous == null ? 200 : 201);
    }

    private JsonObject interactiveComment(Call c) {
        JsonObject session = session(c.num("sessionId", 0));
        String text = c.str("comment").trim();
        if (session == null || text.isEmpty()) {
            return Call.envelope(400, "Nothing to send.");
        }
        boolean discussion = c.flag("isComment");
        if (!session.get(discussion ? "allowDiscussion" : "allowAAQ").getAsBoolean()) {
            return Call.envelope(403, "This session does not take comments now.");
        }
        JsonObject me = me(c);
        JsonObject item = new JsonObject();
        item.addProperty("sessionId", session.get("sessionId").getAsInt());
        item.addProperty("commentId", discussion ? state.nextId("d-") : UUID.randomUUID().toString());
        item.addProperty("comment", text);
        boolean anonymous = me == null || c.flag("isAnonymous");
        item.addProperty("publicId", anonymous ? "" : text(me, "publicId"));
        item.addProperty("profileName", anonymous ? "Anonymous" : displayName(me));
        item.addProperty("created", ServerState.now());
        item.addProperty("updated", ServerState.now());
        if (discussion) {
            state.discussion.add(item);
        } else {
            item.add("voters", new JsonArray());
            state.audienceQuestions.add(item);
        }
        return Call.envelope(200);
    }

    private JsonObject setVote(Call c) {
        for (JsonObject aaq : state.audienceQuestions) {
            if (text(aaq, "commentId").equals(c.str("commentId"))) {
                JsonArray voters = aaq.getAsJsonArray("voters");
                com.google.gson.JsonPrimitive voter = new com.google.gson.JsonPrimitive(voter(c));
                voters.remove(voter);
                if (c.flag("addVote")) {
                    voters.add(voter);
                }
                aaq.addProperty("updated", ServerState.now());
                return Call.envelope(200);
            }
        }
        return Call.envelope(404, "Unknown question.");
    }

    private JsonObject answerDetails(Call c) {
        JsonArray ids = new JsonArray();
        JsonElement requested = c.params.get("commentIds");
        if (requested != null && requested.isJsonArray()) {
            ids = requested.getAsJsonArray();
        } else if (requested != null && requested.isJsonPrimitive()) {
            try {
                ids = JsonParser.parseString(requested.getAsString()).getAsJsonArray();
            } catch (RuntimeException ex) {
                ids.add(requested.getAsString());
            }
        }
        JsonArray questions = new JsonArray();
        JsonArray profiles = new JsonArray();
        List<String> seen = new ArrayList<>();
        for (JsonObject aaq : state.audienceQuestions) {
            if (!ids.contains(aaq.get("commentId"))) {
                continue;
            }
            String profileId = text(aaq, "publicId").isEmpty() ? "anonymous" : text(aaq, "publicId");
            JsonObject q = new JsonObject();
            q.addProperty("commentId", text(aaq, "commentId"));
            q.addProperty("profileId", profileId);
            q.addProperty("title", text(aaq, "comment"));
            questions.add(q);
            if (!seen.contains(profileId)) {
                seen.add(profileId);
                JsonObject author = byPublicId(profileId);
                JsonObject p = new JsonObject();
                p.addProperty("profileId", profileId);
                p.addProperty("profileName", author == null ? "Anonymous" : displayName(author));
                p.addProperty("profileImage", author == null ? "" : text(author, "image"));
                profiles.add(p);
            }
        }
        JsonObject reply = Call.envelope(200);
        reply.add("questions", questions);
        reply.add("profiles", profiles);
        return reply;
    }

    // ---------------------------------------------------------------- notifications

    private String viewer(Call c) {
        JsonObject me = me(c);
        return me != null ? text(me, "publicId") : c.str("deviceId");
    }

    private JsonObject notifications(Call c) {
        List<JsonObject> items = ServerState.list(data.array("notifications"));
        items.sort(Comparator.comparing((JsonObject o) -> text(o, "sendTime")).reversed());
        JsonArray list = new JsonArray();
        for (JsonObject n : items) {
            JsonObject item = n.deepCopy();
            item.addProperty("projectId", data.projectId());
            item.addProperty("viewed", state.notificationViews.contains(viewer(c) + "|" + text(n, "notificationId")));
            list.add(item);
        }
        JsonObject reply = Call.envelope(200);
        reply.add("notificationList", list);
        return reply;
    }

    private JsonObject news() {
        JsonArray items = data.array("news");
        JsonObject reply = Call.envelope(200);
        reply.addProperty("count", items.size());
        reply.add("items", items);
        return reply;
    }

    private JsonObject findNotification(String id) {
        for (JsonObject n : ServerState.list(data.array("notifications"))) {
            if (text(n, "notificationId").equals(id)) {
                return n;
            }
        }
        return null;
    }

    private JsonObject recordView(Call c) {
        if (findNotification(c.str("notificationId")) == null) {
            return Call.envelope(404, "Unknown notification.");
        }
        state.notificationViews.add(viewer(c) + "|" + c.str("notificationId"));
        return Call.envelope(200);
    }

    private JsonObject acknowledge(Call c) {
        JsonObject n = findNotification(c.str("notificationId"));
        if (n == null) {
            return Call.envelope(404, "Unknown notification.");
        }
        state.notificationViews.add(viewer(c) + "|" + c.str("notificationId"));
        JsonObject item = n.deepCopy();
        item.addProperty("projectId", data.projectId());
        JsonObject reply = Call.envelope(200);
        reply.add("notification", item);
        return reply;
    }

    private JsonObject registerPush(Call c, boolean register) {
        if (register) {
            if (c.str("pushId").isEmpty()) {
                return Call.envelope(400, "No push id.");
            }
            state.pushIds.put(c.str("deviceId"), c.str("pushId"));
        } else {
            state.pushIds.remove(c.str("deviceId"));
        }
        return Call.envelope(200);
    }

    // ---------------------------------------------------------------- messaging

    private JsonObject sendMessage(Call c) {
        JsonObject me = me(c);
        JsonObject to = byPublicId(c.str("conversationId"));
        String text = c.str("text").trim();
        if (me == null) {
            return Call.envelope(401, "Please log in first.");
        }
        if (to == null || text.isEmpty()) {
            return Call.envelope(400, "Nothing to send.");
        }
        JsonObject message = new JsonObject();
        message.addProperty("messageId", state.nextId("m-"));
        message.addProperty("from", text(me, "publicId"));
        message.addProperty("to", text(to, "publicId"));
        message.addProperty("text", text);
        message.addProperty("sent", ServerState.now());
        message.addProperty("read", false);
        state.messages.add(message);
        return Call.envelope(200);
    }

    // ---------------------------------------------------------------- profiles

    // the login reply (also sent by the login form as a callback)
    JsonObject loginReply(JsonObject p) {
        JsonObject reply = Call.envelope(200);
        reply.addProperty("profileId", text(p, "profileId"));
        reply.addProperty("firstName", text(p, "firstName"));
        reply.addProperty("lastName", text(p, "lastName"));
        reply.addProperty("email", text(p, "email"));
        reply.add("profileObject", profileObject(p));
        reply.addProperty("profilePoints", String.valueOf(p.get("points").getAsInt()));
        reply.addProperty("firstTime", false);
        return reply;
    }

    private JsonObject login(Call c) {
        JsonObject p = profile(data.profileBy("accessCode", c.str("accessCode")));
        if (p == null) {
            return Call.envelope(400, "That access code is not valid.");
        }
        return loginReply(p);
    }

    private JsonObject profileList(Call c, JsonElement filter) {
        JsonObject me = me(c);
        JsonArray profiles = new JsonArray();
        for (JsonObject source : data.profiles()) {
            JsonObject p = profile(source);
            if (filter != null && filter.isJsonArray() && !filter.getAsJsonArray().contains(p.get("publicId"))) {
                continue;
            }
            JsonObject item = new JsonObject();
            item.addProperty("lineOne", displayName(p));
            item.addProperty("lineTwo", text(p, "position"));
            item.addProperty("lineThree", text(p, "organisation"));
            item.addProperty("publicProfileId", text(p, "publicId"));
            item.addProperty("image", text(p, "image"));
            item.addProperty("me", me != null && text(me, "publicId").equals(text(p, "publicId")));
            profiles.add(item);
        }
        JsonObject reply = Call.envelope(200);
        reply.add("profiles", profiles);
        return reply;
    }

    private JsonObject profileDetails(Call c) {
        JsonObject p = null;
        if (!c.str("badgeReference").isEmpty()) {
            p = profile(data.profileBy("badgeReference", c.str("badgeReference")));
        }
        if (p == null && isUuid(c.str("publicId")) && !c.str("publicId").equals(NO_PROFILE)) {
            p = byPublicId(c.str("publicId"));
        }
        if (p == null && !c.str("refProfileId").isEmpty()) {
            p = byPublicId(c.str("refProfileId"));
        }
        if (p == null) {
            return Call.envelope(404, "Profile not found.");
        }
        JsonObject me = me(c);
        List<JsonObject> board = ranking();
        int position = -1;
        for (int i = 0; i < board.size(); i++) {
            if (text(board.get(i), "publicId").equals(text(p, "publicId"))) {
                position = i + 1;
            }
        }
        JsonObject reply = Call.envelope(200);
        reply.addProperty("publicId", text(p, "publicId"));
        reply.addProperty("PrivateProfile", false);
        reply.addProperty("title", text(p, "title"));
        reply.addProperty("firstName", text(p, "firstName"));
        reply.addProperty("lastName", text(p, "lastName"));
        reply.addProperty("position", text(p, "position"));
        reply.addProperty("organisation", text(p, "organisation"));
        reply.addProperty("me", me != null && text(me, "publicId").equals(text(p, "publicId")));
        reply.addProperty("contactNumber", text(p, "contactNumber"));
        reply.addProperty("email", text(p, "email"));
        reply.addProperty("image", text(p, "image"));
        reply.addProperty("allowMessages", p.get("allowMessages").getAsBoolean());
        reply.add("fields", p.getAsJsonArray("fields"));
        reply.addProperty("LeaderboardPosition", String.valueOf(position));
        reply.addProperty("LeaderboardPoints", p.get("points").getAsInt());
        reply.add("AchievementList", p.getAsJsonArray("achievements"));
        return reply;
    }

    private JsonObject profilePage(Call c) {
        JsonObject me = me(c);
        JsonObject reply = Call.envelope(200);
        String page = "";
        if (me != null) {
            JsonObject pages = data.object("pages");
            page = "=" + displayName(me) + "\n" + text(me, "position") + ", " + text(me, "organisation") + "\n----\n"
                    + (pages.has("profile") ? data.fill(pages.get("profile").getAsString(), c.base) : "");
        }
        reply.addProperty("pageData", page);
        return reply;
    }

    private JsonObject profileImage(Call c) {
        JsonObject me = me(c);
        if (me == null || c.files.isEmpty()) {
            return Call.envelope(400, "No photo received.");
        }
        String name = text(me, "publicId") + "-" + state.nextId("p") + ".png";
        state.uploads.put(name, c.files.values().iterator().next());
        JsonObject edits = state.profileEdits.computeIfAbsent(text(me, "publicId"), k -> new JsonObject());
        edits.addProperty("image", name);
        edits.addProperty("lastUpdated", ServerState.now());
        JsonObject reply = Call.envelope(200);
        reply.addProperty("image", name);
        return reply;
    }

    private JsonObject storageSync(Call c) {
        JsonObject me = me(c);
        if (me == null) {
            return Call.envelope(401, "Please log in first.");
        }
        Map<String, JsonObject> items = state.storage.computeIfAbsent(text(me, "profileId"), k -> new LinkedHashMap<>());
        String now = ServerState.now();
        JsonElement unsynced = c.params.get("unsyncedData");
        if (unsynced != null && unsynced.isJsonArray()) {
            for (JsonObject item : ServerState.list(unsynced.getAsJsonArray())) {
                String key = text(item, "type") + "|" + text(item, "key");
                JsonObject stored = items.get(key);
                if (stored == null || text(stored, "clientUpdated").compareTo(text(item, "clientUpdated")) <= 0) {
                    JsonObject copy = new JsonObject();
                    copy.addProperty("key", text(item, "key"));
                    copy.addProperty("type", item.get("type").getAsInt());
                    copy.addProperty("data", text(item, "data"));
                    copy.addProperty("clientUpdated", text(item, "clientUpdated"));
                    copy.addProperty("serverUpdated", now);
                    items.put(key, copy);
                }
            }
        }
        String lastSynced = c.str("lastSynced");
        JsonArray stored = new JsonArray();
        for (JsonObject item : items.values()) {
            if (text(item, "serverUpdated").compareTo(lastSynced) >= 0) {
                JsonObject out = item.deepCopy();
                out.remove("serverUpdated");
                stored.add(out);
            }
        }
        JsonObject reply = Call.envelope(200);
        reply.addProperty("lastSynced", now);
        reply.add("storedData", stored);
        return reply;
    }

    private JsonObject linkedIn(Call c) {
        JsonObject reply = Call.envelope(201);
        reply.addProperty("url", "https://www.linkedin.com/in/" + c.str("supplied").trim());
        return reply;
    }

    private List<JsonObject> ranking() {
        List<JsonObject> board = new ArrayList<>();
        data.profiles().forEach(p -> board.add(profile(p)));
        board.sort(Comparator.comparingInt((JsonObject p) -> p.get("points").getAsInt()).reversed());
        return board;
    }

    private JsonObject leaderboard() {
        JsonArray profiles = new JsonArray();
        int position = 0;
        for (JsonObject p : ranking()) {
            JsonObject item = new JsonObject();
            item.addProperty("position", ++position);
            item.addProperty("displayName", displayName(p));
            item.addProperty("points", p.get("points").getAsInt());
            item.addProperty("achievementCount", p.getAsJsonArray("achievements").size());
            item.addProperty("publicProfileId", text(p, "publicId"));
            item.addProperty("imageShort", text(p, "image"));
            profiles.add(item);
        }
        int total = 0;
        for (JsonElement m : data.content.getAsJsonArray("modules")) {
            total += m.getAsJsonObject().get("t").getAsInt() == 236 ? 1 : 0;
        }
        JsonObject reply = Call.envelope(200);
        reply.add("profiles", profiles);
        reply.addProperty("totalAchievementCount", total);
        return reply;
    }

    private JsonObject scans(Call c, int templateId) {
        JsonObject me = me(c);
        JsonArray scans = new JsonArray();
        if (me != null && state.scans.containsKey(text(me, "profileId"))) {
            for (String key : state.scans.get(text(me, "profileId"))) {
                String[] ids = key.split("/");
                if (templateId != 0 && Integer.parseInt(ids[0]) != templateId) {
                    continue;
                }
                JsonObject scan = new JsonObject();
                scan.addProperty("templateId", Integer.parseInt(ids[0]));
                scan.addProperty("moduleId", Integer.parseInt(ids[1]));
                scans.add(scan);
            }
        }
        JsonObject reply = Call.envelope(me == null ? 401 : 200);
        reply.add("scans", scans);
        return reply;
    }

    // ---------------------------------------------------------------- weather and tweets

    // a forecast.io style forecast for "api/forecast/<latitude>,<longitude>": the one kept for that place
    private JsonObject forecast(Call c) {
        String place = c.path.substring("api/forecast/".length());
        JsonObject source = data.object("forecast").getAsJsonObject(place);
        if (source == null) {
            return null;
        }
        String[] position = place.split(",");
        JsonObject reply = new JsonObject();
        reply.addProperty("latitude", position[0]);
        reply.addProperty("longitude", position.length > 1 ? position[1] : "");
        reply.addProperty("offset", source.get("offset").getAsDouble());
        reply.add("currently", source.getAsJsonObject("currently"));
        JsonArray days = new JsonArray();
        long day = 1434326400L;   // 2015-06-15 00:00 UTC
        for (JsonObject d : ServerState.list(source.getAsJsonArray("daily"))) {
            JsonObject copy = d.deepCopy();
            copy.addProperty("time", day);
            day += 86400L;
            days.add(copy);
        }
        JsonObject daily = new JsonObject();
        daily.add("data", days);
        reply.add("daily", daily);
        return reply;
    }

    // tweets whose text or author matches the query (a hashtag, an @user or words)
    private JsonArray searchTweets(Call c) {
        String query = c.str("query").trim().toLowerCase(Locale.ROOT);
        JsonArray found = new JsonArray();
        for (JsonObject tweet : ServerState.list(data.array("tweets"))) {
            JsonObject user = tweet.getAsJsonObject("user");
            String haystack = (text(tweet, "text") + " @" + text(user, "screen_name")).toLowerCase(Locale.ROOT);
            if (query.isEmpty() || haystack.contains(query)) {
                found.add(JsonParser.parseString(data.fill(tweet.toString(), c.base)));
            }
        }
        return found;
    }
}
