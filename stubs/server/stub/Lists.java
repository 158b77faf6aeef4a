package stub;

import java.util.Map;

/**
 * The stand-in server's pick lists: cities and categories, as the app's pickers GET them.
 */
public class Lists {

    static void register(Map<String, Endpoint> endpoints) {
        endpoints.put("GetCities", (data, request) -> data.list("cities"));
        endpoints.put("GetCategories", (data, request) -> data.list("categories"));
    }
}
