/*
 * Lists room rankings in a RecyclerView driven by RecyclerFramework, with this fragment acting as
 * both the holder parser for Rank items and the data requestor. Loading is a round trip through
 * the host activity: onRequestData sends "queryRank" and returns null, and the activity answers
 * with a "rankList" signal whose list replaces the shown items. Holder creation, binding and
 * clicks arrive typed as RecyclerHolder and Object, and are cast to RankHolder and Rank before
 * being passed to the public hooks.
 */
package tv.douyu.control.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.quamedor.easyapp.injection.annotations.InjectLayout;
import com.quamedor.easyapp.swipe.recyclerview.IHolderParser;
import com.quamedor.easyapp.swipe.recyclerview.IRecyclerRequestor;
import com.quamedor.easyapp.swipe.recyclerview.RecyclerFramework;
import com.quamedor.easyapp.swipe.recyclerview.RecyclerHolder;
import com.quamedor.easyapp.frameworks.swipe.recyclerview.itemdecorations.LinearItemDecoration;

import java.util.List;

import tv.douyu.R;
import tv.douyu.control.sso.SSOFragment;
import tv.douyu.model.bean.WebRoom.Rank;
import tv.douyu.wrapper.holder.RankHolder;

@InjectLayout
public class RoomRankFragment extends SSOFragment implements IHolderParser, IRecyclerRequestor {

    private RecyclerFramework recyclerFramework;

    @NonNull
    @Override
    public RecyclerHolder createItemHolder(View parent) {
        return createRankHolder(parent);
    }

    @Override
    public void onBindItem(RecyclerHolder holder, Object item) {
        bindRank((RankHolder) holder, (Rank) item);
    }

    @Override
    public void onItemViewClick(RecyclerHolder holder, Object item) {
        onRankClick((RankHolder) holder, (Rank) item);
    }

    public static RoomRankFragment newInstance() {
        return new RoomRankFragment();
    }

    @Override
    public void argument(Bundle arguments) {
    }

    @Override
    public void config() {
        // Rank is mapped to this parser before attachAdapter runs. Items of any other class have
        // no parser registered here.
        recyclerFramework = new RecyclerFramework(this, R.id.room_rank_recycler);
        recyclerFramework.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerFramework.addItemDecoration(new LinearItemDecoration(1, Color.GRAY, 1));
        recyclerFramework.registerHolderParser(Rank.class, this);
        recyclerFramework.setDataRequestor(this);
        recyclerFramework.attachAdapter();
    }

    @NonNull
    public RankHolder createRankHolder(View parent) {
        return new RankHolder(parent);
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_rank;
    }

    @Override
    public void launch() {

    }

    public void bindRank(RankHolder holder, Rank data) {

    }

    @Override
    public void onFinishRequest(int count, int total) {

    }

    public void onRankClick(RankHolder holder, Rank rank) {

    }

    @Override
    public void onReceiveDataFromActivity(@NonNull String signal, Object data) {
        // Relies on config having created recyclerFramework. clear runs before from, so the old
        // rows are dropped and each reply replaces the list.
        if (signal.equals("rankList")) {
            recyclerFramework.clear();
            recyclerFramework.from((List) data);
        }
    }

    @Override
    public Object onRequestData(int page) {
        // The page number is not forwarded; results come back later through
        // onReceiveDataFromActivity as "rankList".
        sendDataToActivity("queryRank", null);
        return null;
    }
}
