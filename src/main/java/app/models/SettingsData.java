/*
 * Server-wide limits, prices and discounts, each given twice: once for normal teachers and once
 * for special ones. Code reading a limit must pick the member that matches the teacher's grade.
 */
package app.models;

/**
 * The server's general settings (Global.settingsHolder) and the user's date display kind.
 */
public class SettingsData {
    public String zarinPalMerchantId = "";
    public int normalTeacherMaxCountTeachProfile;
    public int specialTeacherMaxCountTeachProfile;
    public int normalTeacherMaxCountSampleAudio;
    public int specialTeacherMaxCountSampleAudio;
    public int normalTeacherMaxCountSampleVideo;
    public int specialTeacherMaxCountSampleVideo;
    public long normalTeacherAmountMonthly;
    public long specialTeacherAmountMonthly;
    public int alarmFinishingCreditDays;
    /**
     * Maximum sample sizes per grade and media type.
     */
    public int normalTeacherMaxSizeSampleAudio;
    public int specialTeacherMaxSizeSampleAudio;
    public int normalTeacherMaxSizeSampleVideo;
    public int specialTeacherMaxSizeSampleVideo;
    /**
     * Discounts per grade for one-, three-, six- and twelve-month periods.
     */
    public int normalTeacherDiscountOneMonth;
    public int normalTeacherDiscountThreeMonth;
    public int normalTeacherDiscountSixMonth;
    public int normalTeacherDiscountTwelveMonth;
    public int specialTeacherDiscountOneMonth;
    public int specialTeacherDiscountThreeMonth;
    public int specialTeacherDiscountSixMonth;
    public int specialTeacherDiscountTwelveMonth;
    /**
     * The only numeric field with a non-zero default, so a fresh holder shows dates in kind 1.
     */
    public int showDateKind = 1;
}
