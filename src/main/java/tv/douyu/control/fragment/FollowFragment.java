/*
 * Shows the followed rooms with one live status, sorted by online count, and fetches each page
 * only after login. onRequestData stores the page, starts login and defers the request. onResult
 * then gives the room list a follow-list request built with the online token. After each load,
 * onFinishRequest sends the activity a labelled count.
 */
package tv.douyu.control.fragment;

import android.os.Bundle;

import com.quamedor.easyapp.injection.annotations.InjectLayout;
import com.quamedor.easyapp.injection.annotations.InjectStringArray;
import com.quamedor.easyapp.swipe.recyclerview.IRecyclerRequestor;
import com.quamedor.easyapp.swipe.recyclerview.RecyclerFramework;

import java.util.Comparator;

import tv.douyu.api.ApiRequests;
import tv.douyu.control.sso.SSOFragment;
import tv.douyu.model.bean.Room;
import tv.douyu.model.parser.StatusListParser;
import tv.douyu.wrapper.list.RoomList;

@InjectLayout
public class FollowFragment extends SSOFragment implements IRecyclerRequestor, Comparator {
    @InjectStringArray
    String[] liveStatus;
    private RoomList roomList;
    private int page;
    private int status;

    @Override
    public int compare(Object object1, Object object2) {
        return compareByOnline((Room) object1, (Room) object2);
    }

    public static FollowFragment newInstance(int status) {
        FollowFragment followFragment = new FollowFragment();
        Bundle arguments = new Bundle();

        arguments.putInt("status", status);
        followFragment.setArguments(arguments);

        return followFragment;
    }

    @Override
    public void argument(Bundle arguments) {
        status = arguments.getInt("status", 0);
    }

    public int compareByOnline(Room room1, Room room2) {
        // Sorts in descending order: room1 with 50 online and room2 with 200 gives 150, so the 200
        // room comes first.
        return room2.getOnline() - room1.getOnline();
    }

    @Override
    public void config() {
        roomList = new RoomList(this) {
            @Override
            protected void onPostAction(final int errorCode, String message, boolean request) {
                super.onPostAction(errorCode, message, request);

                // Every finished action hands its error code to tryLoginWithCode under the same
                // "follow" key that login uses.
                tryLoginWithCode(errorCode, "follow");
            }
        };
        roomList.setListParser(new StatusListParser(status));
        roomList.setComparator(this);
        roomList.setDataRequestor(this);
    }

    @Override
    public void launch() {
        roomList.onRefresh();
    }

    @Override
    public void onFinishRequest(int resultCode, int contentCount) {
        // status indexes liveStatus, so it must be a valid index. Status 1 is tagged "offline" and
        // any other value "online".
        sendDataToActivity(status == 1 ? "offline" : "online", liveStatus[status] + "（" + contentCount + "）");
    }

    @Override
    public Object onRequestData(int index) {
        page = index;

        login("follow");

        return RecyclerFramework.RequestDeferral;
    }

    @Override
    public void onResult(final String SSOToken, String SSOOnlineToken) {
        // 1 - status flips the value sent, so status 0 requests 1 and status 1 requests 0.
        roomList.from(ApiRequests.getFollowList(20, page, 1 - status, SSOOnlineToken));
    }
}
