/*
 * Each line carries its own id so that other lines can point at it through parentId.
 */
package app.models;

/**
 * A line of a teacher's resume on the detail screen; parentId 0 marks a heading.
 */
public class Resume {
    public int id;
    public String text;
    public int parentId;

    public Resume(int id, String text, int parentId) {
        this.id = id;
        this.text = text;
        this.parentId = parentId;
    }
}
