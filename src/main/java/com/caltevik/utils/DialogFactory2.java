/*
 * Static helpers that build, but do not show, Android dialogs. They cover progress dialogs with an
 * optional message, title and icon, a date picker, and alert dialogs whose content is a layout
 * resource inflated without a parent. The caller is responsible for showing the returned dialog.
 */
package com.caltevik.utils;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

public class DialogFactory2
{

    public static ProgressDialog createLoadingDialog(Context context,
                                                     String msg)
    {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(msg);
        return dialog;
    }

    public static ProgressDialog createProgressDialog(Context context,
                                                      String message, String title, int icon)
    {
        ProgressDialog progressDialog = new ProgressDialog(context);
        // An icon id of 0 means no icon, and title and message are set only when non-null and
        // non-empty, so otherwise the platform defaults stay.
        if (icon != 0)
        {
            progressDialog.setIcon(icon);
        }

        if (!TextUtils.isEmpty(title))
        {
            progressDialog.setTitle(title);
        }
        if (!TextUtils.isEmpty(message))
        {
            progressDialog.setMessage(message);
        }
        return progressDialog;
    }

    public static DatePickerDialog createPickerDialog(Context context,
                                                      DatePickerDialog.OnDateSetListener callback, int year, int month, int dayOfMonth)
    {
        // month is zero-based as in Calendar, so January is 0.
        return new DatePickerDialog(context, callback, year, month, dayOfMonth);
    }

    public static AlertDialog createPickerDialog(Context thisAct, int idLayout, String title)
    {
        // Inflated with a null parent, so layout_ attributes on the root element are not applied
        // here.
        View layout = View.inflate(thisAct, idLayout, null);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(thisAct);
        AlertDialog dialog = dialogBuilder
                .setTitle(title).setView(layout).create();

        return dialog;
    }

    public static AlertDialog createPickerDialog(Context thisAct, int idLayout)
    {
        View layout = View.inflate(thisAct, idLayout, null);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(thisAct);
        AlertDialog dialog = dialogBuilder
                .setView(layout).create();

        return dialog;
    }
    
	public static AlertDialog createDialogWithLayout(Context thisAct, int idLayout)
    {
        View layout = View.inflate(thisAct, idLayout, null);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(thisAct);
        // The positive button has a null listener, so pressing it only dismisses the dialog.
        AlertDialog dialog = dialogBuilder.setPositiveButton("确定", null).setView(layout).create();

        return dialog;
    }
}
