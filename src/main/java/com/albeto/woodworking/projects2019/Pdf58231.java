/*
 * Copies one bundled PDF asset, named by a string resource, into app-private storage and asks the
 * system to show it. runIntent runs the steps in order: ensure a folder, overwrite the target from
 * the asset, get a Uri, then query for any PDF viewer. A found viewer gets a view intent with a
 * read grant. Otherwise, or if that start fails, a launch pinned to one reader package is tried,
 * and if that package is absent a dialog offers store links.
 */
package com.albeto.woodworking.projects2019;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.support.v7.app.c;
import android.widget.Toast;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class Pdf58231 {

    /**
     * Tolerates null so the finally block can pass streams that never opened; close errors are
     * only printed.
     */
    private void close(Closeable resource) {
        if (resource == null) {
            return;
        }
        try {
            resource.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * True if the folder exists or mkdirs succeeds; false stops runIntent before any copy.
     */
    private boolean createActivityFolder(Context context) {
        File dir = new File(context.getFilesDir() + File.separator + "Pdf58231");
        if (dir.exists()) {
            return true;
        }

        if (! dir.mkdirs()) {
            return false;
        }

        return true;
    }

    /**
     * Copies the asset into file, overwriting any old copy; a missing asset or any I/O error
     * yields false.
     */
    private boolean createProviderFile(Context context,
                                       String filename,
                                       File file) {
        if (file.exists()) {
            file.delete();
        }

        InputStream in = null;
        OutputStream out = null;

        try {
            in = context.getAssets().open(filename);
            out = new FileOutputStream(file);

            // For example a 2500-byte asset is typically read as 1024, 1024 and 452 bytes; the -1
            // at end of stream ends the loop.
            byte[] buf = new byte[1024];
            int len;
            while((len=in.read(buf))>0) {
                out.write(buf, 0, len);
            }

            // The finally block still runs after this return, so both streams close on success
            // too.
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(in);
            close(out);
        }

        return false;
    }

    /**
     * Carries no read grant. It is used for the handler query and, with the grant added, for the
     * launch pinned to one package.
     */
    private Intent getBasePDFIntent(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/pdf");
        intent.addCategory(Intent.CATEGORY_DEFAULT);

        return intent;
    }

    /**
     * Adds the read grant so the viewer can open the Uri; setFlags replaces any earlier flags.
     */
    private Intent getDataAndTypePDFIntent(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/pdf");
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addCategory(Intent.CATEGORY_DEFAULT);

        return intent;
    }

    // True as soon as at least one activity can view the PDF.
    boolean isPDFReaderInstalled(Context context, Uri uri) {
        boolean resolved = false;
        if (context != null) {
            // MATCH_DEFAULT_ONLY keeps only activities accepting CATEGORY_DEFAULT, as
            // startActivity requires for implicit intents; a null context skips the query and
            // gives false.
            Intent intent = getBasePDFIntent(uri);
            List<ResolveInfo> resInfo = context.getPackageManager()
                    .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if ((resInfo != null) && (!resInfo.isEmpty()))
                resolved = true;
        }
        return resolved;
    }

    void openUsingAdobe(final Context context, Uri uri) {
        if ((context == null) && (uri == null))
            return;

        Intent intent = getBasePDFIntent(uri);
        // With the package pinned, startActivity throws ActivityNotFoundException when that
        // package is absent, which leads to the dialog.
        intent.setPackage("com.adobe.reader");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException notFound) {
            try {
                c.a alertDialogBuilder = new c.a(context);
                alertDialogBuilder
                        .a("Adobe Reader")
                        .a()
                        .b()
                        .a(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // Checked in order bb.a(), bb.b(), then a default; each branch
                                // passes an app-scheme link followed by a web link.
                                if (bb.a()) {
                                    bb.a(context,
                                            "amzn://apps/android?p=com.adobe.reader",
                                            "http://www.amazon.com/gp/mas/dl/android?p=com.adobe.reader");
                                } else if (bb.b()) {
                                    String storeLink = bb.a("com.adobe.reader");
                                    bb.a(context, storeLink, "http://www.samsungapps.com/topApps/search.as?q=PDF");
                                } else {
                                    bb.a(context,
                                            "market://details?id=com.adobe.reader",
                                            "https://play.google.com/store/apps/details?id=com.adobe.reader");
                                }
                            }
                        })
                        .b(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

                c alertDialog = alertDialogBuilder.c();
                alertDialog.show();

            } catch (ActivityNotFoundException e ) {
                // Shown if the dialog path raises ActivityNotFoundException.
                Toast.makeText(context, R.string.market_not_installed, Toast.LENGTH_SHORT).show();
            }
        }
    }

    void openUsingGenericViewer(Context context, Uri uri) {
        if ((context == null) && (uri == null))
            return;

        Intent intent = getDataAndTypePDFIntent(uri);

        // If startActivity fails because no viewer accepts the granted intent, the pinned-package
        // launch is tried instead.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            openUsingAdobe(context, uri);
        }
    }

    public void runIntent(Context context) {
        // An empty name means nothing to open, so the method does nothing.
        String filename = context.getApplicationContext().getResources().getString(R.string.Pdf58231_pdf);
        if (filename.isEmpty()) {
            return;
        }

        boolean status = createActivityFolder(context);

        File file = null;
        if (status) {
            file = new File(context.getFilesDir(), filename);

            status = createProviderFile(context, filename, file);
        }

        // Reached only when the folder check and the copy both succeeded.
        if (status) {
            Uri uri = FileProvider.a(context,
                    "com.albeto.woodworking.projects2019", file);

            // Goes to the generic viewer when any handler resolves, else straight to the pinned
            // launch.
            if (isPDFReaderInstalled(context, uri)) {
                openUsingGenericViewer(context, uri);
            } else {
                openUsingAdobe(context, uri);
            }
        }
    }
}
