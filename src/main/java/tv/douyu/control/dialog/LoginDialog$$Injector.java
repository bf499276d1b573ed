/*
 * Wires the login dialog's views and handlers, looking up each id by its string name in the app
 * package at runtime. It first stores the eight views the dialog reads directly into its fields.
 * It then gives each action view a click listener that calls the dialog method of the same name.
 * The two text fields get touch listeners whose return value comes from the dialog, so the dialog
 * decides whether a touch is consumed. Every listener captures the final target, so each call goes
 * to the dialog instance being injected.
 */
package tv.douyu.control.dialog;

import android.content.res.Resources;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.quamedor.easyapp.injection.IInject;

public class LoginDialog$$Injector<TARGET extends LoginDialog> implements IInject<TARGET> {
    @Override
    public void inject(final TARGET target, View source) {
        // Fetched once and reused for every name lookup below; getIdentifier returns 0 for a name
        // absent from the package.
        Resources resources = source.getResources();
        String packageName = source.getContext()
                                   .getPackageName();

        // These fields have no access modifier in LoginDialog, so this class has to stay in the
        // same package to assign them.
        target.dialog_login_douyu = source.findViewById(resources.getIdentifier("dialog_login_douyu", "id", packageName));
        target.dialog_login_oauth = source.findViewById(resources.getIdentifier("dialog_login_oauth", "id", packageName));
        target.login_back = source.findViewById(resources.getIdentifier("login_back", "id", packageName));
        // Both text fields are cast to EditText; a view of another type under either name throws
        // ClassCastException here.
        target.login_douyu_nickname = (EditText) source.findViewById(resources.getIdentifier("login_douyu_nickname", "id", packageName));
        target.login_douyu_password = (EditText) source.findViewById(resources.getIdentifier("login_douyu_password", "id", packageName));
        target.login_douyu_submit = source.findViewById(resources.getIdentifier("login_douyu_submit", "id", packageName));
        target.login_qq = source.findViewById(resources.getIdentifier("login_qq", "id", packageName));
        target.login_weibo = source.findViewById(resources.getIdentifier("login_weibo", "id", packageName));

        View.OnClickListener login_backListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                target.login_back();
            }
        };
        // login_back, login_douyu_submit, login_qq and login_weibo are both stored above and given
        // listeners. login_close, login_douyu, login_douyu_forget, login_douyu_register and
        // login_protocol only get listeners and are never stored.
        source.findViewById(resources.getIdentifier("login_back", "id", packageName))
              .setOnClickListener(login_backListener);
        View.OnClickListener login_closeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                target.login_close();
            }
        };
        // A name missing from the layout makes findViewById return null and the setter throw, so
        // the layout must hold every id used in this method.
        source.findViewById(resources.getIdentifier("login_close", "id", packageName))
              .setOnClickListener(login_closeListener);
        View.OnClickListener login_douyuListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                target.login_douyu();
            }
        };
        source.findViewById(resources.getIdentifier("login_douyu", "id", packageName))
              .setOnClickListener(login_douyuListener);
        View.OnClickListener login_douyu_forgetListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                target.login_douyu_forget();
            }
        };
        source.findViewById(resources.getIdentifier("login_douyu_forget", "id", packageName))
              .setOnClickListener(login_douyu_forgetListener);
        View.OnClickListener login_douyu_registerListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                target.login_douyu_register();
            }
        };
        source.findViewById(resources.getIdentifier("login_douyu_register", "id", packageName))
              .setOnClickListener(login_douyu_registerListener);
        View.OnClickListener login_douyu_submitListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                target.login_douyu_submit();
            }
        };
        source.findViewById(resources.getIdentifier("login_douyu_submit", "id", packageName))
              .setOnClickListener(login_douyu_submitListener);

        View.OnClickListener login_protocolListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                target.login_protocol();
            }
        };

        source.findViewById(resources.getIdentifier("login_protocol", "id", packageName))
                .setOnClickListener(login_protocolListener);
        View.OnClickListener login_qqListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                target.login_qq();
            }
        };
        source.findViewById(resources.getIdentifier("login_qq", "id", packageName))
              .setOnClickListener(login_qqListener);
        View.OnClickListener login_weiboListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                target.login_weibo();
            }
        };
        source.findViewById(resources.getIdentifier("login_weibo", "id", packageName))
              .setOnClickListener(login_weiboListener);
        // Unlike the click listeners, touch listeners return the dialog's result. The dialog
        // returns false, so the EditText still handles the touch itself.
        View.OnTouchListener login_douyu_nicknameListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return target.login_douyu_nickname(event);
            }
        };
        source.findViewById(resources.getIdentifier("login_douyu_nickname", "id", packageName))
              .setOnTouchListener(login_douyu_nicknameListener);
        View.OnTouchListener login_douyu_passwordListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return target.login_douyu_password(event);
            }
        };
        source.findViewById(resources.getIdentifier("login_douyu_password", "id", packageName))
              .setOnTouchListener(login_douyu_passwordListener);
    }
}
