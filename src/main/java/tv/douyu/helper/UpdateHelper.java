/*
 * Shows an app-update dialog built from an Update bean. showUpdate stores the download URL and the
 * forced flag, builds the dialog once, and fills in version, notes and size. b() opens the URL and
 * marks the update as confirmed. onDismiss tells the listener whether a forced update was left
 * unaccepted, so the caller can react. The Context is held weakly, and after release the dialog
 * cannot be rebuilt.
 */
package tv.douyu.helper;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.lang.ref.WeakReference;

import tv.douyu.library.R;
import tv.douyu.model.bean.Update;

public class UpdateHelper extends MaterialDialog.ButtonCallback implements DialogInterface.OnDismissListener {
    private static final int STATE_CONFIRMED = 1;
    private static final int STATE_IGNORED = 2;
    private MaterialDialog dialog = null;
    private OnUpdateDismissListener dismissListener = null;
    private TextView contentText, sizeText, versionText;
    /**
     * 0 until b() sets STATE_CONFIRMED. showUpdate resets it, so a confirmation never carries over
     * to the next show.
     */
    private int choiceState = 0;
    private WeakReference<Context> contextRef;
    private String downloadUrl;
    private boolean forceUpdate;

    public UpdateHelper(@NonNull Context context) {
        contextRef = new WeakReference<>(context);
    }

    /**
     * Built only once, so the forceUpdate check on this builder only applies to the first
     * showUpdate. On later shows, showUpdate toggles the DialogAction.NEGATIVE view instead.
     */
    private void initDialog() {
        if (dialog == null) {
            Context context = contextRef.get();
            if (context != null) {
                MaterialDialog.Builder builder;
                View updateView = LayoutInflater.from(context).inflate(R.layout.dialog_update, null, false);

                contentText = (TextView) updateView.findViewById(R.id.update_content);
                sizeText = (TextView) updateView.findViewById(R.id.update_size);
                versionText = (TextView) updateView.findViewById(R.id.update_version);

                builder = new MaterialDialog.Builder(context).a(R.string.setting_support_check_update_available)
                        .a(updateView, true)
                        .o(R.string.app_ok)
                        .a((MaterialDialog.ButtonCallback) this)
                        .a((DialogInterface.OnDismissListener) this);
                if (!forceUpdate) {
                    builder.w(R.string.app_cancel);
                }
                dialog = builder.i();
            }
        }
    }

    /**
     * Clearing the reference also stops initDialog from building a new dialog.
     */
    public void release() {
        contextRef.clear();
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    /**
     * For example, forced and confirmed gives false, forced and closed without confirming gives
     * true, and a non-forced update always gives false.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        if (dismissListener != null) {
            // A forced update that was not accepted is reported as true
            dismissListener.onDismissed(forceUpdate && choiceState != STATE_CONFIRMED);
        }
    }

    @Override
    public void b(MaterialDialog dialog) {
        // If the Context is gone, choiceState stays unconfirmed, so a forced update is reported as
        // not accepted.
        Context context = contextRef.get();
        if (context != null) {
            choiceState = STATE_CONFIRMED;
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)));
        }
    }

    public void setDismissListener(OnUpdateDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void showUpdate(Update update) {
        downloadUrl = update.getDown_url();
        forceUpdate = update.getForce_update() == 1;
        choiceState = 0;
        initDialog();
        if (dialog != null) {
            versionText.setText(update.getVersion());
            contentText.setText(update.getUpdate_content());
            // Size is shown as the bean's value followed by "mb".
            sizeText.setText(update.getFilesize() + "mb");
            if (forceUpdate) {
                dialog.a(DialogAction.NEGATIVE).setVisibility(View.INVISIBLE);
            } else {
                dialog.a(DialogAction.NEGATIVE).setVisibility(View.VISIBLE);
            }
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    public interface OnUpdateDismissListener {
        void onDismissed(boolean requestExit);
    }
}
