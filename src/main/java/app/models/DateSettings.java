/*
 * Holds the current date in three text forms. Each one starts as an empty string rather than null.
 */
package app.models;

/**
 * Today's date in the forms the server sends (Global.dateHolder).
 */
public class DateSettings {
    public String persianNowDateShort = "";
    public String persianNowDateShortWithDayOfWeek = "";
    public String persianNowDateLongWithDayOfWeek = "";
}
