package stub;

import java.util.HashMap;
import java.util.Map;

/**
 * The operations the stand-in server answers, by name.
 */
public class Endpoints {
    public static final Map<String, Endpoint> ALL = new HashMap<>();

    static {
        Accounts.register(ALL);
        Teachers.register(ALL);
        Lists.register(ALL);
        Feedback.register(ALL);
        Messages.register(ALL);
        Payments.register(ALL);
        Profiles.register(ALL);
    }
}
