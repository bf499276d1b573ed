/*
 * Builds AlertDialogs through static helpers. The shorter showDialog overloads all pass through to
 * the eight-argument version. They supply default OK and cancel texts or an empty negative text,
 * and a show listener that paints both buttons my_title_bg. showDeleteDialog and showManagerDialog
 * inflate custom layouts in the manager_dialog style and report back through onDeleteListener or
 * onConfirmListener. Both cast the context to ShareActivity and finish it on dismissal: the delete
 * dialog only when no reason was confirmed, the manager dialog every time, 300 ms later.
 */
package com.evmeto.yuba.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnShowListener;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evmeto.yuba.R;
import com.evmeto.yuba.ui.adapter.PostDelReasonAdapter;
import com.evmeto.yuba.widget.MyListView;
import com.umeng.socialize.editorpage.ShareActivity;

public class DialogUtil {
	/**
	 * One listener serves both buttons; it tells them apart by the which argument, BUTTON_POSITIVE
	 * or BUTTON_NEUTRAL.
	 */
	public static void showCenterDialog(Context context, String title,
										String msg, String okText, String cancelText,
										OnClickListener positiveListener, OnShowListener listener,
										boolean cancelable) {
		AlertDialog alertDialog = new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(msg)
				.setPositiveButton(okText, positiveListener)

				.setNeutralButton(cancelText, positiveListener).setCancelable(cancelable).create();
		// The show listener is attached before show so it runs when the dialog appears.
		alertDialog.setOnShowListener(listener);
		alertDialog.show();
	}
	public static void showDialog(Context context, String title, String msg,
								  String positiveButtonText, String negativeButtonText,
								  OnClickListener positiveListener, OnShowListener listener,
								  boolean cancelable) {
		AlertDialog alertDialog = new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(msg)
				.setPositiveButton(positiveButtonText, positiveListener)

				.setNegativeButton(negativeButtonText, positiveListener).setCancelable(cancelable).create();
		alertDialog.setOnShowListener(listener);
		alertDialog.show();
	}

	/**
	 * Same as the overload above, but with its own show listener that paints both buttons
	 * my_title_bg.
	 */
	public static void showDialog(Context context, String title, String msg,
								  String positiveButtonText, String negativeButtonText,
								  OnClickListener positiveListener,
								  boolean cancelable) {
		AlertDialog alertDialog;

			alertDialog = new AlertDialog.Builder(context)
					.setTitle(title)
					.setMessage(msg)
					.setPositiveButton(positiveButtonText, positiveListener)

					.setNegativeButton(negativeButtonText, positiveListener).setCancelable(cancelable).create();
		alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(DialogInterface dialog) {

					((AlertDialog) dialog)
							.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(
							context.getResources().getColor(R.color.my_title_bg));
					((AlertDialog) dialog)
							.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(
							context.getResources().getColor(R.color.my_title_bg));

			}
		});
		alertDialog.show();
	}

	public static void showDialog(Context context, String title, String msg,
								  OnClickListener positiveListener, OnShowListener listener) {
			// Fills in the yuba_ok and yuba_cancel texts and makes the dialog cancelable.
			showDialog(context, title, msg, context.getString(R.string.yuba_ok),
					context.getString(R.string.yuba_cancel), positiveListener,
					listener, true);

	}

	public static void showDialog(Context context, String title, String msg,
								  OnClickListener positiveListener) {

			showDialog(context, title, msg, context.getString(R.string.yuba_ok),
					context.getString(R.string.yuba_cancel), positiveListener,
					new OnShowListener() {

						@Override
						public void onShow(DialogInterface dialog) {
							((AlertDialog) dialog)
									.getButton(DialogInterface.BUTTON_POSITIVE)
									.setTextColor(
											context.getResources().getColor(R.color.my_title_bg));
							((AlertDialog) dialog)
									.getButton(DialogInterface.BUTTON_NEGATIVE)
									.setTextColor(
											context.getResources().getColor(R.color.my_title_bg));

						}
					}, true);

	}

	public static void showDialog(Context context, String title, String msg,
								  String ok, OnClickListener positiveListener, OnShowListener listener) {

		// An empty negative text leaves AlertDialog's negative button hidden, so only the given OK
		// text shows.
		showDialog(context, title, msg, ok, "", positiveListener, listener, true);

	}

	public static void showDialog(Context context, String title, String msg,
								  String ok, OnClickListener positiveListener) {

			showDialog(context, title, msg, ok, "", positiveListener,
					new OnShowListener() {

						@Override
						public void onShow(DialogInterface dialog) {
							((AlertDialog) dialog)
									.getButton(DialogInterface.BUTTON_POSITIVE)
									.setTextColor(
											context.getResources().getColor(R.color.my_title_bg));
							((AlertDialog) dialog)
									.getButton(DialogInterface.BUTTON_NEGATIVE)
									.setTextColor(
											context.getResources().getColor(R.color.my_title_bg));

						}
					}, true);

	}


	public static void showDeleteDialog(final Context context, String title,
										String content, final onDeleteListener onDeleteListener) {
		// One-element arrays let the anonymous listeners below change these values.
		final boolean[] isFinish = {false};
		final String[] mReason = new String[1];
		View view = LayoutInflater.from(context).inflate(R.layout.post_delete_reason, null);
		TextView titleTxt = (TextView) view.findViewById(R.id.reason_title);
		titleTxt.setText(title);
		AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.manager_dialog);
		final AlertDialog dialog = builder.setView(view).setCancelable(true).create();
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {

			}
		});
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Closing the dialog any way but a confirmed reason, whether by cancel, back or a
				// touch outside, finishes the host activity.
				if (!isFinish[0]) {
					((ShareActivity) context).finish();
				}
			}
		});
		final MyListView myListView = (MyListView) view.findViewById(R.id.deleteListView);
		final String[] items = context.getResources().getStringArray(R.array.delete_reason);
		final TextView descriptionTxt = (TextView) view.findViewById(R.id.reason_description);
		final TextView deleteConfirm = (TextView) view.findViewById(R.id.delete_confirm);
		descriptionTxt.setText("请选择删除原因：");
		PostDelReasonAdapter delReasonAdapter = new PostDelReasonAdapter(context, items);
		myListView.setAdapter(delReasonAdapter);
		myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The chosen reason is the text of the clicked row's title.
				mReason[0] = (String) ((TextView) view.findViewById(R.id.reason_title)).getText();
				deleteConfirm.setTextColor(context.getResources().getColor(R.color.my_title_bg));
				// Marks the clicked row's check image and unmarks the others, finding each row by
				// its child index.
				for (int i = 0; i < items.length; i++) {
					ImageView controlImg = (ImageView) myListView.getChildAt(i).findViewById(R.id.reason_control);
					if (i == position) {
						controlImg.setBackgroundResource(R.drawable.report_checked);
					} else {
						controlImg.setBackgroundResource(R.drawable.report_unchecked);
					}
				}

			}
		});
		view.findViewById(R.id.delete_cancle).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		deleteConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirming with no reason chosen only shows a toast.
				if (mReason[0] == null) {
					Toast.makeText(context, context.getString(R.string.yuba_post_please_select_delete), Toast.LENGTH_SHORT).show();
				} else {
					// isFinish is set before dismiss so the dismiss listener leaves the activity
					// open; the callback runs after the dialog has closed.
					isFinish[0] = true;
					dialog.dismiss();
					onDeleteListener.onDelete(mReason[0]);
					mReason[0] = null;
				}
			}
		});
		dialog.show();
	}

	public static void showManagerDialog(final Context context, String title, String content,final onConfirmListener callback) {
		View view = LayoutInflater.from(context).inflate(R.layout.manager_dialog, null);
		TextView titleTxt = (TextView) view.findViewById(R.id.manager_dialog_title);
		titleTxt.setText(title);
		TextView contentTxt = (TextView) view.findViewById(R.id.manager_description);
		contentTxt.setText(content);
		AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.manager_dialog);
		final AlertDialog dialog = builder.setView(view).setCancelable(true).create();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
					// Every dismissal, whether by confirm, cancel or back, finishes the host 300
					// ms later on the main thread.
					new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
						@Override
						public void run() {
							((ShareActivity)context).finish();
						}
					}, 300);
			}
		});
		view.findViewById(R.id.delete_cancle).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		view.findViewById(R.id.delete_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The callback runs before dismiss, so it fires before the delayed finish is
				// scheduled.
				callback.onConfirm();
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	/**
	 * Receives the reason text chosen in showDeleteDialog.
	 */
	public interface onDeleteListener {
		void onDelete(String reason);
	}

	/**
	 * Called when the manager dialog's confirm view is clicked.
	 */
	public interface onConfirmListener {
		void onConfirm();
	}
}
