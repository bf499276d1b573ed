/*
 * Fills in MissionHelper's bind-mail, bind-phone and avatar callbacks, each building the matching
 * activity's intent from the framework's context and starting it through the framework.
 */
package tv.douyu.wrapper.helper;

import com.quamedor.easyapp.frameworks.base.IFramework;

import tv.douyu.control.activity.AvatarActivity;
import tv.douyu.control.activity.BindMailActivity;
import tv.douyu.control.activity.BindPhoneActivity;
import tv.douyu.helper.MissionHelper;

/**
 * Declared abstract, so a concrete subclass must still supply any abstract members MissionHelper
 * leaves unimplemented.
 */
public abstract class MissionHelperImpl extends MissionHelper {
    public MissionHelperImpl(IFramework framework) {
        super(framework);
    }

    @Override
    protected void onBindMail(IFramework framework) {
        framework.start(BindMailActivity.createIntent(framework.getContext()));
    }

    @Override
    protected void onBindPhone(IFramework framework) {
        framework.start(BindPhoneActivity.createIntent(framework.getContext()));
    }

    @Override
    protected void onAvatar(IFramework framework) {
        framework.start(AvatarActivity.createIntent(framework.getContext()));
    }
}
