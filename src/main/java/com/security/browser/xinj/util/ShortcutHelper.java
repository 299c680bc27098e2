/*
 * Pins a home screen shortcut that reopens a URL in MainActivity, using a ShortcutManager pin
 * request on Android 8.0 and later and the launcher's install broadcast before that.
 */
package com.security.browser.xinj.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;

import com.security.browser.xinj.activity.MainActivity;

/**
 * 桌面快捷方式
 */
public class ShortcutHelper {

    private static final String ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";

    /**
     * 在桌面加一个快捷方式，点开后用 MainActivity 打开 url：8.0 起经 ShortcutManager（id 为 url），
     * 之前发桌面的 INSTALL_SHORTCUT 广播
     */
    @SuppressWarnings("deprecation")
    public static void installResourceShortcut(Context context, int iconRes, String name, String url) {
        Intent shortcutIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // setClass fixes the target to MainActivity, while the URL travels as the intent's data.
        shortcutIntent.setClass(context, MainActivity.class);
        // The launcher starts this intent from outside the app's tasks, so it needs a new task.
        shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The url doubles as the shortcut id, so each address maps to one id.
            ShortcutInfo info = new ShortcutInfo.Builder(context, url)
                    .setShortLabel(name)
                    .setIcon(Icon.createWithResource(context, iconRes))
                    .setIntent(shortcutIntent)
                    .build();
            // This only asks: the launcher shows its own confirmation, and the null callback means
            // no result comes back.
            context.getSystemService(ShortcutManager.class).requestPinShortcut(info, null);
        } else {
            Intent install = new Intent(ACTION_INSTALL_SHORTCUT);
            install.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
            install.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
            // The icon is passed as a resource of this package for the launcher to resolve, not as
            // a bitmap.
            install.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                    Intent.ShortcutIconResource.fromContext(context, iconRes));
            // 不重复创建
            install.putExtra("duplicate", false);
            context.sendBroadcast(install);
        }
    }
}
