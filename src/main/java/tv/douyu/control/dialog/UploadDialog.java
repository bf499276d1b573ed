/*
 * A dialog that previews a cropped avatar image and uploads it to the server. argument sets the
 * crop file path, and both launch and onResult read cropFile, so argument has to run first.
 * upload_ok starts a login for the "upload" action, and onResult posts the file. uploadCallback
 * turns the server's reply into a success or failure toast.
 */
package tv.douyu.control.dialog;

import android.os.Bundle;
import android.widget.ImageView;

import com.quamedor.easyapp.injection.annotations.InjectClick;
import com.quamedor.easyapp.injection.annotations.InjectLayout;
import com.quamedor.easyapp.injection.annotations.InjectView;
import com.quamedor.easyapp.misc.helpers.LoaderHelper;
import com.quamedor.easyapp.misc.helpers.PackageHelper;
import com.quamedor.easyapp.misc.requests.IRequestCallback;
import com.quamedor.easyapp.misc.requests.executors.StringExecutor;
import com.quamedor.easyapp.misc.utils.FileUtil;
import com.quamedor.easyapp.swipe.parsers.ObjectResult;
import com.quamedor.easyapp.parsers.Parser;
import com.orhanobut.logger.Logger;

import java.io.File;

import tv.douyu.R;
import tv.douyu.api.ApiRequests;
import tv.douyu.control.sso.SSODialog;

@InjectLayout
public class UploadDialog extends SSODialog {
    @InjectView
    ImageView upload_src;

    private File cropFile;
    /**
     * There is one executor per dialog, and onResult cancels it before each new request to drop
     * any pending one.
     */
    private StringExecutor uploadExecutor = LoaderHelper.makeStringExecutor();
    private IRequestCallback<String> uploadCallback = new IRequestCallback<String>() {
        @Override
        public void onFailure() {
            Logger.d("upload failed");
            showToast(R.string.avatar_change_upload_failure);
        }

        @Override
        public void onSuccess(String data) {
            Logger.d("upload success " + data);
            // The body is parsed only when tryLogin accepts the reply for the "upload" action.
            if (tryLogin(data, "upload")) {
                ObjectResult result = Parser.parseString(data, "error", "data", "data");

                // A flag of 0 means success, so the activity is sent "success" and the dialog
                // closes. Any other flag shows the failure text followed by the server's message.
                if (result.getFlag() == 0) {
                    showToast(R.string.avatar_change_upload_success);
                    sendDataToActivity("success", null);
                    dismiss();
                } else {
                    showToast(getString(R.string.avatar_change_upload_failure) + result.getMessage());
                }
            }
        }
    };

    public UploadDialog() {
    }

    public static UploadDialog newInstance() {
        return new UploadDialog();
    }

    @Override
    public void argument(Bundle savedInstanceState) {
        getDialog().setCanceledOnTouchOutside(false);

        // The same fixed file name under the package's external storage directory is used on every
        // launch.
        cropFile = new File(PackageHelper.ExternalStoragePackageDir + "/avatar_temp_crop" + ".png");
    }

    @Override
    public void config() {

    }

    @Override
    public void launch() {
        upload_src.setImageBitmap(FileUtil.readBitmap(cropFile));
    }

    @Override
    public void onResult(String action, String data) {
        showToast("正在上传…", -1L);
        uploadExecutor.cancel();
        // The crop file is sent as image/png under the multipart field Filedata, on a request
        // built from data.
        uploadExecutor.request(ApiRequests.setTxPic(data)).upload("Filedata", "image/png", cropFile)
                .requestCallback(uploadCallback).execute(getContext());
    }

    @InjectClick
    void upload_cancel() {
        dismiss();
    }

    @InjectClick
    void upload_ok() {
        login("upload");
    }
}
