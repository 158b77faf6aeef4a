/*
 * Same shape and rules as SyllabusItem, kept as a separate type for the editor's resume lines.
 */
package app.models;

/**
 * An editable line of a teaching profile; ids follow list positions and parentId 0 marks a title.
 */
public class TempResumeItem {
    public int id;
    public String text;
    public int parentId;

    public TempResumeItem(int id, String text, int parentId) {
        this.id = id;
        this.text = text;
        this.parentId = parentId;
    }
}
