/*
 * A text entry overlay that sends through onSend. onSend is reached both from the send button and
 * from the keyboard's send action, and each path passes the trimmed text. The widget listens to
 * its own edit text so the clear button shows only while there is text. It also offers helpers to
 * clear the text and to hide or query the soft keyboard.
 */
package tv.douyu.wrapper.player;

import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.quamedor.easyapp.injection.annotations.InjectClick;
import com.quamedor.easyapp.injection.annotations.InjectView;
import com.quamedor.easyapp.misc.widgets.SoftInputEditText;
import com.quamedor.easyapp.misc.widgets.controller.AutoResponse;
import com.quamedor.easyapp.misc.widgets.controller.ControllerLayout;
import com.quamedor.easyapp.misc.widgets.controller.ControllerWidget;

import tv.douyu.R;

public abstract class InputExpandWidget extends ControllerWidget implements TextWatcher, TextView.OnEditorActionListener {
    @InjectView
    View input_expand_clear;
    @InjectView
    SoftInputEditText input_expand_edit;

    public InputExpandWidget(@NonNull ControllerLayout controller) {
        super(controller, R.layout.widget_input_expand);
        setAutoResponse(AutoResponse.Hide);

        // These calls use the injected edit text right after super, so the field must already be
        // set when the parent constructor returns.
        input_expand_edit.addTextChangedListener(this);
        input_expand_edit.setOnEditorActionListener(this);
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Clearing the text, through clearText or the clear button, comes back through here and
        // hides the clear button.
        input_expand_clear.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    public void clearText() {
        input_expand_edit.setText("");
    }

    @InjectClick
    void input_expand_clear() {
        input_expand_edit.setText("");
    }

    @InjectClick
    void input_expand_send() {
        // The text is trimmed before sending, so "  hi " goes out as "hi"; blank input is still
        // passed on as an empty string.
        onSend(input_expand_edit.getText().toString().trim());
    }

    public void hideKeyboard() {
        input_expand_edit.hideSoftInput();
    }

    public boolean isKeyboardShowing() {
        return input_expand_edit.isSoftInputShowing();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean intercepted = false;

        // Only the send action is consumed; other actions return false and keep their default
        // handling.
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            onSend(input_expand_edit.getText().toString().trim());
            intercepted = true;
        }

        return intercepted;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    protected abstract void onSend(String content);
}
