/*
 * Binds AvatarActivity's views after inflation, looking up three ids by name in the view's
 * package. The avatar_pic view is stored in the target's field. Clicks on the avatar_edit view are
 * routed to avatar_edit(), and toolbar becomes the support action bar. The target is final so that
 * the anonymous listener can call it later.
 */
package tv.douyu.control.activity;

import android.content.res.Resources;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quamedor.easyapp.injection.IInject;

public class AvatarActivity$$Injector<TARGET extends AvatarActivity> implements IInject<TARGET> {
    @Override
    public void inject(final TARGET target, View view) {
        Resources resources = view.getResources();
        String packageName = view.getContext()
                .getPackageName();

        target.avatar_pic = (SimpleDraweeView) (view.findViewById(resources.getIdentifier("avatar_pic",
                                                                                          "id",
                                                                                          packageName)));

        // The listener is set directly on the lookup result, so a layout without an avatar_edit
        // view makes this throw a NullPointerException.
        view.findViewById(resources.getIdentifier("avatar_edit",
                                                  "id",
                                                  packageName))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        target.avatar_edit();
                    }
                });
        target.setSupportActionBar((Toolbar) (view.findViewById(resources.getIdentifier("toolbar",
                                                                                        "id",
                                                                                        packageName))));
    }
}
