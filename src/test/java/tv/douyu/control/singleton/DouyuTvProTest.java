/*
 * Checks that, by the time a test runs, the Application Robolectric builds from the manifest has
 * already set up the bridge and both modules' singletons. A GET_UNREAD_COUNT Bridge posted on
 * BridgeRxBus must reach the listener registered through LocalBridge. The assertion follows the
 * post without any wait, so delivery must happen within the post call.
 */
package tv.douyu.control.singleton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import com.evmeto.localbridge.LocalBridge;
import com.evmeto.localbridge.bean.Bridge;
import com.evmeto.localbridge.utils.BridgeConst;
import com.evmeto.localbridge.utils.BridgeRxBus;
import com.evmeto.message.MessageApplication;
import com.evmeto.yuba.YubaApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Application from the manifest starts the bridge and both modules. */
@RunWith(RobolectricTestRunner.class)
public class DouyuTvProTest {
    @Test
    public void startInitsTheBridgeAndBothModules() {
        assertSame(RuntimeEnvironment.getApplication(), DouyuTvPro.getInstance());
        assertSame(RuntimeEnvironment.getApplication(), MessageApplication.context);
        assertNotNull(YubaApplication.getInstance().getServiceWrapper());

        // The one-element array holds the count the lambda receives. Its starting value of -1
        // marks no delivery, so a missing dispatch fails the comparison with 4.
        int[] unread = {-1};
        LocalBridge.setNewMsgListener(count -> unread[0] = count);
        Bridge bridge = new Bridge();
        bridge.type = BridgeConst.GET_UNREAD_COUNT;
        bridge.unReadCount = 4;
        BridgeRxBus.getInstance().post(bridge);
        assertEquals(4, unread[0]);
    }
}
