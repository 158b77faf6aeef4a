package stub;

import org.json.JSONObject;

/**
 * One /MobileApi/&lt;Name&gt; operation of the stand-in server: reads the request's JSON body (empty for
 * a GET) and the state, changes the state, and returns the JSONObject or JSONArray to send back.
 */
public interface Endpoint {
    Object answer(StubData data, JSONObject request) throws Exception;
}
