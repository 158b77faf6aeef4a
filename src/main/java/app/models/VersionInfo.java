/*
 * Strings start empty and numbers at zero, so a holder that has not been filled has no nulls.
 */
package app.models;

/**
 * The newest app version the server offers (Global.versionHolder).
 */
public class VersionInfo {
    public int versionCode;
    public String versionName = "";
    public boolean versionRequired;
    public String apkUrl = "";
    public String apkName = "";
}
