/*
 * Lists games with no login step. config builds a GameList with this fragment as its requestor,
 * and launch refreshes it.
 */
package tv.douyu.control.fragment;

import android.os.Bundle;

import com.quamedor.easyapp.injection.annotations.InjectLayout;
import com.quamedor.easyapp.swipe.recyclerview.IRecyclerRequestor;

import tv.douyu.api.ApiRequests;
import tv.douyu.control.sso.SSOFragment;
import tv.douyu.wrapper.list.GameList;

@InjectLayout
public class GameFragment extends SSOFragment implements IRecyclerRequestor {
    private GameList gameList;

    public static GameFragment newInstance() {
        return new GameFragment();
    }

    @Override
    public void argument(Bundle arguments) {
    }

    @Override
    public void config() {
        gameList = new GameList(this);
        gameList.setDataRequestor(this);
    }

    @Override
    public void launch() {
        gameList.onRefresh();
    }

    @Override
    public void onFinishRequest(int resultCode, int contentCount) {
    }

    @Override
    public Object onRequestData(int index) {
        // The index is not passed on, so every page index gets the same getGame request.
        return ApiRequests.getGame();
    }
}
