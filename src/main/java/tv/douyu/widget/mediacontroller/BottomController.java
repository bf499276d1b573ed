/*
 * Drives the bottom layer of a media controller overlay, which has three sliding pieces: a control
 * bar that rises from below, a hotwords list that slides in from the left, and a text input panel
 * that drops from the top. The constructor looks up every view and parks the three pieces
 * off-screen. It also registers this class as the String item parser of the hotwords
 * RecyclerFramework and routes every button click to onClick. A click first reports to an abstract
 * hook and then updates the local views, such as the play/pause, danmaku and lock toggles.
 * Subclasses supply the player actions, whether the bar is showing, and the hotword item layout
 * and holder.
 */
package tv.douyu.widget.mediacontroller;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.quamedor.easyapp.frameworks.base.IFramework;
import com.quamedor.easyapp.frameworks.swipe.recyclerview.IHolderParser;
import com.quamedor.easyapp.frameworks.swipe.recyclerview.RecyclerFramework;
import com.quamedor.easyapp.frameworks.swipe.recyclerview.RecyclerHolder;
import com.quamedor.easyapp.helpers.ViewSwitchHelper;
import com.quamedor.easyapp.utils.ViewUtil;
import com.quamedor.easyapp.widgets.SoftInputEditText;
import com.quamedor.easyapp.widgets.animators.ViewAnimator;
import com.quamedor.easyapp.widgets.rippleeffects.RippleDrawable;
import com.quamedor.easyapp.widgets.rippleeffects.RippleStyle;

import tv.douyu.library.R;
import tv.douyu.misc.util.HotWordsUtil;

public abstract class BottomController
        implements TextWatcher, View.OnClickListener, TextView.OnEditorActionListener, IHolderParser {
    /**
     * Container whose measured height gives the bar both its off-screen y and its resting y.
     */
    private View controllerBottom;

    private View bottomBar;
    private View fullscreenExitButton;
    private View danmakuOnButton;
    private View danmakuOffButton;
    private View hotwordsButton;
    private View inputButton;
    private View lockOnButton;
    private View pauseButton;
    private View playButton;
    private View refreshButton;

    private View hotwordsPanel;
    private View inputPanel;
    private View inputClearButton;
    private SoftInputEditText inputEdit;
    private View inputSendButton;
    private View lockOffButton;

    /**
     * One animator per sliding piece. Every move calls clear() first, so a new target replaces
     * whatever the previous call had set.
     */
    private ViewAnimator barAnimator;
    private ViewAnimator hotwordsAnimator;
    private ViewAnimator inputAnimator;
    private RecyclerFramework hotwordsRecycler;

    /**
     * Each helper holds a pair of buttons and shows one of them at a time: play or pause, danmaku
     * off or on.
     */
    private ViewSwitchHelper playPauseSwitch;
    private ViewSwitchHelper danmakuSwitch;

    public BottomController(IFramework framework, View itemView) {
        controllerBottom = itemView.findViewById(R.id.controller_bottom);

        bottomBar = itemView.findViewById(R.id.bottom_bar);
        fullscreenExitButton = itemView.findViewById(R.id.bottom_bar_fullscreen_exit);
        danmakuOnButton = itemView.findViewById(R.id.bottom_bar_danmaku_on);
        danmakuOffButton = itemView.findViewById(R.id.bottom_bar_danmaku_off);
        hotwordsButton = itemView.findViewById(R.id.bottom_bar_hotwords);
        inputButton = itemView.findViewById(R.id.bottom_bar_input);
        lockOnButton = itemView.findViewById(R.id.bottom_bar_lock_on);
        pauseButton = itemView.findViewById(R.id.bottom_bar_pause);
        playButton = itemView.findViewById(R.id.bottom_bar_play);
        refreshButton = itemView.findViewById(R.id.bottom_bar_refresh);

        hotwordsPanel = itemView.findViewById(R.id.bottom_hotwords);
        inputPanel = itemView.findViewById(R.id.bottom_input);
        inputClearButton = itemView.findViewById(R.id.bottom_input_clear);
        inputEdit = (SoftInputEditText) itemView.findViewById(R.id.bottom_input_edit);
        inputSendButton = itemView.findViewById(R.id.bottom_input_send);
        lockOffButton = itemView.findViewById(R.id.bottom_lock_off);

        barAnimator = ViewAnimator.animate(bottomBar);
        hotwordsAnimator = ViewAnimator.animate(hotwordsPanel);
        inputAnimator = ViewAnimator.animate(inputPanel);

        // Parks the bar below the container, the hotwords panel left of it and the input panel
        // above it. The offsets come from measured sizes, so they are only as current as the last
        // measure pass.
        resetPositions();

        hotwordsRecycler = new RecyclerFramework(itemView, R.id.bottom_hotwords_recycler);
        hotwordsRecycler.setLayoutManager(new LinearLayoutManager(framework.getContext(), LinearLayoutManager.VERTICAL, false));
        // Makes this controller the parser for String items, so each hotword is bound through
        // onBindItem and its clicks arrive in onItemViewClick.
        hotwordsRecycler.registerHolderParser(String.class, this);
        hotwordsRecycler.attachAdapter();

        playPauseSwitch = new ViewSwitchHelper(playButton, pauseButton);
        danmakuSwitch = new ViewSwitchHelper(danmakuOffButton, danmakuOnButton);

        fullscreenExitButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        pauseButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        danmakuOnButton.setOnClickListener(this);
        danmakuOffButton.setOnClickListener(this);
        lockOnButton.setOnClickListener(this);
        lockOffButton.setOnClickListener(this);
        hotwordsButton.setOnClickListener(this);
        inputButton.setOnClickListener(this);
        // Typing drives afterTextChanged, which toggles the clear button; the keyboard's send
        // action arrives in onEditorAction.
        inputEdit.addTextChangedListener(this);
        inputEdit.setOnEditorActionListener(this);
        inputClearButton.setOnClickListener(this);
        inputSendButton.setOnClickListener(this);

        // Ripples go on the bar buttons and the lock-off button; the hotwords, input, clear and
        // send buttons get none here.
        RippleDrawable.attach(fullscreenExitButton, RippleStyle.Light);
        RippleDrawable.attach(playButton, RippleStyle.Light);
        RippleDrawable.attach(pauseButton, RippleStyle.Light);
        RippleDrawable.attach(refreshButton, RippleStyle.Light);
        RippleDrawable.attach(danmakuOnButton, RippleStyle.Light);
        RippleDrawable.attach(danmakuOffButton, RippleStyle.Light);
        RippleDrawable.attach(lockOnButton, RippleStyle.Light);
        RippleDrawable.attach(lockOffButton, RippleStyle.Light);
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // INVISIBLE rather than GONE keeps the clear button's space, so the layout does not shift
        // as the field fills or empties.
        if (editable.length() > 0) {
            inputClearButton.setVisibility(View.VISIBLE);
        }
        else {
            inputClearButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    /**
     * Setting "" also fires afterTextChanged, which hides the clear button.
     */
    public void clearInput() {
        setInputText("");
    }

    private String getInputText() {
        // Trimmed, so input made only of spaces reaches onSendText as an empty string.
        return inputEdit.getText().toString().trim();
    }

    private void setInputText(@NonNull String text) {
        inputEdit.setText(text);
        // Puts the cursor after the last character; for "abc" it lands at index 3.
        inputEdit.setSelection(text.length());
    }

    /**
     * Hides all three pieces: the bar slides down, the hotwords panel left and the input panel up.
     * The animate flag is passed to each, so false moves all three at once.
     */
    public void setBarsVisible(boolean animate) {
        animateBarHide(animate);
        animateHotwordsHide(animate);
        animateInputHide(animate);
    }

    private void animateBarHide(boolean animate) {
        // Target y equals the container height, which puts the bar's top on the container's bottom
        // edge; INVISIBLE is set at the end of the move.
        barAnimator.clear()
                .y(controllerBottom.getMeasuredHeight())
                .visibilityEnd(View.INVISIBLE)
                .start(animate);
    }

    private void animateHotwordsHide(boolean animate) {
        // Moves the panel to x = -width, which puts its right edge on the container's left edge.
        hotwordsAnimator.clear()
                .x(-hotwordsPanel.getMeasuredWidth())
                .visibilityEnd(View.INVISIBLE)
                .start(animate);
    }

    private void animateInputHide(boolean animate) {
        // The keyboard is hidden before the panel moves, and onInputHidden is called as soon as
        // start() returns.
        ViewUtil.hideInputMethod(inputEdit);
        inputAnimator.clear()
                .y(-inputPanel.getMeasuredHeight())
                .visibilityEnd(View.INVISIBLE)
                .start(animate);
        onInputHidden();
    }

    public void hideLockOff() {
        // GONE, so isLockOffVisible reports false afterwards.
        lockOffButton.setVisibility(View.GONE);
    }

    public boolean isLockOffVisible() {
        return lockOffButton.getVisibility() == View.VISIBLE;
    }

    public boolean isBarVisible() {
        // True while any one of the bar, the hotwords panel or the input panel is VISIBLE.
        return bottomBar.getVisibility() == View.VISIBLE || hotwordsPanel.getVisibility() == View.VISIBLE || inputPanel.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Each branch calls the subclass hook first and then flips the local view; for example,
        // play calls onPlay and then swaps in the pause button.
        if (i == R.id.bottom_bar_fullscreen_exit) {
            onFullscreenExit();
        }
        else if (i == R.id.bottom_bar_play) {
            onPlay();
            showPauseButton(true);
        }
        else if (i == R.id.bottom_bar_pause) {
            onPause();
            showPlayButton(true);
        }
        else if (i == R.id.bottom_bar_refresh) {
            onRefresh();
        }
        else if (i == R.id.bottom_bar_lock_on) {
            // Locking shows the separate lock-off button, which stays until it is clicked or
            // hideLockOff runs.
            onLockOn();
            showLockOff();
        }
        else if (i == R.id.bottom_lock_off) {
            onLockOff();
            hideLockOff();
        }
        else if (i == R.id.bottom_bar_danmaku_on) {
            onDanmakuOn();
            showDanmakuOffButton(true);
        }
        else if (i == R.id.bottom_bar_danmaku_off) {
            onDanmakuOff();
            showDanmakuOnButton(true);
        }
        else if (i == R.id.bottom_input_clear) {
            clearInput();
        }
        else if (i == R.id.bottom_input_send) {
            // Sends the trimmed text without clearing the field; clearInput is public for that.
            onSendText(getInputText());
        }
        else {
            // Of the views given this listener, only the hotwords and input buttons reach this
            // branch. Both toggle the panel and report the click first, and their panel opens only
            // if isBarShowing returns true after those calls.
            onPanelToggle(true);
            onBarClick();
            if (i == R.id.bottom_bar_hotwords) {
                if (isBarShowing()) {
                    animateHotwordsShow(true);
                }
            }
            else if (i == R.id.bottom_bar_input) {
                if (isBarShowing()) {
                    animateInputShow(true);
                }
            }
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the keyboard's send action sends. Returning false leaves the event unconsumed, so
        // the editor's default handling still runs.
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            onSendText(getInputText());
        }

        return false;
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    public void resetPositions() {
        // Sets the same resting places that the hide methods target, without animation.
        bottomBar.setX(0);
        bottomBar.setY(controllerBottom.getMeasuredHeight());
        hotwordsPanel.setX(-hotwordsPanel.getMeasuredWidth());
        hotwordsPanel.setY(0);
        inputPanel.setX(0);
        inputPanel.setY(-inputPanel.getMeasuredHeight());
    }

    /**
     * Empty by default; override it to fill the item view from the hotword string.
     */
    public void bindHotword(RecyclerHolder<String> holder, String hotword) {

    }

    public void onHotwordClick(RecyclerHolder<String> holder, String hotword) {
        // The panel toggle runs before the selection is reported, and the position is the holder's
        // adapter position at click time.
        onPanelToggle(true);
        onHotwordSelected(holder.getAdapterPosition(), hotword);
    }

    public void loadHotwords(String json) {
        // Clears before adding, so each call replaces the list rather than appending to it.
        hotwordsRecycler.clear();
        hotwordsRecycler.from(HotWordsUtil.parseHotWords(json));
    }

    public void showBar(boolean animate) {
        animateBarShow(animate);
    }

    private void animateBarShow(boolean animate) {
        // Bottom-aligns the bar: a 200 px container and a 48 px bar give y = 152. VISIBLE is set
        // at the start, so the bar can be seen while it rises.
        barAnimator.clear()
                .y(controllerBottom.getMeasuredHeight() - bottomBar.getMeasuredHeight())
                .visibilityStart(View.VISIBLE)
                .start(animate);
    }

    public void showDanmakuOffButton(boolean animate) {
        // danmakuSwitch holds the off and on buttons; this makes the off button the one shown.
        danmakuSwitch.switchToView(animate, danmakuOffButton);
    }

    public void showDanmakuOnButton(boolean animate) {
        danmakuSwitch.switchToView(animate, danmakuOnButton);
    }

    private void animateHotwordsShow(boolean animate) {
        hotwordsAnimator.clear()
                .x(0)
                .visibilityStart(View.VISIBLE)
                .start(animate);
    }

    private void animateInputShow(boolean animate) {
        // Made VISIBLE directly, before the keyboard opens. The panel drops to the status bar
        // height rather than to y = 0.
        inputPanel.setVisibility(View.VISIBLE);
        ViewUtil.showInputMethod(inputEdit);
        inputAnimator.clear()
                .y(ViewUtil.getStatusBarHeight())
                .start(animate);
        onInputShown();
    }

    public void showLockOff() {
        lockOffButton.setVisibility(View.VISIBLE);
    }

    public void showPauseButton(boolean animate) {
        playPauseSwitch.switchToView(animate, pauseButton);
    }

    public void showPlayButton(boolean animate) {
        playPauseSwitch.switchToView(animate, playButton);
    }

    @Override
    public void onBindItem(RecyclerHolder holder, Object object) {
        // The casts hold because String is the only type registered with the hotwords recycler.
        bindHotword((RecyclerHolder<String>) holder, (String) object);
    }

    @Override
    public void onItemViewClick(RecyclerHolder holder, Object object) {
        onHotwordClick((RecyclerHolder<String>) holder, (String) object);
    }

    @NonNull
    @Override
    public RecyclerHolder<String> createItemHolder(View itemView) {
        // Every holder is created with type 0, since only one item type is registered.
        return createHolder(itemView, 0);
    }

    @Override
    public int getItemLayoutId() {
        return getItemLayout();
    }

    protected abstract RecyclerHolder<String> createHolder(View itemView, int type);

    protected abstract int getItemLayout();

    /**
     * Read after onPanelToggle and onBarClick have run, to decide whether the hotwords or input
     * panel opens.
     */
    protected abstract boolean isBarShowing();

    protected abstract void onBarClick();

    protected abstract void onDanmakuOff();

    protected abstract void onDanmakuOn();

    protected abstract void onFullscreenExit();

    protected abstract void onHotwordSelected(int position, String hotword);

    protected abstract void onInputHidden();

    protected abstract void onInputShown();

    protected abstract void onLockOff();

    protected abstract void onLockOn();

    /**
     * Called with true both from the hotwords and input buttons and from hotword clicks.
     */
    protected abstract void onPanelToggle(boolean immediately);

    protected abstract void onPause();

    protected abstract void onPlay();

    protected abstract void onRefresh();

    protected abstract void onSendText(String text);
}
