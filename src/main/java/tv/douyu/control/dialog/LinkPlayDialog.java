/*
 * Shows the cast devices the host activity reports and sends the user's pick back to it. The
 * activity pushes a list under the "castDeviceList" action. showCastDevices then rebuilds one row
 * per device, each tagged with a holder that marks the row selected when its IP matches the last
 * picked IP. Tapping a row records that IP, sends "linkplay_connect" with the device and
 * dismisses. Each dismissal sends "linkplay_dismiss". The searching view appears on each resume
 * and hides once a list arrives.
 */
package tv.douyu.control.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.quamedor.easyapp.injection.annotations.InjectClick;
import com.quamedor.easyapp.injection.annotations.InjectLayout;
import com.quamedor.easyapp.injection.annotations.InjectView;
import com.quamedor.easyapp.misc.utils.StringUtil;
import com.hpplay.link.bean.CastDevice;
import com.orhanobut.logger.Logger;

import java.util.List;

import tv.douyu.R;
import tv.douyu.control.sso.SSODialog;
import tv.douyu.wrapper.holder.CastDeviceHolder;

@InjectLayout
public class LinkPlayDialog extends SSODialog {
    @InjectView
    LinearLayout linkplay_list;
    @InjectView
    View linkplay_searching;
    /**
     * IP of the last tapped device, null until the first tap; it outlives list rebuilds so the
     * earlier choice stays marked.
     */
    private String selectedIp = null;
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the CastDeviceHolder set in showCastDevices, which is how a tapped row is
            // mapped back to its device.
            CastDeviceHolder holder = (CastDeviceHolder) (v.getTag());
            CastDevice device = holder.getDevice();
            selectedIp = device.getDeviceIp();
            refreshSelection();
            Logger.d("click cast device " + device.getDeviceIp());
            sendDataToActivity("linkplay_connect", device);
            dismiss();
        }
    };
    /**
     * Guards the rebuild of linkplay_list in showCastDevices.
     */
    private final Object lock = new Object();

    public static LinkPlayDialog newInstance() {
        return new LinkPlayDialog();
    }

    @Override
    public void argument(Bundle arguments) {

    }

    private void refreshSelection() {
        // Re-marks every row now in the list: rows whose device IP equals selectedIp are set
        // selected, the others cleared.
        for (int i = 0; i < linkplay_list.getChildCount(); i++) {
            CastDeviceHolder holder = (CastDeviceHolder) linkplay_list.getChildAt(i).getTag();
            holder.setSelected(StringUtil.equals(selectedIp, holder.getDevice().getDeviceIp()));
        }
    }

    @Override
    public void config() {

    }

    @Override
    public void launch() {

    }

    @InjectClick
    void linkplay_close() {
        dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Sent on each dismissal, so both the close button and a row tap reach here, since both
        // call dismiss.
        sendDataToActivity("linkplay_dismiss", null);
        super.onDismiss(dialog);
    }

    @Override
    public void onReceiveDataFromActivity(@NonNull String action, @Nullable Object data) {
        // Only "castDeviceList" is handled and other actions are ignored; its data is cast
        // unchecked to a list of CastDevice.
        switch (action) {
            case "castDeviceList": {
                showCastDevices((List<CastDevice>) data);
                break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Visible on every resume until the next device list arrives and hides it.
        linkplay_searching.setVisibility(View.VISIBLE);
    }

    private synchronized void showCastDevices(List<CastDevice> castDevices) {
        // The method holds the instance monitor and this lock, so two lists are never rebuilt into
        // the view at once.
        synchronized (lock) {
            linkplay_searching.setVisibility(View.GONE);
            // Old rows are dropped before rebuilding, so an empty list leaves no rows and the
            // searching view hidden.
            linkplay_list.removeAllViews();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            for (CastDevice device : castDevices) {
                View item = inflater.inflate(R.layout.item_castdevice, linkplay_list, false);
                CastDeviceHolder holder = new CastDeviceHolder(item);
                holder.setDevice(device);
                // Reapplies the earlier choice so a device picked before a refresh stays marked.
                holder.setSelected(StringUtil.equals(selectedIp, device.getDeviceIp()));
                item.setTag(holder);
                item.setOnClickListener(itemClickListener);
                linkplay_list.addView(item);
            }
        }
    }
}
