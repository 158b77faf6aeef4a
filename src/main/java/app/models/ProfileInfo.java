package app.models;

/**
 * The SMS panel that sends verification codes (Global.emptyInfo).
 */
public class ProfileInfo {
    public String userName;
    public String password;
    public String lineNo;

    public ProfileInfo(String userName, String password, String lineNo) {
        this.userName = userName;
        this.password = password;
        this.lineNo = lineNo;
    }
}
