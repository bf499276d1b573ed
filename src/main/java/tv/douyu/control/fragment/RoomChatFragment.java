/*
 * Runs the chat panel of a room screen: a vertical list of danmaku strings, a text input and a
 * nine-column emoji grid. The fragment talks to its activity only through typed messages:
 * onReceiveDataFromActivity takes commands such as danmaku, clear and maxLength, and
 * sendDataToActivity reports send, emojiShow, emojiHide and reconnect. Showing the soft keyboard
 * hides the emoji grid, and hiding the keyboard hides the grid and scrolls the chat to the end.
 * The emoji button closes the keyboard and then toggles the grid.
 */
package tv.douyu.control.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.quamedor.easyapp.injection.annotations.InjectClick;
import com.quamedor.easyapp.injection.annotations.InjectLayout;
import com.quamedor.easyapp.injection.annotations.InjectView;
import com.quamedor.easyapp.misc.helpers.MetricHelper;
import com.quamedor.easyapp.misc.widgets.SoftInputEditText;
import com.quamedor.easyapp.swipe.recyclerview.IHolderParser;
import com.quamedor.easyapp.swipe.recyclerview.RecyclerFramework;
import com.quamedor.easyapp.swipe.recyclerview.RecyclerHolder;
import com.quamedor.easyapp.frameworks.swipe.recyclerview.itemdecorations.GridItemDecoration;

import tv.douyu.R;
import tv.douyu.control.sso.SSOFragment;
import tv.douyu.singleton.EmojiManager;
import tv.douyu.wrapper.holder.EmojiHolder;
import tv.douyu.wrapper.holder.RoomDanmakuHolder;

@InjectLayout
public class RoomChatFragment extends SSOFragment implements TextView.OnEditorActionListener,
        SoftInputEditText.OnToggleListener {
    /**
     * Assigned by RoomChatFragment$$Injector from the view with id room_chat_input; config and the
     * handlers use it without null checks.
     */
    @InjectView
    SoftInputEditText room_chat_input;
    private RecyclerFramework chatRecycler;
    private RecyclerFramework emojiRecycler;
    /**
     * Emoji grid rows are names: del and send act as controls, and every other name inserts an
     * emoji token into the input.
     */
    private IHolderParser<String, EmojiHolder> emojiHolderParser = new IHolderParser() {
        @Override
        @NonNull
        public RecyclerHolder createItemHolder(View view) {
            return createHolder(view);
        }

        @Override
        public void onBindItem(RecyclerHolder holder, Object item) {
            bindEmoji((EmojiHolder) holder, (String) item);
        }

        @Override
        public void onItemViewClick(RecyclerHolder holder, Object item) {
            onEmojiClick((EmojiHolder) holder, (String) item);
        }

        @NonNull
        public EmojiHolder createHolder(View view) {
            return new EmojiHolder(view);
        }

        public void bindEmoji(EmojiHolder holder, String name) {
        }

        public void onEmojiClick(EmojiHolder holder, String name) {
            // del sends a key-down DEL event to the input, deleting text just as the keyboard's
            // delete key does.
            if ("del".equals(name)) {
                room_chat_input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
            } else if ("send".equals(name)) {
                room_chat_send();
            } else {
                // Each emoji is stored in the text as the token [emot:name] with an image span
                // over it. For the name 1 the token is 8 characters, so with 15 characters already
                // typed and maxLength at 20, the total of 23 is refused with a toast saying there
                // are too many emoticons.
                String emoji = "[emot:" + name + "]";
                Editable editable = room_chat_input.getText();
                if ((emoji.length() + editable.length()) > maxLength) {
                    showToast("表情数量过多！");
                } else {
                    // The token is inserted at the cursor, the image span covers exactly its
                    // characters, and the cursor then moves to just past the token.
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(editable);
                    int start = room_chat_input.getSelectionStart();
                    spannableStringBuilder.insert(start, emoji);
                    // The drawable is loaded through EmojiManager from emoji/name.png.
                    ImageSpan imageSpan = new ImageSpan(EmojiManager.getInstance().createDrawable("emoji/" + name + ".png"));
                    spannableStringBuilder.setSpan(imageSpan, start, start + emoji.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    room_chat_input.setText(spannableStringBuilder);
                    room_chat_input.setSelection(start + emoji.length());
                }
            }
        }

        @Override
        public int getItemLayoutId() {
            return R.layout.item_emoji;
        }
    };
    /**
     * Chat rows are plain strings; clicking any row closes both the keyboard and the emoji grid.
     */
    private IHolderParser<String, RoomDanmakuHolder> danmakuHolderParser = new IHolderParser() {
        @Override
        @NonNull
        public RecyclerHolder createItemHolder(View view) {
            return createHolder(view);
        }

        @Override
        public void onBindItem(RecyclerHolder holder, Object item) {
            bindDanmaku((RoomDanmakuHolder) holder, (String) item);
        }

        @Override
        public void onItemViewClick(RecyclerHolder holder, Object item) {
            onDanmakuClick((RoomDanmakuHolder) holder, (String) item);
        }

        @NonNull
        public RoomDanmakuHolder createHolder(View view) {
            return new RoomDanmakuHolder(view);
        }

        public void bindDanmaku(RoomDanmakuHolder holder, String danmaku) {
        }

        public void onDanmakuClick(RoomDanmakuHolder holder, String danmaku) {
            // Only this exact connection-failed-and-retry message, red retry markup included, asks
            // the activity to reconnect.
            if (danmaku.equals("弹幕服务器连接失败！<font color='#FF0000'>重试</font>")) {
                sendDataToActivity("reconnect", null);
            }
            room_chat_input.hideSoftInput();
            hideEmoji();
        }

        @Override
        public int getItemLayoutId() {
            return R.layout.item_room_danmaku;
        }
    };
    /**
     * Upper limit on the input's length. It starts at 20 and is replaced, together with a
     * LengthFilter on the input, when the activity sends maxLength.
     */
    private int maxLength = 20;

    public static RoomChatFragment newInstance() {
        return new RoomChatFragment();
    }

    @Override
    public void argument(Bundle savedInstanceState) {
    }

    @Override
    public void config() {
        chatRecycler = new RecyclerFramework(this, R.id.room_chat_recycler);
        chatRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        chatRecycler.setHasFixedSize(false);
        chatRecycler.registerHolderParser(String.class, danmakuHolderParser);
        chatRecycler.attachAdapter(false);

        emojiRecycler = new RecyclerFramework(this, R.id.room_chat_emoji_recycler);
        // Emoji grid with 9 columns and spacing of 4 dp, computed as the density times 4 pixels.
        emojiRecycler.setLayoutManager(new GridLayoutManager(getContext(), 9));
        emojiRecycler.addItemDecoration(new GridItemDecoration(9, (int) (MetricHelper.Density * 4.0F)));
        emojiRecycler.registerHolderParser(String.class, emojiHolderParser);
        emojiRecycler.attachAdapter();

        // Registers this fragment for IME actions and for keyboard show and hide events on the
        // input.
        room_chat_input.setOnEditorActionListener(this);
        room_chat_input.setOnToggleListener(this);
    }

    private void hideEmoji() {
        emojiRecycler.hide();
        sendDataToActivity("emojiHide", null);
    }

    @Override
    public void launch() {
        // Fills the emoji grid with the names listed by EmojiManager.
        emojiRecycler.from(EmojiManager.getInstance().listEmojiNames());
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The IME send action posts the text; returning false leaves the event to the default
        // handling as well.
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            room_chat_send();
        }
        return false;
    }

    @Override
    public void onHideSoftInput(EditText edit) {
        hideEmoji();
        chatRecycler.scrollToBottom();
    }

    @Override
    public void onReceiveDataFromActivity(@NonNull String type, Object data) {
        // Unknown types are ignored, and maxLength expects an Integer in data. danmaku adds data
        // as a new row; when the list already holds more than 500 rows it removes the oldest
        // first, so the list stays at 501 rows at most.
        switch (type) {
            case "maxLength":
                maxLength = (Integer) data;
                room_chat_input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
                break;
            case "hideEmoji":
                hideEmoji();
                break;
            case "hideInput":
                room_chat_input.hideSoftInput();
                break;
            case "clearSend":
                room_chat_input.setText("");
                break;
            case "danmaku":
                // chatRecycler is null until config runs, so danmaku and clear messages that
                // arrive earlier are dropped.
                if (chatRecycler != null) {
                    if (chatRecycler.getItemCount() > 500) {
                        chatRecycler.removeItem(0);
                    }
                    chatRecycler.addItem(data);
                    chatRecycler.scrollToBottom();
                }
                break;
            case "clear":
                if (chatRecycler != null) {
                    chatRecycler.clear();
                }
                break;
        }
    }

    @Override
    public void onShowSoftInput(EditText edit) {
        hideEmoji();
    }

    @InjectClick
    void room_chat_emoji() {
        room_chat_input.hideSoftInput();
        if (emojiRecycler.isShowing()) {
            hideEmoji();
        } else {
            // hideSoftInput above can lead to onHideSoftInput, which calls hideEmoji; showing the
            // grid 300 ms later keeps that call from hiding the grid that was just shown.
            room_chat_input.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showEmoji();
                }
            }, 300L);
        }
    }

    @InjectClick
    void room_chat_send() {
        // Sends the raw text, emoji tokens included, to the activity; the input is cleared only
        // when the activity later sends clearSend.
        sendDataToActivity("send", room_chat_input.getText().toString());
    }

    /**
     * Shows the grid and tells the activity with emojiShow, the counterpart of the emojiHide
     * message from hideEmoji.
     */
    private void showEmoji() {
        emojiRecycler.show();
        sendDataToActivity("emojiShow", null);
    }
}
