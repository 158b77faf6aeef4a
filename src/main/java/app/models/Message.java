/*
 * A message between two users that can point at a teaching profile. A shared profile arrives as a
 * message whose profileId names it, and its receiverUserId is the user it was shared with.
 */
package app.models;

/**
 * One row of the messages list, as GetMessages returns it.
 */
public class Message {
    public long messageId;
    /**
     * messageTypeId is kept as a raw int code; no enum maps it.
     */
    public int messageTypeId;
    public long senderUserId;
    public long receiverUserId;
    public long profileId;
    public String title;
    public String text;
    /**
     * Date and time stay separate text values, and nothing here parses them.
     */
    public String date;
    public String time;
    public boolean isSeen;

    public Message(long messageId, int messageTypeId, long senderUserId, long receiverUserId, long profileId, String title, String text, String date, String time, boolean isSeen) {
        this.messageId = messageId;
        this.messageTypeId = messageTypeId;
        this.senderUserId = senderUserId;
        this.receiverUserId = receiverUserId;
        this.profileId = profileId;
        this.title = title;
        this.text = text;
        this.date = date;
        this.time = time;
        this.isSeen = isSeen;
    }
}
