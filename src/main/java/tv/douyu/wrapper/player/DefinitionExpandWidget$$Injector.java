/*
 * Fills the widget's definition_expand_cdn field by looking up the view id by its resource name in
 * the app's package and casting the found view to a ViewGroup.
 */
package tv.douyu.wrapper.player;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import com.quamedor.easyapp.injection.IInject;

public class DefinitionExpandWidget$$Injector<TARGET extends DefinitionExpandWidget> implements IInject<TARGET> {
    @Override
    public void inject(TARGET target, View view) {
        Resources resources = view.getResources();
        String pkg = view.getContext().getPackageName();
        target.definition_expand_cdn = (ViewGroup) view.findViewById(resources.getIdentifier("definition_expand_cdn", "id", pkg));
    }
}
