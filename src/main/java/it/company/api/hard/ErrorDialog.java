/*
 * Shows a non-cancelable bottom-sheet dialog titled No Internet as soon as it is constructed. Its
 * positive button rechecks connectivity, and its cancel button finishes the activity. The positive
 * action calls the listener only while a network is available and otherwise also finishes the
 * activity. The two constructors differ only in the positive label.
 */
package it.company.api.hard;

import android.app.Activity;

import com.afollestad.materialdialogs.LayoutMode;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.bottomsheets.BottomSheet;

public class ErrorDialog {


    public MaterialDialog dialog;
    public ErrorDialogListener listener;


    public ErrorDialog(Activity context) {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        dialog = new MaterialDialog(context, new BottomSheet(LayoutMode.MATCH_PARENT));

        this.dialog.positiveButton(null, "REFRESH", materialDialog -> {


            // listener is read at tap time, so setting it right after construction works. A tap
            // while it is still null throws NullPointerException.
            if (InternetConnectionValid.isInternetOn(context)) {
                listener.onPositive();
            } else {
                context.finish();
            }

            return null;

        });
        this.dialog.negativeButton(null, context.getText(android.R.string.cancel), materialDialog -> {
            context.finish();
            return null;

        });
        this.dialog.title(null, "No Internet");
        // With cancel disabled, back or an outside tap cannot dismiss the dialog; only the two
        // buttons act.
        this.dialog.setCancelable$core(false);
        this.dialog.setCornerRadius$core(16.0f);
        this.dialog.show();
    }


    public ErrorDialog(Activity context, int autologin) {

        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        dialog = new MaterialDialog(context, new BottomSheet(LayoutMode.MATCH_PARENT));

        this.dialog.positiveButton(null, "Play Game", materialDialog -> {


            if (InternetConnectionValid.isInternetOn(context)) {

                listener.onPositive();
            } else {
                context.finish();
            }

            return null;

        });
        this.dialog.negativeButton(null, context.getText(android.R.string.cancel), materialDialog -> {
            context.finish();
            return null;

        });
        this.dialog.title(null, "No Internet");
        this.dialog.setCancelable$core(false);
        this.dialog.setCornerRadius$core(16.0f);
        this.dialog.show();
    }

    /**
     * Replaces any earlier listener; only the last one set runs.
     */
    public void setOnPositiveListener(ErrorDialogListener listener) {
        this.listener = listener;
    }
}
