/*
 * Shows a dialog for each kind of user mission, and runs a four-tap image captcha that has to be
 * solved before some rewards can be claimed. showMission picks a dialog from the mission's tid,
 * starts a check-in request, or opens the captcha. showValidate opens the captcha directly in
 * CAPTCHA_MODE. refreshValidate downloads a captcha image under a fresh UUID, and imageCallback
 * splits that image and shows validateDialog. Grid taps fill inputBuffer, and the fourth tap
 * submits the answer through validateCallback. Subclasses supply the actions run from b() and
 * onUserRefreshed. Each network callback clears its executor field so the next request can start.
 */
package tv.douyu.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.quamedor.easyapp.frameworks.base.ApplicationFramework;
import com.quamedor.easyapp.frameworks.base.IFramework;
import com.quamedor.easyapp.helpers.LoaderHelper;
import com.quamedor.easyapp.swipe.parsers.ObjectResult;
import com.quamedor.easyapp.parsers.Parser;
import com.quamedor.easyapp.requests.ExecutorUtil;
import com.quamedor.easyapp.requests.IRequestCallback;
import com.quamedor.easyapp.requests.IRequestExecutor;
import com.quamedor.easyapp.requests.executors.BinaryExecutor;
import com.quamedor.easyapp.requests.executors.StringExecutor;
import com.quamedor.easyapp.utils.DateUtil;
import com.quamedor.easyapp.widgets.GridImageView;
import com.quamedor.easyapp.widgets.rippleeffects.RippleDrawable;
import com.quamedor.easyapp.widgets.rippleeffects.RippleStyle;

import java.lang.ref.WeakReference;

import tv.douyu.library.R;
import tv.douyu.misc.api.API;
import tv.douyu.model.bean.CheckIn;
import tv.douyu.model.bean.Mission;
import tv.douyu.model.bean.User;
import tv.douyu.singleton.UserManager;

public abstract class MissionHelper extends MaterialDialog.ButtonCallback implements View.OnClickListener,
        GridImageView.OnGridClickListener {
    /**
     * Placed in missionType in place of a mission tid, so that onGridClick submits the answer with
     * validateType rather than with a mission tid.
     */
    private static final int CAPTCHA_MODE = 100;

    private static final int MISSION_BIND_MAIL = 1;
    private static final int MISSION_AVATAR = 2;
    private static final int MISSION_SHARE = 3;
    private static final int MISSION_CHECKIN = 10;
    private static final int MISSION_BIND_PHONE = 14;
    private static final int MISSION_FINISH = 59;

    BinaryExecutor binaryExecutor = null;
    MaterialDialog missionDialog = null;
    TextView infoText;
    private WeakReference<IFramework> frameworkRef = null;
    /**
     * Holds one digit per picked grid cell, so its length (0 to 4) is also the number of filled
     * slots in inputImages.
     */
    private StringBuilder inputBuffer = new StringBuilder();
    StringExecutor stringExecutor = null;
    /**
     * Holds the tid from the last showMission call, or CAPTCHA_MODE. b() resets it to 0.
     */
    private int missionType;
    private int validateType;
    private MaterialDialog validateDialog;
    /**
     * Regenerated on each refreshValidate and sent with the answer, so an answer only counts for
     * the image fetched under the same UUID.
     */
    private String validateUuid;
    private String validateExtra;
    private ImageView[] inputImages = new ImageView[4];
    private GridImageView srcGrid;
    private ImageView targetImage;
    private View deleteButton;
    private View refreshButton;
    /**
     * onSuccess hands off to the subclass's onUserRefreshed. A failure is ignored.
     */
    IRequestCallback<User> userCallback = new IRequestCallback<User>() {
        @Override
        public void onFailure(IRequestExecutor executor, String url) {

        }

        @Override
        public void onSuccess(IRequestExecutor executor, String url, User user) {
            onUserRefreshed();
        }
    };
    private IRequestCallback<String> checkInCallback = new IRequestCallback<String>() {
        @Override
        public void onFailure(IRequestExecutor executor, String url) {
            IFramework framework = getFramework();

            stringExecutor = null;
            if (framework != null) {
                framework.showToast(R.string.mission_checkin_failure);
            }
        }

        @Override
        public void onSuccess(IRequestExecutor executor, String url, String content) {
            IFramework framework = getFramework();

            stringExecutor = null;
            if (framework != null) {
                // The reply is parsed as a CheckIn object using the "error" and "data" keys. A
                // null object is handled the same way as a network failure.
                ObjectResult<CheckIn> checkInObjectResult = Parser.parseObject(content, CheckIn.class, "error", "data");
                CheckIn checkIn = checkInObjectResult.getObject();

                if (checkIn != null) {
                    framework.hideToast();
                    dismissDialogs();
                    // Any open dialog is dismissed first, so only this result dialog stays on
                    // screen. Its text is the online time, formatted by DateUtil.parseSeconds.
                    missionDialog = new MaterialDialog.Builder(framework.getContext())
                            .w(R.string.app_cancel)
                            .a((CharSequence) framework.getContext()
                                    .getString(R.string.mission_checkin, DateUtil.parseSeconds(checkIn
                                            .getOnline_time(), "", "", "", "")))
                            .i();
                    missionDialog.show();
                } else {
                    framework.showToast(R.string.mission_checkin_failure);
                }
            }
        }
    };
    /**
     * Checks the submitted captcha answer. Any failure text goes into infoText inside the captcha
     * dialog, so the dialog stays open for a retry.
     */
    private IRequestCallback<String> validateCallback = new IRequestCallback<String>() {
        @Override
        public void onFailure(IRequestExecutor executor, String url) {
            stringExecutor = null;
            infoText.setText("无法连接服务器，请重试！");
        }

        @Override
        public void onSuccess(IRequestExecutor executor, String url, String content) {
            IFramework framework = getFramework();

            stringExecutor = null;
            if (framework != null) {
                ObjectResult<String> messageResult = Parser.parseString(content, "error", "data", "data");
                // A flag of 0 means the reward was claimed. Any other flag keeps the four picks,
                // so the user has to delete or refresh before the next submission.
                if (messageResult.getFlag() == 0) {
                    dismissDialogs();
                    framework.showToast("领取成功！");
                    // The callback passed here is userCallback, whose onSuccess calls
                    // onUserRefreshed.
                    UserManager.a().a(framework, userCallback);
                } else {
                    infoText.setText("领取失败！" + Html.fromHtml(messageResult.getMessage()));
                }
            }
        }
    };
    private IRequestCallback<byte[]> imageCallback = new IRequestCallback<byte[]>() {
        @Override
        public void onFailure(IRequestExecutor executor, String url) {
            IFramework framework = getFramework();

            binaryExecutor = null;
            if (framework != null) {
                framework.showToast("无法获得图形验证码，请重试！");
            }
        }

        @Override
        public void onSuccess(IRequestExecutor executor, String url, byte[] data) {
            IFramework framework = getFramework();

            binaryExecutor = null;
            if (framework != null) {
                framework.hideToast();
                // decodeByteArray returns null for bytes that are not an image, and that case gets
                // the same message as a network failure.
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                if (bitmap != null) {
                    showValidateImages(bitmap);
                } else {
                    framework.showToast("无法获得图形验证码，请重试！");
                }
            }
        }
    };

    /**
     * The framework must be reachable at this point, because the captcha views and validateDialog
     * are built only here.
     */
    public MissionHelper(IFramework framework) {
        frameworkRef = new WeakReference<>(framework);

        initView();
    }

    /**
     * Inflates the captcha layout once and keeps its views. This object listens for grid taps and
     * for the delete and refresh buttons.
     */
    private void initView() {
        IFramework framework = getFramework();

        if (framework != null) {
            View validateView = LayoutInflater.from(framework.getContext()).inflate(R.layout.dialog_validate, null);

            inputImages[0] = (ImageView) validateView.findViewById(R.id.validate_input_1);
            inputImages[1] = (ImageView) validateView.findViewById(R.id.validate_input_2);
            inputImages[2] = (ImageView) validateView.findViewById(R.id.validate_input_3);
            inputImages[3] = (ImageView) validateView.findViewById(R.id.validate_input_4);
            targetImage = (ImageView) validateView.findViewById(R.id.validate_target);
            srcGrid = (GridImageView) validateView.findViewById(R.id.validate_src);
            deleteButton = validateView.findViewById(R.id.validate_delete);
            refreshButton = validateView.findViewById(R.id.validate_refresh);
            infoText = (TextView) validateView.findViewById(R.id.validate_info);

            srcGrid.setOnGridClickListener(this);
            deleteButton.setOnClickListener(this);
            refreshButton.setOnClickListener(this);
            RippleDrawable.attach(deleteButton, RippleStyle.Light);
            RippleDrawable.attach(refreshButton, RippleStyle.Light);

            validateDialog = new MaterialDialog.Builder(framework.getContext()).a(validateView, false).i();
        }
    }

    /**
     * Blanks one of the four answer slots. index must be between 0 and 3.
     */
    private void clearInput(int index) {
        inputImages[index].setImageDrawable(null);
    }

    /**
     * Either dialog may be null, for example missionDialog before the first mission or both
     * dialogs if initView had no framework.
     */
    public void dismissDialogs() {
        if (missionDialog != null) {
            missionDialog.dismiss();
        }
        if (validateDialog != null) {
            validateDialog.dismiss();
        }
    }

    /**
     * tag is sent as validateExtra with the answer.
     */
    public void showValidate(int validateType, String tag) {
        missionType = CAPTCHA_MODE;
        this.validateType = validateType;
        validateExtra = tag;
        refreshValidate();
    }

    /**
     * When getPs() is nonzero the captcha is shown instead of a mission dialog, except for the
     * share mission, whose dialog states getPs(). Otherwise the tid picks the dialog and getA()
     * being 0 picks between its two variants.
     */
    public void showMission(Mission mission) {
        // With no reachable framework the call returns without changing missionType.
        IFramework framework = getFramework();

        if (framework == null) {
            return;
        }

        MaterialDialog.Builder builder = new MaterialDialog.Builder(framework.getContext()).w(R.string.app_cancel)
                .a(this);


        // Any earlier dialog is closed before missionType is replaced. A tid matched by no case
        // leaves nothing shown, but missionType still holds it.
        dismissDialogs();
        missionType = mission.getTid();
        if (mission.getPs() == 0 || missionType == MISSION_SHARE) {
            switch (missionType) {
                case MISSION_BIND_MAIL:
                    if (mission.getA() == 0) {
                        missionDialog = builder.g(R.string.mission_bind_mail)
                                .o(R.string.mission_go)
                                .i();
                        missionDialog.show();
                    } else {
                        missionDialog = builder.b(mission.getText()).i();
                        missionDialog.show();
                    }
                    break;
                case MISSION_AVATAR:
                    if (mission.getA() == 0) {
                        missionDialog = builder.g(R.string.mission_avatar).o(R.string.mission_go).i();
                        missionDialog.show();
                    } else {
                        missionDialog = builder.b(mission.getText()).i();
                        missionDialog.show();
                    }
                    break;
                case MISSION_SHARE:
                    if (mission.getA() == 0) {
                        missionDialog = builder.b(framework.getContext()
                                .getString(R.string.mission_share, mission.getPs()))
                                .o(R.string.app_ok)
                                .i();
                        missionDialog.show();
                    } else {
                        missionDialog = builder.b(framework.getContext().getString(R.string.mission_share) + mission
                                .getText()).i();
                        missionDialog.show();
                    }
                    break;
                case MISSION_CHECKIN:
                    if (mission.getA() == 0) {
                        // Check-in shows no dialog up front. It requests the server and lets
                        // checkInCallback show the result. While an earlier request is still busy,
                        // the call does nothing.
                        if (ExecutorUtil.isFree(stringExecutor)) {
                            framework.showToast(R.string.empty_loading, true);
                            stringExecutor = LoaderHelper.makeStringExecutor();
                            stringExecutor.request(API.s())
                                    .execute(framework.getContext(), checkInCallback);
                        }
                    } else {
                        missionDialog = builder.b(mission.getText()).i();
                        missionDialog.show();
                    }
                    break;
                case MISSION_BIND_PHONE:
                    if (mission.getA() == 0) {
                        missionDialog = builder.g(R.string.mission_bind_phone).o(R.string.mission_go).i();
                        missionDialog.show();
                    } else {
                        missionDialog = builder.b(mission.getText()).i();
                        missionDialog.show();
                    }
                    break;
                case MISSION_FINISH:
                    if (mission.getA() == 0) {
                        missionDialog = builder.b(framework.getContext()
                                .getString(R.string.mission_fin, mission.getPs()))
                                .o(R.string.app_ok)
                                .i();
                        missionDialog.show();
                    } else {
                        missionDialog = builder.b(mission.getText()).i();
                        missionDialog.show();
                    }
                    break;
            }
        } else {
            // missionType keeps the tid here, so the answer is later submitted in the mission
            // variant together with whatever validateExtra last held.
            refreshValidate();
        }
    }

    final IFramework getFramework() {
        return frameworkRef == null ? null : frameworkRef.get();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Delete clears slot length-1 before shortening the buffer, so slot and buffer stay in
        // step. For example, buffer "47" clears slot 1 and becomes "4".
        if (id == R.id.validate_delete) {
            infoText.setText("");
            if (inputBuffer.length() > 0) {
                clearInput(inputBuffer.length() - 1);
                inputBuffer.deleteCharAt(inputBuffer.length() - 1);
            }
        } else if (id == R.id.validate_refresh) {
            refreshValidate();
        }
    }

    @Override
    public void onGridClick(int x, int y) {
        IFramework framework = getFramework();

        // Taps after the fourth pick are ignored until a pick is deleted or the captcha is
        // refreshed.
        if (framework != null && inputBuffer.length() < 4) {
            Bitmap src = srcGrid.getBitmap(x, y);
            if (src != null) {
                // The slot is filled before the append, so the buffer length before the tap is the
                // index of the slot to fill.
                inputImages[inputBuffer.length()].setImageBitmap(src);
                // Each picked cell is stored as its index in the 3-column grid
                inputBuffer.append(String.valueOf(y * 3 + x));
                // Submission only happens at the moment the fourth digit lands. If stringExecutor
                // is still busy then, nothing is sent and further taps are ignored.
                if (inputBuffer.length() == 4 && ExecutorUtil.isFree(stringExecutor)) {
                    // CAPTCHA_MODE sends validateType. Otherwise the mission tid is sent, with
                    // arguments in a different order.
                    if (missionType == CAPTCHA_MODE) {
                        stringExecutor = LoaderHelper.makeStringExecutor();
                        stringExecutor
                                .request(API.a(validateUuid, inputBuffer.toString(), validateType, validateExtra))
                                .execute(framework.getContext(), validateCallback);
                    } else {
                        stringExecutor = LoaderHelper.makeStringExecutor();
                        stringExecutor
                                .request(API.a(missionType, validateUuid, inputBuffer.toString(), validateExtra))
                                .execute(framework.getContext(), validateCallback);
                    }
                }
            }
        }
    }

    /**
     * Runs the subclass action for the three bind and avatar missions. Other types do nothing.
     * Resetting missionType afterwards keeps a second call from repeating the action.
     */
    @Override
    public void b(MaterialDialog dialog) {
        IFramework framework = getFramework();

        if (framework == null) {
            return;
        }

        switch (missionType) {
            case MISSION_BIND_MAIL:
                onBindMail(framework);
                break;
            case MISSION_AVATAR:
                onAvatar(framework);
                break;
            case MISSION_BIND_PHONE:
                onBindPhone(framework);
                break;
        }
        missionType = 0;
    }

    protected abstract void onAvatar(IFramework framework);

    protected abstract void onBindMail(IFramework framework);

    protected abstract void onBindPhone(IFramework framework);

    protected abstract void onUserRefreshed();

    // The captcha image holds the selectable grid on top and the target strip below it
    private void showValidateImages(Bitmap mission) {
        Bitmap target = Bitmap.createBitmap(mission, 0, 120, 165, 40);
        Bitmap src = Bitmap.createBitmap(mission, 0, 0, 165, 120);

        targetImage.setImageBitmap(target);
        srcGrid.setImageBitmap(src);

        validateDialog.show();
    }

    /**
     * Does nothing while an image download is still running. Otherwise it clears the message, the
     * buffer and all four slots, so old picks never mix with the new image.
     */
    private void refreshValidate() {
        IFramework framework = getFramework();

        if (framework == null) {
            return;
        }

        if (ExecutorUtil.isFree(binaryExecutor)) {
            infoText.setText("");
            inputBuffer.delete(0, inputBuffer.length());
            for (int i = 0; i < 4; i++) {
                clearInput(i);
            }
            validateUuid = ApplicationFramework.getInstance().getMd5UUID();
            framework.showToast("正在获取图形验证码…", true);
            binaryExecutor = LoaderHelper.makeBinaryExecutor();
            binaryExecutor.request(API.a(validateUuid)).execute(framework.getContext(), imageCallback);
        }
    }
}
