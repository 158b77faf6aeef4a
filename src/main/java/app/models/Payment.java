package app.models;

/**
 * One payment in the user's history. amount is a whole-number long, and date, time and refId stay
 * as text values that nothing here parses.
 */
public class Payment {
    public long id;
    public long amount;
    public String date;
    public String time;
    public String description;
    public boolean isGift;
    public String refId;

    public Payment(long id, long amount, String date, String time, String description, boolean isGift, String refId) {
        this.id = id;
        this.amount = amount;
        this.date = date;
        this.time = time;
        this.description = description;
        this.isGift = isGift;
        this.refId = refId;
    }
}
