/*
 * Login and sending line of the SMS panel. The class has only this three-argument constructor,
 * with no no-argument form.
 */
package app.models;

/**
 * The SMS panel that sends verification codes (Global.smsPanelHolder).
 */
public class SmsPanelInfo {
    public String userName;
    public String password;
    public String lineNo;

    public SmsPanelInfo(String userName, String password, String lineNo) {
        this.userName = userName;
        this.password = password;
        this.lineNo = lineNo;
    }
}
