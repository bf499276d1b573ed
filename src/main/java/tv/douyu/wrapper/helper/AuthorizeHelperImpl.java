/*
 * Supplies AuthorizeHelper's login step by building LoginActivity's intent from the framework's
 * context and starting it through the framework with a second argument of 0.
 */
package tv.douyu.wrapper.helper;

import com.quamedor.easyapp.frameworks.base.IFramework;

import tv.douyu.control.activity.LoginActivity;
import tv.douyu.helper.AuthorizeHelper;

public class AuthorizeHelperImpl extends AuthorizeHelper {
    public AuthorizeHelperImpl(IFramework framework) {
        super(framework);
    }

    @Override
    protected void login(IFramework framework) {
        framework.start(LoginActivity.createIntent(framework.getContext()), 0);
    }
}
