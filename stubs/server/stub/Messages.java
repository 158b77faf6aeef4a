package stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The stand-in server's inboxes: each user's messages, newest first.
 */
public class Messages {

    static void register(Map<String, Endpoint> endpoints) {
        endpoints.put("GetMessages", Messages::getMessages);
        endpoints.put("SetSeen", Messages::setSeen);
        endpoints.put("SeenAllMessages", Messages::seenAllMessages);
    }

    /** A page (Start is 1-based) of the user's messages, newest first, and the unseen count. */
    static Object getMessages(StubData data, JSONObject request) throws Exception {
        JSONObject user = data.user(request);
        if (user == null) return new JSONObject().put("UserValid", false);
        List<JSONObject> inbox = inbox(data, user.getLong("UserId"));
        int start = Integer.parseInt(request.getString("Start")) - 1;
        int end = Math.min(inbox.size(), start + Integer.parseInt(request.getString("Count")));
        JSONArray page = new JSONArray();
        for (int i = Math.max(start, 0); i < end; i++) page.put(inbox.get(i));
        return new JSONObject().put("UserValid", true)
                .put("CountUnseenMessages", data.unseenMessages(user.getLong("UserId"))).put("Messages", page);
    }

    static Object setSeen(StubData data, JSONObject request) throws Exception {
        JSONObject user = data.user(request);
        JSONObject message = data.find("messages", "MessageId", request.getString("MessageId"));
        boolean seen = user != null && message != null && message.getLong("ReceiverUserId") == user.getLong("UserId");
        if (seen) message.put("Seen", true);
        return new JSONObject().put("IsSeen", seen);
    }

    static Object seenAllMessages(StubData data, JSONObject request) throws Exception {
        JSONObject user = data.user(request);
        if (user == null) return new JSONObject().put("IsSeen", false);
        for (JSONObject message : inbox(data, user.getLong("UserId"))) message.put("Seen", true);
        return new JSONObject().put("IsSeen", true);
    }

    static List<JSONObject> inbox(StubData data, long userId) {
        List<JSONObject> inbox = new ArrayList<>();
        JSONArray messages = data.list("messages");
        for (int i = messages.length() - 1; i >= 0; i--) {
            JSONObject message = messages.optJSONObject(i);
            if (message.optLong("ReceiverUserId") == userId) inbox.add(message);
        }
        return inbox;
    }
}
