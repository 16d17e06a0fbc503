/*
 * Computes six daily prayer times for a position and date with the adhan library, and returns them
 * as strings in a UTC offset the caller supplies. getPrayerTimes takes the instant from a Calendar
 * and hands it, with the coordinates and offset, to computePrayerTimes. computePrayerTimes builds
 * the library's PrayerTimes with its KARACHI parameters, logs each time, then formats all six in a
 * fixed order. The constructor fills the setting and id fields, a name list, a placeholder, a
 * counter array and a table of numbers keyed by method id. The public setters only overwrite
 * setting fields.
 */
package app.content;

import android.util.Log;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import com.batoulapps.adhan.CalculationMethod;
import com.batoulapps.adhan.CalculationParameters;
import com.batoulapps.adhan.Coordinates;
import com.batoulapps.adhan.data.DateComponents;

public class PrayerTimes {

    /**
     * Keyed by the method id fields, each value is a five-number array filled in the constructor:
     * key 1 (getKarachiId) maps to {18,1,0,0,18}.
     */
    private HashMap<Integer, double[]> methodParams;
    /**
     * Seven counters, all zero after construction.
     */
    private int[] counters;

    /**
     * Six display names, one per slot of the list computePrayerTimes returns; index 1 is the
     * literal Sunrise, matching the sunrise slot.
     */
    private ArrayList<String> prayerNames;
    private String placeholder;

    private int timezoneSetting;
    private int asrSetting;
    private int ishaSetting;
    private int highLatitudeSetting;
    private int fajrSetting;
    private int midnightSetting;
    /**
     * Method ids run from 0 to 7, are fixed in the constructor and serve as the keys of
     * methodParams.
     */
    private int egyptianId;
    private int karachiId;
    private int ummAlQuraId;
    private int mwlId;
    private int isnaId;
    private int tehranId;
    private int jafariId;
    private int makkahId;
    /**
     * The constructor sets each adjust field once to a value from 0 through 3, and no public
     * setter changes them.
     */
    private int fajrAdjust;
    private int sunriseAdjust;
    private int dhuhrAdjust;
    private int asrAdjust;
    private int maghribAdjust;
    private int ishaAdjust;
    private int midnightAdjust;
    private int hanafiSetting;
    private int tuneSetting;
    private int ramadanSetting;

    public PrayerTimes() {

        setAsrSetting(0);
        setIshaSetting(0);
        setHighLatitudeSetting(0);
        // Fajr starts at 1 while the other four public settings start at 0; only these five fields
        // have public setters.
        setFajrSetting(1);
        setMidnightSetting(0);
        setEgyptianId(0);
        setKarachiId(1);
        setUmmAlQuraId(2);
        setMwlId(3);
        setIsnaId(4);
        setTehranId(5);
        setMakkahId(6);
        setJafariId(7);
        setFajrAdjust(0);
        setSunriseAdjust(1);
        setDhuhrAdjust(0);
        setAsrAdjust(1);
        setMaghribAdjust(2);
        setIshaAdjust(3);
        setMidnightAdjust(0);
        setHanafiSetting(1);
        setTuneSetting(2);
        setRamadanSetting(3);


        prayerNames = new ArrayList<String>();
        prayerNames.add("\u092b\u093c\u091c\u094d\u0930");
        prayerNames.add("Sunrise");
        prayerNames.add("\u091c\u093c\u0941\u0939\u0930");
        prayerNames.add("\u0905\u0938\u094d\u0930");
        prayerNames.add("\u092e\u0917\u093c\u0930\u093f\u092c");
        prayerNames.add("\u0907\u0936\u093e");
        // Fixed five-dash string kept alongside the names.
        placeholder = "-----";

        setTimezoneSetting(1);

        counters = new int[7];
        counters[0] = 0;
        counters[1] = 0;
        counters[2] = 0;
        counters[3] = 0;
        counters[4] = 0;
        counters[5] = 0;
        counters[6] = 0;

        // Keys are read through the id getters, so the id setters above must run first; with every
        // id still 0, all eight arrays would land on key 0 and overwrite each other.
        methodParams = new HashMap<Integer, double[]>();
        methodParams.put(getEgyptianId(), new double[]{16,0,4,0, 14});
        methodParams.put(getKarachiId(), new double[]{18,1,0,0, 18});
        methodParams.put(getUmmAlQuraId(), new double[]{15,1,0,0, 15});
        methodParams.put(getMwlId(), new double[]{18,1,0,0,17});
        methodParams.put(getIsnaId(), new double[]{18.5,1,0,1,90});
        methodParams.put(getTehranId(), new double[]{19.5,1,0,0,17.5});
        methodParams.put(getMakkahId(), new double[]{17.7,0,4.5,0,14});
        methodParams.put(getJafariId(), new double[]{18,1,0,0,17});
    }

    private void setDhuhrAdjust(int adjustment) {
        dhuhrAdjust = adjustment;
    }

    private void setTimezoneSetting(int timezoneSetting1) {
        timezoneSetting = timezoneSetting1;
    }

    private void setMaghribAdjust(int adjustment) {
        maghribAdjust = adjustment;
    }

    private void setFajrAdjust(int adjustment) {
        fajrAdjust = adjustment;
    }

    private void setMakkahId(int makkahId1) {
        makkahId = makkahId1;
    }

    private void setHanafiSetting(int hanafiSetting1) {
        hanafiSetting = hanafiSetting1;
    }

    private void setTuneSetting(int adjustment) {
        tuneSetting = adjustment;
    }

    private void setMidnightAdjust(int adjustment) {
        midnightAdjust = adjustment;
    }


    // returns the prayer times
    private ArrayList<String> computePrayerTimes(double lat, double lng, Date date, double timezone) {

        // Parameters always come from the library's KARACHI method; the offset passed in affects
        // only the formatting below, not the calculation.
        Coordinates coordinates = new Coordinates(lat, lng);
        DateComponents dateComponents = DateComponents.from(date);
        CalculationParameters cp = CalculationMethod.KARACHI.getParameters();
        // The fully qualified name is needed because this class is itself named PrayerTimes.
        com.batoulapps.adhan.PrayerTimes todayPS = new com.batoulapps.adhan.PrayerTimes(coordinates,dateComponents,cp);
        // The log lines show 12-hour times in Asia/Kolkata. The returned strings are read in the
        // zone whose offset, in hours, the caller passes.
        DateFormat sdfr = new SimpleDateFormat("hh:mm a");
        sdfr.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));
        Log.d("PRAYER TIMES", "Fajr: " + sdfr.format(todayPS.fajr));
        Log.d("PRAYER TIMES", "Sunrise: " + sdfr.format(todayPS.sunrise));
        Log.d("PRAYER TIMES", "Dhuhr: " + sdfr.format(todayPS.dhuhr));
        Log.d("PRAYER TIMES", "Asr: " + sdfr.format(todayPS.asr));
        Log.d("PRAYER TIMES", "Maghrib: " + sdfr.format(todayPS.maghrib));
        Log.d("PRAYER TIMES", "Isha: " + sdfr.format(todayPS.isha));
        // Slots are filled as Fajr, Sunrise, Dhuhr, Asr, Maghrib, Isha, matching prayerNames by
        // index.
        ArrayList<String> prayerTimes = new ArrayList<String>();
        // H:m does not zero-pad, so 05:07 becomes "5:7" and 13:30 stays "13:30"; anything parsing
        // these strings must accept one-digit fields.
        DateFormat local = new SimpleDateFormat("H:m");
        // Hours become rounded milliseconds: 5.5 gives 19,800,000 and -3.5 gives -12,600,000; a
        // fixed offset has no daylight-saving shifts.
        local.setTimeZone(new SimpleTimeZone((int) Math.round(timezone * 3600000), "local"));
        prayerTimes.add(local.format(todayPS.fajr));
        prayerTimes.add(local.format(todayPS.sunrise));
        prayerTimes.add(local.format(todayPS.dhuhr));
        prayerTimes.add(local.format(todayPS.asr));
        prayerTimes.add(local.format(todayPS.maghrib));
        prayerTimes.add(local.format(todayPS.isha));

        return prayerTimes;
    }

    private int getJafariId() {
        return jafariId;
    }

    private int getTehranId() {
        return tehranId;
    }

    private int getUmmAlQuraId() {
        return ummAlQuraId;
    }

    private int getEgyptianId() {
        return egyptianId;
    }

    private int getKarachiId() {
        return karachiId;
    }

    private int getMwlId() {
        return mwlId;
    }

    private int getIsnaId() {
        return isnaId;
    }

    private int getMakkahId() {
        return makkahId;
    }

    private void setIshaAdjust(int adjustment) {
        ishaAdjust = adjustment;
    }

    private void setJafariId(int jafariId1) {
        jafariId = jafariId1;
    }

    private void setTehranId(int tehranId1) {
        tehranId = tehranId1;
    }

    private void setRamadanSetting(int ramadanSetting1) {
        ramadanSetting = ramadanSetting1;
    }

    private void setSunriseAdjust(int adjustment) {
        sunriseAdjust = adjustment;
    }

    private void setUmmAlQuraId(int ummAlQuraId1) {
        ummAlQuraId = ummAlQuraId1;
    }

    private void setEgyptianId(int egyptianId1) {
        egyptianId = egyptianId1;
    }

    private void setKarachiId(int karachiId1) {
        karachiId = karachiId1;
    }

    private void setMwlId(int mwlId1) {
        mwlId = mwlId1;
    }

    private void setIsnaId(int isnaId1) {
        isnaId = isnaId1;
    }

    private void setAsrAdjust(int adjustment) {
        asrAdjust = adjustment;
    }

    public void setFajrSetting(int fajrSetting1) {
        fajrSetting = fajrSetting1;
    }

    public void setIshaSetting(int ishaSetting1) {
        ishaSetting = ishaSetting1;
    }

    public void setAsrSetting(int asrSetting1) {
        asrSetting = asrSetting1;
    }

    public void setHighLatitudeSetting(int highLatitudeSetting1) {
        highLatitudeSetting = highLatitudeSetting1;
    }

    public void setMidnightSetting(int midnightSetting1){
        midnightSetting = midnightSetting1;
    }

    /**
     * The Calendar contributes only its instant; the zone of the returned strings comes from
     * timezone alone, not from the Calendar's own zone.
     */
    public ArrayList<String> getPrayerTimes(Calendar calendar, double latitude,
                                             double longitude, double timezone) {
        Date date = calendar.getTime();
        return computePrayerTimes(latitude, longitude, date, timezone);
    }

    /**
     * Returns the internal list itself, so changes made by a caller show up in later calls.
     */
    public ArrayList<String> getPrayerNames(){
        return prayerNames;
    }

}
