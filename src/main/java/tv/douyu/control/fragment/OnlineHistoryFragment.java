/*
 * Lists the rooms in the live history, which can only be fetched once a login yields a token. When
 * a row request comes in, onRequestData starts the login and defers the request; onResult then
 * loads the history API with the returned token. config must run before launch, since it builds
 * the RoomList, which sorts rows with this fragment's compare, parses them with RoomListParser and
 * does not load more on scroll. After each finished request the count goes to the activity under
 * the key online.
 */
package tv.douyu.control.fragment;

import android.os.Bundle;

import com.quamedor.easyapp.injection.annotations.InjectLayout;
import com.quamedor.easyapp.swipe.recyclerview.IRecyclerRequestor;
import com.quamedor.easyapp.swipe.recyclerview.RecyclerFramework;

import java.util.Collections;
import java.util.Comparator;

import tv.douyu.R;
import tv.douyu.api.ApiRequests;
import tv.douyu.control.sso.SSOFragment;
import tv.douyu.model.bean.Room;
import tv.douyu.model.parser.RoomListParser;
import tv.douyu.wrapper.list.RoomList;

/**
 * 直播历史
 */
@InjectLayout()
public class OnlineHistoryFragment extends SSOFragment implements IRecyclerRequestor, Comparator {
    private RoomList onlineRequestor;

    @Override
    public int compare(Object lhs, Object rhs) {
        // The casts throw ClassCastException if the list ever holds something other than Room.
        return compareOnline((Room) lhs, (Room) rhs);
    }

    public static OnlineHistoryFragment newInstance() {
        return new OnlineHistoryFragment();
    }

    @Override
    public void argument(Bundle bundle) {

    }

    public int compareOnline(Room o1, Room o2) {
        // Descending by online count, as the follow list: 25 versus 10 gives -15, so 25 sorts first.
        return o2.getOnline() - o1.getOnline();
    }

    @Override
    public void config() {
        onlineRequestor = new RoomList(this) {
            @Override
            protected void onPostAction(int method, String api, boolean success) {
                super.onPostAction(method, api, success);
                // After every request, tryLoginWithCode gets the request method and the tag
                // history, the same tag that login uses in onRequestData.
                OnlineHistoryFragment.this.tryLoginWithCode(method, "history");
            }
        };
        onlineRequestor.setComparator(this);
        onlineRequestor.setListParser(new RoomListParser());
        onlineRequestor.setDataRequestor(this);
        onlineRequestor.setAutoLoadMore(false);
    }

    @Override
    public void launch() {
        onlineRequestor.onRefresh();
    }

    @Override
    public void onFinishRequest(int position, int count) {
        // A count of 7 gives the history_online string followed by （7）.
        sendDataToActivity("online", getString(R.string.history_online) + "（" + String.valueOf(count) + "）");
    }

    @Override
    public Object onRequestData(int offset) {
        // No rows come back here. Login is started and the request deferred. The rows arrive
        // later in onResult.
        login("history");

        return RecyclerFramework.RequestDeferral;
    }

    @Override
    public void onResult(String tag, String token) {
        // The tag is not checked here, so any login result feeds its token into the history
        // request.
        onlineRequestor.from(ApiRequests.getHistory(token));
    }
}
