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
                for (String field : new String[]{"TeachTitle", "CategoryId", "Online", "Syllabus", "Resume", "Sample"}) {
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
