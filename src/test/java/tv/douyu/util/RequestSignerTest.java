/*
 * Builds requests with RequestSigner, at the fixed time 1700000000 or at the app's server time,
 * and sends them with ApiRequestsTest.fetch to the server set up by ApiServerTestBase. error reads
 * the "error" field of the reply: 0 means accepted and 101 means refused. Each test also checks
 * where the signature lands: in the path, in the headers, or next to the video auth values.
 */
package tv.douyu.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.quamedor.easyapp.misc.helpers.PreferenceHelper;
import com.quamedor.easyapp.misc.requests.RequestBuilder;
import com.quamedor.easyapp.parsers.Parser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import tv.douyu.api.ApiRequests;
import tv.douyu.api.ApiRequestsTest;
import tv.douyu.model.enumeration.Definition;
import tv.douyu.server.ApiServerTestBase;
import tv.douyu.singleton.DouyuTv;

/**
 * The three signing forms, each accepted by the API stand-in and refused once a signed value is
 * changed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DouyuTv.class)
public class RequestSignerTest extends ApiServerTestBase {

    private static int error(RequestBuilder request) throws InterruptedException {
        return Parser.parseInt(ApiRequestsTest.fetch(request), "error");
    }

    @Test
    public void v1FoldsTheQueryIntoThePath() throws Exception {
        // signRequestAt takes the time as an argument, so the signed path has a fixed prefix that
        // the assert can match exactly.
        RequestBuilder request = RequestSigner.signRequestAt(new RequestBuilder("live").setUrl(ApiRequests.getApiUrl(), "live")
                .addQuery("limit", 2).addQuery("offset", 0), 1700000000);

        // The query parameters move into the path after aid, client_sys and time, the path ends
        // with auth, and the query map is left empty.
        assertTrue(request.getPath(), request.getPath().startsWith("live?aid=android1&client_sys=android&time=1700000000&limit=2&offset=0&auth="));
        assertTrue(request.getQuery().isEmpty());
        // The User-Device header is the Base64 form, without line wrapping, of the device UUID
        // joined to "|v1.0.8".
        assertEquals(PreferenceHelper.getUUID() + "|v1.0.8",
                new String(Base64.decode(request.getHeader().get("User-Device"), Base64.NO_WRAP)));
        assertEquals(0, error(request));
        // Changing limit in the path without signing again makes the server answer 101.
        assertEquals(101, error(request.setPath(request.getPath().replace("limit=2", "limit=3"))));
    }

    @Test
    public void v2SendsTheSignatureAsHeaders() throws Exception {
        RequestBuilder request = RequestSigner.signRequestV2At(new RequestBuilder("room").setUrl(ApiRequests.getApiV2Url(), "live/room/info/101"), 1700000000);

        assertEquals("1700000000", request.getHeader().get("time"));
        assertEquals("android1", request.getHeader().get("aid"));
        // In the V2 form, time and aid travel as headers, and client_sys is the only entry left in
        // the query.
        assertEquals("{client_sys=android}", request.getQuery().toString());
        assertEquals(0, error(request));
        // Changing the time header after signing makes the signature fail with 101.
        assertEquals(101, error(request.addHeader("time", "1700000001")));
    }

    @Test
    public void videoAuthTravelsWithTheServerTime() throws Exception {
        RequestBuilder request = ApiRequests.getRoomRtmpInfo("101", Definition.Standard, "ws", null);
        long time = Long.parseLong(request.getHeader().get("time"));

        // getRoomRtmpInfo signs with the app's server time, so the time header must lie within two
        // seconds of it.
        assertEquals(((DouyuTv) DouyuTv.getInstance()).getServerTime(), time, 2);
        assertEquals(0, error(request));
        // A changed csign, signed again in V2, passes the request signature but not the video auth.
        request.getQuery().put("csign", request.getQuery().get("cptl"));
        RequestSigner.signRequestV2At(request, time);
        assertEquals("视频签名错误", Parser.parseString(ApiRequestsTest.fetch(request), "data"));
    }
}
