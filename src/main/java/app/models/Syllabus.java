/*
 * A line whose parentId is 1 belongs under the line whose id is 1, as the detail test's seeded
 * syllabus shows.
 */
package app.models;

/**
 * A line of a teacher's syllabus on the detail screen; parentId 0 marks a heading.
 */
public class Syllabus {
    public int id;
    public String text;
    public int parentId;

    public Syllabus(int id, String text, int parentId) {
        this.id = id;
        this.text = text;
        this.parentId = parentId;
    }
}
