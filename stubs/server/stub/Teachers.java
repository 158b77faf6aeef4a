/*
 * Serves the teacher list, teacher detail and bookmark endpoints. getTeachers walks every profile,
 * keeps those that listed accepts (status 4 to 7, teacher not blocked, CreditUntil not before
 * today) and builds each row from the published fields through row. It then filters the rows by
 * city, category and the 11-part search string, sorts them by the tens digit of Order and returns
 * one page. getTeacherDetail records a visit on every call, and Profiles.getVisitStatistic later
 * counts these visits. Bookmarks are plain UserId and ProfileId pairs in the bookmarks list, and
 * setBookmark removes any matching pair first, so a user bookmarks a profile at most once. For
 * example, Order 22 sorts by LastName descending, and Start 3 with Count 20 returns the rows at
 * indexes 2 to 21.
 */
package stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * The stand-in server's teacher list: published teaching profiles with their teachers.
 */
public class Teachers {

    static void register(Map<String, Endpoint> endpoints) {
        endpoints.put("GetTeachers", Teachers::getTeachers);
        endpoints.put("SetBookmark", Teachers::setBookmark);
        endpoints.put("GetTeacherDetail", Teachers::getTeacherDetail);
        endpoints.put("GetProfileFields", Teachers::getProfileFields);
        endpoints.put("RemoveAllBookmarks", Teachers::removeAllBookmarks);
    }

    /** The teacher of a profile, as a message that carries the profile opens it. */
    static Object getProfileFields(StubData data, JSONObject request) throws Exception {
        JSONObject user = data.user(request);
        JSONObject profile = data.find("profiles", "ProfileId", request.getLong("ProfileId"));
        JSONObject teacher = data.find("users", "UserId", profile.getLong("UserId"));
        return new JSONObject().put("UserId", teacher.getLong("UserId")).put("FirstName", teacher.optString("FirstName"))
                .put("LastName", teacher.optString("LastName")).put("Mobile", teacher.optString("Mobile"))
                .put("TeachTitle", profile.optString("TeachTitle")).put("Gender", teacher.optInt("Gender"))
                .put("HasPhoto", teacher.optBoolean("HasPhoto")).put("PhotoFileName", teacher.optString("PhotoFileName"))
                .put("IsBookmark", user != null && isBookmark(data, user.getLong("UserId"), profile.getLong("ProfileId")));
    }

    static Object removeAllBookmarks(StubData data, JSONObject request) throws Exception {
        JSONObject user = data.user(request);
        if (user == null) return new JSONObject().put("IsRemoved", false);
        JSONArray bookmarks = data.list("bookmarks");
        for (int i = bookmarks.length() - 1; i >= 0; i--) {
            if (bookmarks.getJSONObject(i).getLong("UserId") == user.getLong("UserId")) bookmarks.remove(i);
        }
        return new JSONObject().put("IsRemoved", true);
    }

    /**
     * A profile's syllabus, resume and samples as saved. Each fetch counts as a visit from the
     * viewer's city (0 for a guest).
     */
    static Object getTeacherDetail(StubData data, JSONObject request) throws Exception {
        JSONObject profile = Profiles.published(data.find("profiles", "ProfileId", request.getLong("ProfileId")));
        JSONObject viewer = data.find("users", "UserId", request.optLong("UserId"));
        data.list("visits").put(new JSONObject().put("ProfileId", request.getLong("ProfileId"))
                .put("CityId", viewer == null ? 0 : viewer.optInt("CityId")));
        JSONArray samples = new JSONArray();
        JSONArray saved = profile.optJSONArray("Sample");
        for (int i = 0; saved != null && i < saved.length(); i++) {
            samples.put(new JSONObject(saved.getJSONObject(i).toString()).put("ProfileId", request.getLong("ProfileId")));
        }
        return new JSONObject().put("Syllabus", profile.optJSONArray("Syllabus") == null ? new JSONArray() : profile.getJSONArray("Syllabus"))
                .put("Resume", profile.optJSONArray("Resume") == null ? new JSONArray() : profile.getJSONArray("Resume"))
                .put("Sample", samples);
    }

    /** Bookmarks a profile for the user of the token (Value true) or removes the bookmark. */
    static Object setBookmark(StubData data, JSONObject request) throws Exception {
        JSONObject user = data.user(request);
        long profileId = Long.parseLong(request.getString("ProfileId"));
        if (user == null || data.find("profiles", "ProfileId", profileId) == null) return new JSONObject().put("IsSet", false);
        long userId = user.getLong("UserId");
        JSONArray bookmarks = data.list("bookmarks");
        for (int i = bookmarks.length() - 1; i >= 0; i--) {
            JSONObject bookmark = bookmarks.getJSONObject(i);
            if (bookmark.getLong("UserId") == userId && bookmark.getLong("ProfileId") == profileId) bookmarks.remove(i);
        }
        if (request.getBoolean("Value")) bookmarks.put(new JSONObject().put("UserId", userId).put("ProfileId", profileId));
        return new JSONObject().put("IsSet", true);
    }

    /**
     * One page (Start is 1-based) of the listed profiles that pass the city, category and search
     * filters (names and title URI-encoded), in the asked order (0 default; 11/12 first name,
     * 21/22 last name, 31/32 age; x1 ascending, x2 descending).
     */
    static Object getTeachers(StubData data, JSONObject request) throws Exception {
        long viewer = request.optLong("OnlineUserId");
        int cityId = request.optInt("CityId");
        int categoryId = request.optInt("CategoryId");
        String[] search = request.optString("SearchStr", "null;null;null;null;null;null;null;null;null;null;null").split(";", -1);
        for (int i = 0; i < Math.min(3, search.length); i++) search[i] = URLDecoder.decode(search[i], StandardCharsets.UTF_8);
        List<JSONObject> rows = new ArrayList<>();
        JSONArray profiles = data.list("profiles");
        for (int i = 0; i < profiles.length(); i++) {
            JSONObject profile = profiles.getJSONObject(i);
            JSONObject teacher = data.find("users", "UserId", profile.getLong("UserId"));
            if (!listed(profile, teacher)) continue;
            JSONObject row = row(data, Profiles.published(profile), teacher, viewer);
            if (cityId != 0 && row.getInt("CityId") != cityId) continue;
            if (categoryId != 0 && row.getInt("CategoryId") != categoryId) continue;
            if (matches(row, search)) rows.add(row);
        }
        int order = request.optInt("Order");
        String key = order / 10 == 1 ? "FirstName" : order / 10 == 2 ? "LastName" : order / 10 == 3 ? "Age" : null;
        if (key != null) {
            Comparator<JSONObject> byKey = key.equals("Age")
                    ? Comparator.comparingInt(r -> r.optInt("Age"))
                    : Comparator.comparing(r -> r.optString(key));
            rows.sort(order % 10 == 2 ? byKey.reversed() : byKey);
        }
        int start = Math.max(request.optInt("Start", 1), 1) - 1;
        int end = Math.min(rows.size(), start + request.optInt("Count", 20));
        JSONArray page = new JSONArray();
        for (int i = start; i < end; i++) page.put(rows.get(i));
        return new JSONObject().put("Teachers", page);
    }

    /** A profile shows in the list once approved, while its teacher is not blocked and has credit. */
    static boolean listed(JSONObject profile, JSONObject teacher) {
        int status = profile.optInt("StatusId");
        boolean approved = status == 4 || status == 5 || status == 6 || status == 7;
        return approved && teacher != null && !teacher.optBoolean("Blocked")
                && teacher.optLong("CreditUntil") >= java.time.LocalDate.now().toEpochDay();
    }

    static JSONObject row(StubData data, JSONObject profile, JSONObject teacher, long viewer) throws Exception {
        JSONObject city = data.find("cities", "CityId", teacher.optInt("CityId"));
        JSONObject category = data.find("categories", "CategoryId", profile.optInt("CategoryId"));
        String birthDate = teacher.optString("BirthDate");
        int age = birthDate.isEmpty() ? 0 : PersianDate.year() - Integer.parseInt(birthDate.split("/")[0]);
        JSONObject row = new JSONObject();
        row.put("UserId", teacher.getLong("UserId"));
        row.put("ProfileId", profile.getLong("ProfileId"));
        row.put("FirstName", teacher.optString("FirstName"));
        row.put("LastName", teacher.optString("LastName"));
        row.put("Gender", teacher.optInt("Gender"));
        row.put("BirthDate", birthDate);
        row.put("Mobile", teacher.optString("Mobile"));
        row.put("Age", age);
        row.put("CategoryId", profile.optInt("CategoryId"));
        row.put("CategoryName", category == null ? "" : category.optString("Name"));
        row.put("TeachTitle", profile.optString("TeachTitle"));
        row.put("HasAudioSample", hasSample(profile, 2));
        row.put("HasVideoSample", hasSample(profile, 1));
        row.put("HasPhoto", teacher.optBoolean("HasPhoto"));
        row.put("PhotoFileName", teacher.optString("PhotoFileName"));
        row.put("IsBookmark", isBookmark(data, viewer, profile.getLong("ProfileId")));
        row.put("CityId", teacher.optInt("CityId"));
        row.put("CityName", city == null ? "" : city.optString("CityName"));
        row.put("ProvinceId", city == null ? 0 : city.optInt("ProvinceId"));
        row.put("ProvinceName", city == null ? "" : city.optString("ProvinceName"));
        row.put("Online", profile.optBoolean("Online"));
        return row;
    }

    static boolean hasSample(JSONObject profile, int kind) {
        JSONArray samples = profile.optJSONArray("Sample");
        for (int i = 0; samples != null && i < samples.length(); i++) {
            if (samples.optJSONObject(i).optInt("Kind") == kind) return true;
        }
        return false;
    }

    static boolean isBookmark(StubData data, long userId, long profileId) {
        JSONArray bookmarks = data.list("bookmarks");
        for (int i = 0; i < bookmarks.length(); i++) {
            JSONObject bookmark = bookmarks.optJSONObject(i);
            if (bookmark.optLong("UserId") == userId && bookmark.optLong("ProfileId") == profileId) return true;
        }
        return false;
    }

    /**
     * The search is first name; last name; title; gender; from age; to age; photo; video; audio;
     * bookmarked; online, each "null" for any.
     */
    static boolean matches(JSONObject row, String[] search) {
        if (search.length < 11) return true;
        return (isAny(search[0]) || row.optString("FirstName").contains(search[0]))
                && (isAny(search[1]) || row.optString("LastName").contains(search[1]))
                && (isAny(search[2]) || row.optString("TeachTitle").contains(search[2]))
                && (isAny(search[3]) || search[3].equals(String.valueOf(row.optInt("Gender"))))
                && (isAny(search[4]) || row.optInt("Age") >= Integer.parseInt(search[4]))
                && (isAny(search[5]) || row.optInt("Age") <= Integer.parseInt(search[5]))
                && flag(search[6], row, "HasPhoto") && flag(search[7], row, "HasVideoSample")
                && flag(search[8], row, "HasAudioSample") && flag(search[9], row, "IsBookmark")
                && flag(search[10], row, "Online");
    }

    private static boolean isAny(String value) {
        return value.isEmpty() || value.equals("null");
    }

    private static boolean flag(String value, JSONObject row, String key) {
        return isAny(value) || Boolean.parseBoolean(value) == row.optBoolean(key);
    }
}
