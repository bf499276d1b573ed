/*
 * Feeds hand-built strings in the key@=value/ format to WebRoomParser and reads them back through
 * WebRoom, DonateRes and Rank. Inside a value, "/" is written @S and "@" is written @A. The
 * escaping is applied once for each level of nesting, so a nested entry's own "/" and "@" appear
 * as @AS and @AA.
 */
package tv.douyu.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tv.douyu.model.bean.WebRoom.DonateRes;
import tv.douyu.model.bean.WebRoom.Rank;
import tv.douyu.model.bean.WebRoom.WebRoom;

@RunWith(RobolectricTestRunner.class)
public class WebRoomParserTest {

    @Test
    public void nestedObjectKeepsEscapedCharacters() {
        // sui holds nick "a/b@S", escaped once inside and once more as the outer value
        WebRoom webRoom = WebRoomParser.parseWebRoom("type@=donateres/ms@=100/empty@=/sui@=nick@A=a@ASb@AAS@Srg@A=5@Spg@A=1@S/");
        DonateRes res = new DonateRes(webRoom);

        assertEquals("donateres", webRoom.get("type"));
        // An empty value reads back as "" and as 0 from getInt, and a key that is not there also
        // gives 0.
        assertEquals("", webRoom.get("empty"));
        assertEquals(0, webRoom.getInt("empty"));
        assertEquals(0, webRoom.getInt("missing"));
        assertEquals(100, res.getMs());
        assertEquals("a/b@S", res.getSui().getNick());
        assertEquals(5, res.getSui().getRg());
        // Empty input gives null, not an empty WebRoom.
        assertNull(WebRoomParser.parseWebRoom(""));
    }

    @Test
    public void listEntriesAreSplitOnDoubleSlashAndUnescapedAgain() {
        WebRoom webRoom = WebRoomParser.parseWebRoom(
                "type@=ranklist/list@=nn@AA=鱼@AAS丸@ASstr@AA=900@AS@S@Snn@AA=x@AAAy@ASstr@AA=20@AS@S@S/");
        List<WebRoom> list = WebRoomParser.parseRoomList(webRoom, "list");

        assertEquals(2, list.size());
        // Each entry takes the list's key as its type.
        assertEquals("list", list.get(0).get("type"));
        Rank first = new Rank(list.get(0)), second = new Rank(list.get(1));
        assertEquals("鱼/丸", first.getNn());
        assertEquals(900, first.getStr());
        assertEquals("x@y", second.getNn());
        assertEquals(20, second.getStr());
        // A list made only of separators gives null rather than an empty list.
        assertNull(WebRoomParser.parseRoomList(WebRoomParser.parseWebRoom("type@=ranklist/list@=@S@S/"), "list"));
    }
}
