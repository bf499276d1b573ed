/*
 * Lets the user view and replace their avatar. Tapping avatar_edit shows a dialog built in config:
 * item 0 opens an image picker and any other item opens the camera. Either result goes to the
 * system crop activity, and a successful crop opens UploadDialog. Request codes 1 (pick), 2
 * (camera) and 3 (crop) tie each started activity to its branch in onActivityResult. A fragment
 * message of type "success" sets RESULT_OK for the caller.
 */
package tv.douyu.control.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.MenuItem;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quamedor.easyapp.injection.annotations.InjectClick;
import com.quamedor.easyapp.injection.annotations.InjectLayout;
import com.quamedor.easyapp.injection.annotations.InjectMenu;
import com.quamedor.easyapp.injection.annotations.InjectToolbar;
import com.quamedor.easyapp.injection.annotations.InjectView;
import com.quamedor.easyapp.misc.helpers.PackageHelper;

import java.io.File;

import tv.douyu.R;
import tv.douyu.control.dialog.UploadDialog;
import tv.douyu.control.sso.SSOActivity;
import tv.douyu.singleton.AccountManager;
import tv.douyu.singleton.DotReporter;

@InjectLayout
@InjectMenu
@InjectToolbar
public class AvatarActivity extends SSOActivity {
    public static Intent newIntent(Context from) {
        return new Intent(from,
                          AvatarActivity.class);
    }

    /**
     * Filled by AvatarActivity$$Injector; launch shows the account's avatar URL in it.
     */
    @InjectView
    SimpleDraweeView avatar_pic;
    /**
     * avatar_edit calls show on this without a null check, so config must run before any click.
     */
    private AlertDialog dialog         = null;
    /**
     * Taken from the clock in argument, narrowed to int, and sent as text with both report events.
     */
    private int     startTime;
    /**
     * Fixed crop output file in the external package directory; cropImage removes any older copy
     * first.
     */
    private String  cropPath       = PackageHelper.ExternalStoragePackageDir + "/avatar_temp_crop.png";
    /**
     * Fixed camera output file; takePhoto clears it and request code 2 crops it.
     */
    private String  tempImagePath  = PackageHelper.ExternalStoragePackageDir + "/avatar_temp.png";
    /**
     * Maps dialog positions to actions: 0 picks from the gallery, and any other position, for
     * example 1, takes a photo.
     */
    private DialogInterface.OnClickListener choiceListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which == 0) {
                pickImage();
            } else {
                takePhoto();
            }
        }
    };
    private String  pageName = "page_my";
    /**
     * Created on the first successful crop and reused on later ones.
     */
    private UploadDialog uploadDialog;

    @Override
    public void argument(Intent intent) {
        startTime = (int) System.currentTimeMillis();
    }

    @InjectClick
    void avatar_edit() {
        dialog.show();
    }

    @Override
    public void config() {
        // The negative button has no listener, so it only closes the dialog.
        dialog = new AlertDialog.Builder(this).setTitle(R.string.avatar_change)
                .setItems(R.array.changeAvatar,
                          choiceListener)
                .setNegativeButton(R.string.app_cancel,
                                   null)
                .create();
    }

    /**
     * Asks the system crop activity for a 1:1 crop scaled to 200×200. The output is requested as a
     * PNG written to cropPath rather than returned in the intent (return-data false). The result
     * comes back under request code 3.
     */
    private void cropImage(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");

        // Removing the old file means cropPath exists afterwards only if this crop wrote it.
        File cropImage = new File(cropPath);
        if (cropImage.exists()) {
            cropImage.delete();
        }
        intent.setDataAndType(uri,
                              "image/*");
        intent.putExtra("crop",
                        "true");
        intent.putExtra("aspectX",
                        1);
        intent.putExtra("aspectY",
                        1);
        intent.putExtra("outputX",
                        200);
        intent.putExtra("outputY",
                        200);
        intent.putExtra("scale",
                        true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(new File(cropPath)));
        intent.putExtra("return-data",
                        false);
        intent.putExtra("outputFormat",
                        Bitmap.CompressFormat.PNG.toString());
        intent.putExtra("noFaceDetection",
                        true);
        start(intent,
              3);
    }

    @Override
    public void launch() {
        avatar_pic.setImageURI(Uri.parse(AccountManager.getInstance()
                                                 .getAvatarUrl()));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,
                               resultCode,
                               data);
        // Results other than RESULT_OK are ignored, so cancelling at any step keeps the current
        // avatar.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // A picked image arrives as the result intent's data URI.
                    cropImage(data.getData());
                    break;
                case 2:
                    // The camera wrote to tempImagePath through EXTRA_OUTPUT, so that file is
                    // cropped.
                    Uri uri = Uri.fromFile(new File(tempImagePath));
                    cropImage(uri);
                    break;
                case 3:
                    // The crop has written cropPath, and the upload dialog takes over from here.
                    showUploadDialog();
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing keeps the dialog's window from staying attached to a destroyed activity.
        if (dialog != null) {
            dialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Any menu item logs the same two events with pageName and startTime. Returning false
        // leaves the click unconsumed.
        DotReporter.getInstance()
                .logEvent("click_avatar",
                          pageName,
                          String.valueOf(startTime));
        DotReporter.getInstance()
                .logEvent("show_mem",
                          pageName,
                          String.valueOf(startTime));
        return false;
    }

    @Override
    public void onReceiveDataFromFragment(@NonNull String mark, @NonNull String type, @Nullable Object data) {
        super.onReceiveDataFromFragment(mark,
                                        type,
                                        data);
        // Only the type "success" sets RESULT_OK; other types leave the result unchanged.
        if (type.equals("success")) {
            setResult(RESULT_OK);
        }
    }

    private void showUploadDialog() {
        if (uploadDialog == null) {
            uploadDialog = UploadDialog.newInstance();
        }
        uploadDialog.show(getSupportFragmentManager(),
                          "uploadDialog");
    }

    private void takePhoto() {
        // Any stale capture is deleted so that the camera writes a fresh file at tempImagePath.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        File tempImage = new File(tempImagePath);
        if (tempImage.exists()) {
            tempImage.delete();
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(tempImage));
        start(intent,
              2);
    }

    private void pickImage() {
        // Accepts any image type; the chosen URI returns as data under request code 1.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        start(intent,
              1);
    }
}
