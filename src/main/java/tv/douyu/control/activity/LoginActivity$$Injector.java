/*
 * Binds LoginActivity's five widgets and click handlers at runtime, resolving every view id by its
 * resource name through Resources.getIdentifier instead of compiled R constants. All fields are
 * assigned first, and then each of the same five views gets a listener that calls the target
 * method of the same name. This order means the target's fields are set before any click can
 * arrive. The layout must contain all five ids.
 */
package tv.douyu.control.activity;

import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import com.quamedor.easyapp.injection.IInject;
import com.quamedor.easyapp.misc.widgets.sizeabledrawableviews.SizableDrawableTextView;

public class LoginActivity$$Injector<TARGET extends LoginActivity> implements IInject<TARGET> {
    @Override
    public void inject(final TARGET target, final View source) {
        // Resources and the package name are fetched once and reused for every id lookup below;
        // getIdentifier returns 0 for a name it cannot find.
        Resources res = source.getResources();
        String pkgName = source.getContext().getPackageName();

        target.login_guest = (TextView) source.findViewById(res.getIdentifier("login_guest", "id", pkgName));
        // The field is spelled login_protocal but the id looked up is login_protocol, so renaming
        // either side has to keep this pairing.
        target.login_protocal = (TextView) source.findViewById(res.getIdentifier("login_protocol", "id", pkgName));
        target.login_qq = (SizableDrawableTextView) source.findViewById(res.getIdentifier("login_qq", "id", pkgName));
        target.login_submit = (TextView) source.findViewById(res.getIdentifier("login_submit", "id", pkgName));
        target.login_weibo = (SizableDrawableTextView) source.findViewById(res.getIdentifier("login_weibo", "id", pkgName));

        // Each listener captures the final target and calls its package-private @InjectClick
        // method, so those methods must stay visible to this class in the same package.
        source.findViewById(res.getIdentifier("login_guest", "id", pkgName)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                target.login_guest();
            }
        });
        source.findViewById(res.getIdentifier("login_protocol", "id", pkgName)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                target.login_protocol();
            }
        });
        source.findViewById(res.getIdentifier("login_qq", "id", pkgName)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                target.login_qq();
            }
        });
        source.findViewById(res.getIdentifier("login_submit", "id", pkgName)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                target.login_submit();
            }
        });
        source.findViewById(res.getIdentifier("login_weibo", "id", pkgName)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                target.login_weibo();
            }
        });
    }
}
