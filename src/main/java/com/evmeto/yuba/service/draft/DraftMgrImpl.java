/*
 * Stores drafts in the local database as one logical draft per identify value. saveOrUpdate
 * inserts a draft when no row has that identify and otherwise overwrites the first match. get and
 * delete also work on the first row with the given identify. The database handle is fetched once
 * in the constructor and reused by every call.
 */
package com.evmeto.yuba.service.draft;

import android.content.Context;

import com.evmeto.yuba.util.DatabaseUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

public class DraftMgrImpl implements IDraftMgr {
    private DbUtils dbUtils;

    public DraftMgrImpl(Context mContext) {
        dbUtils = DatabaseUtils.getDbUtils(mContext);
    }


    @Override
    public void saveOrUpdate(Draft draft) {
        try {
            // Fields are copied onto the loaded row rather than saving the incoming object, so the
            // stored id is kept; identify itself is not changed.
            Draft dbDraft = dbUtils.findFirst(Selector.from(Draft.class).where("identify", "=", draft
                    .identify));
            if (dbDraft == null) {
                dbUtils.save(draft);
            } else {
                dbDraft.title = draft.title;
                dbDraft.content = draft.content;
                dbDraft.option = draft.option;
                dbDraft.expiredType = draft.expiredType;
                dbUtils.update(dbDraft, WhereBuilder.b("identify", "=", draft
                        .identify));
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Draft get(String topicId) {
        Draft draft = null;
        try {
            // Returns null both when no draft exists and when the query throws DbException.
            draft = dbUtils.findFirst(Selector.from(Draft.class).where("identify", "=", topicId));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return draft;
    }

    @Override
    public void delete(String topicId) {
        try {
            Draft draft = dbUtils.findFirst(Selector.from(Draft.class).where("identify", "=", topicId));
            if (draft != null) {
                dbUtils.delete(draft);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
