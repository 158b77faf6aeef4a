/*
 * Holds all server state in memory: the constructor parses the seed JSON, turns each user's
 * CreditDays into a CreditUntil epoch day, and loads the seed's pages and a generated zip into
 * files, keyed by request path. The endpoint handlers share this one instance and change its JSON
 * lists in place. find compares values as text, so an int id matches a long or string one. user
 * resolves the request's Token and rejects a blocked user or a named UserId or OnlineUserId that
 * differs. nextId gives the largest id plus one, so an id removed from the end is handed out
 * again.
 */
package stub;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The stand-in server's state, kept in memory: the seed file's lists (cities, categories, users,
 * profiles, ...) as read, changed in place by the endpoints, and the files served by path.
 */
public class StubData {
    public final JSONObject seed;
    public final Map<String, byte[]> files = new HashMap<>();
    /** How many times each endpoint was called. */
    public final Map<String, Integer> calls = new HashMap<>();
    /** The SMS the server's panel has sent, by mobile, oldest first. */
    public final Map<String, List<String>> sms = new HashMap<>();

    public StubData(String seedPath) throws IOException {
        try (InputStream in = new FileInputStream(seedPath)) {
            seed = new JSONObject(new JSONTokener(new String(StubServer.readAll(in), StandardCharsets.UTF_8)));
            // Credit is seeded as days left; it is kept as the day it ends.
            JSONArray users = list("users");
            for (int i = 0; i < users.length(); i++) {
                JSONObject user = users.getJSONObject(i);
                user.put("CreditUntil", LocalDate.now().toEpochDay() + user.optInt("CreditDays"));
            }
            JSONObject pages = seed.getJSONObject("pages");
            for (java.util.Iterator<String> names = pages.keys(); names.hasNext(); ) {
                String name = names.next();
                files.put(name, pages.getString(name).getBytes(StandardCharsets.UTF_8));
            }
            files.put(URI.create(seed.getJSONObject("version").getString("ApkUrl")).getPath(), apk(seed.getJSONObject("version")));
        } catch (org.json.JSONException e) {
            throw new IOException(e);
        }
    }

    /** The update package the server offers: a zip naming its version. */
    static byte[] apk(JSONObject version) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("version.txt"));
            zip.write(version.toString().getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    public JSONArray list(String name) {
        return seed.optJSONArray(name);
    }

    /** The first item of a list whose key has the value (compared as text), or null. */
    public JSONObject find(String listName, String key, Object value) {
        JSONArray items = list(listName);
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            if (String.valueOf(value).equals(item.opt(key) == null ? null : String.valueOf(item.opt(key)))) return item;
        }
        return null;
    }

    public List<String> sms(String mobile) {
        return sms.computeIfAbsent(mobile, m -> new ArrayList<>());
    }

    /**
     * The user a request speaks for: the one whose token it sends, when that is the user it names
     * (UserId or OnlineUserId, when it names one); null otherwise.
     */
    public JSONObject user(JSONObject request) {
        JSONObject user = find("users", "Token", request.optString("Token"));
        String named = request.has("UserId") ? request.optString("UserId") : request.optString("OnlineUserId", null);
        if (user == null || user.optBoolean("Blocked") || (named != null && !named.equals(user.optString("UserId")))) return null;
        return user;
    }

    /** One more than the largest id in a list. */
    public long nextId(String listName, String key) {
        long max = 0;
        JSONArray items = list(listName);
        for (int i = 0; i < items.length(); i++) max = Math.max(max, items.optJSONObject(i).optLong(key));
        return max + 1;
    }

    /**
     * Keeps a user's photo (Base64 JPEG, "" for none) and serves it at /Images/Teachers/&lt;name&gt;.
     */
    public void savePhoto(JSONObject user, String base64) throws org.json.JSONException {
        if (base64.isEmpty()) {
            files.remove("/Images/Teachers/" + user.optString("PhotoFileName"));
            user.put("HasPhoto", false).put("PhotoFileName", "");
            return;
        }
        String name = user.getLong("UserId") + "_" + System.currentTimeMillis() + ".jpg";
        files.put("/Images/Teachers/" + name, Base64.getMimeDecoder().decode(base64));
        user.put("HasPhoto", true).put("PhotoFileName", name);
    }

    /** Adds a message to a user's inbox; type 1 is the system's, others carry a profile. */
    public JSONObject sendMessage(long senderId, long receiverId, long profileId, int typeId, String title, String text)
            throws org.json.JSONException {
        LocalDateTime now = LocalDateTime.now();
        JSONObject message = new JSONObject().put("MessageId", nextId("messages", "MessageId"))
                .put("MessageTypeId", typeId).put("SenderUserId", senderId).put("ReceiverUserId", receiverId)
                .put("ProfileId", profileId).put("MessageTitle", title).put("MessageText", text)
                .put("SendDate", PersianDate.shortForm(now.toLocalDate()))
                .put("SendTime", String.format(Locale.US, "%02d:%02d", now.getHour(), now.getMinute()))
                .put("Seen", false);
        list("messages").put(message);
        return message;
    }

    /** A city's name; "all cities" for 0. */
    public String cityName(int cityId) {
        JSONObject city = find("cities", "CityId", cityId);
        return city == null ? "همه شهرها" : city.optString("CityName");
    }

    public int unseenMessages(long userId) {
        int count = 0;
        JSONArray messages = list("messages");
        for (int i = 0; i < messages.length(); i++) {
            JSONObject message = messages.optJSONObject(i);
            if (message.optLong("ReceiverUserId") == userId && !message.optBoolean("Seen")) count++;
        }
        return count;
    }

    static String contentType(String path) {
        if (path.endsWith(".jpg") || path.endsWith(".jpeg")) return "image/jpeg";
        if (path.endsWith(".png")) return "image/png";
        if (path.endsWith(".mp4")) return "video/mp4";
        if (path.endsWith(".mp3")) return "audio/mpeg";
        if (path.endsWith(".apk")) return "application/vnd.android.package-archive";
        if (path.startsWith("/Mobile/")) return "text/html; charset=utf-8";
        return "application/octet-stream";
    }
}
