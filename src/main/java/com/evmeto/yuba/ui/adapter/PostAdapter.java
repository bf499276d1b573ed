/*
 * Backs a post editor list in which each PostContent is either a "string" text block shown in an
 * EditText or an "image" shown in an ImageCompile, with both types using one item layout and
 * toggling visibility. Delete and Enter key gestures edit mContentList directly and then call
 * notifyDataSetChanged. A one-shot focus request in mIsEditRequestFocus, mRequestFocusPosition and
 * mDeletePosition carries over to the next bind, which places focus and the cursor. Drag sorting
 * runs from onSortStart, which shrinks every created holder, through onItemMove swaps, to
 * onSortFinish, which restores sizes and text. The image count is decremented on delete and pushed
 * to the activity and its keyboard.
 */
package com.evmeto.yuba.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evmeto.yuba.R;
import com.evmeto.yuba.bean.PostContent;
import com.evmeto.message.log.DYLog;
import com.evmeto.yuba.ui.activity.NewPostActivity;
import com.evmeto.yuba.ui.helper.ItemTouchHelperAdapter;
import com.evmeto.yuba.ui.helper.ItemTouchHelperViewHolder;
import com.evmeto.yuba.ui.helper.OnStartDragListener;
import com.evmeto.yuba.util.SystemUtil;
import com.evmeto.yuba.widget.ImageCompile;
import com.nineoldandroids.animation.ObjectAnimator;
import com.evtaria.content.ActivityRouter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PostAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener, ItemTouchHelperAdapter {
    private DYLog logger = new DYLog(getClass().getSimpleName());
    /**
     * Every holder created by onCreateViewHolder is appended here and never removed, so sort start
     * and finish can resize all holders, including ones currently recycled.
     */
    private HolderList holders = new HolderList();
    /**
     * True from onSortStart until onSortFinish. HolderList.add reads it so holders created during
     * a drag are shrunk like the others.
     */
    boolean sorting = false;

    private NewPostActivity mActivity;
    private List<PostContent> mContentList;
    /**
     * Cursor offset for the block that receives the one-shot focus. A delete-merge sets it to the
     * previous block's length, so the cursor lands at the join. It is reset to 0 once used, so a
     * block created by Enter gets its cursor at the start.
     */
    private int mDeletePosition;
    /**
     * One-shot focus request that the next bind of mRequestFocusPosition consumes. That bind then
     * clears it, setting the position to -1.
     */
    private boolean mIsEditRequestFocus;
    private int mRequestFocusPosition;
    /**
     * Insertion state captured when a text block loses focus: the cursor index, and, if an image
     * insert is pending, the text before and after the cursor.
     */
    public int mInsertCurrentIndex;
    public String mInsertBeforeString;
    public String mInsertString;
    public boolean mIsInsertImage; // 图片是否是在中间插入
    /**
     * Never goes below 0; onDelete clamps it after decrementing.
     */
    private int mImageCount;
    private OnStartDragListener mStartDragListener;


    public PostAdapter(NewPostActivity activity, List<PostContent> contentList, OnStartDragListener dragListener) {
        this.mActivity = activity;
        this.mContentList = contentList;
        this.mStartDragListener = dragListener;
    }

    @Override
    public int getItemCount() {
        return mContentList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // One layout holds both the EditText and the image view; onBindViewHolder decides which
        // one is visible.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_post_content, parent, false);
        PostContentViewHolder holder = new PostContentViewHolder(view);
        // If a drag is in progress, HolderList.add also shrinks this new holder.
        holders.add(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder == null) return;

        final PostContent postContent = mContentList.get(position);
        final PostContentViewHolder viewHolder = (PostContentViewHolder) holder;

        // type must be non-null; any value other than "string" or "image" leaves the recycled
        // views exactly as they were last bound.
        if (postContent.type.equals("string")) {
            viewHolder.edtContent.setVisibility(View.VISIBLE);
            viewHolder.imgContent.setVisibility(View.GONE);
            // The placeholder hint shows only while the post consists of a single item at index 0.
            if (mContentList.size() == 1 && position == 0) {
                viewHolder.edtContent.setHint(R.string.yuba_post_content);
            } else {
                viewHolder.edtContent.setHint("");
            }
            // Clears the recycled view's old text before this position's value is handed to the
            // parser's applyToEditText.
            viewHolder.edtContent.setText("");
            ActivityRouter.getInstance().createParser(mActivity).applyToEditText(viewHolder.edtContent, getValue(position));

            // Consumes the one-shot focus request once the matching row is bound, then resets it
            // so later binds leave focus alone.
            if (mIsEditRequestFocus && position == mRequestFocusPosition) {
                viewHolder.edtContent.requestFocus();
                viewHolder.edtContent.setSelection(mDeletePosition);
                mDeletePosition = 0;
                mIsEditRequestFocus = false;
                mRequestFocusPosition = -1;
            }
            viewHolder.edtContent.setMovementMethod(ScrollingMovementMethod.getInstance());
            viewHolder.edtContent.setOnClickListener(this);
            // These listeners capture the position as bound, so every list mutation below is
            // followed by a full rebind to keep captured positions valid.
            viewHolder.edtContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // On focus loss the block records its index and cursor. If an image insert is
                    // pending and the cursor is not at the end, the text is split there. For
                    // example, "hello world" with the cursor at 5 gives "hello" and " world".
                    // mIsInsertImage is cleared only when that split happens.
                    if (!hasFocus) {
                        mActivity.insertLocation = position;
                        mInsertCurrentIndex = viewHolder.edtContent.getSelectionStart();
                        if (mIsInsertImage) {
                            if (mInsertCurrentIndex != viewHolder.edtContent.getText().length()) {
                                String allText = viewHolder.edtContent.getText().toString();
                                if (!TextUtils.isEmpty(allText)) {
                                    try {
                                        // 以光标为准，分裂剩余字符串
                                        mInsertBeforeString = allText.substring(0, viewHolder.edtContent.getSelectionStart());
                                        mInsertString = allText.substring(viewHolder.edtContent.getSelectionStart(), viewHolder.edtContent.length());
                                        mIsInsertImage = false;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }

                        try {
                            // Writes the edited text back to the model. The catch covers a
                            // position that no longer exists because the list shrank before focus
                            // was lost.
                            mContentList.get(position).value = viewHolder.edtContent.getText().toString();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // On focus gain, this EditText becomes the keyboard panel's target for
                        // emoticon and image input.
                        mActivity.mKeyboard.setmEdtContent((EditText) v);
                        mActivity.mKeyboard.showLlInputImage(true);
                        mActivity.mKeyboard.hidePopUpView();
                    }
                }
            });
            viewHolder.edtContent.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    boolean isKeyConsumed = false;
                    // Delete with the cursor at 0 merges this block into a preceding text block.
                    // For example, "abc" followed by "de" becomes "abcde" with the cursor at 3. If
                    // the previous item is an image, the key is not consumed and the EditText
                    // handles it normally.
                    if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (viewHolder.edtContent.getSelectionStart() == 0 && position > 0) {
                            if (isStingType(position - 1)) {
                                // Clearing focus first fires this block's focus-loss handler, so
                                // the model holds its current text before the entry is removed.
                                mActivity.mRecyclerView.clearFocus();
                                mIsEditRequestFocus = true;
                                mRequestFocusPosition = position - 1;
                                mDeletePosition = getValue(position - 1).length();
                                mContentList.get(position - 1).value = getValue(position - 1) + viewHolder.edtContent.getText().toString();
                                mContentList.remove(position);
                                notifyDataSetChanged();
                                isKeyConsumed = true;
                            }
                        }
                    } else if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                        // Enter splits the block at the cursor. For example, "abcdef" with the
                        // cursor at 2 keeps "ab" here and inserts "cdef" as a new block at
                        // position + 1, which then gets focus and is scrolled into view.
                        if (isStingType(position)) {
                            // 在输入换行的后面添加一个文本输入框
                            String contentRemain = viewHolder.edtContent.getText().toString().substring(viewHolder.edtContent.getSelectionStart(), viewHolder.edtContent.length());
                            mActivity.addEditContent(position + 1, contentRemain);
                            viewHolder.edtContent.setText(viewHolder.edtContent.getText().toString().substring(0, viewHolder.edtContent.getSelectionStart()));
                            mIsEditRequestFocus = true;
                            mRequestFocusPosition = position + 1;
                            notifyDataSetChanged();
                            mActivity.mRecyclerView.scrollToPosition(mRequestFocusPosition);
                            isKeyConsumed = true;
                        }
                    } else if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                        // The matching key-up of Enter is also consumed, so the EditText never
                        // inserts a newline itself.
                        isKeyConsumed = true;
                    }
                    return isKeyConsumed;
                }
            });
        } else if (postContent.type.equals("image")) {
            viewHolder.edtContent.setVisibility(View.GONE);
            viewHolder.imgContent.setVisibility(View.VISIBLE);
            // Consumes every touch on the image so the event does not reach the parent's touch
            // handling.
            viewHolder.imgContent.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // 消费TouchEvent，防止事件冒泡触发父控件的OnTouch事件
                    return true;
                }
            });
            viewHolder.imgContent.setImageResource(postContent.value, new ImageCompile.OnImageEditListener() {
                @Override
                public boolean onSort() {
                    mActivity.mRecyclerView.clearFocus();
                    mStartDragListener.onStartDrag(holder);
                    viewHolder.edtContent.clearFocus();
                    viewHolder.edtContent.setMaxLines(3);
                    viewHolder.edtContent.setPadding(50, 0, 0, 0);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT);
                    viewHolder.ivContentBorder.setVisibility(View.VISIBLE);
                    viewHolder.imgContent.setMenuHidden(true);
                    minusHeight(params, viewHolder.imgContent, 500);
                    return true;
                }

                @Override
                public void onDelete() {
                    mActivity.mRecyclerView.clearFocus();
                    //如果当前图片下的text没有文字（为空），则删掉当前图片下的text
                    if (isStingType(position + 1) && getValue(position + 1).isEmpty()) {
                        mContentList.remove(position + 1);
                    }
                    mContentList.remove(position);
                    mImageCount--;

                    if (mImageCount < 0) {
                        mImageCount = 0;
                    }
                    logger.d("postmImageCount" + mImageCount);

                    mActivity.setImageCount(mImageCount);
                    mActivity.mKeyboard.setImageCount(mImageCount);
                    // The list is never left empty; a blank text block replaces the last deleted
                    // image.
                    if (mContentList.size() == 0) {
                        mActivity.addEmptyEditContent();
                    }
                    notifyDataSetChanged();
                }

                @Override
                public void onRotate(String s, ImageView ivSource) {
                    // Animates from the stored degree to degree + 90, then stores the new angle
                    // modulo a full turn. For example, 270 animates to 360 and is stored as 0.
                    imageRotate(ivSource, postContent.degree, 500);
                    // 角度满一圈后归零
                    postContent.degree += 90;
                    if (postContent.degree % 360 == 0) {
                        postContent.degree = 0;
                    }
                }

                @Override
                public void onLoadPicError() {
                    postContent.isPicDeleted = true;
                }
            });

            // 在绑定时，重新设置一下旋转角度
            imageRotate(viewHolder.imgContent.getIvSource(), postContent.degree - 90, 0);

            // 如果最后一行是图片，则下方添加一个文字输入框
            if (position == mContentList.size() - 1) {
                // Binding the last row as an image appends a blank text block, so the post always
                // ends with a place to type.
                mActivity.addEmptyEditContent();
            }
        }
    }

    // 图片旋转
    public void imageRotate(ImageView imageView, int degree, int duration) {
        // Always animates a quarter turn, from degree to degree + 90, on the view's rotation
        // property.
        final ObjectAnimator anim = ObjectAnimator.ofFloat(imageView, "rotation", degree, degree + 90);
        anim.setDuration(duration);
        anim.start();
    }

    private boolean isStingType(int position) {
        // Throws for an index outside the list; callers check bounds only partly.
        return mContentList.get(position).type.equals("string");
    }

    private String getValue(int position) {
        return mContentList.get(position).value;
    }

    //开始排序
    public void onSortStart() {
        // Hides the keyboard, drops a trailing text block that holds nothing but newlines, and
        // then shrinks every holder. The list must not be empty here, because the last element is
        // read without a check.
        sorting = true;
        // 隐藏键盘
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mActivity.mEditPostTitle.getWindowToken(), 0);
        logger.d("size: " + mContentList.size());
        PostContent postContent = mContentList.get(mContentList.size() - 1);
        if (postContent.type.equals("string")
                && TextUtils.isEmpty(postContent.value.replaceAll("\\n", ""))) {
            mContentList.remove(mContentList.size() - 1);
            // After the removal, size() equals the old last index. For example, with 4 items the
            // removed row is reported as index 3.
            notifyItemRemoved(mContentList.size());
        }
        logger.d("viewHolder Size");
        for (PostContentViewHolder viewHolder : holders) {
            minusHolderHeight(viewHolder);
        }

    }

    //结束排序
    public void onSortFinish() {
        // Undoes minusHolderHeight on every holder: unlimited lines, original padding, the text
        // saved in holder.text, image height 650, border hidden and menu shown.
        sorting = false;
        for (PostContentViewHolder viewHolder : holders) {
            viewHolder.fmPostContent.setVisibility(View.VISIBLE);
            viewHolder.edtContent.setMaxLines(Integer.MAX_VALUE);
            viewHolder.edtContent.setPadding(2, 0, 0, 0);
            viewHolder.edtContent.setText(viewHolder.text);
            viewHolder.edtContent.invalidate();
            addHeight(viewHolder.imgContent.getLayoutParams(), viewHolder.imgContent, 650);
            viewHolder.ivContentBorder.setVisibility(View.GONE);

            viewHolder.imgContent.setMenuHidden(false);

            //结束排序后，恢复原来高度
            ViewGroup.LayoutParams layoutParams = viewHolder.fmPostContent.getLayoutParams();
            // Only holders collapsed to 0 get their saved height back; holders that were only
            // given smaller margins keep their current height.
            if (layoutParams.height == 0) {
                layoutParams.height = viewHolder.height;
                viewHolder.fmPostContent.setLayoutParams(layoutParams);
            }
        }
        // The catch covers an empty list, where getItemCount() - 1 is -1. If the list now ends
        // with an image, a blank text block is appended before the full rebind.
        try {
            //如果最后一个不是文本，则自动添加一个editContent
            if (!isStingType(getItemCount() - 1)) {
                mActivity.addEmptyEditContent();
            }
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void minusHeight(final RelativeLayout.LayoutParams layoutParams, final ImageCompile compile, final int height) {
        // Steps the height down by 20 every 2 ms by reposting itself, then settles at 190.
        // Starting at 500, it sets 500, 480 and so on down to 200, which is not above 200, so the
        // final value is 190.
        compile.postDelayed(new Runnable() {
            @Override
            public void run() {
                layoutParams.height = height;
                compile.setLayoutParams(layoutParams);
                if (height > 200) {
                    minusHeight(layoutParams, compile, height - 20);
                } else {
                    layoutParams.height = 190;
                    compile.setLayoutParams(layoutParams);
                }
            }
        }, 2);
    }

    /**
     * Sets the height at once, with no animation, unlike minusHeight.
     */
    private void addHeight(ViewGroup.LayoutParams layoutParams, ImageCompile compile, int height) {
        layoutParams.height = height;
        compile.setLayoutParams(layoutParams);
    }


    public int getImageCount() {
        return mImageCount;
    }

    public void setImageCount(int imageCount) {
        mImageCount = imageCount;
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Swaps the model entries before notifying the move, so the list and the adapter stay in
        // step while dragging.
        Collections.swap(mContentList, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    /**
     * ArrayList of holders that shrinks any holder added while sorting is true, so holders created
     * mid-drag match the compressed ones.
     */
    class HolderList extends ArrayList<PostContentViewHolder> {

        @Override
        public boolean add(PostContentViewHolder object) {
            if (sorting) {
                minusHolderHeight(object);
            }
            return super.add(object);
        }
    }

    @Override
    public void onClick(final View view) {
        // Ignores the click if the activity reports it as a repeat.
        if (mActivity.isWindowRepeatClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.edt_post_content:
                view.setFocusable(true);
                view.setFocusableInTouchMode(true);
                view.requestFocus();
                // 点击评论框后，表情按钮回到原位
                mActivity.mKeyboard.showLlInputImage(true);
                mActivity.mKeyboard.hidePopUpView();
                break;
        }
    }

    /**
     * 压缩holder高度
     */
    public void minusHolderHeight(PostContentViewHolder viewHolder) {
        // The cast requires fmPostContent to be the item's root view inside the RecyclerView. Its
        // current height is saved in holder.height for onSortFinish to restore.
        RecyclerView.LayoutParams holderParams = (RecyclerView.LayoutParams) viewHolder.fmPostContent.getLayoutParams();
        viewHolder.height = holderParams.height;
        //如果没有内容的content在排序时直接处理掉
        if (viewHolder.edtContent.getText().toString().replaceAll("\\n", "").isEmpty() && viewHolder.edtContent.getVisibility() == View.VISIBLE) {
            holderParams.height = 0;
            viewHolder.fmPostContent.setLayoutParams(holderParams);
        }else {
            //把控件间的间距改小
            holderParams.setMargins(0,5,0,5);
            viewHolder.fmPostContent.setLayoutParams(holderParams);
        }

        viewHolder.edtContent.clearFocus();
        viewHolder.edtContent.setMaxLines(3);

        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        viewHolder.ivContentBorder.setVisibility(View.VISIBLE);

        viewHolder.imgContent.setMenuHidden(true);
        // 190 is the shrunken height for image rows. Visible text rows replace it with lines ×
        // density × 17; for example, 2 lines at density 3 gives 102 px.
        params.height = 190;

        //edt有展示则按行数设置文本框临时大小
        if (viewHolder.edtContent.getVisibility() == View.VISIBLE) {
            Editable editable = viewHolder.edtContent.getText();
            // Saves the full text so onSortFinish can restore it; image rows leave this field
            // unchanged.
            viewHolder.text = TextUtils.isEmpty(editable) ? "" : editable.toString();
            float f = SystemUtil.getScreenDensity(mActivity); //获取屏幕密度
            params.height = (int) (viewHolder.edtContent.getLineCount() * f * 17.0F);
        }


        viewHolder.imgContent.setLayoutParams(params);
    }

    /**
     * Holds one row's views plus the text and height that sorting saves so onSortFinish can
     * restore them.
     */
    public class PostContentViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {
        public EditText edtContent;
        public ImageCompile imgContent;
        public RelativeLayout ivContentBorder;
        public String text;
        public FrameLayout fmPostContent;
        /**
         * Frame height saved by minusHolderHeight; stays 0 until the holder is first shrunk.
         */
        public int height = 0;


        public PostContentViewHolder(View itemView) {
            super(itemView);
            edtContent = (EditText) itemView.findViewById(R.id.edt_post_content);
            imgContent = (ImageCompile) itemView.findViewById(R.id.ll_post_content_image);
            ivContentBorder = (RelativeLayout) itemView.findViewById(R.id.iv_post_content_border);
            fmPostContent = (FrameLayout) itemView.findViewById(R.id.fl_post_content);
            // A long press only hides the keyboard popup and returns false. Long click is then
            // disabled and the selection callback refuses to create an action mode, so no copy or
            // paste menu appears.
            edtContent.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    mActivity.mKeyboard.hidePopUpView();
                    return false;
                }
            });
            edtContent.setLongClickable(false);
            edtContent.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
                public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                    return false;
                }

                public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                    return false;
                }

                public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                    return false;
                }

                public void onDestroyActionMode(ActionMode mode) {
                }
            });

            // On touch-down the EditText becomes focusable again, re-blocks selection menus, takes
            // focus with the cursor at the end and notifies the keyboard. Returning false lets the
            // EditText still handle the touch itself.
            edtContent.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int action = event.getAction();
                    if (action == MotionEvent.ACTION_DOWN) {
                        EditText edt = (EditText) v;
                        //失焦后再点击可唤起键盘但不能双击长按复制
                        edt.setFocusable(true);
                        edt.setFocusableInTouchMode(true);
                        edt.setLongClickable(false);
                        edt.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
                            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                                return false;
                            }

                            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                                return false;
                            }

                            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                                return false;
                            }

                            public void onDestroyActionMode(ActionMode mode) {
                            }
                        });
                        edt.requestFocus();
                        edt.setSelection(edt.getText().length());

                        mActivity.mKeyboard.onEdtContentTouch();

                    }
                    return false;
                }
            });
            edtContent.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Each text change updates the keyboard's emoticon count for this EditText.
                    mActivity.mKeyboard.setmEmoticonCount(edtContent);
                    edtContent.setClickable(true);
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }

        @Override
        public void onItemSelected() {
            // When a row is picked up for dragging, the whole list enters sort mode.
            onSortStart();
        }

        @Override
        public void onItemClear() {
        }
    }
}
