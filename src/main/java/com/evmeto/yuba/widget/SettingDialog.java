/*
 * A bottom-anchored, full-width dialog that shows one tappable text row for each string in opt and
 * reports which row was tapped by its index. Only the constructor that takes opt fills the list;
 * the other two leave it empty. onCreate sets up the window before building the content, and
 * releasing any key while the dialog shows cancels it.
 */
package com.evmeto.yuba.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evmeto.yuba.R;
import com.evmeto.yuba.util.DisplayUtil;

public class SettingDialog extends AlertDialog implements View.OnClickListener {


    private Context mContext;
    /**
     * Each entry sits at the same index as its string in opt, and findSelectedItem relies on that
     * to turn a view back into a position.
     */
    private TextView[] tvs;
    private SettingDialogItemClickListener settingDialogItemClickListener;
    private String[] opt;

    /**
     * opt stays null here, so the dialog shows no rows.
     */
    public SettingDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.mContext = context;
    }

    public SettingDialog(Context context, int theme, String[] opt) {
        super(context, theme);
        this.mContext = context;
        this.opt = opt;
    }

    public SettingDialog(Context context) {
        super(context);
        this.mContext = context;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initParams();
        initView();
    }

    private void initView() {
        View inflate = View.inflate(mContext, R.layout.alert_dialog, null);
        LinearLayout ll_setting_dialog= (LinearLayout) inflate.findViewById(R.id.ll_setting_dialog);
        // A null opt becomes a zero-length array, so this loop and findSelectedItem need no null
        // checks.
        tvs=new TextView[opt == null ? 0 : opt.length];
        for (int i = 0; i < tvs.length; i++) {
            tvs[i]=new TextView(mContext);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The margins are raw pixels, while the padding below is converted from dp.
            layoutParams.leftMargin=25;
            layoutParams.rightMargin=25;
            layoutParams.bottomMargin=25;

            tvs[i].setLayoutParams(layoutParams);

            tvs[i].setPadding(DisplayUtil.dip2px(mContext,17),DisplayUtil.dip2px(mContext,14),DisplayUtil.dip2px(mContext,17),DisplayUtil.dip2px(mContext,14));

            tvs[i].setTextAppearance(mContext, android.R.style.TextAppearance_Medium);
            tvs[i].setBackgroundColor(Color.WHITE);
            tvs[i].setBackgroundResource(R.drawable.shape_rect_dialog);
            tvs[i].setOnClickListener(this);
            tvs[i].setText(opt[i]);
            tvs[i].setTextColor(mContext.getResources().getColor(R.color.primary));
            tvs[i].setGravity(Gravity.CENTER);
            ll_setting_dialog.addView(tvs[i]);

        }




        setContentView(inflate);
    }

    private void initParams() {
        Window dialogWindow = getWindow();
        dialogWindow.setWindowAnimations(R.style.SettingDialogAnim);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.BOTTOM);
        // MATCH_PARENT width with bottom gravity makes the dialog span the screen width along its
        // lower edge.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        // The dialog does not dismiss itself on a tap; closing it is left to the listener.
        int position = findSelectedItem(v);
        if (position != -1) {
            settingDialogItemClickListener.onSettingDialogItemClick(v, position);
        }
    }

    private int findSelectedItem(View v) {
        for (int i = 0; i < tvs.length; i++) {
            if (v == tvs[i]) {
                return i;
            }
        }
        // -1 means the clicked view is not one of the rows.
        return -1;
    }


    public void setOnSettingDialogItemClickListener(SettingDialogItemClickListener settingDialogItemClickListener) {
        this.settingDialogItemClickListener = settingDialogItemClickListener;
    }

    public interface SettingDialogItemClickListener {
        void onSettingDialogItemClick(View view, int position);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Releasing any key, not only back, cancels the dialog and consumes the event; key-down
        // events still go to the default handling.
        if(isShowing()&&event.getAction()==KeyEvent.ACTION_UP){
            cancel();
            return true;
        }

        return super.dispatchKeyEvent(event);
    }
}
