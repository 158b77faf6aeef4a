/*
 * A sample as the profile editor holds it. It has the same fields as Sample plus folderName, which
 * separates files already saved from ones that were only uploaded.
 */
package app.models;

/**
 * A sample in the profile editor; folderName is "Main" once saved, "Temporary" after an upload.
 */
public class Lesson {
    public long profileId;
    public int kind;
    public String fileName;
    public String title;
    public String subTitle;
    /**
     * length is kept as display text, not as a number of seconds.
     */
    public String length;
    public String folderName;

    public Lesson(long profileId, int kind, String fileName, String title, String subTitle, String length, String folderName) {
        this.profileId = profileId;
        this.kind = kind;
        this.fileName = fileName;
        this.title = title;
        this.subTitle = subTitle;
        this.length = length;
        this.folderName = folderName;
    }
}
