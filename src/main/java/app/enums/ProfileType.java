package app.enums;

/**
 * A teacher's grade, as the server's TeacherGrade; limits and prices differ by grade.
 */
public enum ProfileType {
    Normal(1),
    Special(2);

    public final int value;

    ProfileType(int value) {
        this.value = value;
    }
}
