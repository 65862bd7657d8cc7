// Stands in for the Eagle Eye back-end's data and REST logic (the endpoints that
// WebServiceController, UploadBackGround and UploadImageRunnable call): users and organisations,
// jobs with statuses, tasks and members, journal entries with photos and documents, pins and
// notifications, kept in memory and pushed to the app through PusherSocket as they change.
package com.velmetec.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.velmetec.stubserver.StubServer.Fail;
import com.velmetec.stubserver.StubServer.Req;

import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

final class Backend {

    static final Gson G = new Gson();
    private static final String MAIN = "eagle_eye";
    private static final Set<String> JOB_ONLY = Set.of("statuses", "tasks", "members", "share_with", "custom_sales_field");

    private final StubServer srv;
    private final JsonArray users, orgs, jobs, entries;
    private final JsonArray notes = new JsonArray();
    private final Map<String, Long> tokens = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    private long seq = 1000;

    Backend(StubServer srv, JsonObject data) {
        this.srv = srv;
        users = data.getAsJsonArray("users");
        orgs = data.getAsJsonArray("organizations");
        jobs = data.getAsJsonArray("jobs");
        entries = data.getAsJsonArray("entries");
        for (JsonObject job : list(jobs)) {
            for (JsonObject m : list(job.getAsJsonArray("members"))) {
                m.addProperty("id", ++seq);
                m.addProperty("job_id", l(job, "id"));
                m.addProperty("is_active", !m.has("is_active") || b(m, "is_active"));
                m.addProperty("created_at", s(job, "created_at"));
                m.addProperty("activate_on", s(job, "created_at"));
            }
        }
        for (JsonObject e : list(entries)) {
            e.add("pins", e.has("pins") ? e.get("pins") : new JsonObject());
            for (JsonObject a : list(e.getAsJsonArray("attachments"))) {
                String path = "files/" + (++seq) + "/" + s(a, "name");
                files.put(path, s(a, "content").getBytes(StandardCharsets.UTF_8));
                a.addProperty("path", path);
                a.remove("content");
            }
        }
    }

    void routes() {
        String j = "/api/jobs/", u = "/api/users/";
        srv.route("POST", "/api/users/login", false, this::login);
        srv.route("POST", "/api/authentications/login-google", false, this::loginGoogle);
        srv.route("POST", "/api/users/reset-password", false, this::resetPassword);
        srv.route("POST", "/pusher/auth", false, this::pusherAuth);
        srv.route("POST", "/api/users/logout", true, r -> {
            tokens.remove(r.q.get("token"));
            return o("message", "Logged out");
        });
        srv.route("GET", "/api/jobs/mobile_walls", true, r -> o("listJobWall", jobList(r, true, "kw")));
        srv.route("GET", "/api/jobs", true, r -> o("listJob", jobList(r, false, "search")));
        srv.route("GET", "/api/jobs/walls/filter_statuses", true, r -> o("listJobWall", jobList(r, true, "kw")));
        srv.route("GET", "/api/jobs/filter", true, r -> o("listJob", jobList(r, false, "kw")));
        srv.route("GET", u + "{uid}/jobs/statuses", true, r -> statuses(r, true));
        srv.route("GET", u + "{uid}/jobs/all/statuses", true, r -> statuses(r, false));
        srv.route("PUT", j + "walls/remove_job/{job}", true, r -> wall(r, false));
        srv.route("PUT", j + "walls/add_job/{job}", true, r -> wall(r, true));
        srv.route("PUT", j + "set_follow/{job}", true, r -> {
            member(job(r), id(r.me), true).addProperty("followed", "true".equals(r.q.get("follow")));
            return o("message", "Follow updated");
        });
        srv.route("PUT", j + "set_flag/{job}", true, r -> {
            member(job(r), id(r.me), true).addProperty("flagged", "true".equals(r.q.get("flag")));
            return o("message", "Flag updated");
        });
        srv.route("PUT", j + "job-status/{id}", true, r -> complete(r, "statuses"));
        srv.route("PUT", j + "job-task/{id}", true, r -> complete(r, "tasks"));
        srv.route("PUT", j + "update_members/{job}", true, this::updateMembers);
        srv.route("GET", j + "members/{job}", true, this::members);
        srv.route("GET", "/api/organizations/users/jobs/{job}", true, this::usersNotInJob);
        srv.route("GET", j + "{job}/job_entries", true, this::journal);
        srv.route("POST", "/api/job_entries/journal-sharing", true, this::post);
        srv.route("POST", j + "{job}/journal/{entry}/upload", true, this::upload);
        srv.route("GET", "/api/organizations/{org}/users", true, this::orgUsers);
        srv.route("GET", j + "{job}/organizations/share", true, this::shareTargets);
        srv.route("GET", j + "{job}/jobs-sharing", true, this::shareTargets);
        srv.route("GET", j + "{job}/uploaded-documents", true, this::documents);
        srv.route("PUT", j + "{job}/note", true, this::note);
        srv.route("PUT", j + "{job}/job_entries/{entry}/pinned", true, this::pin);
        srv.route("GET", j + "{job}", true, this::detail);
        srv.route("GET", "/api/users/send_notifications", true, r -> o("list_notification", notifications(r.me, true)));
        srv.route("GET", u + "{uid}/notifications/paging", true, r ->
                o("list_notification", page(notifications(r.me, false), r, "job_per_page", "page")));
        srv.route("GET", u + "{uid}/count_notifications_job_id", true, this::countNotifications);
        srv.route("GET", u + "{uid}/job_entries", true, this::pinned);
    }

    // ---- users -------------------------------------------------------------------------------

    JsonObject auth(String userid, String token) {
        Long id = token == null ? null : tokens.get(token);
        if (id == null || !String.valueOf(id).equals(userid)) {
            throw new Fail(401, "Your session has expired. Please log in again.");
        }
        return find(users, userid);
    }

    private Object login(Req r) {
        JsonObject in = obj(r.body, "user");
        String email = s(in, "email") == null ? "" : s(in, "email").trim();
        for (JsonObject u : list(users)) {
            if (email.equalsIgnoreCase(s(u, "email")) && s(u, "password").equals(s(in, "password"))) {
                u.addProperty("gcm", s(in, "gcm"));
                return o("user", session(u));
            }
        }
        throw new Fail(401, "Password or Email is wrong");
    }

    private Object loginGoogle(Req r) {
        JsonObject in = obj(r.body, "authentication");
        JsonObject u = byEmail(s(in, "email"));
        if (u == null) {
            throw new Fail(401, "No account uses this Google address");
        }
        u.addProperty("google_uid", s(in, "uid"));
        u.addProperty("gcm", s(in, "gcm"));
        return o("user", session(u));
    }

    private Object resetPassword(Req r) {
        String email = s(obj(r.body, "user"), "email");
        JsonObject u = byEmail(email);
        if (u == null) {
            throw new Fail(400, "There is no account with the email " + email);
        }
        u.addProperty("reset_token", UUID.randomUUID().toString().replace("-", ""));
        return o("message", "Password reset instructions were sent to " + email);
    }

    private JsonObject byEmail(String email) {
        for (JsonObject u : list(users)) {
            if (email != null && email.trim().equalsIgnoreCase(s(u, "email"))) {
                return u;
            }
        }
        return null;
    }

    private JsonObject session(JsonObject u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, id(u));
        JsonObject out = user(u);
        out.addProperty("token", token);
        return out;
    }

    private JsonObject user(JsonObject u) {
        return o("id", id(u), "name", s(u, "name"), "username", s(u, "username"), "email", s(u, "email"),
                "mobile_phone", s(u, "mobile_phone"), "organizations", u.get("organizations").deepCopy());
    }

    private Object pusherAuth(Req r) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec("stub-secret".getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        StringBuilder hex = new StringBuilder();
        // Pusher's private-channel auth is this HMAC-SHA256 hex of socket_id:channel_name,
        // prefixed with the app key; here key and secret are fixed values, and no channel_data is
        // signed as Pusher does for presence channels.
        for (byte x : mac.doFinal((r.q.get("socket_id") + ":" + r.q.get("channel_name")).getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", x));
        }
        return o("auth", "eagleeye:" + hex);
    }

    void setLevel(long userId, long orgId, String level) {
        for (JsonObject org : list(find(users, String.valueOf(userId)).getAsJsonArray("organizations"))) {
            if (l(org, "id") == orgId) {
                org.addProperty("level", level);
            }
        }
        push(MAIN, "notifications_" + userId, o("update_level_user", o("user_id", userId, "organization_id", orgId, "level", level)));
    }

    // ---- jobs --------------------------------------------------------------------------------

    /** The job of path group 0, or 404; 403 when the user is neither in its organisation nor a member. */
    private JsonObject job(Req r) {
        JsonObject job = find(jobs, r.g[0]);
        if (job == null) {
            throw new Fail(404, "Job not found");
        }
        if (level(r.me, job) == null) {
            throw new Fail(403, "You don't have permission to see this job");
        }
        return job;
    }

    /** The user's level for the job: that of the job's organisation, "4" for a member from outside it, else null. */
    private String level(JsonObject me, JsonObject job) {
        if (orgLevel(me, s(job, "organization_id")) != null) {
            return orgLevel(me, s(job, "organization_id"));
        }
        JsonObject m = member(job, id(me), false);
        return m != null && b(m, "is_active") ? "4" : null;
    }

    private static String orgLevel(JsonObject u, String orgId) {
        JsonObject org = find(u.getAsJsonArray("organizations"), orgId);
        return org == null ? null : s(org, "level");
    }

    private JsonObject member(JsonObject job, long uid, boolean create) {
        for (JsonObject m : list(job.getAsJsonArray("members"))) {
            if (l(m, "user_id") == uid) {
                return m;
            }
        }
        if (!create) {
            return null;
        }
        JsonObject m = o("id", ++seq, "job_id", l(job, "id"), "user_id", uid, "is_active", false, "on_dashboard", false,
                "followed", false, "flagged", false, "created_at", now());
        job.getAsJsonArray("members").add(m);
        return m;
    }

    private List<JsonObject> activeMembers(JsonObject job) {
        return list(job.getAsJsonArray("members")).stream().filter(m -> b(m, "is_active")).collect(Collectors.toList());
    }

    private List<JsonObject> visibleJobs(JsonObject me, boolean wallOnly) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject job : list(jobs)) {
            JsonObject m = member(job, id(me), false);
            if (level(me, job) != null && (!wallOnly || m != null && b(m, "on_dashboard"))) {
                out.add(job);
            }
        }
        out.sort(Comparator.comparing((JsonObject x) -> s(x, "updated_at")).reversed());
        return out;
    }

    /** The wall or all jobs, searched, filtered by status and paged. */
    private List<JsonObject> jobList(Req r, boolean wallOnly, String searchKey) {
        String kw = r.q.getOrDefault(searchKey, "").trim().toLowerCase();
        String status = r.q.getOrDefault("status", "All");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject job : visibleJobs(r.me, wallOnly)) {
            JsonObject info = jobInfo(job, id(r.me));
            boolean statusOk = status.isEmpty() || "All".equalsIgnoreCase(status) || status.equalsIgnoreCase(s(info, "next_status"));
            String text = String.join(" ", s(info, "name"), s(info, "custom_job_id"), s(info, "client_name"), s(info, "street_address"),
                    s(info, "city"), s(info, "state"), s(info, "zip")).toLowerCase();
            if (statusOk && text.contains(kw)) {
                out.add(info);
            }
        }
        return page(out, r, "job_per_page", "page");
    }

    private static <T> List<T> page(List<T> all, Req r, String sizeKey, String pageKey) {
        int size = Math.max(1, num(r.q.get(sizeKey), 10)), from = (Math.max(1, num(r.q.get(pageKey), 1)) - 1) * size;
        return from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + size));
    }

    private Object statuses(Req r, boolean wallOnly) {
        Set<String> names = new TreeSet<>();
        for (JsonObject job : visibleJobs(r.me, wallOnly)) {
            names.add(nextStatus(job));
        }
        JsonArray out = new JsonArray();
        out.add(o("status", "All"));
        names.forEach(n -> out.add(o("status", n)));
        return o("listJobStatuses", out);
    }

    /** The job's fields for the wall, the lists and the detail (JobInfos and JobJournal keys). */
    private JsonObject base(JsonObject job, long uid) {
        JsonObject j = new JsonObject();
        job.entrySet().stream().filter(e -> !JOB_ONLY.contains(e.getKey())).forEach(e -> j.add(e.getKey(), e.getValue().deepCopy()));
        String client = s(job, "business_name") != null ? s(job, "business_name")
                : s(job, "customer_first_name") + " " + s(job, "customer_last_name");
        JsonObject m = member(job, uid, false);
        for (String role : new String[]{"sales_person", "project_manager", "created_by"}) {
            JsonObject u = find(users, s(job, role.equals("created_by") ? role : role + "_id"));
            j.add(role.equals("created_by") ? "created_by_user" : role, u == null ? null : o("id", id(u), "name", s(u, "name"), "mobile_phone", s(u, "mobile_phone")));
            if (role.equals("created_by")) {
                j.addProperty("created_by_name", u == null ? null : s(u, "name"));
            }
        }
        j.addProperty("client_name", client);
        j.addProperty("next_status", nextStatus(job));
        j.addProperty("completed", completed(job));
        j.add("task_crews", new JsonArray());
        j.add("organization", find(orgs, s(job, "organization_id")));
        j.addProperty("on_dashboard", m != null && b(m, "on_dashboard"));
        j.addProperty("flagged", m != null && b(m, "flagged"));
        j.addProperty("unread_messages", m == null || !m.has("unread") ? 0 : l(m, "unread"));
        j.addProperty("type", m != null && m.has("urgent") && b(m, "urgent") ? 1 : 0);
        return j;
    }

    private JsonObject jobInfo(JsonObject job, long uid) {
        JsonObject j = base(job, uid);
        List<JsonObject> posts = entriesOf(job, false);
        j.add("job_entry", posts.isEmpty() ? null : entry(posts.get(0), uid));
        return j;
    }

    private String nextStatus(JsonObject job) {
        for (JsonObject st : sorted(job.getAsJsonArray("statuses"))) {
            if (s(st, "completion_date") == null) {
                return s(st, "status");
            }
        }
        return "Completed";
    }

    private boolean completed(JsonObject job) {
        return job.getAsJsonArray("statuses").size() > 0 && "Completed".equals(nextStatus(job));
    }

    private static List<JsonObject> sorted(JsonArray statuses) {
        List<JsonObject> out = list(statuses);
        out.sort(Comparator.comparingLong(x -> l(x, "ordinal")));
        return out;
    }

    private Object wall(Req r, boolean on) {
        JsonObject job = job(r), m = member(job, id(r.me), true);
        m.addProperty("on_dashboard", on);
        if (on) {
            push(MAIN, "add_job_wall_in_real_time_data_" + id(r.me), o("job_wall_item", jobInfo(job, id(r.me))));
        } else {
            m.addProperty("followed", false);
        }
        return o("message", on ? "Job added to your wall" : "Job removed from your wall");
    }

    private Object detail(Req r) {
        JsonObject job = job(r);
        long uid = id(r.me);
        JsonObject j = base(job, uid);
        j.addProperty("isShow", !"4".equals(level(r.me, job)));
        for (JsonObject e : entriesOf(job, false)) { // the cover is the newest photo of the journal
            for (JsonObject a : list(e.getAsJsonArray("attachments"))) {
                if ("image".equals(s(a, "category")) && !j.has("cover_attachment")) {
                    j.add("cover_attachment", attachment(a));
                }
            }
        }
        JsonArray st = new JsonArray(), tasks = new JsonArray();
        sorted(job.getAsJsonArray("statuses")).forEach(x -> st.add(step(job, x, "status")));
        list(job.getAsJsonArray("tasks")).forEach(x -> tasks.add(step(job, x, "task")));
        JsonObject out = o("job", j, "listJobTask", tasks, "listJobStatus", st, "organization", j.get("organization"));
        if (job.has("custom_sales_field")) {
            out.add("custom_sales_field", job.get("custom_sales_field"));
        }
        return out;
    }

    /** A status or task row (JobStatus / JobTask keys) with the job's state after it. */
    private JsonObject step(JsonObject job, JsonObject x, String kind) {
        JsonObject j = x.deepCopy();
        j.remove("user_ids");
        j.addProperty("job_id", l(job, "id"));
        j.addProperty("job_" + kind + "_id", l(x, "id"));
        j.addProperty("is_complete", s(x, "completion_date") != null);
        j.addProperty("next_status", nextStatus(job));
        j.addProperty("completed_job", completed(job));
        if (x.has("user_ids")) {
            JsonArray us = new JsonArray();
            x.getAsJsonArray("user_ids").forEach(id -> us.add(user(find(users, id.getAsString()))));
            j.add("listUser", us);
        }
        return j;
    }

    /** Completes (completed=true) or reopens a status or task. */
    private Object complete(Req r, String kind) {
        for (JsonObject job : list(jobs)) {
            for (JsonObject x : list(job.getAsJsonArray(kind))) {
                if (s(x, "id").equals(r.g[0])) {
                    r.g[0] = s(job, "id");
                    if (num(level(r.me, job(r)), 5) >= 3) {
                        throw new Fail(403, "Your level can't change statuses or tasks");
                    }
                    boolean done = "true".equals(r.q.get("completed"));
                    x.addProperty("completion_date", done ? now() : null);
                    String what = kind.equals("tasks") ? "Task \"" + s(x, "task") : "Status \"" + s(x, "status");
                    system(job, r.me, what + "\" " + (done ? "completed" : "reopened") + " by " + s(r.me, "name"));
                    String k = kind.equals("tasks") ? "task" : "status";
                    JsonObject out = step(job, x, k);
                    push(MAIN, "change_job_status_task", o("mark_complete_" + k, out));
                    return o(kind.equals("tasks") ? "jobTask" : "jobStatus", out);
                }
            }
        }
        throw new Fail(404, "Not found");
    }

    private Object note(Req r) {
        JsonObject job = job(r);
        job.addProperty("job_notes", s(obj(r.body, "job"), "job_notes"));
        job.addProperty("updated_at", now());
        return o("job", base(job, id(r.me)));
    }

    // ---- members -----------------------------------------------------------------------------

    private Object members(Req r) {
        JsonObject job = job(r);
        JsonArray out = new JsonArray();
        for (JsonObject m : list(job.getAsJsonArray("members"))) {
            if (b(m, "is_active") || !"true".equals(r.q.get("member_active"))) {
                JsonObject j = m.deepCopy();
                j.add("user", user(find(users, s(m, "user_id"))));
                out.add(j);
            }
        }
        return o("listMember", out);
    }

    private Object usersNotInJob(Req r) {
        JsonObject job = job(r);
        JsonArray out = new JsonArray();
        for (JsonObject u : list(users)) {
            JsonObject m = member(job, id(u), false);
            if (orgLevel(u, s(job, "organization_id")) != null && (m == null || !b(m, "is_active"))) {
                out.add(user(u));
            }
        }
        return o("listUser", out);
    }

    private Object updateMembers(Req r) {
        JsonObject job = job(r);
        for (JsonObject in : list(r.body.getAsJsonArray("listUser"))) {
            JsonObject u = find(users, s(in, "id"));
            if (u == null) {
                throw new Fail(400, "Unknown user " + s(in, "id"));
            }
            if (id(u) != id(r.me) && num(level(r.me, job), 5) >= 3) {
                throw new Fail(403, "Your level can't change other members");
            }
            JsonObject m = member(job, id(u), true);
            boolean wasActive = b(m, "is_active"), wasOnWall = b(m, "on_dashboard");
            m.addProperty("is_active", b(in, "is_active"));
            m.addProperty("on_dashboard", b(in, "on_dashboard"));
            m.addProperty("followed", b(in, "followed"));
            m.addProperty("updated_at", now());
            if (wasActive != b(in, "is_active")) {
                m.addProperty("activate_on", wasActive ? null : now());
                system(job, r.me, s(r.me, "name") + (wasActive ? " removed " : " added ") + s(u, "name") + (wasActive ? " from" : " to") + " the job");
            }
            if (!wasOnWall && b(in, "on_dashboard")) {
                push(MAIN, "add_job_wall_in_real_time_data_" + id(u), o("job_wall_item", jobInfo(job, id(u))));
                if (id(u) != id(r.me)) {
                    notify(id(u), "add_new_job", o("job_id", l(job, "id"), "name", s(job, "name"), "custom_job_id", s(job, "custom_job_id"),
                            "text", s(r.me, "name") + " added you to " + s(job, "name"), "user_name", s(r.me, "name"),
                            "user", o("name", s(r.me, "name")), "priority", 0, "created_at", now(), "updated_at", now(), "job", jobRef(job)), null);
                }
            }
        }
        return o("message", "Members updated");
    }

    private Object orgUsers(Req r) {
        if (find(orgs, r.g[0]) == null) {
            throw new Fail(404, "Organization not found");
        }
        JsonArray out = new JsonArray();
        for (JsonObject u : list(users)) {
            if (orgLevel(u, r.g[0]) != null) {
                out.add(user(u));
            }
        }
        return o("listUser", out);
    }

    // ---- journal -----------------------------------------------------------------------------

    /** Entries of a job, newest first; system events (priority 0) only with withSystem. */
    private List<JsonObject> entriesOf(JsonObject job, boolean withSystem) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject e : list(entries)) {
            if (l(e, "job_id") == l(job, "id") && (withSystem || l(e, "priority") != 0)) {
                out.add(e);
            }
        }
        out.sort(Comparator.comparing((JsonObject e) -> s(e, "updated_at")).thenComparingLong(e -> l(e, "id")).reversed());
        return out;
    }

    private Object journal(Req r) {
        JsonObject job = job(r);
        long uid = id(r.me);
        Map<String, JsonArray> days = new LinkedHashMap<>();
        for (JsonObject e : page(entriesOf(job, "true".equals(r.q.get("log"))), r, "entry_per_page", "page")) {
            days.computeIfAbsent(s(e, "created_at").substring(0, 10), k -> new JsonArray()).add(entry(e, uid));
        }
        JsonObject groups = new JsonObject();
        days.forEach(groups::add);
        JsonObject m = member(job, uid, false);
        if (num(r.q.get("page"), 1) == 1) {
            markRead(job, uid);
        }
        return o("listJobEntries", groups, "job_info", o("flag", m != null && b(m, "flagged"), "follow", m != null && b(m, "followed"),
                "on_dashboard", m != null && b(m, "on_dashboard"), "level", level(r.me, job), "is_member", m != null && b(m, "is_active")));
    }

    private void markRead(JsonObject job, long uid) {
        JsonObject m = member(job, uid, false);
        boolean had = m != null && m.has("unread") && l(m, "unread") > 0;
        if (m != null) {
            m.addProperty("unread", 0);
            m.addProperty("urgent", false);
        }
        for (JsonObject n : list(notes)) {
            if (l(n, "user_id") == uid && l(n, "job_id") == l(job, "id") && b(obj(n, "item"), "is_unread")) {
                obj(n, "item").addProperty("is_unread", false);
                had = true;
            }
        }
        if (had) {
            push(MAIN, "remove_read_journal_" + uid, o("read_messages", o("job_id", l(job, "id"))));
        }
    }

    /** A post with mentions, priority and shared jobs. */
    private Object post(Req r) {
        JsonObject in = obj(r.body, "jobEntry");
        r.g = new String[]{s(in, "job_id")};
        JsonObject job = job(r);
        String text = s(in, "text");
        if (text == null || text.trim().isEmpty()) {
            throw new Fail(400, "The post is empty");
        }
        int priority = num(s(in, "priority"), 1);
        JsonObject e = add(job, r.me, text, priority, s(in, "request_key"), s(in, "group_key"));
        Set<Long> told = new HashSet<>();
        for (JsonElement name : list(in, "list_user")) {
            for (JsonObject u : list(users)) {
                if (name.getAsString().equalsIgnoreCase(s(u, "username")) && id(u) != id(r.me) && told.add(id(u))) {
                    notify(id(u), "mention", entry(e, id(u)), e);
                }
            }
        }
        for (JsonObject m : activeMembers(job)) {
            long uid = l(m, "user_id");
            if (uid != id(r.me) && !told.contains(uid) && (priority == 2 || b(m, "followed"))) {
                notify(uid, priority == 2 ? "post_entry_urgent" : "post_entry_normal", entry(e, uid), e);
            }
        }
        List<String> targets = shareTargetIds(job);
        for (JsonElement sh : list(in, "shared_jobs")) {
            JsonObject share = sh.getAsJsonObject(), target = find(jobs, share.has("job_id") ? s(share, "job_id") : s(share, "id"));
            if (target != null && targets.contains(s(target, "id"))) {
                JsonObject copy = add(target, r.me, text, priority, null, null);
                copy.addProperty("job_journal_share_id", l(e, "id"));
                for (JsonObject m : activeMembers(target)) {
                    if (l(m, "user_id") != id(r.me)) {
                        notify(l(m, "user_id"), "job_journal_share", entry(copy, l(m, "user_id")), copy);
                    }
                }
            }
        }
        r.status = 201;
        return o("jobEntry", entry(e, id(r.me)));
    }

    /** Adds an entry and tells the journal, the poster's wall and the other members' unread counts. */
    private JsonObject add(JsonObject job, JsonObject me, String text, int priority, String requestKey, String groupKey) {
        String now = now();
        JsonObject e = o("id", ++seq, "job_id", l(job, "id"), "user_id", id(me), "text", text, "priority", priority,
                "created_at", now, "updated_at", now, "request_key", "null".equals(requestKey) ? null : requestKey,
                "group_key", "null".equals(groupKey) ? null : groupKey, "attachments", new JsonArray(), "pins", new JsonObject());
        entries.add(e);
        job.addProperty("updated_at", now);
        push("eagle_eye_journals", "new_journal_event_" + l(job, "id"), o("new_journal_entry", o(now.substring(0, 10), array(entry(e, id(me))))));
        push(MAIN, "update_job_wall_for_owner_event_" + id(me), o("entry", entry(e, id(me))));
        for (JsonObject m : list(job.getAsJsonArray("members"))) {
            long uid = l(m, "user_id");
            if (uid != id(me) && (b(m, "is_active") || b(m, "on_dashboard"))) {
                m.addProperty("unread", (m.has("unread") ? l(m, "unread") : 0) + 1);
                m.addProperty("urgent", priority == 2 || m.has("urgent") && b(m, "urgent"));
                push(MAIN, "add_unread_journal_" + uid, o("unread_messages",
                        o("job_id", l(job, "id"), "unread_messages", l(m, "unread"), "entries_job", entry(e, uid))));
            }
        }
        return e;
    }

    /** A system event (priority 0), shown with "System events" on. */
    private void system(JsonObject job, JsonObject me, String text) {
        String now = now();
        entries.add(o("id", ++seq, "job_id", l(job, "id"), "user_id", id(me), "text", text, "priority", 0, "created_at", now,
                "updated_at", now, "attachments", new JsonArray(), "pins", new JsonObject()));
        job.addProperty("updated_at", now);
    }

    /** An entry in the keys of both JobJournalItems and JobEntry, as the user sees it. */
    private JsonObject entry(JsonObject e, long uid) {
        JsonObject j = e.deepCopy(), job = find(jobs, s(e, "job_id"));
        JsonObject author = find(users, s(e, "user_id"));
        j.remove("pins");
        j.addProperty("pin_post", obj(e, "pins").has(String.valueOf(uid)));
        j.addProperty("warranty_link", 0);
        j.add("user", o("name", s(author, "name")));
        j.addProperty("user_name", s(author, "name"));
        j.addProperty("name", s(job, "name"));
        j.addProperty("custom_job_id", s(job, "custom_job_id"));
        j.add("job", jobRef(job));
        JsonArray atts = new JsonArray();
        list(e.getAsJsonArray("attachments")).forEach(a -> atts.add(attachment(a)));
        j.add("attachments", atts);
        return j;
    }

    private JsonObject jobRef(JsonObject job) {
        JsonObject j = new JsonObject();
        for (String k : new String[]{"id", "name", "custom_job_id", "organization_id", "job_type", "customer_first_name", "customer_last_name", "business_name"}) {
            j.add(k, job.get(k));
        }
        return j;
    }

    /** An attachment with its file URLs (each with a query part, which the app needs). */
    private JsonObject attachment(JsonObject a) {
        String url = srv.base + "/" + s(a, "path");
        return o("id", l(a, "id"), "category", s(a, "category"), "original_update", s(a, "original_update"),
                "file", o("url", url + "?size=original", "medium", o("url", url + "?size=medium"), "thumb", o("url", url + "?size=thumb")));
    }

    /** A photo of an entry (multipart field "file"), stored, attached and announced. */
    private Object upload(Req r) {
        JsonObject job = job(r), e = find(entries, r.g[1]);
        if (e == null || l(e, "job_id") != l(job, "id")) {
            throw new Fail(404, "Entry not found");
        }
        byte[] data = r.files.get("file");
        if (data == null || data.length == 0) {
            throw new Fail(400, "No file was sent");
        }
        String name = r.fileNames.get("file").replaceAll("[^A-Za-z0-9._-]", "_");
        String path = "files/" + (++seq) + "/" + (name.contains(".") ? name : name + ".jpg");
        files.put(path, data);
        String at = r.q.getOrDefault("upload_at", now());
        JsonObject a = o("id", ++seq, "category", "image", "path", path, "original_update", at);
        e.getAsJsonArray("attachments").add(a);
        JsonObject item = entry(e, id(r.me));
        item.add("attachments", array(attachment(a)));
        push("eagle_eye_journals", "new_journal_event_" + l(job, "id"), o("new_journal_entry", o(s(e, "created_at").substring(0, 10), array(item))));
        Set<Long> told = new LinkedHashSet<>();
        for (JsonObject n : list(notes)) {
            if (l(n, "entry_id") == l(e, "id") && told.add(l(n, "user_id"))) {
                push(MAIN, "new_image_for_notification_" + l(n, "user_id"), o("new_image_uploaded",
                        o("job_id", l(job, "id"), "entry_id", l(e, "id"), "attachment", srv.base + "/" + path + "?size=original")));
            }
        }
        r.status = 201;
        return o("attachment", attachment(a));
    }

    private List<String> shareTargetIds(JsonObject job) {
        List<String> out = new ArrayList<>();
        for (JsonObject other : list(jobs)) {
            boolean linked = list(job, "share_with").contains(other.get("id")) || list(other, "share_with").contains(job.get("id"));
            if (linked && l(other, "id") != l(job, "id")) {
                out.add(s(other, "id"));
            }
        }
        return out;
    }

    private Object shareTargets(Req r) {
        JsonArray out = new JsonArray();
        for (String id : shareTargetIds(job(r))) {
            JsonObject t = find(jobs, id), org = find(orgs, s(t, "organization_id"));
            out.add(o("id", l(t, "id"), "job_id", l(t, "id"), "name", s(t, "name"), "type", "job", "organization_id", l(t, "organization_id"),
                    "organization_name", s(org, "name"), "custom_job_id", s(t, "custom_job_id"),
                    "label", s(org, "name") + "-" + s(t, "custom_job_id") + "-" + s(t, "name")));
        }
        return o("listJobSharing", out);
    }

    private Object documents(Req r) {
        JsonObject job = job(r);
        JsonArray out = new JsonArray();
        for (JsonObject e : entriesOf(job, true)) {
            for (JsonObject a : list(e.getAsJsonArray("attachments"))) {
                if ("document".equals(s(a, "category"))) {
                    out.add(o("file", obj(attachment(a), "file"), "job_entry", entry(e, id(r.me)), "comment", s(e, "text"),
                            "created_at", s(a, "original_update"), "updated_at", s(a, "original_update")));
                }
            }
        }
        return o("listDocument", out);
    }

    private Object pin(Req r) {
        JsonObject job = job(r), e = find(entries, r.g[1]);
        if (e == null || l(e, "job_id") != l(job, "id")) {
            throw new Fail(404, "Entry not found");
        }
        if ("true".equals(r.q.get("is_pinned"))) {
            obj(e, "pins").addProperty(String.valueOf(id(r.me)), now());
        } else {
            obj(e, "pins").remove(String.valueOf(id(r.me)));
        }
        return o("message", "Pin updated");
    }

    private Object pinned(Req r) {
        List<JsonObject> out = new ArrayList<>();
        String uid = String.valueOf(id(r.me));
        for (JsonObject e : list(entries)) {
            if (obj(e, "pins").has(uid) && level(r.me, find(jobs, s(e, "job_id"))) != null) {
                out.add(o("job_id", l(e, "job_id"), "job_entry_id", l(e, "id"), "pinned_at", s(obj(e, "pins"), uid), "job_entry", entry(e, id(r.me))));
            }
        }
        out.sort(Comparator.comparing((JsonObject p) -> s(p, "pinned_at")).reversed());
        return o("listPinnedEntries", out);
    }

    // ---- notifications -----------------------------------------------------------------------

    /** Stores a notification (a JobEntry) for the user and sends it on notifications_ and notification_real_time_. */
    private void notify(long uid, String type, JsonObject item, JsonObject e) {
        JsonObject job = find(jobs, s(item, "job_id")), m = member(job, uid, false);
        item.addProperty("type_notification", type);
        item.addProperty("is_unread", true);
        item.addProperty("followed", m != null && b(m, "followed"));
        item.addProperty("unread_messages", m == null || !m.has("unread") ? 0 : l(m, "unread"));
        notes.add(o("id", ++seq, "user_id", uid, "job_id", l(job, "id"), "entry_id", e == null ? 0 : l(e, "id"), "item", item));
        push(MAIN, "notifications_" + uid, o(type, item));
        push(MAIN, "notification_real_time_" + uid, o("new_notification_message", item));
    }

    private List<JsonObject> notifications(JsonObject me, boolean unreadOnly) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject n : list(notes)) {
            if (l(n, "user_id") == id(me) && (!unreadOnly || b(obj(n, "item"), "is_unread"))) {
                out.add(0, obj(n, "item"));
            }
        }
        return out;
    }

    private Object countNotifications(Req r) {
        Set<Long> ids = new LinkedHashSet<>();
        for (JsonObject n : notifications(r.me, true)) {
            String type = s(n, "type_notification");
            if (!type.equals("post_entry_normal") && !type.startsWith("job_journal_share")) {
                ids.add(l(n, "job_id"));
            }
        }
        return o("listJobId", G.toJsonTree(ids));
    }

    // ---- helpers -----------------------------------------------------------------------------

    private void push(String channel, String event, JsonObject data) {
        srv.ws.trigger(channel, event, data);
    }

    private static String now() {
        return Instant.now().truncatedTo(ChronoUnit.SECONDS).toString();
    }

    /** A JSON object from key, value pairs. */
    static JsonObject o(Object... kv) {
        JsonObject j = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            j.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : G.toJsonTree(kv[i + 1]));
        }
        return j;
    }

    private static JsonArray array(JsonElement e) {
        JsonArray a = new JsonArray();
        a.add(e);
        return a;
    }

    private static JsonObject find(JsonArray a, String id) {
        for (JsonObject x : list(a)) {
            if (id != null && x.get("id").getAsString().equals(id)) {
                return x;
            }
        }
        return null;
    }

    private static List<JsonObject> list(JsonArray a) {
        List<JsonObject> out = new ArrayList<>();
        if (a != null) {
            a.forEach(x -> out.add(x.getAsJsonObject()));
        }
        return out;
    }

    /** The elements of an array member (empty when missing or not an array). */
    private static List<JsonElement> list(JsonObject j, String k) {
        List<JsonElement> out = new ArrayList<>();
        if (j.has(k) && j.get(k).isJsonArray()) {
            j.getAsJsonArray(k).forEach(out::add);
        }
        return out;
    }

    private static JsonObject obj(JsonObject j, String k) {
        if (j == null || !j.has(k) || !j.get(k).isJsonObject()) {
            throw new Fail(400, "Wrong input format: " + k + " is missing");
        }
        return j.getAsJsonObject(k);
    }

    static String s(JsonObject j, String k) {
        return j == null || !j.has(k) || j.get(k).isJsonNull() ? null : j.get(k).getAsString();
    }

    private static long l(JsonObject j, String k) {
        return j.get(k).getAsLong();
    }

    private static boolean b(JsonObject j, String k) {
        return j.has(k) && !j.get(k).isJsonNull() && j.get(k).getAsBoolean();
    }

    private static long id(JsonObject u) {
        return l(u, "id");
    }

    private static int num(String s, int otherwise) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return otherwise;
        }
    }
}
