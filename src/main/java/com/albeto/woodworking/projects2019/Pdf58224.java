/*
 * Copies one PDF asset into internal storage and asks the system to open it. runIntent reads the
 * asset name from a string resource, makes sure a folder exists, copies the asset with
 * createProviderFile and turns the copy into a Uri through FileProvider.a. A package-manager query
 * then chooses between openUsingGenericViewer and openUsingAdobe. The generic path falls back to
 * the targeted one, which in turn falls back to a prompt. No state is kept between calls.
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

public class Pdf58224 {
    
        /**
         * Swallows IOException so that a failed close in createProviderFile's finally block cannot
         * skip closing the other stream; null is accepted for a stream that never opened.
         */
        private void close(Closeable resource) {
            if (resource == null) return;
            try {
                resource.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        
        /**
         * Returns true when the folder named after this class already exists under the files
         * directory, otherwise whether mkdirs succeeded; runIntent stops on false.
         */
        private boolean createActivityFolder(Context context) {
            File f = new File(context.getFilesDir() + File.separator + "Pdf58224");
            if (f.exists()) return true;
            return f.mkdirs();
        }
        
        /**
         * Returns true only when the whole asset was copied into fOut without an IOException; any
         * earlier copy is deleted first.
         */
        private boolean createProviderFile(Context context, String assetPdf, File fOut) {
            if (fOut.exists()) fOut.delete();
            boolean result = false;
            InputStream in = null;
            OutputStream out = null;
            try {
                in = context.getAssets().open(assetPdf);
                out = new FileOutputStream(fOut);
                // Copies in 1024-byte chunks and writes only the bytes read: a 2500-byte asset
                // takes reads of 1024, 1024 and 452, then read returns -1 and the loop ends.
                byte[] buffer = new byte[1024];
                int read;
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                }
                result = true;
            } catch (IOException e) {
                // Open, read and write failures all land here; a partly written file may remain,
                // but the caller sees false and stops.
                e.printStackTrace();
                result = false;
            } finally {
                // Runs on success and failure alike, so neither stream is left open.
                close(in);
                close(out);
            }
            return result;
        }
        
        /**
         * No read grant; used for the resolver query and, with the grant added, the
         * package-specific launch.
         */
        private Intent getBasePDFIntent(Uri document) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(document, "application/pdf");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            return intent;
        }
        
        /**
         * Unlike getBasePDFIntent, this sets the read grant through setFlags, which replaces
         * rather than adds flags; the grant lets whichever viewer the system picks read the Uri.
         */
        private Intent getDataAndTypePDFIntent(Uri document) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(document, "application/pdf");
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            return intent;
        }
        
        boolean isPDFReaderInstalled(Context context, Uri document) {
            boolean result = false;
            if (context != null) {
                Intent intent = getBasePDFIntent(document);
                // MATCH_DEFAULT_ONLY counts only activities that accept CATEGORY_DEFAULT; a null
                // or empty list, or a null context, gives false.
                List<ResolveInfo> resInfoList = context.getPackageManager()
                        .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                result = resInfoList != null && !resInfoList.isEmpty();
            }
            return result;
        }
        
        /**
         * Targets one fixed package; if it is not installed, startActivity throws and the catch
         * builds a prompt whose positive listener chooses store links and whose negative one
         * cancels.
         */
        void openUsingAdobe(final Context context, Uri document) {
            if (context == null && document == null) return;
            Intent intent = getBasePDFIntent(document);
            intent.setPackage("com.adobe.reader");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException notFound) {
                try {
                    c.a builder = new c.a(context);
                    builder.a("Adobe Reader").a().b()
                            .a(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    // Install from market
                                    if (bb.a()) {
                                        // Which link pair goes to bb.a depends on bb.a() and then
                                        // bb.b(), tested in that order; the last pair is used when
                                        // both are false.
                                        bb.a(
                                                context,
                                                "amzn://apps/android?p=com.adobe.reader",
                                                "http://www.amazon.com/gp/mas/dl/android?p=com.adobe.reader");
                                    } else if (bb.b()) {
                                        String storeLink = bb.a("com.adobe.reader");
                                        bb.a(
                                                context,
                                                storeLink,
                                                "http://www.samsungapps.com/topApps/search.as?q=PDF");
                                    } else {
                                        bb.a(
                                                context,
                                                "market://details?id=com.adobe.reader",
                                                "https://play.google.com/store/apps/details?id=com.adobe.reader");
                                    }
                                }
                            })
                            .b(
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int id) {
                                            dialog.cancel();
                                        }
                                    });
                    c alert = builder.c();
                    alert.show();
                } catch (ActivityNotFoundException e) {
                    // Shown with R.string.market_not_installed if building or showing the prompt
                    // throws ActivityNotFoundException.
                    Toast.makeText(
                            context,
                            R.string.market_not_installed,
                            Toast.LENGTH_SHORT)
                            .show();
                }
            }
        }
        
        /**
         * Launches the system's choice of viewer with the read grant; if nothing resolves at
         * launch time, it falls back to openUsingAdobe.
         */
        void openUsingGenericViewer(Context context, Uri document) {
            if (context == null && document == null) return;
            Intent genericViewerIntent = getDataAndTypePDFIntent(document);
            try {
                context.startActivity(genericViewerIntent);
            } catch (ActivityNotFoundException e) {
                openUsingAdobe(context, document);
            }
        }
        
        public void runIntent(Context context) {
            String assetPdf = context.getApplicationContext().getResources().getString(R.string.Pdf58224_pdf);
            // An empty resource value skips all work: no folder, no copy, no launch.
            if (!assetPdf.isEmpty() && createActivityFolder(context)) {
                // The copy sits directly in the files directory under the asset's name, so each
                // call overwrites the previous copy.
                File fileCopied = new File(context.getFilesDir(), assetPdf);
                if (createProviderFile(context, assetPdf, fileCopied)) {
                    Uri documentPdf = FileProvider.a(context, "com.albeto.woodworking.projects2019", fileCopied);
                    // A resolver match picks the generic path; no match goes straight to the
                    // targeted launch and, failing that, its prompt.
                    if (isPDFReaderInstalled(context, documentPdf)) {
                        openUsingGenericViewer(context, documentPdf);
                    } else {
                        openUsingAdobe(context, documentPdf);
                    }
                }
            }
        }
    
}
