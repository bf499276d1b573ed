/*
 * Binds one row of a definition picker: a CDN label, with the row's item being the CDN name, plus
 * three radio buttons for standard, high and extreme definition.
 */
package tv.douyu.widget.mediacontroller;

import android.content.res.Resources;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.quamedor.easyapp.swipe.recyclerview.RecyclerHolder;

import tv.douyu.R;
import tv.douyu.model.enumeration.Definition;

public class DefinitionHolder extends RecyclerHolder {
    private TextView cdnText;

    private RadioGroup definitionGroup;
    private RadioButton sdButton;
    private RadioButton hdButton;
    private RadioButton edButton;
    /**
     * Both labels are read from resources once, in the constructor.
     */
    private String primaryCdnName;
    private String secondaryCdnName;

    public DefinitionHolder(View itemView) {
        super(itemView);

        Resources resources = itemView.getResources();

        cdnText = (TextView) itemView.findViewById(R.id.definition_cdn);
        definitionGroup = (RadioGroup) itemView.findViewById(R.id.definition_group);
        sdButton = (RadioButton) itemView.findViewById(R.id.definition_sd);
        hdButton = (RadioButton) itemView.findViewById(R.id.definition_hd);
        edButton = (RadioButton) itemView.findViewById(R.id.definition_ed);

        primaryCdnName = resources.getString(R.string.setting_system_cdn_primary);
        secondaryCdnName = resources.getString(R.string.setting_system_cdn_secondary);
    }

    public void setCdn(String cdn) {
        // The tag carries the CDN name, so a listener set through setOnDefinitionChangedListener
        // can tell which row's group changed.
        definitionGroup.setTag(cdn);
        // "ws" gets the primary name. Any other CDN gets the secondary name plus its 1-based row,
        // so position 2 shows the secondary name followed by 3. A null cdn throws here.
        if (cdn.equals("ws")) {
            cdnText.setText(primaryCdnName);
        }
        else {
            cdnText.setText(secondaryCdnName + (getAdapterPosition() + 1));
        }
    }

    public void setDefinition(Definition definition) {
        // Exactly one button is checked for each handled case; any other value leaves the buttons
        // as they were.
        switch (definition) {
            case Standard:
                sdButton.setChecked(true);
                hdButton.setChecked(false);
                edButton.setChecked(false);
                break;
            case High:
                sdButton.setChecked(false);
                hdButton.setChecked(true);
                edButton.setChecked(false);
                break;
            case Extreme:
                sdButton.setChecked(false);
                hdButton.setChecked(false);
                edButton.setChecked(true);
                break;
        }
    }

    public void setEdEnabled(boolean enabled) {
        edButton.setEnabled(enabled);
    }

    public void setOnDefinitionChangedListener(RadioGroup.OnCheckedChangeListener listener) {
        // setDefinition checks buttons in this same group, so it can fire this listener too.
        definitionGroup.setOnCheckedChangeListener(listener);
    }

    public void setSdEnabled(boolean enabled) {
        sdButton.setEnabled(enabled);
    }

    @Override
    public void setItem(Object item) {
        // The adapter item must be a String CDN name; any other type fails the cast.
        setCdn((String) item);
    }
}
