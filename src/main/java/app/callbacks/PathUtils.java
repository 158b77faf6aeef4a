package app.callbacks;

/**
 * Joins two pieces of text, such as a zero and a one-digit month.
 */
public class PathUtils {
    public static String concat(String first, String second) {
        return first + second;
    }
}
