/*
 * Drives the top overlay of a video player: a title bar with back, definition, live-list, follow
 * and setting buttons, plus three side panels for per-cdn definitions, a live room list and player
 * settings. The constructor binds the views, loads the stored Setting into the setting widgets
 * before any listener is attached, and wires a RecyclerFramework room list whose rows are bound
 * through this class. User input passes through the listener methods into apply helpers that write
 * the Setting, then into abstract callbacks the subclass implements. buildDefinitions picks a
 * stream address from a FullRoom and rebuilds the per-cdn definition radios, whose checks come
 * back through onButtonCheck. Panels slide in from the right edge and the top bar from above, with
 * positions taken from measured view sizes.
 */
package tv.douyu.widget.mediacontroller;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quamedor.easyapp.frameworks.base.IFramework;
import com.quamedor.easyapp.frameworks.swipe.recyclerview.IHolderParser;
import com.quamedor.easyapp.frameworks.swipe.recyclerview.RecyclerFramework;
import com.quamedor.easyapp.frameworks.swipe.recyclerview.RecyclerHolder;
import com.quamedor.easyapp.helpers.CompoundButtonHelper;
import com.quamedor.easyapp.helpers.ViewSwitchHelper;
import com.quamedor.easyapp.listeners.OnButtonsCheckedChangeListener;
import com.quamedor.easyapp.utils.StringUtil;
import com.quamedor.easyapp.utils.ViewUtil;
import com.quamedor.easyapp.widgets.animators.ViewAnimator;

import tv.douyu.library.R;
import tv.douyu.misc.api.API;
import tv.douyu.model.bean.FullRoom;
import tv.douyu.model.bean.MultiBitrate;
import tv.douyu.model.bean.Room;
import tv.douyu.model.bean.Setting;
import tv.douyu.model.enumeration.DanmakuPerformance;
import tv.douyu.model.enumeration.DanmakuSize;
import tv.douyu.model.enumeration.Definition;
import tv.douyu.model.enumeration.ScreenRatio;
import tv.douyu.model.parser.RoomListParser;

/**
 * Subclasses supply the row layout, the row holders, the Setting object and every reaction to user
 * input; this class moves views and writes Setting values.
 */
public abstract class TopController implements View.OnClickListener, CompoundButton.OnCheckedChangeListener,
        RadioGroup.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener, IHolderParser,
        OnButtonsCheckedChangeListener {
    /* Controller */
    private View controllerView;
    /* Top Bar */
    private View topBar;
    private View backButton;
    /**
     * The ed, hd and sd buttons all open the definition panel; definitionSwitcher picks which one
     * of them is shown.
     */
    private View sdButton;
    private View hdButton;
    private View edButton;
    private View followAddButton;
    private View followRemoveButton;
    private View settingButton;
    private TextView titleText;
    /* Definition Panel */
    private View definitionPanel;
    /* Live Panel */
    private View liveButton;
    private View livePanel;
    /* Setting Panel */
    private View settingPanel;
    private SeekBar brightnessSeekBar;
    private TextView brightnessText;
    private SeekBar danmakuAlphaSeekBar;
    private TextView danmakuAlphaText;
    private SeekBar danmakuPerformanceSeekBar;
    private TextView danmakuPerformanceText;
    private SeekBar danmakuSizeSeekBar;
    private TextView danmakuSizeText;
    private SwitchCompat hwDecoderSwitch;
    /**
     * The checked child of this group is turned into a ScreenRatio value.
     */
    private RadioGroup screenRatioGroup;
    /* Definition Container Layout */
    private LinearLayout cdnContainer;
    /* Animators */
    private ViewAnimator topBarAnimator;
    private ViewAnimator definitionAnimator;
    private ViewAnimator liveAnimator;
    private ViewAnimator settingAnimator;
    /* View Switchers */
    private ViewSwitchHelper definitionSwitcher;
    private ViewSwitchHelper followSwitcher;
    /* Group Checker */
    private CompoundButtonHelper buttonHelper;
    /**
     * Room list inside the live panel; this class builds its rows as the IHolderParser for Room.
     */
    private RecyclerFramework roomList;
    /**
     * While true, onButtonCheck ignores definition radio checks; the shown code leaves it at its
     * initial false.
     */
    private boolean ignoreButtonCheck = false;


    /*
        IHolderParser
     */
    @Override
    public void onBindItem(RecyclerHolder holder, Object item) {
        // The parser is registered for Room.class, so items arrive as Room and are passed on to
        // the bindRoom hook.
        bindRoom(holder, (Room) item);
    }

    /**
     * Empty hook that subclasses override to fill a room row.
     */
    public void bindRoom(RecyclerHolder<Room> holder, Room room) {
    }

    @Override
    public int getItemLayoutId() {
        return getLayoutResId();
    }

    @Override
    @NonNull
    public RecyclerHolder<Room> createItemHolder(View itemView) {
        // The view type passed on is always 0, so every row uses the single holder kind from
        // createHolder.
        return createHolder(itemView, 0);
    }

    @Override
    public void onItemViewClick(RecyclerHolder holder, Object item) {
        // Row clicks are forwarded to onRoomClicked, with the holder and the item cast to their
        // Room-typed forms.
        onRoomClicked((RecyclerHolder<Room>) holder, (Room) item);
    }

    /*
        TopController
     */
    public TopController(IFramework framework, View parentView) {
        // Read once here; its values seed the setting widgets below.
        Setting setting = getSetting();

        controllerView = parentView.findViewById(R.id.controller_top);
        topBar = parentView.findViewById(R.id.top_bar);
        backButton = parentView.findViewById(R.id.top_bar_back);
        sdButton = parentView.findViewById(R.id.top_bar_definition_sd);
        hdButton = parentView.findViewById(R.id.top_bar_definition_hd);
        edButton = parentView.findViewById(R.id.top_bar_definition_ed);
        followAddButton = parentView.findViewById(R.id.top_bar_follow_add);
        followRemoveButton = parentView.findViewById(R.id.top_bar_follow_remove);
        settingButton = parentView.findViewById(R.id.top_bar_setting);
        titleText = (TextView) parentView.findViewById(R.id.top_bar_title);
        definitionPanel = parentView.findViewById(R.id.top_definition);
        liveButton = parentView.findViewById(R.id.top_bar_live);
        livePanel = parentView.findViewById(R.id.top_live);
        settingPanel = parentView.findViewById(R.id.top_setting);
        brightnessSeekBar = (SeekBar) parentView.findViewById(R.id.top_setting_screen_brightness);
        brightnessText = (TextView) parentView.findViewById(R.id.top_setting_screen_brightness_text);
        danmakuAlphaSeekBar = (SeekBar) parentView.findViewById(R.id.top_setting_danmaku_alpha_seekbar);
        danmakuAlphaText = (TextView) parentView.findViewById(R.id.top_setting_danmaku_alpha_text);
        danmakuPerformanceSeekBar = (SeekBar) parentView.findViewById(R.id.top_setting_danmaku_performance_seekbar);
        danmakuPerformanceText = (TextView) parentView.findViewById(R.id.top_setting_danmaku_performance_text);
        danmakuSizeSeekBar = (SeekBar) parentView.findViewById(R.id.top_setting_danmaku_size_seekbar);
        danmakuSizeText = (TextView) parentView.findViewById(R.id.top_setting_danmaku_size_text);
        hwDecoderSwitch = (SwitchCompat) parentView.findViewById(R.id.top_setting_hw_decoder);
        screenRatioGroup = (RadioGroup) parentView.findViewById(R.id.top_setting_screen_ratio);
        cdnContainer = (LinearLayout) parentView.findViewById(R.id.top_definition_cdn);
        topBarAnimator = ViewAnimator.animate(topBar);
        definitionAnimator = ViewAnimator.animate(definitionPanel);
        liveAnimator = ViewAnimator.animate(livePanel);
        settingAnimator = ViewAnimator.animate(settingPanel);
        // Runs after the animators exist and before any show call, parking the panels off-screen;
        // it works from measured sizes, so the offsets depend on the views having been measured.
        initPanelPositions();
        definitionSwitcher = new ViewSwitchHelper(edButton, hdButton, sdButton);
        followSwitcher = new ViewSwitchHelper(followAddButton, followRemoveButton);
        buttonHelper = new CompoundButtonHelper();
        // The adapter is attached last, once the layout manager, the Room holder parser and the
        // RoomListParser are all in place.
        roomList = new RecyclerFramework(parentView, R.id.top_live_recycler);
        roomList.setLayoutManager(new LinearLayoutManager(framework.getContext(), LinearLayoutManager.VERTICAL, false));
        roomList.registerHolderParser(Room.class, this);
        roomList.setListParser(new RoomListParser());
        roomList.attachAdapter();

        // Widgets are seeded before any listener is attached and with apply false, so loading
        // stored values neither writes them back nor fires subclass callbacks. Size and
        // performance are stored as enums, so their index is scaled to seekbar steps of 33 and 50:
        // index 2 becomes progress 66 and 100.
        applyHwDecoder(setting.isHWDecoder());
        applyDanmakuAlpha(setting.getDanmakuAlpha(), false);
        applyDanmakuSize(DanmakuSize.indexOf(setting.getDanmakuSize()) * 33, false);
        applyDanmakuPerformance(DanmakuPerformance.indexOf(setting.getDanmakuPerformance()) * 50, false);
        applyScreenRatio(setting.getScreenRatio());

        backButton.setOnClickListener(this);
        edButton.setOnClickListener(this);
        hdButton.setOnClickListener(this);
        sdButton.setOnClickListener(this);
        // Definition radios report through buttonHelper rather than through per-view listeners, so
        // the radios built in buildDefinitions reach onButtonCheck.
        buttonHelper.setOnButtonCheckedChangeListener(this);
        liveButton.setOnClickListener(this);
        followAddButton.setOnClickListener(this);
        followRemoveButton.setOnClickListener(this);
        settingButton.setOnClickListener(this);
        hwDecoderSwitch.setOnCheckedChangeListener(this);
        brightnessSeekBar.setOnSeekBarChangeListener(this);
        danmakuAlphaSeekBar.setOnSeekBarChangeListener(this);
        danmakuSizeSeekBar.setOnSeekBarChangeListener(this);
        danmakuPerformanceSeekBar.setOnSeekBarChangeListener(this);
        screenRatioGroup.setOnCheckedChangeListener(this);
    }

    protected abstract RecyclerHolder<Room> createHolder(View itemView, int viewType);

    public void initPanelPositions() {
        // The top bar sits one full height above its resting place, and each panel sits one
        // controller width to the right, fully outside the controller.
        topBar.setY(-topBar.getMeasuredHeight());
        definitionPanel.setX(controllerView.getMeasuredWidth());
        livePanel.setX(controllerView.getMeasuredWidth());
        settingPanel.setX(controllerView.getMeasuredWidth());
    }

    /**
     * Each helper builds the off-screen target (above for the bar, right for the panels) with
     * INVISIBLE applied at the end, and passes the flag on to the animator's start.
     */
    public void setPanelsVisible(boolean visible) {
        animateTopBar(visible);
        animateDefinition(visible);
        animateLive(visible);
        animateSetting(visible);
    }

    private void animateTopBar(boolean show) {
        topBarAnimator.clear().y(-topBar.getMeasuredHeight()).visibilityEnd(View.INVISIBLE).start(show);
    }

    private void animateDefinition(boolean show) {
        definitionAnimator.clear().x(controllerView.getMeasuredWidth()).visibilityEnd(View.INVISIBLE).start(show);
    }

    private void animateLive(boolean show) {
        liveAnimator.clear().x(controllerView.getMeasuredWidth()).visibilityEnd(View.INVISIBLE).start(show);
    }

    private void animateSetting(boolean show) {
        settingAnimator.clear().x(controllerView.getMeasuredWidth()).visibilityEnd(View.INVISIBLE).start(show);
    }

    /**
     * True when any of the four views is VISIBLE; the hide animations leave them INVISIBLE, which
     * counts as not showing.
     */
    public boolean isPanelShowing() {
        return topBar.getVisibility() == View.VISIBLE || definitionPanel.getVisibility() == View.VISIBLE
                || livePanel.getVisibility() == View.VISIBLE || settingPanel.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onButtonCheck(CompoundButton buttonView, int index) {
        // The tags were set on each radio in buildDefinitions: key holds the cdn name and value
        // holds the Definition. The top-bar button is switched first, then the subclass gets the
        // choice, then the general change notice.
        if (!ignoreButtonCheck) {
            String cdn = (String) buttonView.getTag(R.id.key);
            Definition definition = (Definition) buttonView.getTag(R.id.value);
            switchDefinition(definition);
            onDefinitionSelected(cdn, definition);
            onSettingChanged();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (group.getId() == R.id.top_setting_screen_ratio) {
            // ScreenRatio is resolved from the checked child view, and the Setting is saved before
            // onSettingChanged fires.
            getSetting().setScreenRatio(ScreenRatio.get(ViewUtil.findChild(group, checkedId)));
            onSettingSaved();
            onSettingChanged();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // hwDecoderSwitch is the only view given this listener, so every call here is the hardware
        // decoder toggle.
        getSetting().setHWDecoder(isChecked);
        onSettingSaved();
        onSettingChanged();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // The follow buttons skip the panel and interaction callbacks; every other click reports
        // both before it acts.
        if (id == R.id.top_bar_follow_add) {
            onFollowAdd();
        } else if (id == R.id.top_bar_follow_remove) {
            onFollowRemove();
        } else {
            onPanelVisibilityChanged(true);
            onUserInteraction();
            if (id == R.id.top_bar_back) {
                onBackPressed();
            } else if (id == R.id.top_bar_definition_ed || id == R.id.top_bar_definition_hd
                    || id == R.id.top_bar_definition_sd) {
                showDefinitionPanel(true);
            } else if (id == R.id.top_bar_live) {
                showLivePanel(true);
            } else if (id == R.id.top_bar_setting) {
                showSettingPanel(true);
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int id = seekBar.getId();

        // setProgress calls made inside the apply helpers arrive with fromUser false and are
        // dropped here, so they do not save a second time.
        if (fromUser) {
            if (id == R.id.top_setting_screen_brightness) {
                applyBrightness(progress, true);
            } else if (id == R.id.top_setting_danmaku_alpha_seekbar) {
                applyDanmakuAlpha(progress, true);
            } else if (id == R.id.top_setting_danmaku_size_seekbar) {
                applyDanmakuSize(progress, true);
            } else if (id == R.id.top_setting_danmaku_performance_seekbar) {
                applyDanmakuPerformance(progress, true);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    protected abstract int getLayoutResId();

    protected abstract void onRoomSelected(int position, Room room);

    public void onRoomClicked(RecyclerHolder<Room> holder, Room room) {
        onPanelVisibilityChanged(true);
        // The position is the holder's adapter position at the moment of the click.
        onRoomSelected(holder.getAdapterPosition(), room);
    }

    protected abstract void onDefinitionSelected(String cdn, Definition definition);

    protected abstract void onBrightnessChanged(int progress);

    protected abstract void onDanmakuAlphaChanged(int progress);

    protected abstract void onDanmakuSizeChanged(DanmakuSize danmakuSize);

    protected abstract void onDanmakuPerformanceChanged(DanmakuPerformance performance);

    protected abstract void onPanelVisibilityChanged(boolean visible);

    protected abstract Setting getSetting();

    /**
     * Keeps the requested cdn when the room offers it, otherwise uses the room's first cdn, and
     * returns the fixed name "ws" when the room has none. Example: requesting b from [a, b]
     * returns b, while requesting c returns a.
     */
    public String chooseCdn(String cdn, FullRoom room) {
        String[] roomCdns = room.getCdns();

        if (roomCdns != null && roomCdns.length > 0) {
            for (int i = 0; i < roomCdns.length; i++) {
                if (cdn.equals(roomCdns[i])) {
                    return cdn;
                }
            }
            return roomCdns[0];
        } else {
            return "ws";
        }
    }

    public String buildDefinitions(String cdnName, Definition definition, FullRoom room) {
        String winCdn = null;
        Definition winDefinition = null;
        String[] cdns = room.getCdns();
        LayoutInflater inflater = LayoutInflater.from(cdnContainer.getContext());
        // Rooms with fewer than 10000 online (ed) offer only the main live stream at High, so 9999
        // online ignores the requested definition.
        boolean ed = room.getOnline() < 10000;
        MultiBitrate multiBitrate = room.getRtmp_multi_bitrate();
        // hd and ud record whether the multi-bitrate data carries the middle and middle2 paths.
        boolean hd = (multiBitrate != null && multiBitrate.getMiddle() != null);
        boolean ud = (multiBitrate != null && multiBitrate.getMiddle2() != null);

        // Every branch joins rtmp_url and a path with "/". Extreme uses middle2 and Standard uses
        // middle when present, and a missing path or any other definition falls back to rtmp_live
        // at High.
        if (ed) {
            winCdn = room.getRtmp_url() + "/" + room.getRtmp_live();
            winDefinition = Definition.High;
        } else if (definition == Definition.Extreme) {
            if (ud) {
                winCdn = room.getRtmp_url() + "/" + multiBitrate.getMiddle2();
                winDefinition = Definition.Extreme;
            } else {
                winCdn = room.getRtmp_url() + "/" + room.getRtmp_live();
                winDefinition = Definition.High;
            }
        } else if (definition == Definition.Standard) {
            if (hd) {
                winCdn = room.getRtmp_url() + "/" + multiBitrate.getMiddle();
                winDefinition = Definition.Standard;
            } else {
                winCdn = room.getRtmp_url() + "/" + room.getRtmp_live();
                winDefinition = Definition.High;
            }
        } else {
            winCdn = room.getRtmp_url() + "/" + room.getRtmp_live();
            winDefinition = Definition.High;
        }
        // Radios from the previous build are removed from both the helper and the container, so
        // the helper tracks only the rows built below.
        buttonHelper.clear();
        cdnContainer.removeAllViews();

        String secondaryText = cdnContainer.getResources().getString(R.string.setting_system_cdn_secondary);
        View view;
        TextView cdnText;
        RadioButton sdRadio, hdRadio, ldRadio;

        // The loop reads cdns.length, so the room must carry a cdn array here; chooseCdn, by
        // contrast, accepts null.
        for (int i = 0; i < cdns.length; i++) {
            view = inflater.inflate(R.layout.item_definition, cdnContainer, false);
            cdnContainer.addView(view);
            cdnText = (TextView) view.findViewById(R.id.definition_cdn);
            sdRadio = (RadioButton) view.findViewById(R.id.definition_sd);
            hdRadio = (RadioButton) view.findViewById(R.id.definition_hd);
            ldRadio = (RadioButton) view.findViewById(R.id.definition_ed);
            // The "ws" cdn gets the primary label, and the others get the secondary text plus
            // their 1-based place, so index 1 shows the text followed by 2.
            if (cdns[i].equals("ws")) {
                cdnText.setText(R.string.setting_system_cdn_primary);
            } else {
                cdnText.setText(secondaryText + (i + 1));
            }
            // In ed rooms only the radio with id definition_ed stays visible, and it is tagged
            // High.
            if (ed) {
                sdRadio.setVisibility(View.GONE);
                hdRadio.setVisibility(View.GONE);
                ldRadio.setEnabled(true);
                ldRadio.setTag(R.id.key, cdns[i]);
                ldRadio.setTag(R.id.value, Definition.High);
                if (cdnName.equals(cdns[i])) {
                    ldRadio.setChecked(true);
                }
            } else {
                sdRadio.setVisibility(View.VISIBLE);
                // The Standard and Extreme radios are enabled only when their multi-bitrate path
                // exists; High is always selectable.
                sdRadio.setEnabled(hd);
                sdRadio.setTag(R.id.key, cdns[i]);
                sdRadio.setTag(R.id.value, Definition.Standard);
                hdRadio.setVisibility(View.VISIBLE);
                hdRadio.setTag(cdnName);
                hdRadio.setTag(R.id.key, cdns[i]);
                hdRadio.setTag(R.id.value, Definition.High);
                ldRadio.setEnabled(ud);
                ldRadio.setTag(cdnName);
                ldRadio.setTag(R.id.key, cdns[i]);
                ldRadio.setTag(R.id.value, Definition.Extreme);
                // Only the row whose cdn matches cdnName gets a checked radio, chosen by
                // winDefinition, which may be the fallback rather than the requested definition.
                if (cdnName.equals(cdns[i])) {
                    switch (winDefinition) {
                        case Standard:
                            sdRadio.setChecked(true);
                            break;
                        case High:
                            hdRadio.setChecked(true);
                            break;
                        case Extreme:
                            ldRadio.setChecked(true);
                            break;
                    }
                }
            }
            // Every row's radios are added to the same helper, which reports their checks to
            // onButtonCheck.
            buttonHelper.add(sdRadio, hdRadio, ldRadio);
        }
        if (ed) {
            switchDefinition(Definition.Extreme);
        } else {
            switchDefinition(winDefinition);
        }

        // Returns the full stream address, not a cdn name.
        return winCdn;
    }

    public void loadRoom(String type) {
        roomList.clear();
        // The list is cleared first and then refilled from API.getRoomList with the given type and
        // the fixed arguments 20 and 1.
        roomList.from(API.getRoomList(type, 20, 1));
    }

    private void applyBrightness(int progress, boolean apply) {

    }

    private void applyDanmakuAlpha(int progress, boolean apply) {
        // The shown and applied alpha is offset by 12 on a 0-255 scale; the setting keeps the raw progress
        int alpha = progress + 12;

        danmakuAlphaSeekBar.setProgress(progress);
        // The percentage uses integer division: progress 0 gives alpha 12 and 1200 / 255 = 4%,
        // while progress 243 gives alpha 255 and 100%. The subclass receives the offset alpha, not
        // the raw progress.
        danmakuAlphaText.setText(alpha * 100 / 255 + "%");
        if (apply) {
            getSetting().setDanmakuAlpha(progress);
            onSettingSaved();
            onDanmakuAlphaChanged(alpha);
        }
    }

    private void applyDanmakuPerformance(int progress, boolean apply) {
        // Rounds to the nearest step of 50: progress 74 gives 1.48 + 0.5 = 1.98, truncated to
        // index 1, while 75 gives index 2. The bar keeps the unrounded progress.
        DanmakuPerformance danmakuPerformance = DanmakuPerformance.get((int) (progress / 50f + 0.5f));

        danmakuPerformanceSeekBar.setProgress(progress);
        danmakuPerformanceText.setText(danmakuPerformance.getTextId());
        if (apply) {
            getSetting().setDanmakuPerformance(danmakuPerformance);
            onSettingSaved();
            onDanmakuPerformanceChanged(danmakuPerformance);
        }
    }

    private void applyDanmakuSize(int progress, boolean apply) {
        // Same rounding with a step of 33: progress 16 gives 0.98, truncated to index 0, while 17
        // gives 1.02, truncated to index 1.
        DanmakuSize danmakuSize = DanmakuSize.get((int) (progress / 33f + 0.5f));

        danmakuSizeSeekBar.setProgress(progress);
        danmakuSizeText.setText(danmakuSize.getTextId());
        if (apply) {
            getSetting().setDanmakuSize(danmakuSize);
            onSettingSaved();
            onDanmakuSizeChanged(danmakuSize);
        }
    }

    private void applyHwDecoder(boolean hwDecoder) {
        hwDecoderSwitch.setChecked(hwDecoder);
    }

    private void applyScreenRatio(ScreenRatio screenRatio) {
        // The index of the ScreenRatio decides which child of the group is checked.
        ViewUtil.check(screenRatioGroup, ScreenRatio.indexOf(screenRatio));
    }

    protected abstract void onSettingSaved();

    public void setTitle(String title) {
        // The title passes through StringUtil.escape before it is displayed.
        titleText.setText(StringUtil.escape(title));
    }

    private void switchDefinition(Definition definition) {
        // Extreme maps to the ed button and High to the hd button; Standard or any other value,
        // null included, shows the sd button.
        if (definition == Definition.Extreme) {
            definitionSwitcher.switchToView(edButton);
        } else if (definition == Definition.High) {
            definitionSwitcher.switchToView(hdButton);
        } else {
            definitionSwitcher.switchToView(sdButton);
        }
    }

    protected abstract void onUserInteraction();

    public void showTopBar(boolean show) {
        animateTopBarShow(show);
    }

    private void animateTopBarShow(boolean show) {
        // Slides the bar down to y 0 and makes it VISIBLE at the start, the reverse of
        // animateTopBar.
        topBarAnimator.clear().y(0).visibilityStart(View.VISIBLE).start(show);
    }

    private void showDefinitionPanel(boolean show) {
        // The target x is the controller width minus the panel width, which lines up the panel's
        // right edge with the controller's: 1920 and 600 give 1320.
        definitionAnimator.clear().x(controllerView.getMeasuredWidth() - definitionPanel.getMeasuredWidth())
                .visibilityStart(View.VISIBLE).start(show);
    }

    public void showFollowAddButton() {
        followSwitcher.switchToView(followAddButton);
    }

    public void showFollowRemoveButton() {
        followSwitcher.switchToView(followRemoveButton);
    }

    private void showLivePanel(boolean show) {
        // Same right-edge alignment as the definition panel, using the live panel's own width.
        liveAnimator.clear().x(controllerView.getMeasuredWidth() - livePanel.getMeasuredWidth())
                .visibilityStart(View.VISIBLE).start(show);
    }

    private void showSettingPanel(boolean show) {
        // Same right-edge alignment, using the setting panel's width.
        settingAnimator.clear().x(controllerView.getMeasuredWidth() - settingPanel.getMeasuredWidth())
                .visibilityStart(View.VISIBLE).start(show);
    }

    protected abstract void onBackPressed();

    protected abstract void onSettingChanged();

    protected abstract void onFollowAdd();

    protected abstract void onFollowRemove();
}
