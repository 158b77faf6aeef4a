package app.callbacks;

/**
 * Starts a StringBuilder with the given text, for labels built by appending.
 */
public class Strings {
    public static StringBuilder newBuilder(String text) {
        return new StringBuilder(text);
    }
}
