/*
 * Stand-in for the support library's AlertDialog under its shrunk names: `c` is the dialog and
 * `c.a` its builder. It hands on to android.app.AlertDialog.
 */
package android.support.v7.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Unlike the support library's AlertDialog, which is itself a Dialog, c only wraps an
 * android.app.AlertDialog and offers nothing but show().
 */
public class c {

    private final AlertDialog dialog;

    c(AlertDialog dialog) {
        this.dialog = dialog;
    }

    public void show() {
        dialog.show();
    }

    public static class a {

        private final AlertDialog.Builder builder;
        private CharSequence title;

        public a(Context context) {
            builder = new AlertDialog.Builder(context);
        }

        /** Sets the title, the name of the viewer to install. */
        public a a(CharSequence title) {
            this.title = title;
            builder.setTitle(title);
            return this;
        }

        /** Sets the message, asking whether to install the viewer that the title names. */
        public a a() {
            builder.setMessage("No PDF viewer is installed. Install " + title + "?");
            return this;
        }

        /** Makes the dialog not cancelable. */
        public a b() {
            builder.setCancelable(false);
            return this;
        }

        /** The install button. */
        public a a(DialogInterface.OnClickListener listener) {
            builder.setPositiveButton("Install", listener);
            return this;
        }

        /** The cancel button. */
        public a b(DialogInterface.OnClickListener listener) {
            builder.setNegativeButton(android.R.string.cancel, listener);
            return this;
        }

        public c c() {
            return new c(builder.create());
        }
    }
}
