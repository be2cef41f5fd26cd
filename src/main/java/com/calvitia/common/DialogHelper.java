/*
 * Shows two kinds of modal alert dialog for an activity: an error message with an OK button, and a
 * yes/no question that runs a callback only on yes. Each dialog is built inside a Runnable posted
 * to the Handler taken from the BaseActivity at construction. Because of that, callers may request
 * dialogs from any thread, and building and showing happen on the Handler's thread.
 */
package com.calvitia.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;

import com.calvitia.common.base.BaseActivity;

public class DialogHelper
{
    private final String tag = "MaxHelper";
    private Handler handler;


    public DialogHelper(BaseActivity activity)
    {
        // The Handler must already exist here. BaseActivity.onCreate creates it before
        // constructing this helper; otherwise the field is null and every post throws.
        handler = activity.getHandler();
    }


    public void showError(final Activity activity, final String text)
    {
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                new AlertDialog.Builder(activity)
                .setPositiveButton(AppResources.StringIds.ok, null)
                .setTitle(AppResources.StringIds.error)
                .setMessage(text)
                .setCancelable(false)
                .create()
                .show();
            }
        });
    }

    public void showConfirm(final Activity activity, final String question, final ConfirmCallback callback)
    {
        handler.post(new Runnable()
        {
            public void run()
            {
                // Fills the question into the do_you_want_to_s format, so the dialog reads as one
                // full sentence.
                String message = activity.getResources().getString(AppResources.StringIds.do_you_want_to_s, question);
                new AlertDialog.Builder(activity)
                .setPositiveButton(AppResources.StringIds.yes, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // Only yes reaches the callback; no just dismisses, and
                        // setCancelable(false) stops back or outside taps from closing it
                        // silently.
                        callback.onConfirm();
                    }
                })
                .setNegativeButton(AppResources.StringIds.no, null)
                .setMessage(message)
                .setCancelable(false)
                .create()
                .show();
            }
        });
    }


    // callbacks

    public interface ConfirmCallback
    {
        public void onConfirm();
    }
}
