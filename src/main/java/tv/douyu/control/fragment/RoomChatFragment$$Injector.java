/*
 * Binds RoomChatFragment's views. It resolves the ids room_chat_input, room_chat_emoji and
 * room_chat_send by name in the app's package, stores the input in target.room_chat_input, and
 * makes clicks on the emoji and send views call the target methods of the same names. The layout
 * must contain all three ids, because the findViewById results are used without a null check.
 */
package tv.douyu.control.fragment;

import android.content.res.Resources;
import android.view.View;

import com.quamedor.easyapp.injection.IInject;
import com.quamedor.easyapp.misc.widgets.SoftInputEditText;

public class RoomChatFragment$$Injector<TARGET extends RoomChatFragment>
        implements IInject<TARGET> {
    @Override
    public void inject(final TARGET target, View view) {
        Resources resources = view.getResources();
        String packageName = view.getContext().getPackageName();
        target.room_chat_input = (SoftInputEditText) view.findViewById(resources.
                getIdentifier("room_chat_input", "id", packageName));
        view.findViewById(resources.getIdentifier("room_chat_emoji", "id", packageName)).
                setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        target.room_chat_emoji();
                    }
                });
        view.findViewById(resources.getIdentifier("room_chat_send", "id", packageName)).
                setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        target.room_chat_send();
                    }
                });
    }
}
