/*
 * Binds RegisterOauthActivity's views by id: each required view is looked up in source, cast where
 * needed and stored in the activity's package-visible fields. The submit view gets a debounced
 * click listener that calls submitRegister. unbind sets every bound field back to null.
 */
package tv.douyu.control.activity;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import tv.douyu.R;

public class RegisterOauthActivity$$ViewBinder<T extends RegisterOauthActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T activity, Object source) {
        // findRequiredView throws with the given description if the id is absent, and castView
        // throws if the view is not an EditText, so binding fails early instead of leaving a null
        // field.
        activity.mailInput = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.register_mail, "field 'register_mail'"), R.id.register_mail, "field 'register_mail'");
        activity.passwordInput = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.register_password, "field 'register_password'"), R.id.register_password, "field 'register_password'");
        activity.passwordAgainInput = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.register_password_again, "field 'register_password_again'"), R.id.register_password_again, "field 'register_password_again'");
        // The submit control is kept as a plain View, so any view type at this id is accepted.
        activity.submitView = (View) finder.findRequiredView(source, R.id.register_submit, "field 'register_submit' and method 'onSubmitClick'");
        // DebouncingOnClickListener drops clicks that arrive before the previous click's reset, so
        // rapid taps trigger one submission.
        activity.submitView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                activity.submitRegister();
            }
        });
        activity.usernameInput = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.register_username, "field 'register_username'"), R.id.register_username, "field 'register_username'");
    }

    @Override
    public void unbind(T activity) {
        // Clearing the references keeps the activity from holding views after unbinding.
        activity.mailInput = null;
        activity.passwordInput = null;
        activity.passwordAgainInput = null;
        activity.submitView = null;
        activity.usernameInput = null;
    }
}
