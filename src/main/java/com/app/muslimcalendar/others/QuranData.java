/*
 * Loads the Quran chapter assets for chapters 1 to 30, choosing English or default files by the
 * "en" pref, and parses each into a QuranChapter of QuranVerse objects. It then groups every verse
 * by its Hindi sura name into QuranSuraGroup lists. Callers read either view: chapters in file
 * order, or sura groups in order of first appearance. Each QuranChapter parses into the outer json
 * field, so that field ends up holding the last parsed array. All loading happens in the
 * constructor.
 */
package com.app.muslimcalendar.others;

import android.content.Context;

import app.content.PrefsHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuranData {

    /**
     * Built once from the chapters at the end of the constructor.
     */
    private final ArrayList<QuranSuraGroup> suraGroups;
    private JSONArray json;
    private ArrayList<QuranChapter> chapters = new ArrayList<>();

    public QuranData(Context context)  {


        // i runs from 1 to 30 inclusive, one asset per chapter.
        for (int i = 1; i<31; i++)
        {
            try {
                String json = readChapterJson(i, context);
                // A missing asset yields null and is skipped, and later chapters still load.
                if (json!=null && !json.isEmpty()) chapters.add(new QuranChapter(json));
            }catch (Exception e) {
                e.printStackTrace();
                // An exception escaping QuranChapter stops the loading; chapters added so far are
                // kept and still grouped.
                break;
            }
        }
        suraGroups = groupBySura(chapters);
    }

    /**
     * Linear search that compares each group's trimmed Hindi name, ignoring case, with the already
     * trimmed argument. It returns null when none matches.
     */
    private QuranSuraGroup findSuraGroup(String suraname, ArrayList<QuranSuraGroup> arr)
    {
        for (int i=0;i<arr.size();i++)
        {
            QuranSuraGroup group = arr.get(i);
            if (group.getSuraNameHindi().trim().equalsIgnoreCase(suraname))
            {
                return group;
            }
        }
        return null;
    }

    /**
     * Verses of one sura spread over several chapters end up in a single group. For example,
     * chapters with suras A, A, B and then B, C give groups A with 2 verses, B with 2 and C with
     * 1, in that order.
     */
    private ArrayList<QuranSuraGroup> groupBySura(ArrayList<QuranChapter> arr)
    {
        ArrayList<QuranSuraGroup> groups = new ArrayList<>();

        for (int i=0;i<arr.size();i++)
        {
            QuranChapter chapter = arr.get(i);
            ArrayList<QuranVerse> verses = chapter.getVerses();

            for (int j = 0; j<verses.size(); j++)
            {
                QuranVerse item = verses.get(j);
                String suranamehindi = item.getSuraNameHindi();
                QuranSuraGroup sg = findSuraGroup(suranamehindi.trim(), groups);
                if (sg == null)
                {
                    sg = new QuranSuraGroup();
                    // A group's names come from the first verse seen for that sura.
                    sg.setSuraName(item.getSuraName());
                    sg.setSuraNameHindi(item.getSuraNameHindi());
                    groups.add(sg);
                }
                sg.addVerse(item);
            }
        }
        return groups;
    }

    public ArrayList<QuranChapter> getChapters() {
        return chapters;
    }

    public String readChapterJson(int id, Context context)
    {
        String json;
        try {
            String filename = "";
            // For id 3 this opens "quran_chap_3_en.json" when "en" is on, and "quran_chap_3.json"
            // otherwise.
            if (PrefsHelper.getBooleanPref("en", context)) {
                filename = "quran_chap_" + id + "_en.json";
            }else{
                filename = "quran_chap_" + id + ".json";
            }
            InputStream is = context.getAssets().open(filename);
            // available() is taken as the whole asset size, the bytes are read in one call, and
            // they are then decoded as UTF-8.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    public ArrayList<QuranSuraGroup> getSuraGroups() {
        return suraGroups;
    }

    public class QuranSuraGroup
    {
        private String suraName;
        private String suraNameHindi;
        private ArrayList<QuranVerse> verses = new ArrayList<>();

        public void addVerse(QuranVerse verse)
        {
            this.verses.add(verse);
        }

        public ArrayList<QuranVerse> getVerses() {
            return verses;
        }

        public String getSuraName() {
            return suraName;
        }

        public String getSuraNameHindi() {
            return suraNameHindi;
        }

        public void setSuraName(String suraName) {
            this.suraName = suraName;
        }

        public void setSuraNameHindi(String suraNameHindi) {
            this.suraNameHindi = suraNameHindi;
        }
    }

    /**
     * Every key is required. A missing one throws JSONException, and QuranChapter drops that
     * verse.
     */
    public class QuranVerse
    {
        private String paraNumber;
        private String paraName,paraNameHindi;
        private String suraName,suraNameHindi;
        private String ayatArabic,pronunciationHindi,meaningHindi;

        public QuranVerse(JSONObject o) throws JSONException {
            paraNumber = o.getString("Para_Number");
            paraName = o.getString("Para_Name");
            paraNameHindi = o.getString("Para_Name_Hindi");
            suraName = o.getString("Sura_Name");
            suraNameHindi = o.getString("Sura_Name_Hindi");
            ayatArabic = o.getString("Aayat_in_Arabic");
            pronunciationHindi = o.getString("Arabic_Pronounciation_in_Hindi");
            meaningHindi = o.getString("Meaning_in_Hindi");
        }

        public String getAyatArabic() {
            return ayatArabic;
        }

        public String getPronunciationHindi() {
            return pronunciationHindi;
        }

        public String getMeaningHindi() {
            return meaningHindi;
        }

        public String getParaName() {
            return paraName;
        }

        public String getParaNameHindi() {
            return paraNameHindi;
        }

        public String getParaNumber() {
            return paraNumber;
        }

        public String getSuraName() {
            return suraName;
        }

        public String getSuraNameHindi() {
            return suraNameHindi;
        }
    }

    /**
     * Parses one chapter's JSON array into verses and keeps the raw text in its own json field.
     */
    public class QuranChapter
    {
        private String json;
        private ArrayList<QuranVerse> verses;

        public QuranChapter(String json) {
            this.json = json;
            verses = new ArrayList<>();
            try {
                // A parse error is only logged, and the loop below then reads whatever array the
                // outer field already holds.
                QuranData.this.json = new JSONArray(json);
            } catch (Exception e) {
                e.printStackTrace();
            }

            for (int i = 0; i<QuranData.this.json.length(); i++)
            {
                try {
                    JSONObject o = QuranData.this.json.getJSONObject(i);
                    // A bad object is logged and skipped; the others are kept in order.
                    verses.add(new QuranVerse(o));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        public ArrayList<QuranVerse> getVerses() {
            return verses;
        }
    }
}
