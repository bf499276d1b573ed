/*
 * Binds BindPhoneDomesticFragment's phone field, captcha image and captcha field, then wires two
 * clicks: one on the image and one on the submit button. Each id is resolved by name in the app's
 * package at run time.
 */
package tv.douyu.control.fragment;

import android.content.res.Resources;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.quamedor.easyapp.injection.IInject;

public class BindPhoneDomesticFragment$$Injector<TARGET extends BindPhoneDomesticFragment> implements IInject<TARGET> {

    @Override
    public void inject(final TARGET target, View view) {
        Resources resources = view.getResources();
        String packageName = view.getContext().getPackageName();
        target.bindphone_phone = (EditText) view.findViewById(resources.getIdentifier("bindphone_phone", "id", packageName));
        target.bindphone_captcha_src = (ImageView) view.findViewById(resources.getIdentifier("bindphone_captcha_src", "id", packageName));
        target.bindphone_captcha = (EditText) view.findViewById(resources.getIdentifier("bindphone_captcha", "id", packageName));
        // bindphone_captcha_src is looked up twice: once above to store it as the image field, and
        // again here to attach the click that reloads the captcha.
        view.findViewById(resources.getIdentifier("bindphone_captcha_src", "id", packageName)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                target.bindphone_captcha_src();
            }
        });
        // The submit button is only wired to a listener, not stored.
        view.findViewById(resources.getIdentifier("bindphone_submit", "id", packageName)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                target.bindphone_submit();
            }
        });
    }
}
