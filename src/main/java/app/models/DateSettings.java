package app.models;

/**
 * Today's date in the forms the server sends (Global.courseHolder).
 */
public class DateSettings {
    public String persianNowDateShort = "";
    public String persianNowDateShortWithDayOfWeek = "";
    public String persianNowDateLongWithDayOfWeek = "";
}
