/*
 * Lists live rooms page by page, with no login or sorting. config creates the RoomList and makes
 * this fragment its requestor, and launch refreshes it.
 */
package tv.douyu.control.fragment;

import android.os.Bundle;

import com.quamedor.easyapp.injection.annotations.InjectLayout;
import com.quamedor.easyapp.swipe.recyclerview.IRecyclerRequestor;

import tv.douyu.api.ApiRequests;
import tv.douyu.control.sso.SSOFragment;
import tv.douyu.wrapper.list.RoomList;

@InjectLayout
public class LiveFragment extends SSOFragment implements IRecyclerRequestor {
    private RoomList liveList;

    public static LiveFragment newInstance() {
        return new LiveFragment();
    }

    @Override
    public void argument(Bundle arguments) {
    }

    @Override
    public void config() {
        liveList = new RoomList(this);
        liveList.setDataRequestor(this);
    }

    @Override
    public void launch() {
        liveList.onRefresh();
    }

    @Override
    public void onFinishRequest(int resultCode, int contentCount) {
    }

    /**
     * The list's page index is passed straight through as the page argument of getLiveList.
     */
    @Override
    public Object onRequestData(int index) {
        // Pages hold 20 rooms.
        return ApiRequests.getLiveList(20, index);
    }
}
