/*
 * Checks the server for a different app version and offers it in a reusable dialog. checkUpdate
 * sends the request with this object as the callback. handleUpdate compares the reported version
 * with ApiRequests.versionName and either reports that the app is current or fills and shows the
 * dialog. Button clicks log an event and may open the download link, and each dismissal is
 * reported to the subclass along with the force-update flag.
 */
package tv.douyu.wrapper.helper;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.quamedor.easyapp.injection.Injection;
import com.quamedor.easyapp.injection.annotations.InjectView;
import com.quamedor.easyapp.misc.helpers.LoaderHelper;
import com.quamedor.easyapp.misc.helpers.MetricHelper;
import com.quamedor.easyapp.misc.requests.ExecutorUtil;
import com.quamedor.easyapp.misc.requests.IRequestCallback;
import com.quamedor.easyapp.misc.requests.executors.StringExecutor;
import com.quamedor.easyapp.misc.utils.JsonUtil;
import com.quamedor.easyapp.misc.widgets.IDestroyable;

import tv.douyu.R;
import tv.douyu.model.bean.Update;
import tv.douyu.api.ApiRequests;
import tv.douyu.singleton.DotReporter;

public abstract class UpdateHelper implements DialogInterface.OnClickListener, DialogInterface.OnDismissListener, IRequestCallback<String>, IDestroyable {
    private Context context;
    private AlertDialog updateDialog;
    /**
     * Set from the last shown update. A value of 1 hides the cancel button and makes
     * onDialogDismissed receive true.
     */
    private int forceUpdate = 0;
    private String downloadUrl;
    private StringExecutor updateExecutor;
    @InjectView TextView update_content;
    @InjectView TextView update_size;
    @InjectView TextView update_version;

    public UpdateHelper(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_update, null, false);
        int padding;

        Injection.inject(this, view);
        padding = (int) MetricHelper.getPixel(16);
        updateDialog = new AlertDialog.Builder(context).setTitle(R.string.setting_support_check_update_available).setView(view, padding, padding, padding, padding).setPositiveButton(R.string.app_ok, this).setNegativeButton(R.string.app_cancel, this).create();
        // Touches outside the dialog cannot close it, so it ends through a button, the back key or
        // destroy.
        updateDialog.setCanceledOnTouchOutside(false);
        updateDialog.setOnDismissListener(this);
        this.context = context;
    }

    public void checkUpdate() {
        // Any running check is cancelled and a new executor is made for each call, so an earlier
        // check is not left running alongside the new one.
        ExecutorUtil.cancel(updateExecutor);
        updateExecutor = LoaderHelper.makeStringExecutor();
        updateExecutor.request(ApiRequests.checkUpdate()).requestCallback(this).execute(context);
    }

    @Override
    public void destroy() {
        ExecutorUtil.cancel(updateExecutor);
        // Removing the listener first keeps this teardown from calling onDialogDismissed.
        updateDialog.setOnDismissListener(null);
        updateDialog.dismiss();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            DotReporter.getInstance().logEvent("click_version_update", moduleName, String.valueOf(eventId));
            // The URL comes from the last update shown. AlertDialog buttons also dismiss the
            // dialog, so onDismiss runs after either click.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)));
        } else {
            DotReporter.getInstance().logEvent("click_version_later", moduleName, String.valueOf(eventId));
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        onDialogDismissed(forceUpdate == 1);
    }

    @Override
    public void onFailure() {
        onCheckFailed();
    }

    @Override
    public void onSuccess(String result) {
        handleUpdate(result);
    }

    public void handleUpdate(String result) {
        String versionName;
        Update update;

        update = JsonUtil.toObject(result, Update.class);
        versionName = ApiRequests.versionName;
        // A null update, or an empty version on either side, ends here with no callback at all.
        if ((update != null) && !TextUtils.isEmpty(versionName) && !TextUtils.isEmpty(update.getVersion())) {
            // Versions are compared as exact strings, so any difference, not only a higher server
            // version, shows the dialog.
            if (versionName.equals(update.getVersion())) {
                onAlreadyLatest();
            } else {
                update_content.setText(update.getUpdate_content());
                // For example, a file size of 12 is shown as 12mb.
                update_size.setText(String.format("%smb", update.getFilesize()));
                update_version.setText(update.getVersion());
                downloadUrl = update.getDown_url();
                forceUpdate = update.getForce_update();
                updateDialog.show();
                // The millisecond clock is narrowed to int, keeping its low 32 bits. The value
                // only links the show event to the later click event.
                eventId = (int) System.currentTimeMillis();
                DotReporter.getInstance().logEvent("show_version", moduleName, String.valueOf(eventId));
                // The buttons exist only after show(), so this line must come after it. INVISIBLE
                // keeps the button's space in the layout.
                updateDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setVisibility(forceUpdate == 1 ? View.INVISIBLE : View.VISIBLE);
            }
        }
    }

    protected abstract void onAlreadyLatest();

    protected abstract void onCheckFailed();

    protected abstract void onDialogDismissed(boolean isForceUpdate);

    int eventId;
    String moduleName = "com_module";
}
