/*
 * A widget with a single button whose clicks call the abstract lock_expand_lockoff, so subclasses
 * supply the action. Its lock response is set to Locked.
 */
package tv.douyu.wrapper.player;

import android.support.annotation.NonNull;

import com.quamedor.easyapp.injection.annotations.InjectClick;
import com.quamedor.easyapp.misc.widgets.controller.ControllerLayout;
import com.quamedor.easyapp.misc.widgets.controller.ControllerWidget;
import com.quamedor.easyapp.misc.widgets.controller.LockResponse;

import tv.douyu.R;

public abstract class LockExpandWidget extends ControllerWidget {
    public LockExpandWidget(@NonNull ControllerLayout controller) {
        super(controller, R.layout.widget_lock_expand);
        setLockResponse(LockResponse.Locked);
    }

    @InjectClick
    protected abstract void lock_expand_lockoff();
}
