/*
 * Robolectric tests of the viewer path shared by Pdf58223 and Pdf58231, where runBoth runs every
 * check against both classes. install and view register fake apps so that chosen intents resolve,
 * and checkActivities makes any unresolved intent throw. Without a PDF viewer, runIntent must show
 * an install dialog titled Adobe Reader, whose Install button opens the device's store or, failing
 * that, a web link. MainActivityTest also uses install and view.
 */
package com.albeto.woodworking.projects2019;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;

import java.util.function.BiConsumer;

@RunWith(RobolectricTestRunner.class)
public class PdfViewerTest {

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // startActivity throws where nothing handles the intent, as on a device.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    }

    /**
     * Calls check once per class with a label for failure messages and a Runnable that runs that
     * class's runIntent on the shared activity.
     */
    private void runBoth(BiConsumer<String, Runnable> check) {
        check.accept("58223", () -> new Pdf58223().runIntent(activity));
        check.accept("58231", () -> new Pdf58231().runIntent(activity));
    }

    /**
     * Registers a fake activity named pkg + ".Main" that answers filter. Calling it again with the
     * same pkg adds another filter to the same activity, as the http/https browser test does.
     * Checked failures become an AssertionError so callers need not declare them.
     */
    static void install(String pkg, IntentFilter filter) {
        ComponentName component = new ComponentName(pkg, pkg + ".Main");
        Context app = RuntimeEnvironment.getApplication();
        try {
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(component);
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(component, filter);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Builds a VIEW filter with the default category, which implicit startActivity needs, for one
     * scheme and, when type is not null, one MIME type. With a null type, the filter matches only
     * intents that carry no type.
     */
    static IntentFilter view(String scheme, String type) {
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        if (type != null) {
            try {
                filter.addDataType(type);
            } catch (IntentFilter.MalformedMimeTypeException e) {
                throw new AssertionError(e);
            }
        }
        return filter;
    }

    /**
     * Reads the latest dialog before and after run, so that a dialog left over from an earlier
     * step cannot pass as the new one.
     */
    private AlertDialog installDialogAfter(Runnable run) {
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        run.run();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no install dialog", dialog);
        assertNotSame("no new install dialog", before, dialog);
        assertTrue(dialog.isShowing());
        assertEquals("Adobe Reader", shadowOf(dialog).getTitle().toString());
        return dialog;
    }

    /**
     * The dialog hands button clicks on through a Handler, so the main looper must be idled before
     * anything is started. Returns null when no activity was started.
     */
    private String clickOpens(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        return started == null ? null : started.getDataString();
    }

    @Test
    public void withoutViewerInstallOpensTheDevicesStore() {
        install("com.android.vending", view("market", null));
        install("com.amazon.venezia", view("amzn", null));
        install("com.sec.android.app.samsungapps", view("samsungapps", null));
        // Each row pairs a Build.MANUFACTURER value with the store link that the Install button
        // must open on that maker's device.
        String[][] makers = {
                {"Google", "market://details?id=com.adobe.reader"},
                {"Amazon", "amzn://apps/android?p=com.adobe.reader"},
                {"samsung", "samsungapps://ProductDetail/com.adobe.reader"},
        };
        runBoth((name, run) -> {
            for (String[] maker : makers) {
                ShadowBuild.setManufacturer(maker[0]);
                AlertDialog dialog = installDialogAfter(run);
                assertEquals(name + " on " + maker[0], maker[1],
                        clickOpens(dialog, DialogInterface.BUTTON_POSITIVE));
            }
        });
    }

    @Test
    public void withoutStoreAppInstallOpensTheWebLink() {
        // Only http and https handlers exist, so starting the store link throws and the web link
        // is opened. Both schemes are registered because the Samsung web link is http while the
        // other is https.
        install("org.browser", view("https", null));
        install("org.browser", view("http", null));
        runBoth((name, run) -> {
            ShadowBuild.setManufacturer("Google");
            assertEquals(name, "https://play.google.com/store/apps/details?id=com.adobe.reader",
                    clickOpens(installDialogAfter(run), DialogInterface.BUTTON_POSITIVE));
            ShadowBuild.setManufacturer("samsung");
            assertEquals(name, "http://www.samsungapps.com/topApps/search.as?q=PDF",
                    clickOpens(installDialogAfter(run), DialogInterface.BUTTON_POSITIVE));
        });
    }

    @Test
    public void cancelClosesTheDialogAndOpensNothing() {
        install("com.android.vending", view("market", null));
        runBoth((name, run) -> {
            AlertDialog dialog = installDialogAfter(run);
            assertNull(name, clickOpens(dialog, DialogInterface.BUTTON_NEGATIVE));
            assertFalse(name, dialog.isShowing());
        });
    }

    @Test
    public void readerCheckCountsOnlyPdfViewers() {
        // A null context must give false rather than an exception.
        Uri uri = Uri.parse("content://com.albeto.woodworking.projects2019/Pdf58223.pdf");
        assertFalse(new Pdf58223().isPDFReaderInstalled(null, uri));
        assertFalse(new Pdf58231().isPDFReaderInstalled(null, uri));
        // A content handler for text/html does not count; only one that accepts application/pdf
        // does.
        install("org.browser", view("content", "text/html"));
        assertFalse(new Pdf58223().isPDFReaderInstalled(activity, uri));
        assertFalse(new Pdf58231().isPDFReaderInstalled(activity, uri));
        install("org.pdf.viewer", view("content", "application/pdf"));
        assertTrue(new Pdf58223().isPDFReaderInstalled(activity, uri));
        assertTrue(new Pdf58231().isPDFReaderInstalled(activity, uri));
    }

    @Test
    public void pinnedViewerGetsTheReadGrant() {
        // The fake viewer uses the com.adobe.reader package so that openUsingAdobe's intent, which
        // names that package, resolves instead of throwing under checkActivities.
        install("com.adobe.reader", view("content", "application/pdf"));
        Uri uri = Uri.parse("content://com.albeto.woodworking.projects2019/Pdf58223.pdf");
        new Pdf58223().openUsingAdobe(activity, uri);
        new Pdf58231().openUsingAdobe(activity, uri);
        // Two calls were made, so two intents are queued and are read back in order.
        for (int i = 0; i < 2; i++) {
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals("com.adobe.reader", started.getPackage());
            assertTrue((started.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        }
    }

    @Test
    public void genericViewerFallsBackToTheInstallDialog() {
        // With no app registered at all, openUsingGenericViewer must end in the install dialog.
        Uri uri = Uri.parse("content://com.albeto.woodworking.projects2019/Pdf58223.pdf");
        installDialogAfter(() -> new Pdf58223().openUsingGenericViewer(activity, uri));
        installDialogAfter(() -> new Pdf58231().openUsingGenericViewer(activity, uri));
    }
}
