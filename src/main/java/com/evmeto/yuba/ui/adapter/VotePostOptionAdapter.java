/*
 * Edits the option rows of a vote post: each row is an EditText bound to one string in a list
 * shared with the hosting VotePostActivity, plus a remove icon. Each bind sets the row's text,
 * turns off long press and the selection menu, caps the text at MAX_TITLE_LEN characters, and adds
 * a focus listener that writes the text back into the list when the row loses focus. addItem and
 * removeItem change the list and then rebind every row. The mIsAdd and mIsRemove flags carry state
 * from those calls into the next bind or focus change, so a newly added last row gets focus and
 * the keyboard.
 */
package com.evmeto.yuba.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.evmeto.yuba.R;
import com.evmeto.yuba.ui.activity.VotePostActivity;
import com.evmeto.yuba.util.Util;

import java.util.List;

/**
 * The adapter is also the click listener of every remove icon and reads the row's position from
 * the icon's tag.
 */
public class VotePostOptionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    /**
     * Cap on an option's length as counted by Editable.length(); longer text is cut back in
     * onTextChanged.
     */
    private static final int MAX_TITLE_LEN = 15;
    private List<String> mOptions;
    private VotePostActivity mActivity;
    /**
     * Set by addItem and cleared by the next bind of the last row, which then takes focus and
     * opens the keyboard.
     */
    private boolean mIsAdd;
    /**
     * Set by addItem when at least one option already holds text; nothing in this adapter sets it
     * back to false.
     */
    private boolean isDisableSwipeBack = false;
    /**
     * Set by the first removal and never cleared, so every later focus-loss write-back checks its
     * position against the list size.
     */
    private boolean mIsRemove;

    public VotePostOptionAdapter(Context context, List<String> options) {

        // The context has to be a VotePostActivity; any other context makes this cast throw
        // ClassCastException.
        this.mActivity = (VotePostActivity) context;
        // The list object is held, not copied here, so texts written back on focus loss land in
        // the caller's list.
        this.mOptions = options;
    }

    @Override
    public int getItemCount() {

        return mOptions == null ? 0 : mOptions.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vote_post_option, parent, false);
        return new OptionsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder != null) {
            // onCreateViewHolder only creates OptionsViewHolder, so this cast holds for every
            // holder.
            final OptionsViewHolder optionsViewHolder = (OptionsViewHolder) holder;
            optionsViewHolder.optionEdt.setText(mOptions.get(position));
            // Only the last row, and only on the first bind after addItem; clearing the flag keeps
            // later binds from moving focus again.
            if (position == getItemCount() - 1 && mIsAdd) {
                optionsViewHolder.optionEdt.requestFocus();
                showSoftInputMethod(optionsViewHolder.optionEdt);
                mIsAdd = false;
            }

            // Row positions are held in tags, and the full rebinds after addItem and removeItem
            // renew them.
            optionsViewHolder.optionRemove.setTag(position);
            optionsViewHolder.optionRemove.setOnClickListener(this);
            optionsViewHolder.optionEdt.setOnLongClickListener(null);
            optionsViewHolder.optionEdt.setLongClickable(false);
            // Returning false from onCreateActionMode cancels the selection action mode, so no
            // cut, copy or paste menu opens.
            optionsViewHolder.optionEdt.setCustomSelectionActionModeCallback(new ActionMode.Callback() {//屏蔽长按粘贴功能
                @Override
                public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                    return false;
                }

                @Override
                public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                    return false;
                }

                @Override
                public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                    return false;
                }

                @Override
                public void onDestroyActionMode(ActionMode mode) {

                }
            });

            // A recycled row drops the watcher of its previous bind, so watchers do not stack.
            optionsViewHolder.optionEdt.removeTextChangedListener(optionsViewHolder.watcher);
            // The watcher is kept in the holder so that the next bind of this row can remove it.
            optionsViewHolder.optionEdt.addTextChangedListener(optionsViewHolder.watcher = new TextWatcher() {
                // Text from before the current edit; it is restored when over-long text contains
                // emoji.
                String lastInput;
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    lastInput = optionsViewHolder.optionEdt.getText().toString();
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    Editable editable = optionsViewHolder.optionEdt.getText();
                    int len = editable.length();
                    // Example: typing a 16th character gives len 16 > 15, so a toast is shown and
                    // the text is rebuilt.
                    if (len > MAX_TITLE_LEN) {
                        mActivity.showToast(mActivity.getString(R.string.yuba_post_option_at_most_Edit_length));
                        int selEndIndex = Selection.getSelectionEnd(editable);
                        String str = editable.toString();
                        //截取新字符串
                        String newStr = Util.includeEmoji(str) ? lastInput : str.substring(0,MAX_TITLE_LEN);
                        // Text with emoji goes back to lastInput as a whole; otherwise the first
                        // 15 characters stay, e.g. "abcdefghijklmnop" becomes "abcdefghijklmno".
                        // setText runs this watcher again, and that nested call does nothing once
                        // the text is within the cap.
                        optionsViewHolder.optionEdt.setText(newStr);
                        // getText is read again so the cursor is set on the new content. Example:
                        // cursor at 16, new length 15, so the cursor is clamped to 15.
                        editable = optionsViewHolder.optionEdt.getText();

                        //新字符串的长度
                        int newLen = editable.length();
                        //旧光标位置超过字符串长度
                        if (selEndIndex > newLen) {
                            selEndIndex = editable.length();
                        }
                        //设置新光标所在的位置
                        Selection.setSelection(editable, selEndIndex);
                    }

                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
            // The focus listener reads the row's position from this tag.
            optionsViewHolder.optionEdt.setTag(position);
            optionsViewHolder.optionEdt.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    int position = (int) view.getTag();
                    Editable editable = optionsViewHolder.optionEdt.getText();
                    if (!hasFocus) {
                        if (mIsRemove) {
                            // After a removal, a write-back whose tag equals the list size is
                            // skipped, because set at that index would throw
                            // IndexOutOfBoundsException; e.g. 4 options minus one gives size 3,
                            // and a row still tagged 3 is ignored.
                            if (position != getItemCount()) {
                                mOptions.set(position, editable.toString());
                            }
                        } else {
                            mOptions.set(position, editable.toString());
                        }
                        // Losing focus shows the keyboard helper's input-image row again; gaining
                        // focus hides that row and its popup.
                        mActivity.mKeyboard.getmLlInputImage().setVisibility(View.VISIBLE);
                    } else {
                        mActivity.mKeyboard.getmLlInputImage().setVisibility(View.GONE);
                        mActivity.mKeyboard.hidePopUpView();
                    }

                }
            });

            optionsViewHolder.optionEdt.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Only the press-down reaches the keyboard helper; returning false leaves
                    // focus and cursor handling to the EditText.
                    if(event.getAction() == MotionEvent.ACTION_DOWN){
                        mActivity.mKeyboard.onEdtContentTouch();
                    }

                    return false;
                }
            });

        }

    }

    /* 显示软键盘 */
    private void showSoftInputMethod(final View v) {
        // Posting, even with no delay, makes the keyboard request run after the current bind has
        // returned.
        v.postDelayed(new Runnable() {
            @Override
            public void run() {
                //得到InputMethodManager的实例
                InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
            }
        }, 0);
    }

    @Override
    public void onClick(View view) {
        int position = (int) view.getTag();
        switch (view.getId()) {
            case R.id.iv_vote_post_option_remove:

                removeItem(position);
                break;
        }
    }

    private void removeItem(int position) {

        // With exactly two rows left, the removal is refused.
        if (getItemCount() == 2) {
            mActivity.showToast(mActivity.getString(R.string.yuba_post_at_least_two));
        } else {
            // clearFocus runs the focused row's focus-loss write-back while its tag still matches
            // the list, before the entry is removed.
            mActivity.mRecyclerView.clearFocus();
            mActivity.mRecyclerView.requestFocus();
            mOptions.remove(position);
            // A full rebind gives every remaining row a tag with its new position.
            this.notifyDataSetChanged();
            mIsRemove = true;
        }
    }


    public void addItem() {

        // Refused at eight rows; e.g. with 7 rows an 8th, empty row is added.
        if (getItemCount() != 8) {
            mOptions.add("");
            mIsAdd = true;
            mActivity.mRecyclerView.requestFocus();
            this.notifyDataSetChanged();
            // Stops at the first non-empty option; if every option is empty the flag is left as it
            // was.
            for (int i = 0; i < mOptions.size(); i++) {
                if (mOptions.get(i).length() > 0) {
                    isDisableSwipeBack = true;
                    return;
                }
            }
        } else {
            mActivity.showToast(mActivity.getString(R.string.yuba_post_at_most_eight));
        }
    }


    public class OptionsViewHolder extends RecyclerView.ViewHolder {
        public EditText optionEdt;
        public ImageView optionRemove;
        TextWatcher watcher;

        public OptionsViewHolder(View view) {

            super(view);
            optionEdt = (EditText) view.findViewById(R.id.edt_vote_post_option);
            optionRemove = (ImageView) view.findViewById(R.id.iv_vote_post_option_remove);
        }
    }

}
