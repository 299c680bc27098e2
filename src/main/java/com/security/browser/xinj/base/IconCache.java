/*
 * Lazily loads the home icon list from a JSON file in a private app directory and keeps it in
 * static fields shared through the single instance. getIcons loads on first use through loadIcons.
 * loadIcons reads the icon set number from preferences, with a default of 1, and parses that set's
 * icondata file with Gson. When reading fails or the list does not hold exactly 18 entries, it
 * resets the preference to 1 and deletes that set's files.
 */
package com.security.browser.xinj.base;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.security.browser.xinj.util.PrefsUtil;
import com.security.browser.xinj.model.IconInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

/**
 * <p>Loads and caches the home icon list from the downloaded icon data</p>
 */
public class IconCache {

    private final Context context;
    private static IconCache instance = null;
    private static List<IconInfo> iconList = null;

    private IconCache(Context context) {
        this.context = context;
    }

    /**
     * The context passed on the first call is kept for all later calls, and contexts passed
     * afterwards are ignored.
     */
    public static IconCache getInstance(Context context) {
        if (instance == null) {
            instance = new IconCache(context);
        }
        return instance;

    }

    public List<IconInfo> getIcons() {
        // A null result counts as not loaded, so the next call tries again. A non-null list stays
        // cached, even when it is incomplete.
        if (iconList == null) {
            iconList = loadIcons();
        }

        return iconList;
    }

    private List<IconInfo> loadIcons() {
        int iconSetNum = (int) PrefsUtil.getPref(context, "home_icon_key", 1);
        try {
            iconList = readIcons(iconSetNum);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Incomplete icon set: reset the key and delete the downloaded files
            if (iconList == null || iconList.size() != 18) {
                PrefsUtil.putPref(context, "home_icon_key", 1);
                File file = new File(context.getDir("LauncherAppInfo", Context.MODE_PRIVATE) + "\uFF0F" + "welcomeicon" + iconSetNum);
                File[] files = file.listFiles();
                if (files != null) {
                    for (File iconFile : files) {
                        iconFile.delete();
                    }
                }
            }
        }
        return iconList;
    }

    private List<IconInfo> readIcons(int iconSetNum)
            throws IOException {
        File file = new File(context.getDir("LauncherAppInfo", Context.MODE_PRIVATE) + "\uFF0F" + "welcomeicon" + iconSetNum);
        String dirPath = file + "/";
        String infoPath = dirPath + "icondata";
        InputStream inputStream = new FileInputStream(infoPath);
        InputStreamReader inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
        char[] buffer = new char[100];
        StringBuffer sb = new StringBuffer();
        int length = 0;
        // Reads the file in 100-character chunks until read returns -1 at the end of the stream.
        while ((length = inputStreamReader.read(buffer)) > 0) {
            sb.append(new String(buffer, 0, length));

        }
        Gson gson = new Gson();
        if (inputStream != null) {
            inputStream.close();
        }
        if (inputStreamReader != null) {
            inputStreamReader.close();
        }
        // Parses the whole text as a JSON array of IconInfo.
        return gson.fromJson(sb.toString(), new TypeToken<List<IconInfo>>() {
        }.getType());
    }

}
