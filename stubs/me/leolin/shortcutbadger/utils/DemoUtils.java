// Stand-in for me.leolin.shortcutbadger.utils.DemoUtils (a helper of ShortcutBadger's demo, not
// part of the library): shows a count on the launcher icon through the served ShortcutBadger,
// where a count of 0 clears the badge.
package me.leolin.shortcutbadger.utils;

import android.content.Context;

import me.leolin.shortcutbadger.ShortcutBadger;

public class DemoUtils {

    public static void show(Context context, int count) {
        ShortcutBadger.applyCount(context, count);
    }
}
