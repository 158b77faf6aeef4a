package app.models;

/**
 * A report reason. Its id comes from the server and need not equal its position in a list; the
 * detail test seeds a first kind with id 7.
 */
public class ReportKind {
    public int id;
    public String title;

    public ReportKind(int id, String title) {
        this.id = id;
        this.title = title;
    }
}
