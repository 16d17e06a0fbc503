/*
 * Converts a Calendar day to a Hijri date and renders it as text, taking the month name from one
 * of two twelve-entry tables.
 */
package app.content;

import android.content.Context;

import java.time.LocalDate;
import java.time.chrono.HijrahDate;
import java.time.temporal.ChronoField;
import java.util.Calendar;

/**
 * Formats a day as its Hijri date, "day MonthName year", with month names in Hindi, or in English
 * under the "en" preference.
 */
public class DateFormatter {

    private static final String[] HINDI_MONTHS = {"मुहर्रम", "सफ़र", "रबी-उल-अव्वल", "रबी-उस-सानी",
            "जमादी-उल-अव्वल", "जमादी-उस-सानी", "रजब", "शाबान", "रमज़ान", "शव्वाल", "ज़िलक़ादा", "ज़िलहिज्जा"};
    private static final String[] ENGLISH_MONTHS = {"Muharram", "Safar", "Rabi-ul-Awwal", "Rabi-us-Sani",
            "Jumada-ul-Awwal", "Jumada-us-Sani", "Rajab", "Shaban", "Ramadan", "Shawwal", "Zil-Qada", "Zil-Hijja"};

    public static String format(Calendar calendar, Context context) {
        // Only year, month and day are read, and Calendar months start at 0, hence the +1. Dates
        // outside the range HijrahDate supports throw DateTimeException.
        HijrahDate hijri = HijrahDate.from(LocalDate.of(calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH)));
        String[] months = PrefsHelper.getBooleanPref("en", context) ? ENGLISH_MONTHS : HINDI_MONTHS;
        // Hijri months run from 1 to 12, so month 9 selects index 8, which is Ramadan in English.
        return hijri.get(ChronoField.DAY_OF_MONTH) + " " + months[hijri.get(ChronoField.MONTH_OF_YEAR) - 1]
                + " " + hijri.get(ChronoField.YEAR);
    }
}
