/*
 * Asks the user to log in whenever the status from UserManager is not Authorized, using one dialog
 * per helper and a subclass-supplied login step. The framework is held only weakly, so every
 * method first fetches it and does nothing when it is gone. checkAuthorized reads the status,
 * builds the dialog on first need, fills in the message that fits the status and shows it. The
 * dialog's callback b then passes the live framework to login. dismissDialog closes the dialog and
 * drops it so a later check builds a new one.
 */
package tv.douyu.helper;

import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;
import com.quamedor.easyapp.frameworks.base.IFramework;

import java.lang.ref.WeakReference;

import tv.douyu.library.R;
import tv.douyu.model.enumeration.AuthorizeStatus;
import tv.douyu.singleton.UserManager;

public abstract class AuthorizeHelper extends MaterialDialog.ButtonCallback {
    private MaterialDialog dialog = null;
    /**
     * A weak reference, so the helper does not keep the framework reachable; getFramework returns
     * null once it has been collected.
     */
    private WeakReference<IFramework> frameworkRef = null;
    private String unauthorizedMessage;
    private String expiredMessage;

    public AuthorizeHelper(IFramework framework) {
        Context context = framework.getContext();

        this.frameworkRef = new WeakReference<>(framework);
        // Both messages are read once here, from the framework's context.
        unauthorizedMessage = context.getString(R.string.login_unauthorized);
        expiredMessage = context.getString(R.string.login_authorize_expired);
    }

    private void showDialog() {
        IFramework framework = getFramework();

        // The dialog is built only once and reused until dismissDialog clears it; if the framework
        // is gone it stays null.
        if (null != framework && null == dialog) {
            dialog = new MaterialDialog.Builder(framework.getContext())
                    .a(R.string.app_login)
                    .o(R.string.app_ok)
                    .w(R.string.app_cancel)
                    .a(this).b(false).i();
        }
    }

    private IFramework getFramework() {
        return null == frameworkRef ? null : frameworkRef.get();
    }

    protected abstract void login(IFramework framework);

    @Override
    public void b(MaterialDialog dialog) {
        IFramework framework = getFramework();

        // If the framework has been collected, the callback does nothing.
        if (null != framework) {
            login(framework);
        }
    }

    @Override
    public void c(MaterialDialog dialog) {
    }

    public void dismissDialog() {
        if (null != dialog) {
            dialog.dismiss();
            // Clearing the field makes the next showDialog build a fresh dialog.
            dialog = null;
        }
    }

    /**
     * Returns true only when the status is Authorized; with show set, Unauthorized or
     * AuthorizeExpired also puts the matching message on the dialog and shows it.
     */
    public boolean checkAuthorized(boolean show) {
        boolean authorized = true;
        AuthorizeStatus authorizeStatus = UserManager.getInstance().getAuthorizeStatus();

        if (show) {
            showDialog();
            if (null != dialog) {
                switch (authorizeStatus) {
                    case Unauthorized:
                        authorized = false;
                        dialog.a((CharSequence) unauthorizedMessage);
                        dialog.show();
                        break;
                    case AuthorizeExpired:
                        authorized = false;
                        dialog.a((CharSequence) expiredMessage);
                        dialog.show();
                        break;
                    case Authorized:
                    default:
                        break;
                }
            } else if (authorizeStatus != AuthorizeStatus.Authorized) {
                authorized = false;
            }
        } else if (authorizeStatus != AuthorizeStatus.Authorized) {
            authorized = false;
        }

        return authorized;
    }
}
