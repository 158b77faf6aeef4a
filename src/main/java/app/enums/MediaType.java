/*
 * Each sample kind keeps its numeric code in value: Video 1, Audio 2.
 */
package app.enums;

/**
 * The kind of a teaching sample.
 */
public enum MediaType {
    Video(1),
    Audio(2);

    public final int value;

    MediaType(int value) {
        this.value = value;
    }
}
