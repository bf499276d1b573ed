/*
 * A Robolectric test stores two drafts under keys from DraftUnique, updates one, reads both back
 * through a second DraftMgrImpl and deletes one. It checks that each operation touches only the
 * draft whose identify matches.
 */
package com.evmeto.yuba.service;

import android.app.Application;

import com.evmeto.yuba.service.draft.Draft;
import com.evmeto.yuba.service.draft.DraftMgrImpl;
import com.evmeto.yuba.service.draft.DraftUnique;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class DraftMgrImplTest {

    @Test
    public void draftSavedUpdatedRestoredAndDeleted() {
        Application app = RuntimeEnvironment.getApplication();
        // The same id "7" with and without the extra "p" gives different keys, so a post draft and
        // a reply draft do not overwrite each other.
        String post = DraftUnique.getInstance().getDefaultUnique(app, "7", "p");
        String reply = DraftUnique.getInstance().getDefaultUnique(app, "7");
        assertNotEquals(post, reply);

        DraftMgrImpl mgr = new DraftMgrImpl(app);
        Draft d = new Draft();
        d.identify = post;
        d.title = "标题";
        d.content = "[{\"type\":\"string\",\"value\":\"a\",\"degree\":0}]";
        mgr.saveOrUpdate(d);
        Draft other = new Draft();
        other.identify = reply;
        other.content = "回复";
        mgr.saveOrUpdate(other);

        d.title = "新标题";
        // Saving again with the same identify replaces the stored title rather than adding a
        // second draft.
        mgr.saveOrUpdate(d);
        // a fresh manager reads the stored rows back
        Draft restored = new DraftMgrImpl(app).get(post);
        assertEquals("新标题", restored.title);
        assertEquals(d.content, restored.content);
        assertEquals("回复", mgr.get(reply).content);

        // Deleting by key removes only that draft; the reply draft stays readable.
        mgr.delete(post);
        assertNull(mgr.get(post));
        assertNotNull(mgr.get(reply));
    }
}
