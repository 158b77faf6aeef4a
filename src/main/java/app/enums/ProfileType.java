/*
 * Each grade keeps its numeric code in value, so an int grade of 0 maps to Normal and 1 to
 * Special.
 */
package app.enums;

/**
 * A teacher's grade, as the server's TeacherGrade; limits and prices differ by grade. A new teacher's
 * session keeps the grade 0 until the next start, so 0 is Normal.
 */
public enum ProfileType {
    Normal(0),
    Special(1);

    public final int value;

    ProfileType(int value) {
        this.value = value;
    }
}
