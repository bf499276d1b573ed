/*
 * Runs a four-digit picture captcha used to claim box and mission rewards, and the dialogs that
 * explain each mission. Every network action first goes through LoginHelper with a tag (captcha,
 * validate or checkIn), and actionListener.onResult switches on that tag to send the request.
 * Loading a captcha clears the input, stores a fresh token and shows the image as a clickable grid
 * and a target strip. Each grid click adds one digit, and the fourth digit sends the code with
 * that token. Subclasses supply the loading, message, reward and navigation behaviour.
 */
package tv.douyu.wrapper.helper;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evmeto.yuba.Yuba;
import com.quamedor.easyapp.injection.Injection;
import com.quamedor.easyapp.injection.annotations.InjectClick;
import com.quamedor.easyapp.injection.annotations.InjectView;
import com.quamedor.easyapp.misc.helpers.LoaderHelper;
import com.quamedor.easyapp.misc.helpers.PreferenceHelper;
import com.quamedor.easyapp.misc.requests.ExecutorUtil;
import com.quamedor.easyapp.misc.requests.IRequestCallback;
import com.quamedor.easyapp.misc.requests.executors.BinaryExecutor;
import com.quamedor.easyapp.misc.requests.executors.StringExecutor;
import com.quamedor.easyapp.misc.utils.DateUtil;
import com.quamedor.easyapp.misc.widgets.GridImageView;
import com.quamedor.easyapp.misc.widgets.IDestroyable;
import com.quamedor.easyapp.swipe.parsers.ObjectResult;
import com.quamedor.easyapp.parsers.Parser;

import tv.douyu.R;
import tv.douyu.model.bean.CheckIn;
import tv.douyu.model.bean.Mission;
import tv.douyu.model.bean.Reward;
import tv.douyu.api.ApiRequests;
import tv.douyu.singleton.DotReporter;

public abstract class MissionHelper implements GridImageView.OnGridClickListener, IDestroyable {
    /**
     * missionType is -1 for a plain box captcha started by startValidation, and otherwise the
     * mission id from showMission. The validate branch picks the reward request by this value.
     */
    private int captchaId, missionType;
    /**
     * The token is made fresh for every captcha request and sent back with the entered code, so
     * the code is checked against the captcha it was typed for.
     */
    private String captchaType, token;
    /**
     * Holds the digits entered so far, at most four. Its length is also the index of the next
     * input image to fill.
     */
    private StringBuilder inputCode = new StringBuilder();
    /**
     * One executor serves both reward validation and the check-in query, so each request is
     * started only while ExecutorUtil.isFree reports it idle.
     */
    private StringExecutor validateExecutor = LoaderHelper.makeStringExecutor();
    /**
     * Cancelled before each new captcha request, so only the latest captcha request stays in
     * flight.
     */
    private BinaryExecutor captchaExecutor = LoaderHelper.makeBinaryExecutor();
    private AlertDialog validateDialog, messageDialog;
    private AppCompatActivity activity;
    private IRequestCallback<String> validateCallback = new IRequestCallback<String>() {
        @Override public void onSuccess(String result) {
            onValidateResult(result);
        }

        @Override public void onFailure() {
            // A network failure only changes the info line; the captcha dialog stays open.
            validate_info.setText(R.string.connection_failure);
        }

        public void onValidateResult(String result) {
            if (LoginHelper.handleLoginErrorJson(activity, result, "validate", actionListener)) {
                ObjectResult<Reward> objectResult = Parser.parseObject(result, Reward.class, "error", "data", "data");
                Reward reward = objectResult.getObject();

                // A parsed reward means success. The captcha dialog closes, and the info text is
                // cleared so it starts empty next time.
                if (reward != null) {
                    validateDialog.dismiss();
                    validate_info.setText("");
                    showReward(reward);
                    DotReporter.getInstance().logEvent("show_fywonline_succ", pageName, timestamp);
                } else {
                    DotReporter.getInstance().logEvent("show_fywonline_fail", pageName, timestamp);
                    // The server message goes through Html.fromHtml and is formatted with %s,
                    // which keeps only its text. The new captcha requested next also clears the
                    // entered digits.
                    validate_info.setText(String.format("领取失败！%s", Html.fromHtml(objectResult.getMessage())));
                    requestCaptcha();
                }
            }
        }
    };
    private IRequestCallback<String> checkInCallback = new IRequestCallback<String>() {
        @Override public void onSuccess(String result) {
            onCheckInResult(result);
        }

        @Override public void onFailure() {
            showMessage(R.string.mission_checkin_failure, 3000);
        }

        public void onCheckInResult(String result) {
            if (LoginHelper.handleLoginErrorJson(activity, result, "checkIn", actionListener)) {
                CheckIn checkIn = Parser.parseObject(result, CheckIn.class, "error", "data", "data").getObject();

                if (checkIn != null) {
                    // The loading message is hidden only on success; the failure branch replaces
                    // it through showMessage instead.
                    hideLoading();
                    messageDialog.setMessage(activity.getString(R.string.mission_checkin, DateUtil.parseSeconds(checkIn.getOnline_time(), "", "", "", "")));
                    messageDialog.show();
                } else {
                    showMessage(R.string.mission_checkin_failure, 3000);
                }
            }
        }
    };
    /**
     * Receives the tags this class passes to LoginHelper, together with a uid that each request
     * includes. onRelogin logs out through Yuba.
     */
    private LoginHelper.LoginListener actionListener = new LoginHelper.LoginListener() {
        @Override public void onRelogin() {
            Yuba.logout(activity);
        }

        @Override public void onResult(String action, String uid) {
            switch (action) {
                case "validate":
                    // Clicks after the fourth digit add nothing until a digit is deleted or a new
                    // captcha clears the input.
                    if (inputCode.length() < 4) {
                        Bitmap bitmap = validate_src.getBitmap(gridCol, gridRow);

                        // A null cell bitmap means the click adds no digit.
                        if (bitmap != null) {
                            validate_inputs[inputCode.length()].setImageBitmap(bitmap);
                            // The cell becomes one digit as row * 3 + col; for example, row 1,
                            // column 2 gives 5. The image goes into the slot at the old length,
                            // before append grows it.
                            inputCode.append(String.valueOf(gridRow * 3 + gridCol));
                            if ((inputCode.length() == 4) && ExecutorUtil.isFree(validateExecutor)) {

                                validate_info.setText("正在验证…");
                                // -1 marks a box captcha from startValidation and sends the
                                // captcha id and type. Any other value is a mission id, sent with
                                // the fixed "0" argument.
                                if (missionType == -1) {
                                    validateExecutor.request(ApiRequests.getBoxReward(token, inputCode.toString(), captchaId, captchaType, uid));
                                } else {
                                    validateExecutor.request(ApiRequests.takeTaskReward(missionType, token, inputCode.toString(), "0", uid));
                                }
                                validateExecutor.requestCallback(validateCallback).execute(activity);
                            }
                        }
                    }
                    break;
                case "checkIn":
                    // Check-in is skipped without a message while validateExecutor is busy.
                    if (ExecutorUtil.isFree(validateExecutor)) {
                        showMessage(R.string.checkin_loading, -1);
                        validateExecutor.request(ApiRequests.getCheckState(uid)).requestCallback(checkInCallback).execute(activity);
                    }
                    break;
                case "captcha":
                    showMessage(R.string.captcha_loading, -1);
                    // Clearing both the digits and their four images keeps inputCode.length() in
                    // step with the filled slots.
                    inputCode.delete(0, inputCode.length());
                    for (ImageView imageView : validate_inputs) {
                        imageView.setImageDrawable(null);
                    }
                    // This token must travel with the code entered for this captcha, so it is
                    // replaced before the image is requested.
                    token = PreferenceHelper.getMd5UUID();
                    ExecutorUtil.cancel(captchaExecutor);
                    captchaExecutor.request(ApiRequests.checkCaptcha(token, uid)).requestCallback(captchaCallback).execute(activity);
                default:
                    break;
            }
        }
    };
    /**
     * The last clicked cell. onGridClick stores it, and the validate branch reads it once the
     * login check has passed.
     */
    private int gridRow = 0, gridCol = 0;
    @InjectView GridImageView validate_src;
    @InjectView ImageView validate_target;
    @InjectView({"validate_input_1", "validate_input_2", "validate_input_3", "validate_input_4"}) ImageView[] validate_inputs;
    @InjectView TextView validate_info;

    /**
     * Inflates the captcha layout, injects the views and registers this object for grid clicks.
     * Both dialogs are created once here and reused for every captcha and mission.
     */
    public MissionHelper(AppCompatActivity activity) {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_validate, null, false);

        Injection.inject(this, view);
        validate_src.setOnGridClickListener(this);
        validateDialog = new AlertDialog.Builder(activity).setView(view).create();
        // The message dialog starts with an empty message and 确定, so that its first show keeps
        // both views; showMission sets them per mission.
        messageDialog = new AlertDialog.Builder(activity).setMessage("").setPositiveButton(R.string.app_ok, null).setNegativeButton(R.string.app_cancel, null).create();
        this.activity = activity;
    }

    /**
     * 根据ID清空当前验证码输入
     *
     * @param id 对应验证码输入INPUT的ID
     */
    private void clearInput(int id) {
        validate_inputs[id].setImageDrawable(null);
    }

    /**
     * 销毁对话框
     */
    @Override public void destroy() {
        // Only dismisses. The dialogs and executors stay usable, which is why showMission calls
        // this to start from a closed state.
        validateDialog.dismiss();
        messageDialog.dismiss();
    }

    /**
     * 启动验证码验证，启动成功后，可通过{@link #onGridClick(int, int)}、{@link #validate_delete()}和{@link
     * #validate_refresh()}来进行操作
     */
    public void startValidation(int captcha_id, String captcha_type) {
        // These are set before requestCaptcha because the validate branch later sends them with
        // the code.
        captchaId = captcha_id;
        captchaType = captcha_type;
        missionType = -1;//标记当前验证不属于任务
        requestCaptcha();
    }

    public void showMission(Mission mission) {
        // Closes any open dialog first, because the message dialog is shared by every mission.
        destroy();
        missionType = mission.getTid();//标记当前验证类型为任务
        // When getPs() is 0, the mission message is shown, or the mission's own text when getA()
        // is non-zero. Tid 10 instead runs check-in through the login check and returns without
        // showing the dialog here.
        if (mission.getPs() == 0) {
            if (mission.getA() != 0) {
                messageDialog.setMessage(mission.getText());
            } else {
                switch (missionType) {
                    case 2:
                        messageDialog.setMessage(activity.getString(R.string.mission_avatar));
                        // setButton replaces the positive button on the shared dialog, and that
                        // button stays for later missions until another call replaces it.
                        messageDialog.setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(R.string.mission_go), new DialogInterface.OnClickListener() {
                            @Override public void onClick(DialogInterface dialog, int which) {
                                messageDialog.dismiss();
                                gotoAvatar();
                            }
                        });
                        break;
                    case 10:
                        LoginHelper.checkLogin(activity, "checkIn", actionListener);
                        return;
                    case 1:
                        DotReporter.getInstance().logEvent("show_fywonline_codephone", pageName, timestamp);
                        messageDialog.setMessage(activity.getString(R.string.mission_bind_mail));
                        messageDialog.setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(R.string.mission_go), new DialogInterface.OnClickListener() {
                            @Override public void onClick(DialogInterface dialog, int which) {
                                messageDialog.dismiss();
                                gotoBindMail();
                            }
                        });
                        break;
                    case 14:
                        DotReporter.getInstance().logEvent("show_fywonline_codephone", pageName, timestamp);
                        messageDialog.setMessage(activity.getString(R.string.mission_bind_phone));
                        messageDialog.setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(R.string.mission_go), new DialogInterface.OnClickListener() {
                            @Override public void onClick(DialogInterface dialog, int which) {
                                messageDialog.dismiss();
                                gotoBindPhone();
                            }
                        });
                        break;
                    case 59:
                        messageDialog.setMessage(activity.getString(R.string.mission_fin));
                        messageDialog.setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(R.string.app_ok), new DialogInterface.OnClickListener() {
                            @Override public void onClick(DialogInterface dialog, int which) {
                                messageDialog.dismiss();
                            }
                        });
                        break;
                    default:
                        break;
                }
            }
            messageDialog.show();
        } else if (missionType == 3) {
            if (mission.getA() != 0) {
                messageDialog.setMessage(mission.getText());
            } else {
                messageDialog.setMessage(activity.getString(R.string.mission_share, mission.getPs()));
                messageDialog.setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(R.string.app_ok), new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        messageDialog.dismiss();
                    }
                });
            }
            messageDialog.show();
        } else {
            // Any other mission with a non-zero getPs() goes to the captcha. Its code is then sent
            // with takeTaskReward, because missionType is not -1.
            messageDialog.dismiss();
            requestCaptcha();
        }
    }

    @Override public void onGridClick(int col, int row) {
        DotReporter.getInstance().logEvent("click_fywonline_code", pageName, timestamp);
        gridCol = col;
        gridRow = row;
        LoginHelper.checkLogin(activity, "validate", actionListener);
    }

    private void showCaptcha(Bitmap bitmap) {
        // The image holds the grid above the target strip. Rows 0 to 119 become the clickable
        // source and rows 120 to 159 the target, both 165 pixels wide, so a smaller image makes
        // createBitmap throw IllegalArgumentException.
        Bitmap target = Bitmap.createBitmap(bitmap, 0, 120, 165, 40);
        Bitmap source = Bitmap.createBitmap(bitmap, 0, 0, 165, 120);

        validate_target.setImageBitmap(target);
        validate_src.setImageBitmap(source);
        validateDialog.show();
    }

    public void requestCaptcha() {
        // Every captcha load goes through the login check. The captcha branch of onResult then
        // resets the input and sends the request.
        LoginHelper.checkLogin(activity, "captcha", actionListener);
    }

    @InjectClick
    void validate_delete() {
        validate_info.setText("");
        // On empty input, only the info text is cleared. Otherwise the last image slot and the
        // last digit are removed together.
        if (inputCode.length() > 0) {
            clearInput(inputCode.length() - 1);
            inputCode.deleteCharAt(inputCode.length() - 1);
        }
    }

    @InjectClick
    void validate_refresh() {
        DotReporter.getInstance().logEvent("click_fywonline_newcode", pageName, timestamp);
        requestCaptcha();
    }

    /**
     * It is declared after actionListener, but it is read only when onResult runs, after
     * construction, so it is already set by then.
     */
    private IRequestCallback<byte[]> captchaCallback = new IRequestCallback<byte[]>() {
        @Override public void onSuccess(byte[] result) {
            onCaptchaBytes(result);
        }

        @Override public void onFailure() {
            showMessage(R.string.captcha_failure, 3000);
        }

        public void onCaptchaBytes(byte[] bytes) {
            // The loading message is hidden before the bytes are checked. A null result ends there
            // with no message, while bytes that fail to decode show captcha_failure.
            hideLoading();
            if (bytes != null) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                if (bitmap != null) {
                    showCaptcha(bitmap);
                } else {
                    showMessage(R.string.captcha_failure, 3000);
                }
            }
        }
    };

    /**
     * Both values tag every reported event. The timestamp is taken once at construction, so all
     * events from one helper share it.
     */
    String pageName = "page_studio_l";
    String timestamp = String.valueOf(System.currentTimeMillis());

    protected abstract void hideLoading();

    /**
     * Callers pass -1 for the loading messages and 3000 for failures; how expired is used is left
     * to the subclass.
     */
    protected abstract void showMessage(int message, long expired);

    /**
     * Called after the captcha dialog has been dismissed and its info text cleared.
     */
    protected abstract void showReward(Reward reward);

    protected abstract void gotoBindMail();

    protected abstract void gotoBindPhone();

    protected abstract void gotoAvatar();
}
