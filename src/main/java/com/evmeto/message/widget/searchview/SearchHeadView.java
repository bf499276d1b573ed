/*
 * Builds a search bar from an inflated layout: back button, edit box, clear button, search button,
 * history list and a touchable background. Text changes, clicks and the keyboard search key are
 * turned into calls on OnSearchListener. mList is shared with SearchHistoryAdapter, so refresh
 * changes what the adapter shows in place. setOnSearchListener has to be called before the user
 * touches, clicks or searches, because those handlers call the listener without a null check.
 */
package com.evmeto.message.widget.searchview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evmeto.message.R;
import com.evmeto.message.utils.ToastUtil;
import com.evmeto.message.utils.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * @name 搜索View
 */
public class SearchHeadView extends RelativeLayout implements TextWatcher, View.OnClickListener, TextView.OnEditorActionListener, SearchHistoryAdapter.OnItemClickListener {
    /**
     * Background view that hides itself with a fade when touched and that outside code can reach
     * directly.
     */
    public View mSearchBg;
    private Context mContext;
    private ImageView mBack;
    private EditText mEditText;
    private RelativeLayout mClear;
    private TextView mSearch;
    private RecyclerView mRecyclerView;
    private SearchHistoryAdapter mAdapter;
    private List<String> mList;
    private OnSearchListener mOnSearchListener;
    /**
     * True while the edit box holds at least one character; only onTextChanged sets it.
     */
    private boolean mCanSearch;

    public SearchHeadView(Context context) {
        this(context, null);
    }

    public SearchHeadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
        initListener();
    }

    /**
     * 初始化View
     */
    private void initView() {
        // Created before the adapter, which is given this same list instance, so later clear and
        // addAll calls are what the adapter displays.
        mList = new ArrayList<>();
        // Inflated without a parent and attached by the addView at the end of this method.
        View view = LayoutInflater.from(mContext).inflate(R.layout.im_view_search_title, null);
        mSearchBg = (View) view.findViewById(R.id.search_bg);
        mBack = (ImageView) view.findViewById(R.id.iv_search_back);
        mEditText = (EditText) view.findViewById(R.id.et_search_text);
        mEditText.requestFocus();
        Util.setEmojiFilter(mEditText);
        mClear = (RelativeLayout) view.findViewById(R.id.rl_search_clear);
        mSearch = (TextView) view.findViewById(R.id.tv_search);
        mSearch.setText(mContext.getString(R.string.im_search));

        mRecyclerView = (RecyclerView) view.findViewById(R.id.rf_search_history);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new SearchHistoryAdapter(mContext, mList);
        mRecyclerView.setAdapter(mAdapter);

        // Shows the soft keyboard 200 ms after construction, posted to the main looper rather than
        // called directly from the constructor.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                Util.showSoftInput(mEditText);
            }
        },200);

        addView(view);
    }

    /**
     * 初始化监听器
     */
    private void initListener() {
        mSearch.setOnClickListener(this);
        mClear.setOnClickListener(this);
        mBack.setOnClickListener(this);
        mAdapter.setOnItemClickListener(this);

        mEditText.addTextChangedListener(this);
        mEditText.setOnEditorActionListener(this);

        // Returns false so the edit box still handles the touch itself, for focus and cursor
        // placement.
        mEditText.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mOnSearchListener.onTouch();
                return false;
            }
        });

        // Returning false lets the touch continue to other handlers after the background starts
        // hiding.
        mSearchBg.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideSearchBg();
                return false;
            }
        });
    }

    /**
     * 外部刷新
     */
    public void refresh(List<String> list) {
        // Replaces the contents of the list the adapter holds instead of swapping the reference.
        mList.clear();
        mList.addAll(list);
        // The adapter is notified only when there are entries; an empty list just hides the
        // history without rebinding.
        if (mList.size() > 0) {
            showHistoryView();
            mAdapter.notifyDataSetChanged();
        } else {
            hideHistoryView();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Any character, even a single space, counts as searchable, and the clear button is shown
        // only in that case.
        mCanSearch = s.toString().length() > 0;
        mClear.setVisibility(mCanSearch ? VISIBLE : GONE);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onItemClick(int firstPosition) {
        // The adapter's position 0 is its title row, so one is subtracted to get the list index.
        // For example, tapping the first history row passes 1 and reads mList.get(0).
        String text = mList.get(firstPosition - 1);
        mEditText.setText(text);
        mEditText.setSelection(mEditText.getText().length());
        hideHistoryView();
        // The history text is passed on as stored, without the space stripping that doSearch
        // applies.
        mOnSearchListener.onSearch(text);
    }

    /**
     * 搜索文字
     */
    private void doSearch() {
        // trim removes leading and trailing whitespace, and replace removes inner ASCII spaces, so
        // "  foo bar " becomes "foobar".
        String text = mEditText.getText().toString().trim().replace(" ", "");
        // Writing the text back runs onTextChanged, so mCanSearch already matches the stripped
        // text when it is checked below. The cursor is then moved to the end.
        mEditText.setText(text);
        mEditText.setSelection(mEditText.getText().length());
        hideHistoryView();
        // Because of the setText above, this shows the empty-keyword toast exactly when the
        // stripped text is empty, and otherwise hands the text to the listener.
        if (!mCanSearch && TextUtils.isEmpty(text)) {
            ToastUtil.showMessage("搜索关键字不能为空");
        } else {
            mOnSearchListener.onSearch(text);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_search_clear) {//清除编辑框内容
            // Clearing the text runs onTextChanged, which sets mCanSearch to false and hides the
            // clear button.
            mEditText.getText().clear();
        } else if (id == R.id.tv_search) {//搜索
            doSearch();
        } else if (id == R.id.iv_search_back) {//返回
            mOnSearchListener.onBack();
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returns true to consume the keyboard's search action; any other action returns false so
        // the default handling still runs.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            doSearch();
            return true;
        }
        return false;
    }

    /**
     * @return 历史记录栏目是否可见
     */
    public boolean isHistoryVisible() {
        return mRecyclerView.getVisibility() == View.VISIBLE;
    }

    /**
     * 显示历史记录栏目
     */
    public void showHistoryView() {
        // Animates only on a change from GONE to visible, so repeated calls don't replay the
        // animation. An INVISIBLE list is left as it is.
        if (null != mRecyclerView && mRecyclerView.getVisibility() == GONE) {
            Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.im_search_history_show);
            mRecyclerView.startAnimation(anim);
            mRecyclerView.setVisibility(VISIBLE);
        }
    }

    /**
     * 隐藏历史记录栏目
     */
    public void hideHistoryView() {
        // Hides the list at once, without an animation.
        if (null != mRecyclerView && mRecyclerView.getVisibility() == VISIBLE) {
            mRecyclerView.setVisibility(GONE);
        }
    }

    /**
     * 显示搜索透明背景
     * 只在历史记录为空的情况下
     */
    public void showSearchBg() {
        // Shown only when the history list is empty, and only if the background is currently GONE.
        if (mSearchBg.getVisibility() == GONE && mList.size() <= 0) {
            Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.alpha_search_bg_show);
            mSearchBg.startAnimation(anim);
            mSearchBg.setVisibility(VISIBLE);
        }
    }

    /**
     * 隐藏搜索透明背景
     */
    public void hideSearchBg() {
        // Fades the background out and sets it to GONE; it does nothing if the background is
        // already hidden.
        if (mSearchBg.getVisibility() == VISIBLE) {
            Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.alpha_search_bg_hide);
            mSearchBg.startAnimation(anim);
            mSearchBg.setVisibility(GONE);
        }
    }

    /**
     * 设置SearchView监听器
     */
    public void setOnSearchListener(OnSearchListener onSearchListener) {
        mOnSearchListener = onSearchListener;
    }

    public interface OnSearchListener {

        //TouchView
        void onTouch();

        //搜索
        void onSearch(String s);

        //返回
        void onBack();
    }
}
