/*
 * Shows a device-default themed dialog over a SaveActivity with two choices: the negative button,
 * labelled Save, calls saveMethod, and the positive button, labelled Back, calls onBack.
 */
package com.utils;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;

import com.calbetia.sketch.paper.designer.R;
import com.calbetia.sketch.paper.designer.SaveActivity;

public class Alert {

	public static void saveAlert(final SaveActivity saveAct) {

		// The ContextThemeWrapper applies the dialog theme to this builder only, leaving the
		// activity's own theme as it is.
		AlertDialog.Builder builder = new AlertDialog.Builder(
				new ContextThemeWrapper(saveAct,android.R.style.Theme_DeviceDefault_Dialog_MinWidth));
		
		builder.setTitle(R.string.exit_alert_title);
		builder.setMessage(R.string.save_alert_text);
		builder.setNegativeButton("Save", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						saveAct.saveMethod();

					}
				});
		
		builder.setPositiveButton("Back",new DialogInterface.OnClickListener() {


					@Override
					public void onClick(DialogInterface dialog, int which) {
						saveAct.onBack();


					}
				});
		builder.show();
	}
}
