/*
 * Builds a picker in which each stream line gets a row of quality buttons, and reports the chosen
 * line and quality to a subclass. updateLines rebuilds the rows from a RoomRtmpInfo, tags every
 * button with its line's real name and its Definition, preselects the current choice and returns
 * the stream address. One CompoundButtonHelper listens to the buttons of all rows. Its check
 * callback reads the tags back, passes them to onDefinitionChanged, then hides the widget and
 * calls onSelectionFinished.
 */
package tv.douyu.wrapper.player;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.quamedor.easyapp.injection.annotations.InjectView;
import com.quamedor.easyapp.misc.helpers.CompoundButtonHelper;
import com.quamedor.easyapp.misc.widgets.controller.AutoResponse;
import com.quamedor.easyapp.misc.widgets.controller.ControllerLayout;
import com.quamedor.easyapp.misc.widgets.controller.ControllerWidget;

import java.util.List;

import tv.douyu.R;
import tv.douyu.model.bean.LineBean;
import tv.douyu.model.bean.RoomRtmpInfo;
import tv.douyu.model.enumeration.Definition;

public abstract class DefinitionExpandWidget extends ControllerWidget
        implements CompoundButtonHelper.OnButtonCheckedChangeListener {
    @InjectView
    ViewGroup definition_expand_cdn;

    /**
     * Tracks the buttons of every row; updateLines clears and refills it together with the
     * container.
     */
    private CompoundButtonHelper buttonHelper;

    public DefinitionExpandWidget(@NonNull ControllerLayout controller) {
        super(controller, R.layout.widget_definition_expand);
        setAutoResponse(AutoResponse.Hide);

        buttonHelper = new CompoundButtonHelper();
        buttonHelper.setOnButtonCheckedChangeListener(this);
    }

    @Override
    public void onButtonCheck(CompoundButton button, int index) {
        onDefinitionChanged((String) button.getTag(R.id.key), (Definition) button.getTag(R.id.value));
        hide(true);
        onSelectionFinished();
    }

    protected abstract void onDefinitionChanged(String key, Definition definition);

    protected abstract void onSelectionFinished();

    public String updateLines(String key, Definition definition, RoomRtmpInfo roomRtmpInfo) {
        List<LineBean> lines = roomRtmpInfo.getLineBeans();
        LineBean line;
        LayoutInflater inflater = LayoutInflater.from(definition_expand_cdn.getContext());
        View itemView;
        TextView definition_cdn;
        RadioButton definition_sd;
        RadioButton definition_hd;
        RadioButton definition_ed;
        String lineRealName;
        String rtmpUrl;
        boolean hasBitRate = roomRtmpInfo.hasBitRate();
        int size = lines.size();

        // Both are emptied first, so buttons from an earlier call are neither tracked nor shown.
        buttonHelper.clear();
        definition_expand_cdn.removeAllViews();
        for (int i = 0; i < size; i++) {
            line = lines.get(i);
            itemView = inflater.inflate(R.layout.item_definition, definition_expand_cdn, false);
            definition_expand_cdn.addView(itemView);
            definition_cdn = (TextView) itemView.findViewById(R.id.definition_cdn);
            definition_sd = (RadioButton) itemView.findViewById(R.id.definition_sd);
            definition_hd = (RadioButton) itemView.findViewById(R.id.definition_hd);
            definition_ed = (RadioButton) itemView.findViewById(R.id.definition_ed);
            definition_cdn.setText(line.line_name);
            lineRealName = line.line_real_name;
            // Without bit rates, definition is forced to Extreme, so the final onDefinitionChanged
            // call reports Extreme, but only when there is at least one line; with an empty list
            // the caller's definition passes through unchanged.
            if (!hasBitRate) {
                definition = Definition.Extreme;
                definition_sd.setVisibility(View.GONE);
                definition_hd.setVisibility(View.GONE);
                definition_ed.setTag(key);
                definition_ed.setTag(R.id.key, lineRealName);
                definition_ed.setTag(R.id.value, Definition.Extreme);
                // key must not be null here because equals is called on it; only the row whose
                // real name matches key gets its button checked.
                if (key.equals(lineRealName)) {
                    definition_ed.setChecked(true);
                }
            } else {
                definition_sd.setTag(key);
                definition_sd.setTag(R.id.key, lineRealName);
                definition_sd.setTag(R.id.value, Definition.Standard);
                definition_hd.setTag(key);
                definition_hd.setTag(R.id.key, lineRealName);
                definition_hd.setTag(R.id.value, Definition.High);
                definition_ed.setTag(key);
                definition_ed.setTag(R.id.key, lineRealName);
                definition_ed.setTag(R.id.value, Definition.Extreme);
                // Only the current line's row preselects a button, picked by the passed
                // definition; e.g. key "b" with High checks the HD button in row "b" and none
                // elsewhere.
                if (key.equals(lineRealName)) {
                    switch (definition) {
                        case Standard:
                            definition_sd.setChecked(true);
                            break;
                        case High:
                            definition_hd.setChecked(true);
                            break;
                        case Extreme:
                            definition_ed.setChecked(true);
                            break;
                    }
                }
            }
            // Buttons are added after any preselection is set, and the hidden SD and HD buttons
            // are added too.
            buttonHelper.add(definition_sd, definition_hd, definition_ed);
        }
        // Reports the current choice once per rebuild, with the possibly overridden definition.
        onDefinitionChanged(key, definition);
        rtmpUrl = roomRtmpInfo.getRtmpUrl();

        // The RTMP URL and the live name are joined by a slash, e.g. "a" and "b" give "a/b".
        return rtmpUrl + "/" + roomRtmpInfo.getRtmpLive();
    }
}
