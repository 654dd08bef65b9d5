package ru.telrenor.exhibition.event.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import ru.telrenor.exhibition.event.service.ApiResponseRunnable;
import ru.telrenor.mea.eldorado2018.R;

public class ViewUtils {

	/**
	 * Makes the images of an HTML page fit the screen width.
	 */
	public static String hackImg(String html) {
		return "<style>img{max-width:100%;height:auto;}</style>" + (html == null ? "" : html);
	}

	public static Dialog createToastDialog(Context context, int textId, int duration) {
		return createToastDialog(context, context.getString(textId), duration);
	}

	/**
	 * A dialog with the text that closes itself after the toast duration, or on a tap.
	 */
	public static Dialog createToastDialog(Context context, String text, int duration) {
		final Dialog dialog = new AlertDialog.Builder(context).setMessage(text).setCancelable(true).create();
		dialog.setCanceledOnTouchOutside(true);
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		}, duration == Toast.LENGTH_LONG ? 3500 : 2000);
		return dialog;
	}

	/**
	 * A failure hook that shows the server's message, or server_connection_error when it sent none.
	 */
	public static ApiResponseRunnable apiErrorHook(final Context context) {
		return new ApiResponseRunnable() {
			@Override
			public void run() {
				String message = getApiMessage();
				createToastDialog(context, message == null ? context.getString(R.string.server_connection_error) : message,
						Toast.LENGTH_LONG).show();
			}
		};
	}
}
