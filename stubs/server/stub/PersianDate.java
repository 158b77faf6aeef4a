package stub;

import java.time.LocalDate;
import java.util.Locale;

/**
 * Today's and other dates in the Persian (solar hijri) calendar, in the forms the app shows.
 */
public class PersianDate {
    private static final String[] MONTHS = {"فروردین", "اردیبهشت", "خرداد", "تیر", "مرداد", "شهریور",
            "مهر", "آبان", "آذر", "دی", "بهمن", "اسفند"};
    private static final String[] WEEKDAYS = {"دوشنبه", "سه شنبه", "چهارشنبه", "پنج شنبه", "جمعه",
            "شنبه", "یکشنبه"};

    /** {year, month, day} of the Persian date of a Gregorian date. */
    public static int[] of(LocalDate date) {
        int gy = date.getYear(), gm = date.getMonthValue(), gd = date.getDayOfMonth();
        int[] daysBeforeMonth = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};
        int gy2 = gm > 2 ? gy + 1 : gy;
        long days = 355666 + 365L * gy + (gy2 + 3) / 4 - (gy2 + 99) / 100 + (gy2 + 399) / 400 + gd + daysBeforeMonth[gm - 1];
        long jy = -1595 + 33 * (days / 12053);
        days %= 12053;
        jy += 4 * (days / 1461);
        days %= 1461;
        if (days > 365) {
            jy += (days - 1) / 365;
            days = (days - 1) % 365;
        }
        int jm, jd;
        if (days < 186) {
            jm = 1 + (int) (days / 31);
            jd = 1 + (int) (days % 31);
        } else {
            jm = 7 + (int) ((days - 186) / 30);
            jd = 1 + (int) ((days - 186) % 30);
        }
        return new int[]{(int) jy, jm, jd};
    }

    /** yyyy/mm/dd */
    public static String shortForm(LocalDate date) {
        int[] p = of(date);
        return String.format(Locale.US, "%04d/%02d/%02d", p[0], p[1], p[2]);
    }

    /** day month-name year */
    public static String longForm(LocalDate date) {
        int[] p = of(date);
        return p[2] + " " + MONTHS[p[1] - 1] + " " + p[0];
    }

    public static String weekday(LocalDate date) {
        return WEEKDAYS[date.getDayOfWeek().getValue() - 1];
    }

    /** The Persian year of today. */
    public static int year() {
        return of(LocalDate.now())[0];
    }
}
