// Replacement for the event's server: the HTML pages the app shows in web views (web/<area>/<page>): page content,
// login form, profile forms, terms of use, messages and poll results. Pages talk back to the app through
// "callback:" messages ($callback.execute(json) when the page runs in the app's bridge, else a callback: link).
package eventserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class WebPages {

    private final SampleData data;
    private final ServerState state;
    private final ApiHandlers api;

    WebPages(SampleData data, ServerState state, ApiHandlers api) {
        this.data = data;
        this.state = state;
        this.api = api;
    }

    // the page for a web path, or null when the path is not one
    Call.Reply handle(Call c) {
        switch (c.path) {
            case "web/page/content": return Call.html(pageContent(c));
            case "web/profile/login-form": return Call.html(loginForm(c));
            case "web/profile/edit": return Call.html(profileEdit(c));
            case "web/profile/edit-privacy": return Call.html(preferenceForm(c, "Privacy", "showInDirectory", "Show me in the attendee directory"));
            case "web/profile/edit-notification-categories": return Call.html(preferenceForm(c, "Notifications", "sessionReminders", "Send me session reminders"));
            case "web/profile/eula": return Call.html(eula(c));
            case "web/profile/unfilled": return Call.html(unfilled(c));
            case "web/message/conversations":
            case "web/messaging/conversations": return Call.html(conversations(c));
            case "web/message/all": return Call.html(messages(c));
            case "web/topic": return Call.html(topic(c));
            case "web/interactive/results": return Call.html(results(c));
            default: return null;
        }
    }

    // ---------------------------------------------------------------- page frame

    static String esc(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&#39;");
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset='utf-8'>"
                + "<meta name='viewport' content='width=device-width, initial-scale=1, maximum-scale=1'>"
                + "<title>" + esc(title) + "</title><style>"
                + "body{font-family:Arial,Helvetica,sans-serif;margin:0;padding:16px;color:#333}"
                + "h1{font-size:1.3em;color:#1F3A5F}h2{font-size:1.1em;color:#1F3A5F}"
                + "input[type=text],textarea{width:100%;box-sizing:border-box;padding:8px;margin:4px 0 12px;font-size:1em}"
                + "button{background:#C8102E;color:#fff;border:0;padding:10px 16px;font-size:1em;margin:4px 4px 4px 0}"
                + ".error{color:#C8102E}.muted{color:#888;font-size:.9em}.item{padding:10px 0;border-bottom:1px solid #eee}"
                + ".me{text-align:right}.bar{background:#1F3A5F;height:12px}"
                + "</style><script>"
                + "function evieCallback(o){var s=JSON.stringify(o);"
                + "if(window.$callback&&window.$callback.execute){window.$callback.execute(s);}"
                + "else{window.location.href='callback:'+s;}}"
                + "function evieLogin(){var c=document.getElementById('code').value;if(c){evieCallback({type:'login',code:c});}}"
                + "</script></head><body>" + body + "</body>"
                + "<script>function applyPadding(r){document.getElementsByTagName('body')[0].style.paddingTop=(window.innerWidth*r)+'px';}</script>"
                + "</html>";
    }

    // the query string of the app's default parameters, to carry on to the next page
    private static String defaults(Call c) {
        StringBuilder q = new StringBuilder();
        for (String key : new String[]{"projectId", "buildId", "deviceId", "profileId"}) {
            q.append(q.length() == 0 ? "" : "&").append(key).append('=').append(java.net.URLEncoder.encode(c.str(key), java.nio.charset.StandardCharsets.UTF_8));
        }
        return q.toString();
    }

    private static String hiddenDefaults(Call c) {
        StringBuilder fields = new StringBuilder();
        for (String key : new String[]{"projectId", "buildId", "deviceId", "profileId"}) {
            fields.append("<input type='hidden' name='").append(key).append("' value='").append(esc(c.str(key))).append("'/>");
        }
        return fields.toString();
    }

    private static String callbackScript(String json) {
        return "<script>evieCallback(" + json + ");</script>";
    }

    // ---------------------------------------------------------------- pages

    private String pageContent(Call c) {
        int templateId = c.num("templateId", 0);
        int moduleId = c.num("moduleId", 0);
        if (data.module(templateId, moduleId) == null) {
            return page("Not available", "<p>This page is not available.</p>");
        }
        String title = data.string(templateId, moduleId, 1, c.base);
        String subtitle = data.string(templateId, moduleId, 2, c.base);
        JsonObject me = api.me(c);
        String greeting = me == null ? "" : "<p class='muted'>Logged in as " + esc(ApiHandlers.displayName(me)) + "</p>";
        return page(title, "<h1>" + esc(title) + "</h1>" + (subtitle.isEmpty() ? "" : "<p class='muted'>" + esc(subtitle) + "</p>")
                + greeting + data.string(templateId, moduleId, 3, c.base));
    }

    private String loginForm(Call c) {
        String error = "";
        if (c.method.equals("POST")) {
            JsonObject p = api.profile(data.profileBy("accessCode", c.str("accessCode")));
            if (p != null) {
                JsonObject callback = api.loginReply(p);
                callback.remove("response");
                callback.addProperty("type", "loggedIn");
                return page("Logged in", "<h1>Welcome, " + esc(p.get("firstName").getAsString()) + "</h1>"
                        + callbackScript(callback.toString())
                        + "<script>setTimeout(function(){evieCallback({type:'success'});},300);</script>");
            }
            error = "<p class='error'>That access code is not valid.</p>";
        }
        return page("Log in", "<h1>Log in</h1><p>Enter the access code from your registration e-mail.</p>" + error
                + "<form method='post' action='?" + defaults(c) + "'>" + hiddenDefaults(c)
                + "<input type='text' name='accessCode' placeholder='Access code' autocapitalize='characters'/>"
                + "<button type='submit'>Log in</button>"
                + "<button type='button' onclick=\"evieCallback({type:'cancel'})\">Cancel</button></form>");
    }

    private String profileEdit(Call c) {
        JsonObject me = api.me(c);
        if (me == null) {
            return page("Profile", "<p>Please log in to edit your profile.</p>");
        }
        String saved = "";
        if (c.method.equals("POST")) {
            JsonObject edits = state.profileEdits.computeIfAbsent(me.get("publicId").getAsString(), k -> new JsonObject());
            for (String field : new String[]{"firstName", "lastName", "position", "organisation"}) {
                if (c.has(field) && !c.str(field).trim().isEmpty()) {
                    edits.addProperty(field, c.str(field).trim());
                }
            }
            edits.addProperty("lastUpdated", ServerState.now());
            me = api.me(c);
            saved = "<p class='muted'>Your profile has been saved.</p>";
        }
        JsonObject details = new JsonObject();
        details.addProperty("type", "details");
        details.addProperty("image", ApiHandlers.text(me, "image"));
        StringBuilder form = new StringBuilder("<form method='post' action='?" + defaults(c) + "'>" + hiddenDefaults(c));
        for (String[] field : new String[][]{{"firstName", "First name"}, {"lastName", "Last name"},
                {"position", "Position"}, {"organisation", "Organisation"}}) {
            form.append("<label>").append(field[1]).append("</label><input type='text' name='").append(field[0])
                    .append("' value='").append(esc(ApiHandlers.text(me, field[0]))).append("'/>");
        }
        form.append("<button type='submit'>Save</button>")
                .append("<button type='button' onclick=\"evieCallback({type:'upload'})\">Change photo</button></form>");
        return page("Edit profile", "<h1>Edit profile</h1>" + saved + form + callbackScript(details.toString()));
    }

    // a one-checkbox preference form; saving answers the dialog with a "saved" callback
    private String preferenceForm(Call c, String title, String field, String label) {
        JsonObject me = api.me(c);
        if (me == null) {
            return page(title, "<p>Please log in first.</p>");
        }
        JsonObject edits = state.profileEdits.computeIfAbsent(me.get("publicId").getAsString(), k -> new JsonObject());
        if (c.method.equals("POST")) {
            edits.addProperty(field, c.has(field));
            return page(title, "<p>Saved.</p>" + callbackScript("{\"type\":\"saved\"}"));
        }
        boolean checked = !edits.has(field) || edits.get(field).getAsBoolean();
        return page(title, "<h1>" + esc(title) + "</h1><form method='post' action='?" + defaults(c) + "'>" + hiddenDefaults(c)
                + "<p><label><input type='checkbox' name='" + field + "' value='1'" + (checked ? " checked" : "") + "/> "
                + esc(label) + "</label></p><button type='submit'>Save</button>"
                + "<button type='button' onclick=\"evieCallback({type:'cancelled'})\">Cancel</button></form>");
    }

    private String eula(Call c) {
        JsonObject me = api.me(c);
        if (c.method.equals("POST")) {
            if (me != null) {
                state.eulaAccepted.add(me.get("publicId").getAsString());
            }
            return page("Terms of use", "<p>Thank you.</p>" + callbackScript("{\"type\":\"success\"}"));
        }
        String terms = data.event.has("eula") ? data.event.get("eula").getAsString() : "";
        return page("Terms of use", terms + "<form method='post' action='?" + defaults(c) + "'>" + hiddenDefaults(c)
                + "<button type='submit'>Accept</button>"
                + "<button type='button' onclick=\"evieCallback({type:'cancel'})\">Decline</button></form>");
    }

    private String unfilled(Call c) {
        JsonObject me = api.me(c);
        List<String> missing = new ArrayList<>();
        if (me != null) {
            for (String field : new String[]{"position", "organisation", "image"}) {
                if (ApiHandlers.text(me, field).isEmpty()) {
                    missing.add(field);
                }
            }
        }
        String body = missing.isEmpty() ? "<p>Your profile is complete.</p>"
                : "<p>Please complete your profile: " + esc(String.join(", ", missing)) + ".</p>";
        return page("Profile", "<h1>Your profile</h1>" + body
                + "<button type='button' onclick=\"evieCallback({type:'saved'})\">Continue</button>"
                + "<button type='button' onclick=\"evieCallback({type:'cancelled'})\">Later</button>");
    }

    // ---------------------------------------------------------------- messaging

    private String conversations(Call c) {
        JsonObject me = api.me(c);
        if (me == null) {
            return page("Messages", "<h1>Messages</h1><p>Please log in to use messages.</p>");
        }
        String myId = me.get("publicId").getAsString();
        Set<String> partners = new LinkedHashSet<>();
        for (int i = state.messages.size() - 1; i >= 0; i--) {
            JsonObject m = state.messages.get(i);
            if (ApiHandlers.text(m, "from").equals(myId)) {
                partners.add(ApiHandlers.text(m, "to"));
            } else if (ApiHandlers.text(m, "to").equals(myId)) {
                partners.add(ApiHandlers.text(m, "from"));
            }
        }
        StringBuilder body = new StringBuilder("<h1>Messages</h1>");
        if (partners.isEmpty()) {
            body.append("<p class='muted'>No conversations yet.</p>");
        }
        for (String partner : partners) {
            JsonObject p = api.byPublicId(partner);
            int unread = 0;
            String last = "";
            for (JsonObject m : state.messages) {
                boolean between = (ApiHandlers.text(m, "from").equals(partner) && ApiHandlers.text(m, "to").equals(myId))
                        || (ApiHandlers.text(m, "to").equals(partner) && ApiHandlers.text(m, "from").equals(myId));
                if (between) {
                    last = ApiHandlers.text(m, "text");
                    unread += ApiHandlers.text(m, "to").equals(myId) && !m.get("read").getAsBoolean() ? 1 : 0;
                }
            }
            body.append(conversationLink(partner, p == null ? "Attendee" : ApiHandlers.displayName(p),
                    (unread > 0 ? "(" + unread + " new) " : "") + last));
        }
        body.append("<h2>Start a conversation</h2>").append(attendeeLinks(myId));
        return page("Messages", body.toString());
    }

    private static String conversationLink(String publicId, String name, String detail) {
        return "<div class='item' onclick=\"evieCallback({type:'conversation',data:'" + esc(publicId) + "'})\"><b>"
                + esc(name) + "</b><br><span class='muted'>" + esc(detail) + "</span></div>";
    }

    private String attendeeLinks(String myId) {
        StringBuilder links = new StringBuilder();
        for (JsonObject source : data.profiles()) {
            JsonObject p = api.profile(source);
            if (!p.get("publicId").getAsString().equals(myId) && p.get("allowMessages").getAsBoolean()) {
                links.append(conversationLink(p.get("publicId").getAsString(), ApiHandlers.displayName(p), ApiHandlers.text(p, "organisation")));
            }
        }
        return links.toString();
    }

    private String messages(Call c) {
        JsonObject me = api.me(c);
        JsonObject partner = api.byPublicId(c.str("conversationId"));
        if (me == null || partner == null) {
            return page("Messages", "<p>" + (me == null ? "Please log in to use messages." : "This conversation is not available.") + "</p>");
        }
        String myId = me.get("publicId").getAsString();
        String partnerId = partner.get("publicId").getAsString();
        StringBuilder body = new StringBuilder("<h1>" + esc(ApiHandlers.displayName(partner)) + "</h1>");
        for (JsonObject m : state.messages) {
            boolean mine = ApiHandlers.text(m, "from").equals(myId) && ApiHandlers.text(m, "to").equals(partnerId);
            boolean theirs = ApiHandlers.text(m, "from").equals(partnerId) && ApiHandlers.text(m, "to").equals(myId);
            if (theirs) {
                m.addProperty("read", true);
            }
            if (mine || theirs) {
                body.append("<div class='item").append(mine ? " me" : "").append("'>").append(esc(ApiHandlers.text(m, "text")))
                        .append("<br><span class='muted'>").append(esc(ApiHandlers.text(m, "sent"))).append("</span></div>");
            }
        }
        JsonObject send = new JsonObject();
        for (String key : new String[]{"projectId", "buildId", "deviceId", "profileId"}) {
            send.addProperty(key, c.str(key));
        }
        send.addProperty("conversationId", partnerId);
        body.append("<p><textarea id='text' rows='3' placeholder='Write a message'></textarea>")
                .append("<button onclick=\"sendMessage(document.getElementById('text').value)\">Send</button></p>")
                .append("<script>function sendMessage(text){if(!text){return;}var m=").append(send)
                .append(";m.text=text;var r=new XMLHttpRequest();r.open('POST','/api/message/send',true);")
                .append("r.setRequestHeader('Content-Type','application/json');")
                .append("r.onreadystatechange=function(){if(r.readyState==4){window.location.reload();}};")
                .append("r.send(JSON.stringify(m));}</script>");
        return page("Messages", body.toString());
    }

    private String topic(Call c) {
        JsonObject me = api.me(c);
        if (me == null) {
            return page("Messages", "<p>Please log in to use messages.</p>");
        }
        return page("New message", "<h1>New message</h1><p class='muted'>Choose who to write to.</p>"
                + attendeeLinks(me.get("publicId").getAsString()));
    }

    // ---------------------------------------------------------------- poll results

    private String results(Call c) {
        int sessionId = c.num("sessionId", 0);
        JsonObject session = api.session(sessionId);
        if (session == null) {
            return page("Results", "<p>These results are not available.</p>");
        }
        StringBuilder body = new StringBuilder("<h1>" + esc(ApiHandlers.text(session, "name")) + "</h1>");
        for (JsonObject question : ServerState.list(session.getAsJsonArray("questions"))) {
            Map<Integer, Integer> counts = api.counts(sessionId, question.get("questionId").getAsInt());
            int total = counts.values().stream().mapToInt(Integer::intValue).sum();
            body.append("<h2>").append(esc(ApiHandlers.text(question, "text"))).append("</h2>");
            JsonArray options = question.getAsJsonArray("options");
            List<int[]> rows = new ArrayList<>();
            List<String> labels = new ArrayList<>();
            if (options.size() > 0) {
                for (JsonObject option : ServerState.list(options)) {
                    labels.add(ApiHandlers.text(option, "text"));
                    rows.add(new int[]{counts.getOrDefault(option.get("optionId").getAsInt(), 0)});
                }
            } else {
                counts.forEach((answer, count) -> {
                    labels.add(String.valueOf(answer));
                    rows.add(new int[]{count});
                });
            }
            for (int i = 0; i < rows.size(); i++) {
                int count = rows.get(i)[0];
                int percent = total == 0 ? 0 : count * 100 / total;
                body.append("<div class='item'>").append(esc(labels.get(i))).append(" - ").append(count)
                        .append(count == 1 ? " vote" : " votes").append("<div class='bar' style='width:").append(percent).append("%'></div></div>");
            }
            if (rows.isEmpty()) {
                body.append("<p class='muted'>No votes yet.</p>");
            }
        }
        return page("Results", body.toString());
    }
}
