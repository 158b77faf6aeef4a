/*
 * Serves the teaching-profile endpoints over the in-memory lists in StubData: register maps each
 * endpoint name to a handler, and most handlers reach a profile through own, which yields it only
 * when its UserId matches the user of the request's token. saveProfile creates or overwrites a
 * profile; one already at status 4 or above gets the requested status plus 4, and one at 4 or 8
 * first has its fields copied under Approved, which published shows to students and
 * CancelEditTeachProfile copies back. changeStatus allows a move only from the listed statuses and
 * reports the resulting StatusId with its name from STATUS_NAMES. upload keeps a multipart file
 * under Samples/Temporary, saveProfile moves the samples it names to Samples/Main, and
 * removeSample deletes a file only when its name starts with the caller's UserId and an
 * underscore.
 */
package stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;
import java.util.TreeMap;

/**
 * The stand-in server's teaching profiles as their teachers manage them. Status ids follow the
 * app's ProfileStatus: 1 draft, 2 sent, 3 rejected, 4 approved, 5 edit draft, 6 edit sent, 7 edit
 * rejected, 8 disabled, 9 blocked.
 */
public class Profiles {
    static final String[] STATUS_NAMES = {"", "پیش‌نویس", "در انتظار تایید", "رد شده", "تایید شده",
            "ویرایش پیش‌نویس", "ویرایش در انتظار تایید", "ویرایش رد شده", "غیرفعال", "مسدود"};

    static void register(Map<String, Endpoint> endpoints) {
        endpoints.put("GetTeachProfiles", Profiles::getTeachProfiles);
        endpoints.put("ShowCauseRejectedTeachProfile", (data, request) -> showCause(data, request, 3, 7));
        endpoints.put("ShowCauseBlockedTeachProfile", (data, request) -> showCause(data, request, 9, 9));
        endpoints.put("InactiveTeachProfile", (data, request) -> changeStatus(data, request, "Disabled", 8, 4));
        endpoints.put("ActiveTeachProfile", (data, request) -> changeStatus(data, request, "Activated", 4, 8));
        endpoints.put("CancelEditTeachProfile", (data, request) -> changeStatus(data, request, "Canceled", 4, 5, 6, 7));
        endpoints.put("RemoveTeachProfile", Profiles::removeTeachProfile);
        endpoints.put("GetVisitStatistic", Profiles::getVisitStatistic);
        endpoints.put("GetTeachProfileDetail", Profiles::getTeachProfileDetail);
        endpoints.put("SaveProfile", Profiles::saveProfile);
        endpoints.put("RemoveSample", Profiles::removeSample);
    }

    static final String[] FIELDS = {"TeachTitle", "CategoryId", "Online", "Syllabus", "Resume", "Sample"};

    /** What students see of a profile: while an edit of an approved profile waits, the approved one. */
    static JSONObject published(JSONObject profile) {
        int status = profile.optInt("StatusId");
        return status >= 5 && status <= 7 && profile.optJSONObject("Approved") != null ? profile.optJSONObject("Approved") : profile;
    }

    /** The teacher's own profile as last saved, items in saved order with their ids. */
    static Object getTeachProfileDetail(StubData data, JSONObject request) throws Exception {
        JSONObject profile = own(data, request);
        JSONObject category = data.find("categories", "CategoryId", profile.optInt("CategoryId"));
        JSONObject detail = new JSONObject().put("CategoryName", category == null ? "" : category.optString("Name"));
        for (String field : FIELDS) detail.put(field, profile.has(field) ? profile.get(field) : new JSONArray());
        JSONArray samples = detail.getJSONArray("Sample");
        for (int i = 0; i < samples.length(); i++) samples.getJSONObject(i).put("ProfileId", profile.getLong("ProfileId"));
        return detail;
    }

    /**
     * Saves a new profile (ProfileId 0) or the teacher's own, replacing its lists, with the status
     * sent; an approved profile's change becomes an edit (the approved one stays shown until it is
     * approved). The samples the profile names move from Temporary to Main.
     */
    static Object saveProfile(StubData data, JSONObject request) throws Exception {
        JSONObject user = data.user(request);
        long profileId = request.getLong("ProfileId");
        JSONObject profile = profileId == 0 ? null : own(data, request);
        if (user == null || user.getInt("UserKind") != 2 || (profileId != 0 && profile == null)) return new JSONObject().put("Saved", false);
        int status = request.getInt("ProfileStatusId");
        if (profile == null) {
            profile = new JSONObject().put("ProfileId", data.nextId("profiles", "ProfileId")).put("UserId", user.getLong("UserId"));
            data.list("profiles").put(profile);
        } else if (profile.getInt("StatusId") >= 4) {
            if (profile.getInt("StatusId") == 4 || profile.getInt("StatusId") == 8) {
                JSONObject approved = new JSONObject().put("ProfileId", profile.getLong("ProfileId"));
                for (String field : FIELDS) approved.put(field, profile.opt(field));
                profile.put("Approved", approved);
            }
            status += 4;
        }
        JSONArray samples = request.getJSONArray("Sample");
        for (int i = 0; i < samples.length(); i++) {
            JSONObject sample = samples.getJSONObject(i).put("ProfileId", profile.getLong("ProfileId"));
            byte[] uploaded = data.files.remove("/Samples/Temporary/" + sample.getString("FileName"));
            if (uploaded != null) data.files.put("/Samples/Main/" + sample.getString("FileName"), uploaded);
        }
        profile.put("TeachTitle", request.getString("TeachTitle")).put("CategoryId", request.getInt("CategoryId"))
                .put("Online", request.getBoolean("Online")).put("Syllabus", request.getJSONArray("Syllabus"))
                .put("Resume", request.getJSONArray("Resume")).put("Sample", samples).put("StatusId", status);
        return new JSONObject().put("Saved", true);
    }

    /** Removes one of the user's sample files; a saved one also leaves its profile. */
    static Object removeSample(StubData data, JSONObject request) throws Exception {
        JSONObject user = data.user(request);
        String fileName = request.getString("FileName");
        String folder = request.getString("FolderName");
        boolean removed = user != null && fileName.startsWith(user.getLong("UserId") + "_")
                && data.files.remove("/Samples/" + folder + "/" + fileName) != null;
        JSONArray profiles = data.list("profiles");
        for (int i = 0; removed && folder.equals("Main") && i < profiles.length(); i++) {
            JSONArray samples = profiles.getJSONObject(i).optJSONArray("Sample");
            for (int j = samples == null ? -1 : samples.length() - 1; j >= 0; j--) {
                if (samples.getJSONObject(j).optString("FileName").equals(fileName)) samples.remove(j);
            }
        }
        return new JSONObject().put("Removed", removed);
    }

    /**
     * Keeps a file uploaded as multipart form data (part uploaded_file) under Samples/Temporary.
     */
    static void upload(StubData data, byte[] body) {
        String text = new String(body, java.nio.charset.StandardCharsets.ISO_8859_1);
        int name = text.indexOf("filename=\"") + "filename=\"".length();
        String fileName = text.substring(name, text.indexOf('"', name));
        int start = text.indexOf("\r\n\r\n", name) + 4;
        int end = text.lastIndexOf("\r\n-----------------------------boundary--");
        data.files.put("/Samples/Temporary/" + fileName, java.util.Arrays.copyOfRange(body, start, end));
    }

    /** The teacher's own profile named by the request, or null. */
    static JSONObject own(StubData data, JSONObject request) throws Exception {
        JSONObject user = data.user(request);
        JSONObject profile = data.find("profiles", "ProfileId", request.optLong("ProfileId"));
        return user != null && profile != null && profile.getLong("UserId") == user.getLong("UserId") ? profile : null;
    }

    static Object getTeachProfiles(StubData data, JSONObject request) throws Exception {
        JSONObject user = data.user(request);
        JSONArray mine = new JSONArray();
        JSONArray profiles = data.list("profiles");
        for (int i = 0; user != null && i < profiles.length(); i++) {
            JSONObject profile = profiles.getJSONObject(i);
            if (profile.getLong("UserId") != user.getLong("UserId")) continue;
            JSONObject category = data.find("categories", "CategoryId", profile.optInt("CategoryId"));
            mine.put(new JSONObject().put("ProfileId", profile.getLong("ProfileId")).put("TeachTitle", profile.optString("TeachTitle"))
                    .put("CategoryId", profile.optInt("CategoryId")).put("CategoryName", category == null ? "" : category.optString("Name"))
                    .put("StatusId", profile.getInt("StatusId")).put("StatusName", STATUS_NAMES[profile.getInt("StatusId")]));
        }
        return new JSONObject().put("TeachProfiles", mine);
    }

    /** The reviewer's cause, for a profile in one of the given statuses. */
    static Object showCause(StubData data, JSONObject request, int status, int otherStatus) throws Exception {
        JSONObject profile = own(data, request);
        boolean canGet = profile != null && (profile.getInt("StatusId") == status || profile.getInt("StatusId") == otherStatus);
        return new JSONObject().put("CanGet", canGet).put("CauseText", canGet ? profile.optString("Cause") : "");
    }

    /** Moves a profile to a status from one of the statuses that allow it; cancelling an edit restores the approved profile. */
    static Object changeStatus(StubData data, JSONObject request, String key, int to, int... from) throws Exception {
        JSONObject profile = own(data, request);
        boolean allowed = false;
        for (int status : from) allowed |= profile != null && profile.getInt("StatusId") == status;
        if (allowed) {
            JSONObject approved = profile.optJSONObject("Approved");
            if (key.equals("Canceled") && approved != null) {
                for (String field : FIELDS) {
                    profile.put(field, approved.get(field));
                }
            }
            profile.put("StatusId", to);
        }
        int status = profile == null ? 0 : profile.getInt("StatusId");
        return new JSONObject().put(key, allowed).put("StatusId", status).put("StatusName", STATUS_NAMES[status]);
    }

    static Object removeTeachProfile(StubData data, JSONObject request) throws Exception {
        JSONObject profile = own(data, request);
        boolean removed = profile != null && profile.getInt("StatusId") != 9;
        JSONArray profiles = data.list("profiles");
        for (int i = profiles.length() - 1; removed && i >= 0; i--) {
            if (profiles.getJSONObject(i) == profile) profiles.remove(i);
        }
        return new JSONObject().put("Removed", removed);
    }

    /** Visits of the teacher's profile, counted per city of the viewers (0 for guests). */
    static Object getVisitStatistic(StubData data, JSONObject request) throws Exception {
        JSONObject profile = own(data, request);
        if (profile == null) return new JSONObject().put("UserValid", false);
        Map<Integer, Integer> counts = new TreeMap<>();
        JSONArray visits = data.list("visits");
        for (int i = 0; i < visits.length(); i++) {
            JSONObject visit = visits.getJSONObject(i);
            if (visit.getLong("ProfileId") == profile.getLong("ProfileId")) counts.merge(visit.getInt("CityId"), 1, Integer::sum);
        }
        JSONArray list = new JSONArray();
        for (Map.Entry<Integer, Integer> count : counts.entrySet()) {
            list.put(new JSONObject().put("CityId", count.getKey())
                    .put("CityName", count.getKey() == 0 ? "کاربران مهمان" : data.cityName(count.getKey()))
                    .put("CountVisit", count.getValue()));
        }
        return new JSONObject().put("UserValid", true).put("Visits", list);
    }
}
