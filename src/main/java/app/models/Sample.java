/*
 * A sample the detail screen lists; it has no folder field because published files sit under
 * Samples/Main, and length is display text such as 2:05.
 */
package app.models;

/**
 * A published teaching sample (kind 1 video, else audio) under Samples/Main.
 */
public class Sample {
    public long profileId;
    public int kind;
    public String fileName;
    public String title;
    public String subTitle;
    public String length;

    public Sample(long profileId, int kind, String fileName, String title, String subTitle, String length) {
        this.profileId = profileId;
        this.kind = kind;
        this.fileName = fileName;
        this.title = title;
        this.subTitle = subTitle;
        this.length = length;
    }
}
