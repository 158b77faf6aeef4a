/*
 * One of the teacher's own teaching profiles as a list row. Category and status each come as an id
 * plus a display name, and statusId takes the codes ProfileStatus defines.
 */
package app.models;

public class TeachProfileItem {
    public long profileId;
    public String title;
    public int categoryId;
    public String category;
    public int statusId;
    public String statusName;

    public TeachProfileItem(long profileId, String title, int categoryId, String category, int statusId, String statusName) {
        this.profileId = profileId;
        this.title = title;
        this.categoryId = categoryId;
        this.category = category;
        this.statusId = statusId;
        this.statusName = statusName;
    }
}
