/*
 * Registers a fake viewer for content Uris of type application/pdf, starts MainActivity, and
 * checks every row's label. It then taps each row and inspects the intent the tap started. Each
 * intent must be a read-granting ACTION_VIEW on the app's authority plus that file's name, and
 * reading it through the content resolver must yield the same bytes as the asset of that name.
 * Together these show that each row opens its own file rather than just any PDF.
 */
package com.albeto.woodworking.projects2019;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static final String[] PDFS = {
            "Pdf58223.pdf", "Pdf58224.pdf", "Pdf58225.pdf", "Pdf58226.pdf",
            "Pdf58231.pdf", "Pdf58232.pdf", "Pdf58233.pdf", "Pdf58234.pdf"};

    @Test
    public void eachProjectOpensItsOwnPdfInTheViewer() throws Exception {
        // Without a matching viewer, runIntent shows an install dialog instead, as PdfViewerTest
        // checks.
        PdfViewerTest.install("org.pdf.viewer", PdfViewerTest.view("content", "application/pdf"));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = activity.getListView();
        assertEquals(PDFS.length, list.getAdapter().getCount());
        for (int i = 0; i < PDFS.length; i++) {
            assertEquals(PDFS[i], list.getAdapter().getItem(i));
            shadowOf(list).performItemClick(i);
            // getNextStartedActivity removes the intent it returns, so each pass of the loop sees
            // only the intent from its own tap.
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals("application/pdf", intent.getType());
            assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
            assertEquals("content://com.albeto.woodworking.projects2019/" + PDFS[i],
                    intent.getDataString());
            try (InputStream copy = activity.getContentResolver().openInputStream(intent.getData());
                 InputStream asset = RuntimeEnvironment.getApplication().getAssets().open(PDFS[i])) {
                assertArrayEquals(PDFS[i], asset.readAllBytes(), copy.readAllBytes());
            }
        }
    }
}
