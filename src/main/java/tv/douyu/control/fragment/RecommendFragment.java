/*
 * Shows the home recommendation feed in one RecyclerFramework list: a slider, a hot-recommend
 * header with its rooms, and channel categories with rooms. launch refreshes the list. The
 * requestor holds the load back until AccountManager has checked the token, and loginCallback then
 * issues three requests (slides, hot recommendations, channels) whose parsers turn the JSON into
 * item objects. Each item class is registered with a holder parser that creates its row, binds it
 * and handles its clicks. The slider holder is kept in a field so that the pause, resume and
 * destroy callbacks can stop and restart its auto-play.
 */
package tv.douyu.control.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityOptionsCompat;
import android.view.View;

import com.quamedor.easyapp.injection.annotations.InjectLayout;
import com.quamedor.easyapp.misc.helpers.StarterHelper;
import com.quamedor.easyapp.misc.utils.ListUtil;
import com.quamedor.easyapp.parsers.IListParser;
import com.quamedor.easyapp.swipe.parsers.ListResult;
import com.quamedor.easyapp.parsers.Parser;
import com.quamedor.easyapp.swipe.recyclerview.CategoryLayoutManager;
import com.quamedor.easyapp.swipe.recyclerview.IHolderParser;
import com.quamedor.easyapp.swipe.recyclerview.IRecyclerRequestor;
import com.quamedor.easyapp.swipe.recyclerview.RecyclerFramework;
import com.quamedor.easyapp.swipe.recyclerview.RecyclerHolder;
import com.quamedor.easyapp.frameworks.swipe.recyclerview.RequestPair;

import java.util.ArrayList;
import java.util.List;

import tv.douyu.R;
import tv.douyu.control.activity.HotRecommendActivity;
import tv.douyu.control.activity.RoomActivity;
import tv.douyu.control.sso.SSOFragment;
import tv.douyu.model.bean.Category;
import tv.douyu.model.bean.HotRecommend;
import tv.douyu.model.bean.HotRecommendCategory;
import tv.douyu.model.bean.PosExt;
import tv.douyu.model.bean.Room;
import tv.douyu.model.bean.SliderShows;
import tv.douyu.model.parser.ChannelListParser;
import tv.douyu.model.parser.SlideShowsParser;
import tv.douyu.api.ApiRequests;
import tv.douyu.singleton.AccountManager;
import tv.douyu.singleton.DotReporter;
import tv.douyu.wrapper.holder.HotRecommendCategoryHolder;
import tv.douyu.wrapper.holder.HotRecommendHolder;
import tv.douyu.wrapper.holder.RoomHolder;
import tv.douyu.wrapper.holder.SliderShowsHolder;
import tv.douyu.wrapper.parser.CategoryParser;
import tv.douyu.wrapper.parser.RoomParser;

@InjectLayout
public class RecommendFragment extends SSOFragment {
    /**
     * Built in config; loginCallback and RecommendLayoutManager both read it without a null check,
     * so they assume config has already run.
     */
    private RecyclerFramework recyclerFramework;
    private CategoryParser categoryParser = new CategoryParser();
    private ChannelListParser channelListParser = new ChannelListParser();
    /**
     * Handles the single header row that listParser places before the hot recommendations; binding
     * does nothing, and a click logs an event and opens HotRecommendActivity with a
     * slide-in-from-right animation and request code 0.
     */
    private IHolderParser<HotRecommendCategory, HotRecommendCategoryHolder>
            categoryHolderParser = new IHolderParser() {
        @Override
        @NonNull
        public RecyclerHolder createItemHolder(View view) {
            return createHolder(view);
        }

        @Override
        public void onBindItem(RecyclerHolder holder, Object item) {
            bindCategory((HotRecommendCategoryHolder) holder, (HotRecommendCategory) item);
        }

        @Override
        public void onItemViewClick(RecyclerHolder holder, Object item) {
            openHotRecommend((HotRecommendCategoryHolder) holder, (HotRecommendCategory) item);
        }

        @NonNull
        public HotRecommendCategoryHolder createHolder(View view) {
            return new HotRecommendCategoryHolder(view);
        }

        @Override
        public int getItemLayoutId() {
            return R.layout.item_category;
        }

        public void bindCategory(HotRecommendCategoryHolder holder, HotRecommendCategory category) {

        }

        public void openHotRecommend(HotRecommendCategoryHolder holder, HotRecommendCategory category) {
            DotReporter.getInstance().addDotBuilder(createEvent("page_home", "click_labelrecom_hot_more"));
            start(HotRecommendActivity.getStartIntent(getContext()), 0,
                    ActivityOptionsCompat.makeCustomAnimation(getActivity(), R.anim.slide_in_right, R.anim.none));
        }

    };
    /**
     * Handles each HotRecommend row; a click reports where the room sat in the list and then opens
     * RoomActivity for it, sliding in from the bottom.
     */
    private IHolderParser<HotRecommend, HotRecommendHolder> hotRecommendParser = new IHolderParser() {
        @Override
        @NonNull
        public RecyclerHolder createItemHolder(View view) {
            return createHolder(view);
        }

        @Override
        public void onBindItem(RecyclerHolder holder, Object item) {
            bindRecommend((HotRecommendHolder) holder, (HotRecommend) item);
        }

        @Override
        public void onItemViewClick(RecyclerHolder holder, Object item) {
            openRoom((HotRecommendHolder) holder, (HotRecommend) item);
        }

        @NonNull
        public HotRecommendHolder createHolder(View view) {
            return new HotRecommendHolder(view);
        }

        @Override
        public int getItemLayoutId() {
            return R.layout.item_room_margin;
        }

        public void bindRecommend(HotRecommendHolder holder, HotRecommend recommend) {

        }

        // Builds the same position data as the show event in listParser and reads the position
        // that listParser stored on the item, so the click and show events for one room carry the
        // same pos value.
        public void openRoom(HotRecommendHolder holder, HotRecommend recommend) {
            PosExt posExt = new PosExt();
            posExt.setPos(recommend.getPosition());
            posExt.setRid(recommend.getRoom_id());
            posExt.setRt(recommend.getRanktype());
            posExt.setTid(recommend.getCid2());
            posExt.setRpos(recommend.getRpos());
            posExt.setSub_rt(recommend.getRecomType());

            DotReporter.getInstance().addDotBuilder(createEvent("page_home", "click_recommend_labelrecom_hot_room").withExt(posExt));

            start(RoomActivity.createIntent(getContext(), recommend), 0, ActivityOptionsCompat.makeCustomAnimation(getActivity(), R.anim.slide_in_bottom, R.anim.none));
        }

    };
    /**
     * Turns the hot-recommend response into list rows: it reads the JSON with the keys error, data
     * and data, and copies flag and message across. A non-empty list gets a header row in front;
     * for 3 recommendations the result holds 4 objects, the header followed by the rooms with
     * positions 0, 1 and 2. For an empty or missing list, setList is never called, while flag and
     * message still pass through.
     */
    private IListParser<Object> listParser = new IListParser<Object>() {
        @NonNull
        @Override
        public ListResult<Object> parse(@Nullable String jsonString) {
            ListResult<HotRecommend> listResult = Parser.parseList(jsonString, HotRecommend.class, "error",
                    "data", "data");

            List<HotRecommend> recommendList = listResult.getList();
            ListResult<Object> resultList = new ListResult<>();
            resultList.setFlag(listResult.getFlag());
            resultList.setMessage(listResult.getMessage());

            if (!ListUtil.isEmpty(recommendList)) {
                List<Object> objectList = new ArrayList<>();
                // category
                HotRecommendCategory category = new HotRecommendCategory();
                // The header title reads "Hot recommendations".
                category.setTitle("热门推荐");
                objectList.add(category);
                //recommend
                for (int index = 0; index < recommendList.size(); index++) {
                    HotRecommend recommend = recommendList.get(index);
                    recommend.setPosition(index);
                    PosExt posExt = new PosExt();
                    posExt.setPos(index);
                    posExt.setRid(recommend.getRoom_id());
                    posExt.setRt(recommend.getRanktype());
                    posExt.setTid(recommend.getCid2());
                    posExt.setRpos(recommend.getRpos());
                    posExt.setSub_rt(recommend.getRecomType());
                    DotReporter.getInstance().addDotBuilder(createEvent("page_home", "show_recommend_labelrecom_hot_room").withExt(posExt));
                }

                // Rooms are appended after the header, so the header always stays at index 0.
                objectList.addAll(recommendList);
                resultList.setList(objectList);
            }

            return resultList;
        }

    };
    /**
     * Refers to the most recently created slider holder; it is null before the slider row is first
     * created and after releaseSlider.
     */
    private SliderShowsHolder sliderShowsHolder = null;
    /**
     * Creating the holder also starts auto-play and stores the holder in sliderShowsHolder for the
     * pause, resume and release methods.
     */
    private IHolderParser<SliderShows, SliderShowsHolder> sliderShowsParser = new IHolderParser() {
        @Override
        @NonNull
        public RecyclerHolder createItemHolder(View view) {
            return createHolder(view);
        }

        @Override
        public void onBindItem(RecyclerHolder holder, Object item) {
            bindShows((SliderShowsHolder) holder, (SliderShows) item);
        }

        @Override
        public void onItemViewClick(RecyclerHolder holder, Object item) {
            openRoom((SliderShowsHolder) holder, (SliderShows) item);
        }

        @NonNull
        public SliderShowsHolder createHolder(View view) {
            sliderShowsHolder = new SliderShowsHolder(view);
            sliderShowsHolder.startAutoPlay();
            return sliderShowsHolder;
        }

        @Override
        public int getItemLayoutId() {
            return R.layout.item_slidershows;
        }

        public void bindShows(SliderShowsHolder holder, SliderShows shows) {
        }

        // The room to open comes from the slide the holder is currently showing, not from the
        // bound item; getContext() is cast to Activity for StarterHelper.
        public void openRoom(SliderShowsHolder holder, SliderShows shows) {
            DotReporter.getInstance().logEvent("click_recom_slide_room", pageName, String.valueOf(createTime5));
            StarterHelper.start(
                    (Activity) getContext(),
                    RoomActivity.createIntent(getContext(), holder.getCurrentShow().getRoom()),
                    0,
                    ActivityOptionsCompat.makeCustomAnimation(getContext(), R.anim.slide_in_bottom, R.anim.none));
        }
    };

    private SlideShowsParser slideShowsParser = new SlideShowsParser();
    /**
     * All three outcomes issue the same three requests with the same parsers. Only success passes
     * the token to the hot-recommend request; failure and cancel pass null.
     */
    private AccountManager.TokenCallback loginCallback = new AccountManager.TokenCallback() {
        @Override
        public void onFailure2() {
            recyclerFramework.from(RequestPair.create(
                    new RequestPair<>(ApiRequests.getSlide(6), slideShowsParser),
                    new RequestPair<>(ApiRequests.getHotRecommendTop(null), listParser),
                    new RequestPair<>(ApiRequests.getChannel(), channelListParser)));
        }

        @Override
        public void onSuccess2(String token) {
            recyclerFramework.from(RequestPair.create(
                    new RequestPair<>(ApiRequests.getSlide(6), slideShowsParser),
                    new RequestPair<>(ApiRequests.getHotRecommendTop(token), listParser),
                    new RequestPair<>(ApiRequests.getChannel(), channelListParser)));
        }

        @Override
        public void onCancel() {
            recyclerFramework.from(RequestPair.create(
                    new RequestPair<>(ApiRequests.getSlide(6), slideShowsParser),
                    new RequestPair<>(ApiRequests.getHotRecommendTop(null), listParser),
                    new RequestPair<>(ApiRequests.getChannel(), channelListParser)));
        }
    };
    //自定义数据请求
    private IRecyclerRequestor requestor = new IRecyclerRequestor() {

        // Starts the token check and returns RequestDeferral, so the framework waits for
        // loginCallback to supply the data instead of loading anything here; position is not used.
        @Override
        public Object onRequestData(int position) {
            AccountManager.getInstance().checkToken(getContext(), loginCallback);

            return RecyclerFramework.RequestDeferral;
        }

        @Override
        public void onFinishRequest(int position, int pageSize) {

        }
    };
    /**
     * pageName and createTime5 are sent with the slider and room click events. createTime5 holds
     * the low 32 bits of the millisecond time at which this fragment object was created.
     */
    private String pageName = "page_recom";
    private int createTime5 = (int) System.currentTimeMillis();
    /**
     * Keeps RoomParser's row handling and adds a click event after the base openRoom has run.
     */
    private RoomParser roomParser = new RoomParser() {
        @Override
        public void onItemViewClick(RecyclerHolder recyclerHolder, Object object) {
            openRoom((RoomHolder) recyclerHolder, (Room) object);
        }

        @Override
        public void openRoom(RoomHolder holder, Room room) {
            super.openRoom(holder, room);
            DotReporter.getInstance().logEvent("click_recom_room", pageName, String.valueOf(createTime5));
        }
    };

    public static RecommendFragment newInstance() {
        return new RecommendFragment();
    }

    @Override
    public void argument(Bundle bundle) {

    }

    @Override
    public void config() {
        recyclerFramework = new RecyclerFramework(this);
        // The list is a two-span grid through RecommendLayoutManager, and with auto load-more
        // turned off, data arrives only through refreshes.
        recyclerFramework.setLayoutManager(new RecommendLayoutManager(getContext(), 2));
        recyclerFramework.setAutoLoadMore(false);
        // Maps each item class to its holder parser, so the objects produced by the three response
        // parsers each find their row type; the requestor is set and the adapter attached only
        // after all the mappings.
        recyclerFramework.registerHolderParser(Category.class, categoryParser);
        recyclerFramework.registerHolderParser(HotRecommendCategory.class, categoryHolderParser);
        recyclerFramework.registerHolderParser(HotRecommend.class, hotRecommendParser);
        recyclerFramework.registerHolderParser(SliderShows.class, sliderShowsParser);
        recyclerFramework.registerHolderParser(Room.class, roomParser);
        recyclerFramework.setDataRequestor(requestor);
        recyclerFramework.attachAdapter();
    }

    @Override
    public void launch() {
        // A refresh goes through requestor.onRequestData, which starts the token check and so the
        // three requests.
        recyclerFramework.onRefresh();
    }

    @Override
    public void onDestroyView() {
        // Stops auto-play and drops the reference to the holder before the view it belongs to is
        // destroyed.
        releaseSlider();
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        // Auto-play stops while the fragment is paused and restarts in onResume after
        // super.onResume.
        pauseSlider();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumeSlider();
    }

    /**
     * Stops auto-play and clears the reference; thanks to the null check, a repeated call or a
     * call before any slider exists does nothing.
     */
    public void releaseSlider() {
        if (sliderShowsHolder != null) {
            sliderShowsHolder.stopAutoPlay();
            sliderShowsHolder = null;
        }
    }

    public void resumeSlider() {
        if (sliderShowsHolder != null) {
            sliderShowsHolder.startAutoPlay();
        }
    }

    public void pauseSlider() {
        if (sliderShowsHolder != null) {
            sliderShowsHolder.stopAutoPlay();
        }
    }

    /**
     * Two-span grid layout that reports fill-up for every position whose view type is neither Room
     * nor HotRecommend, so the slider, headers and categories are treated as fill-up rows while
     * rooms are not.
     */
    private class RecommendLayoutManager extends CategoryLayoutManager {
        public RecommendLayoutManager(Context context, int spanCount) {
            super(context, spanCount);
        }

        @Override
        protected boolean shouldFillUp(int position) {
            // View types are compared with each item class's hashCode, so this depends on the
            // adapter using those values as its view types.
            int itemViewType = recyclerFramework.getAdapter().getItemViewType(position);
            return itemViewType != Room.class.hashCode() && itemViewType != HotRecommend.class.hashCode();
        }
    }
}
