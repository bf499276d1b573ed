/*
 * Binds SearchActivity's views and click handlers at runtime by resolving each id from its string
 * name in the view's package. It assigns search_clear and search_input, routes each view's click
 * to the target method with the same name, then installs the toolbar as the support action bar. If
 * a name does not resolve, getIdentifier returns 0 and findViewById gives null for that view.
 */
package tv.douyu.control.activity;

import android.content.res.Resources;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;

import com.quamedor.easyapp.injection.IInject;

public class SearchActivity$$Injector<TARGET extends SearchActivity> implements IInject<TARGET> {

    @Override
    public void inject(final TARGET target, View view) {
        Resources resources = view.getResources();
        String packageName = view.getContext().getPackageName();

        target.search_clear = view.findViewById(resources.getIdentifier("search_clear", "id", packageName));
        target.search_input = (EditText) view.findViewById(resources.getIdentifier("search_input", "id", packageName));

        // The listeners capture the final target, so each click calls that activity instance.
        View.OnClickListener listener0 = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                target.search_input();
            }
        };
        // The id is looked up again rather than reusing the assigned field.
        view.findViewById(resources.getIdentifier("search_input", "id", packageName)).setOnClickListener(listener0);

        View.OnClickListener listener1 = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                target.search_clear();
            }
        };
        view.findViewById(resources.getIdentifier("search_clear", "id", packageName)).setOnClickListener(listener1);

        target.setSupportActionBar((Toolbar) view.findViewById(resources.getIdentifier("toolbar", "id", packageName)));
    }
}
