/*
 * Static helpers that tell Amazon and Samsung devices apart by Build.MANUFACTURER, build the
 * Samsung store's product link, and start a VIEW intent on a store link with a web link as
 * fallback.
 */
package com.albeto.woodworking.projects2019;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

/**
 * Picks the device's app store and opens its links.
 */
public class bb {

    /** True on an Amazon device. */
    static boolean a() {
        // Case is ignored, so "AMAZON" matches too, and a null manufacturer gives false rather
        // than throwing.
        return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /** True on a Samsung device. */
    static boolean b() {
        return "samsung".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /** The Samsung store's link to the app with this package name. */
    static String a(String pkg) {
        return "samsungapps://ProductDetail/" + pkg;
    }

    /** Opens the store link, or the web link where no app handles the store link. */
    static void a(Context context, String storeLink, String webLink) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(storeLink)));
        } catch (ActivityNotFoundException e) {
            // If no app handles the web link either, this second call's ActivityNotFoundException
            // goes out to the caller.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webLink)));
        }
    }
}
