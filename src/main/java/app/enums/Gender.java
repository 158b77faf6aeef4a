/*
 * Each constant keeps its numeric code in value: Man 1, Woman 2.
 */
package app.enums;

/**
 * As the server's Gender.
 */
public enum Gender {
    Man(1),
    Woman(2);

    public final int value;

    Gender(int value) {
        this.value = value;
    }
}
