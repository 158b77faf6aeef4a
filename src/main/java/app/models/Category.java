/*
 * A subject category: the numeric id it is selected by and its display name.
 */
package app.models;

public class Category {
    public int id;
    public String name;

    public Category(int id, String name) {
        this.id = id;
        this.name = name;
    }
}
