/*
 * Installs SearchResultActivity's toolbar and fills its searchResult field with the string array
 * named searchResult, both resolved by name from the view's package.
 */
package tv.douyu.control.activity;

import android.content.res.Resources;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.quamedor.easyapp.injection.IInject;

public class SearchResultActivity$$Injector<TARGET extends SearchResultActivity> implements IInject<TARGET> {
    @Override
    public void inject(final TARGET target, View view) {
        Resources resources = view.getResources();
        String packageName = view.getContext().getPackageName();

        target.setSupportActionBar((Toolbar) view.findViewById(resources.getIdentifier("toolbar", "id", packageName)));
        // getStringArray throws Resources.NotFoundException if the array name does not resolve.
        target.searchResult = resources.getStringArray(resources.getIdentifier("searchResult", "array", packageName));
    }
}
