/*
 * Each user kind keeps its numeric code in value: Guest 0, Student 1, Teacher 2.
 */
package app.enums;

/**
 * The kind of the signed-in user, as the server's UserKind.
 */
public enum UserKind {
    Guest(0),
    Student(1),
    Teacher(2);

    public final int value;

    UserKind(int value) {
        this.value = value;
    }
}
