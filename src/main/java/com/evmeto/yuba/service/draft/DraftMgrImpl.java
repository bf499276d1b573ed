package com.evmeto.yuba.service.draft;

import android.content.Context;

import com.evmeto.yuba.util.DatabaseUtils;
import com.lidroid.xutils.a_2;
import com.lidroid.xutils.db.sqlite.d;
import com.lidroid.xutils.db.sqlite.g;
import com.lidroid.xutils.exception.DbException;

public class DraftMgrImpl implements IDraftMgr {
    private a_2 dbUtils;

    public DraftMgrImpl(Context mContext) {
        dbUtils = DatabaseUtils.getDbUtils(mContext);
    }


    @Override
    public void saveOrUpdate(Draft draft) {
        try {
            Draft dbDraft = dbUtils.a(d.a(Draft.class).a("identify", "=", draft
                    .identify));
            if (dbDraft == null) {
                dbUtils.b(draft);
            } else {
                dbDraft.title = draft.title;
                dbDraft.content = draft.content;
                dbDraft.option = draft.option;
                dbDraft.expiredType = draft.expiredType;
                dbUtils.a(dbDraft, g.a("identify", "=", draft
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
            draft = dbUtils.a(d.a(Draft.class).a("identify", "=", topicId));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return draft;
    }

    @Override
    public void delete(String topicId) {
        try {
            Draft draft = dbUtils.a(d.a(Draft.class).a("identify", "=", topicId));
            if (draft != null) {
                dbUtils.c(draft);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
