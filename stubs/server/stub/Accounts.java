package stub;

import org.json.JSONObject;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The stand-in server's users: their session info for the splash and the login.
 */
public class Accounts {

    static void register(Map<String, Endpoint> endpoints) {
        endpoints.put("GetOnlineUserInfo", Accounts::getOnlineUserInfo);
        endpoints.put("CheckExistUser", Accounts::checkExistUser);
        endpoints.put("SendVerificationSms", Accounts::sendVerificationSms);
        endpoints.put("AddUserStudent", (data, request) -> addUser(data, request, 1));
        endpoints.put("AddUserTeacher", (data, request) -> addUser(data, request, 2));
        endpoints.put("SetShowDateKind", Accounts::setShowDateKind);
        endpoints.put("EditUserStudent", (data, request) -> editUser(data, request, 1));
        endpoints.put("EditUserTeacher", (data, request) -> editUser(data, request, 2));
        endpoints.put("UpgradeToTeacher", Accounts::upgradeToTeacher);
    }

    /**
     * Changes a student's (kind 1) or a teacher's (kind 2: also birth date, email and photo, ""
     * removing it) own information.
     */
    static Object editUser(StubData data, JSONObject request, int kind) throws Exception {
        JSONObject user = data.user(request);
        if (user == null || user.getInt("UserKind") != kind) return new JSONObject().put("Saved", false).put("PhotoFileName", "");
        applyFields(data, user, request, kind == 2);
        return new JSONObject().put("Saved", true).put("PhotoFileName", user.optString("PhotoFileName"));
    }

    /** Makes a student a teacher with the teacher's fields and the gift months of credit. */
    static Object upgradeToTeacher(StubData data, JSONObject request) throws Exception {
        JSONObject user = data.user(request);
        if (user == null || user.getInt("UserKind") != 1) return credit(null).put("Saved", false);
        applyFields(data, user, request, true);
        makeTeacher(data, user);
        return credit(user).put("Saved", true);
    }

    /** A new teacher: the normal grade and the gift months of credit, recorded as a gift payment. */
    static void makeTeacher(StubData data, JSONObject user) throws Exception {
        int giftMonths = data.seed.getJSONObject("settings").getInt("TeacherRegisterGiftMonths");
        user.put("UserKind", 2).put("TeacherGrade", 0).put("CreditUntil", LocalDate.now().plusMonths(giftMonths).toEpochDay());
        Payments.record(data, user.getLong("UserId"), 0, "هدیه ثبت نام مدرس", true, "");
    }

    /** The photo and credit a sign-up or an upgrade answers with; empty ones for a refusal (null). */
    static JSONObject credit(JSONObject user) throws Exception {
        long creditUntil = user == null ? LocalDate.now().toEpochDay() : user.getLong("CreditUntil");
        return new JSONObject().put("PhotoFileName", user == null ? "" : user.optString("PhotoFileName"))
                .put("RemainCreditDays", (int) (creditUntil - LocalDate.now().toEpochDay()))
                .put("CreditDate", user == null ? "" : PersianDate.shortForm(LocalDate.ofEpochDay(creditUntil)));
    }

    /**
     * The fields a user gives on sign-up and edits; a teacher's also birth date, email and photo
     * (kept when no "Photo" is sent).
     */
    static void applyFields(StubData data, JSONObject user, JSONObject request, boolean teacher) throws Exception {
        user.put("FirstName", request.getString("FirstName").trim()).put("LastName", request.getString("LastName").trim())
                .put("Gender", Integer.parseInt(request.getString("Gender")))
                .put("CityId", Integer.parseInt(request.getString("CityId")));
        if (teacher) {
            user.put("BirthDate", request.getString("BirthDate")).put("Email", request.getString("Email"));
            if (request.has("Photo")) data.savePhoto(user, request.getString("Photo"));
        }
    }

    /** Keeps the user's date display kind (1 or 2), sent back as ShowDateKind. */
    static Object setShowDateKind(StubData data, JSONObject request) throws Exception {
        JSONObject user = data.user(request);
        int kind = request.getInt("ShowDateKind");
        boolean set = user != null && (kind == 1 || kind == 2);
        if (set) user.put("ShowDateKind", kind);
        return new JSONObject().put("IsSet", set);
    }

    static Object checkExistUser(StubData data, JSONObject request) throws Exception {
        JSONObject user = data.find("users", "Mobile", request.getString("Mobile"));
        return new JSONObject().put("ExistUser", user != null).put("BlockedUser", user != null && user.optBoolean("Blocked"));
    }

    /** Plays the SMS panel: the SMS it sends ends with the code, and is kept per mobile. */
    static Object sendVerificationSms(StubData data, JSONObject request) throws Exception {
        data.sms(request.getString("Mobile")).add(smsText(request.getString("Code")));
        return new JSONObject().put("Sent", true);
    }

    /** Whether the request carries the code of the last SMS sent to its mobile. */
    static boolean codeTexted(StubData data, JSONObject request) throws Exception {
        List<String> sms = data.sms(request.getString("Mobile"));
        return !sms.isEmpty() && sms.get(sms.size() - 1).equals(smsText(request.optString("Code")));
    }

    private static String smsText(String code) {
        return "کد تایید: " + code;
    }

    /**
     * Signs up a student (kind 1) or a teacher (kind 2, with birth date, email, photo and the gift
     * months of credit). A repeat of the same sign-up gets the same user; another sign-up of a
     * registered mobile, or one without the texted code, is refused with UserId 0.
     */
    static Object addUser(StubData data, JSONObject request, int kind) throws Exception {
        String mobile = request.getString("Mobile");
        JSONObject user = data.find("users", "Mobile", mobile);
        if (!codeTexted(data, request) || user != null && !(user.optString("FirstName").equals(request.getString("FirstName").trim())
                && user.optInt("UserKind") == kind)) {
            return credit(null).put("UserId", 0).put("Token", "");
        }
        if (user == null) {
            long userId = data.nextId("users", "UserId");
            user = new JSONObject().put("UserId", userId).put("Token", UUID.randomUUID().toString())
                    .put("Mobile", mobile).put("UserKind", 1).put("Blocked", false).put("ActiveCityId", 0)
                    .put("HasPhoto", false).put("Email", "").put("BirthDate", "").put("TeacherGrade", 0)
                    .put("PhotoFileName", "").put("ShowDateKind", 1).put("CreditUntil", LocalDate.now().toEpochDay());
            applyFields(data, user, request, kind == 2);
            if (kind == 2) makeTeacher(data, user);
            data.list("users").put(user);
            data.sendMessage(0, userId, 0, 1, "خوش آمدید", "به فهرست مدرسان خوش آمدید.");
        }
        return credit(user).put("UserId", user.getLong("UserId")).put("Token", user.getString("Token"));
    }

    /**
     * Splash: version, SMS panel, settings and today's date, with the user of the token (a guest for
     * a token no user has) when a token is sent. Login: only the user of the mobile, with a token,
     * and nothing without the texted code.
     */
    static Object getOnlineUserInfo(StubData data, JSONObject request) throws Exception {
        JSONObject answer = new JSONObject();
        if ("Login".equals(request.optString("Mode"))) {
            if (!codeTexted(data, request)) return answer;
            JSONObject user = data.find("users", "Mobile", request.getString("Mobile"));
            JSONObject info = onlineUserInfo(data, user);
            info.put("Token", user.getString("Token"));
            return answer.put("OnlineUserInfo", info);
        }
        answer.put("VersionInfo", data.seed.getJSONObject("version"));
        answer.put("SmsPanel", data.seed.getJSONObject("smsPanel"));
        answer.put("GeneralSettings", data.seed.getJSONObject("settings"));
        LocalDate today = LocalDate.now();
        JSONObject system = new JSONObject();
        system.put("PersianNowDateShort", PersianDate.shortForm(today));
        system.put("PersianNowDateLong", PersianDate.longForm(today));
        system.put("PersianNowDateShortWithDayOfWeek", PersianDate.weekday(today) + " " + PersianDate.shortForm(today));
        system.put("PersianNowDateLongWithDayOfWeek", PersianDate.weekday(today) + " " + PersianDate.longForm(today));
        system.put("GregorianNowDate", today.toString());
        answer.put("SystemParameters", system);
        String token = request.optString("Token");
        if (!token.isEmpty()) {
            answer.put("OnlineUserInfo", onlineUserInfo(data, data.find("users", "Token", token)));
        }
        return answer;
    }

    /** Every key the app reads of a user; a guest's when user is null. */
    static JSONObject onlineUserInfo(StubData data, JSONObject user) throws Exception {
        if (user == null) {
            user = new JSONObject().put("UserId", 0).put("UserKind", 0).put("Blocked", false)
                    .put("CityId", 0).put("ActiveCityId", 0).put("Gender", 1).put("TeacherGrade", 0)
                    .put("ShowDateKind", 1).put("CreditUntil", LocalDate.now().toEpochDay());
        }
        JSONObject credit = credit(user);
        JSONObject info = new JSONObject();
        info.put("Blocked", user.optBoolean("Blocked"));
        info.put("UserKind", user.optInt("UserKind"));
        info.put("UserId", user.optLong("UserId"));
        info.put("FirstName", user.optString("FirstName"));
        info.put("LastName", user.optString("LastName"));
        info.put("Gender", user.optInt("Gender"));
        info.put("Mobile", user.optString("Mobile"));
        info.put("CityId", user.optInt("CityId"));
        info.put("CityName", data.cityName(user.optInt("CityId")));
        info.put("ActiveCityId", user.optInt("ActiveCityId"));
        info.put("ActiveCityName", data.cityName(user.optInt("ActiveCityId")));
        info.put("HasPhoto", user.optBoolean("HasPhoto"));
        info.put("Email", user.optString("Email"));
        info.put("BirthDate", user.optString("BirthDate"));
        info.put("CreditDate", credit.getString("CreditDate"));
        info.put("RemainCreditDays", credit.getInt("RemainCreditDays"));
        info.put("TeacherGrade", user.optInt("TeacherGrade"));
        info.put("PhotoFileName", user.optString("PhotoFileName"));
        info.put("CountUnseenMessages", data.unseenMessages(user.optLong("UserId")));
        info.put("ShowDateKind", user.optInt("ShowDateKind", 1));
        return info;
    }
}
