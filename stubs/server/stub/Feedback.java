package stub;

import org.json.JSONObject;

import java.util.Map;

/**
 * The stand-in server's reports, suggestions and shared profiles.
 */
public class Feedback {

    static void register(Map<String, Endpoint> endpoints) {
        endpoints.put("GetReportKinds", (data, request) -> data.list("reportKinds"));
        endpoints.put("SendReport", Feedback::sendReport);
        endpoints.put("SendSuggestions", Feedback::sendSuggestions);
        endpoints.put("ShareProfile", Feedback::shareProfile);
    }

    static Object sendReport(StubData data, JSONObject request) throws Exception {
        JSONObject user = data.user(request);
        int kindId = Integer.parseInt(request.getString("ReportKindId"));
        long profileId = Long.parseLong(request.getString("ProfileId"));
        boolean saved = user != null && data.find("reportKinds", "ReportKindId", kindId) != null
                && data.find("profiles", "ProfileId", profileId) != null;
        if (saved) {
            data.list("reports").put(new JSONObject().put("UserId", user.getLong("UserId")).put("ProfileId", profileId)
                    .put("ReportKindId", kindId).put("ReportText", request.getString("ReportText")));
        }
        return new JSONObject().put("Saved", saved);
    }

    static Object sendSuggestions(StubData data, JSONObject request) throws Exception {
        JSONObject user = data.user(request);
        String text = request.getString("SuggestionsText");
        boolean saved = user != null && !text.trim().isEmpty();
        if (saved) {
            data.list("suggestions").put(new JSONObject().put("UserId", user.getLong("UserId")).put("SuggestionsText", text));
        }
        return new JSONObject().put("Saved", saved);
    }

    /** Sends the profile to the user of the mobile as a message that carries it. */
    static Object shareProfile(StubData data, JSONObject request) throws Exception {
        JSONObject user = data.user(request);
        JSONObject recipient = data.find("users", "Mobile", request.getString("Mobile"));
        JSONObject profile = data.find("profiles", "ProfileId", Long.parseLong(request.getString("ProfileId")));
        if (recipient == null) return new JSONObject().put("ExistUser", false).put("Shared", false);
        if (user == null || profile == null) return new JSONObject().put("ExistUser", true).put("Shared", false);
        JSONObject teacher = data.find("users", "UserId", profile.getLong("UserId"));
        data.sendMessage(user.getLong("UserId"), recipient.getLong("UserId"), profile.getLong("ProfileId"), 2,
                "معرفی مدرس",
                user.optString("FirstName") + " " + user.optString("LastName") + " پروفایل "
                        + teacher.optString("FirstName") + " " + teacher.optString("LastName") + " ("
                        + profile.optString("TeachTitle") + ") را برای شما فرستاده است.");
        return new JSONObject().put("ExistUser", true).put("Shared", true);
    }
}
