package com.landavel.geradordecodiguinff.helpers;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;

/**
 * Shows a message dialog. The message may hold HTML such as <br>. A null title or button label
 * leaves that part out. The positive button calls back 1 and the negative 2; dismissing the dialog
 * any other way calls nothing.
 */
public class AlertHelper {

    /**
     * status is 1 for the positive button and 2 for the negative.
     */
    public interface MyCallback {
        void onSucess(int status);
    }

    public static void showAlert(Context context, String title, String message, String positive, String negative, boolean cancelable, final MyCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (title != null) {
            builder.setTitle(title);
        }
        // Legacy mode separates block elements such as paragraphs with blank lines.
        builder.setMessage(Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY));
        // With cancelable false, back and outside taps do not close the dialog, so only a button
        // ends it.
        builder.setCancelable(cancelable);
        // callback must be non-null whenever a button label is given, because each tap calls it.
        if (positive != null) {
            builder.setPositiveButton(positive, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    callback.onSucess(1);
                }
            });
        }
        if (negative != null) {
            builder.setNegativeButton(negative, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    callback.onSucess(2);
                }
            });
        }
        // Shows at once and returns before any button is pressed.
        builder.show();
    }
}
