/*
 * Binds the chat input widget. It resolves the clear button and the soft-input edit text by
 * resource name. It then wires the clear view to input_expand_clear and the send view to
 * input_expand_send through click listeners.
 */
package tv.douyu.wrapper.player;

import android.content.res.Resources;
import android.view.View;

import com.quamedor.easyapp.injection.IInject;
import com.quamedor.easyapp.misc.widgets.SoftInputEditText;

public class InputExpandWidget$$Injector<TARGET extends InputExpandWidget> implements IInject<TARGET> {
    @Override
    public void inject(final TARGET target, View view) {
        Resources resources = view.getResources();
        String pkg = view.getContext().getPackageName();
        // The clear view is looked up twice, once for the field and once to attach its listener,
        // both times by the same name.
        target.input_expand_clear = view.findViewById(resources.getIdentifier("input_expand_clear", "id", pkg));
        target.input_expand_edit = (SoftInputEditText) view.findViewById(resources.getIdentifier("input_expand_edit", "id", pkg));
        View.OnClickListener input_expand_clear = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                target.input_expand_clear();
            }
        };
        view.findViewById(resources.getIdentifier("input_expand_clear", "id", pkg)).setOnClickListener(input_expand_clear);
        // The send view is not stored in a field; it is found here only to register the click.
        View.OnClickListener input_expand_send = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                target.input_expand_send();
            }
        };
        view.findViewById(resources.getIdentifier("input_expand_send", "id", pkg)).setOnClickListener(input_expand_send);
    }
}
