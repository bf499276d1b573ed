/*
 * Holds one cast-device row. The constructor binds the row's views, setDevice stores the device
 * and shows its name, and setSelected switches between the selected and unselected markers.
 */
package tv.douyu.wrapper.holder;

import android.view.View;
import android.widget.TextView;

import com.quamedor.easyapp.injection.Injection;
import com.quamedor.easyapp.injection.annotations.InjectView;
import com.hpplay.link.bean.CastDevice;

public class CastDeviceHolder {
    private CastDevice device;
    @InjectView
    TextView  castdevice_device;
    @InjectView
    View      castdevice_selected;
    @InjectView
    View      castdevice_unselected;

    /**
     * The setters below dereference the fields that this call fills, so it has to complete before
     * any of them run.
     */
    public CastDeviceHolder(View view) {
        Injection.inject(this, view);
    }

    public CastDevice getDevice() {
        return device;
    }

    /**
     * A null device is stored first and then throws at getHpplayLinkName, which leaves the field
     * changed even though the label is not.
     */
    public void setDevice(CastDevice device) {
        this.device = device;
        castdevice_device.setText(device.getHpplayLinkName());
    }

    /**
     * In both branches exactly one marker is VISIBLE. GONE also takes the hidden marker out of the
     * layout.
     */
    public void setSelected(boolean selected) {
        if (selected) {
            castdevice_selected.setVisibility(View.VISIBLE);
            castdevice_unselected.setVisibility(View.GONE);
        } else {
            castdevice_selected.setVisibility(View.GONE);
            castdevice_unselected.setVisibility(View.VISIBLE);
        }
    }
}
