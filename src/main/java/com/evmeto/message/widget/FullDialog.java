/*
 * Bottom-anchored, full-width dialog that lists the strings in opt as tappable rows and reports
 * the tapped row's index to a SettingDialogItemClickListener. onCreate first sets up the window
 * with bottom gravity, match-parent width and the FullDialogAnim animation style. It then inflates
 * the layout and adds one styled TextView per option, keeping them in tvs. A click is mapped back
 * to its index by an identity search in tvs before the listener is called. Releasing any key while
 * the dialog is showing cancels it.
 */
package com.evmeto.message.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evmeto.message.R;
import com.evmeto.message.utils.Util;

/**
 * 全屏dialog，从底部显示的dialog
 *
 */
public class FullDialog extends AlertDialog implements View.OnClickListener
{
	// 上下文
	private Context					mContext;
	// tv数组
	private TextView[]				tvs;
	// 点击了条目后的监听器
	private SettingDialogItemClickListener	settingDialogItemClickListener;
	// item数组
	private String[]				opt;

	/**
	 * opt is set only by the (Context, int, String[]) constructor; without it initView builds no
	 * rows.
	 */
	public FullDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener)
	{
		super(context, cancelable, cancelListener);
		mContext = context;
	}

	public FullDialog(Context context, int theme, String[] opt)
	{
		super(context, theme);
		this.mContext = context;
		this.opt = opt;
	}

	public FullDialog(Context context)
	{
		super(context);
		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		initParams();
		initView();
	}

	/**
	 * 初始化视图
	 */
	private void initView()
	{
		View view = View.inflate(mContext, R.layout.im_view_full_dialog, null);

		LinearLayout ll_setting = (LinearLayout) view.findViewById(R.id.ll_setting_dialog);

		// tvs is rebuilt whenever onCreate runs, and index i always matches opt[i];
		// findSelectedItem depends on that alignment.
		tvs = new TextView[opt == null ? 0 : opt.length];

		for (int i = 0; i < tvs.length; i++)
		{
			tvs[i] = new TextView(mContext);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			// Margins are raw pixel values, while the padding below goes through Util.dip2px.
			params.leftMargin = 25;
			params.rightMargin = 25;
			params.bottomMargin = 25;
			tvs[i].setLayoutParams(params);
			tvs[i].setPadding((int) Util.dip2px(mContext, 17), (int) Util.dip2px(mContext, 14),
					(int) Util.dip2px(mContext, 17), (int) Util.dip2px(mContext, 14));
			tvs[i].setTextAppearance(mContext, android.R.style.TextAppearance_Medium);

			tvs[i].setBackgroundColor(Color.WHITE);
			tvs[i].setBackgroundResource(R.drawable.shape_rect_dialog);
			tvs[i].setOnClickListener(this);
			tvs[i].setText(opt[i]);
			tvs[i].setTextColor(mContext.getResources().getColor(R.color.im_colorPrimary));
			tvs[i].setGravity(Gravity.CENTER);
			ll_setting.addView(tvs[i]);
		}

		setContentView(view);
	}

	/**
	 * 初始化参数
	 */
	private void initParams()
	{
		Window dialogWindow = this.getWindow();
		dialogWindow.setWindowAnimations(R.style.FullDialogAnim);
		WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.BOTTOM);
		// 设置宽度占满全屏
		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		// setAttributes pushes the changed width to the window after the gravity has been set.
		dialogWindow.setAttributes(layoutParams);
	}

	@Override
	public void onClick(View v)
	{
		// A result of -1 means v is not one of the option rows.
		int pos = findSelectedItem(v);
		if (pos != -1)
		{
			// A listener must be registered before any row can be tapped; the dialog does not
			// dismiss itself after calling it.
			settingDialogItemClickListener.onSettingDialogItemClick(v, pos);
		}
	}

	/**
	 * 找到被点击的item
	 */
	private int findSelectedItem(View v)
	{
		// Views are compared by reference, so only the exact TextViews built in initView match.
		for (int i = 0; i < tvs.length; i++)
		{
			if (v == tvs[i])
			{
				return i;
			}
		}
		return -1;
	}

	public void setOnSettingDialogItemClickListener(SettingDialogItemClickListener settingDialogItemClickListener)
	{
		this.settingDialogItemClickListener = settingDialogItemClickListener;
	}

	public interface SettingDialogItemClickListener
	{
		/**
		 * 点击了条目后
		 * 
		 * @param v
		 *        点击的条目
		 * @param position
		 *        点击条目的角标
		 */
		void onSettingDialogItemClick(View v, int position);
	}
	/** 重写按键分发，按键抬起时让dialog消失 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		// Any key, including Back, dismisses the dialog when released, and that event is consumed;
		// key-down events still reach the default handling.
		if (isShowing() && event.getAction() == KeyEvent.ACTION_UP)
		{ 
			cancel();
			return true; 
		} 
		return super.dispatchKeyEvent(event);
	}
}
