/*
 * Each status keeps its numeric code in value, numbered 1 to 9 in declaration order: new states
 * first, then Ok, the edit states, Disabled and Blocked.
 */
package app.enums;

/**
 * A teaching profile's status, as the server's StatusId.
 */
public enum ProfileStatus {
    NewOnTemporarily(1),
    NewOnRequest(2),
    NewNotOk(3),
    Ok(4),
    EditOnTemporarily(5),
    EditOnRequest(6),
    EditNotOk(7),
    Disabled(8),
    Blocked(9);

    public final int value;

    ProfileStatus(int value) {
        this.value = value;
    }
}
