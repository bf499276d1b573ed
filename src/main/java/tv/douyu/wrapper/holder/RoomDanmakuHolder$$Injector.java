/*
 * Fills RoomDanmakuHolder's room_danmaku_text with the view whose id is named "room_danmaku_text"
 * in the app's package, cast to TextView.
 */
package tv.douyu.wrapper.holder;

import android.view.View;
import android.widget.TextView;

import com.quamedor.easyapp.injection.IInject;

public class RoomDanmakuHolder$$Injector<TARGET extends RoomDanmakuHolder> implements IInject<TARGET> {
    @Override
    public void inject(TARGET target, View view) {
        target.room_danmaku_text = (TextView) view
                .findViewById(view.getResources().getIdentifier("room_danmaku_text", "id", view.getContext().getPackageName()));
    }
}
