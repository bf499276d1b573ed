/*
 * Looks up the layout named "fragment_game" by name in the context's package and returns its
 * resource id for a GameFragment.
 */
package tv.douyu.control.fragment;

import android.content.Context;

import com.quamedor.easyapp.injection.ILayoutInject;

public class GameFragment$$LayoutInjector<T extends GameFragment> implements ILayoutInject<T> {

    @Override
    public int layout(T t, Context context) {
        return context.getResources().getIdentifier("fragment_game", "layout", context.getPackageName());
    }
}
