/*
 * Loads emotion definitions from a JSON array in the app assets and turns them into FaceEntry
 * objects, either as a map keyed by name or as groups of consecutive entries sharing a type. Both
 * loaders read the whole file through readEmotionsFile, and both return an empty collection when
 * the file cannot be read or fails to parse at its first element.
 */
package com.cybero.sns.android.anywhered.util;

import android.content.Context;

import com.cybero.sns.android.model.FaceEntry;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EmotionLoader {

    /**
     * Returns the asset's text decoded as UTF-8, or null when it cannot be opened or read.
     */
    public static String readEmotionsFile(Context context) {
        InputStream fis = null;
        String strEmotions = null;
        try {
            fis = context.getAssets().open("defultfacefile" + File.separator + "emotions.json");
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (fis != null) {
            try {
                int c = -1;
                StringBuffer sb = new StringBuffer();
                // Each byte read becomes one char in the range 0 to 255, so the buffer holds the
                // raw bytes, not decoded text.
                while ((c = fis.read()) != -1) {
                    sb.append((char) c);
                }
                strEmotions = sb.toString();
                fis.close();
                // ISO-8859-1 maps each char back to the same byte, recovering the file's bytes,
                // which are then decoded as UTF-8; a two-byte UTF-8 character first appears as two
                // chars and ends up as one.
                strEmotions = new String(strEmotions.getBytes("ISO-8859-1"), "UTF-8");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                strEmotions = null;
            } catch (IOException e) {
                e.printStackTrace();
                strEmotions = null;
            }
        }
        return strEmotions;
    }

    /**
     * Entries sharing a name overwrite earlier ones, so the last occurrence in the file wins. On a
     * JSON error, the entries put before it stay in the map.
     */
    public static HashMap<String, FaceEntry> loadEmotionMap(Context context) {
        HashMap<String, FaceEntry> mapFaces = new HashMap<String, FaceEntry>();
        String strEmotions = readEmotionsFile(context);
        if (strEmotions != null) {
            JSONArray ja;
            try {
                ja = new JSONArray(strEmotions);
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject jobj = ja.getJSONObject(i);
                    String type = jobj.getString("type");
                    String icon = jobj.getString("icon");
                    String name = jobj.getString("name");
                    FaceEntry fe = new FaceEntry(type, icon, name);
                    mapFaces.put(name, fe);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return mapFaces;
    }

    /**
     * Splits the array into runs of consecutive entries with the same type, keeping file order.
     * For types A, A, B, A the result is three groups, [A, A], [B] and [A], because a type that
     * reappears after another starts a new group.
     */
    public static ArrayList<ArrayList<FaceEntry>> loadEmotionGroups(Context context) {
        String strEmotions = readEmotionsFile(context);
        ArrayList<ArrayList<FaceEntry>> groups = new ArrayList<ArrayList<FaceEntry>>();
        if (strEmotions != null) {
            String groupType = null;
            JSONArray ja;
            try {
                ja = new JSONArray(strEmotions);
                ArrayList<FaceEntry> emotions = new ArrayList<FaceEntry>();
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject jobj = ja.getJSONObject(i);
                    String type = jobj.getString("type");
                    String icon = jobj.getString("icon");
                    String name = jobj.getString("name");
                    if (groupType == null) {
                        groupType = type;
                    } else if (!groupType.equals(type)) {
                        groups.add(emotions);
                        emotions = new ArrayList<FaceEntry>();
                        groupType = type;
                    }
                    FaceEntry fe = new FaceEntry(type, icon, name);
                    emotions.add(fe);
                    // The last run has no later type change to close it, so it is added at the
                    // final element; if a JSON error stops the loop earlier, the open run is not
                    // added.
                    if (i == ja.length() - 1) {
                        groups.add(emotions);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return groups;
    }
}
