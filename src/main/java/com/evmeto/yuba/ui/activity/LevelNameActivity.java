/*
 * Shows one single-line editor per level name passed in the intent and saves the edited list for a
 * group. On save the names are trimmed and validated, then sent as a JSON array in the alias
 * parameter. On a 200 status the new names are broadcast and the screen closes; other statuses and
 * failures leave it open.
 */
package com.evmeto.yuba.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evmeto.yuba.R;
import com.evmeto.yuba.bean.HttpResult;
import com.evmeto.yuba.network.APIHelper;
import com.evmeto.yuba.network.ErrorModule;
import com.evmeto.yuba.network.retrofit.BaseCallback;
import com.evmeto.yuba.network.retrofit.HeaderHelper;
import com.evmeto.yuba.network.retrofit.RetrofitHelper;
import com.evmeto.yuba.ui.BaseFragmentActivity;
import com.evmeto.yuba.ui.FindView;
import com.evmeto.yuba.util.GsonUtil;
import com.evmeto.yuba.util.SystemUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Description: 修改圈子的等级称号, PUT topic/{id}/levelAlias; 成功后广播 com.evmeto.yuba.levelName
 */
public class LevelNameActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * Upper bound on a trimmed name's length; "  Knight " trims to 6 characters and passes, while
     * a 9-character name is rejected.
     */
    public static final int MAX_NAME_LEN = 8;

    @FindView(id = "ll_level_name")
    private LinearLayout mNameList;

    private String mGroupId;
    /**
     * One editor per incoming name, in intent order, so the saved list keeps each level at its
     * position.
     */
    private final ArrayList<EditText> mEdits = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_level_name);
        mGroupId = getIntent().getStringExtra("group_id");
        ArrayList<String> names = getIntent().getStringArrayListExtra("level_name");

        ((TextView) findViewById(R.id.tv_title)).setText(getString(R.string.yuba_level_name_title));
        ImageView back = (ImageView) findViewById(R.id.iv_back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        Button save = (Button) findViewById(R.id.bt_right_head);
        save.setText(getString(R.string.yuba_level_name_save));
        save.setVisibility(View.VISIBLE);
        save.setOnClickListener(this);

        // With no level_name extra no rows are created, and saving then sends an empty JSON array.
        if (names != null) {
            for (int i = 0; i < names.size(); i++) {
                EditText edt = new EditText(this);
                edt.setSingleLine(true);
                edt.setHint("LV" + (i + 1));
                edt.setText(names.get(i));
                mNameList.addView(edt);
                mEdits.add(edt);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (isWindowRepeatClick()) return;
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.bt_right_head) {
            save();
        }
    }

    /**
     * Validation is all-or-nothing: the first blank or too-long name shows a toast and nothing is
     * sent. The network is checked only after every name has passed.
     */
    private void save() {
        final ArrayList<String> names = new ArrayList<>();
        for (EditText e : mEdits) {
            String name = e.getText().toString().trim();
            if (TextUtils.isEmpty(name) || name.length() > MAX_NAME_LEN) {
                showToast(getString(R.string.yuba_level_name_invalid, MAX_NAME_LEN));
                return;
            }
            names.add(name);
        }
        if (!SystemUtil.isNetworkConnected(this)) {
            showToast(getString(R.string.yuba_no_connect_retry_after));
            return;
        }
        Map<String, String> params = new HashMap<>();
        // Gson turns the list into a JSON array, e.g. ["Rookie","Veteran"].
        params.put("alias", GsonUtil.getINSTANCE().getGson().toJson(names));
        // The headers are derived from this path, the params and PUT, so the same params map goes
        // to the request unchanged.
        Map<String, String> headers = new HeaderHelper().getHeaderMap(this, "topic/" + mGroupId + "/levelAlias", params, "PUT");
        final ErrorModule errorModule = new ErrorModule(this);
        RetrofitHelper.getRetrofit().create(APIHelper.class).saveLevelName(headers, mGroupId, params)
                .enqueue(new BaseCallback<HttpResult>() {
                    @Override
                    public void onResponses(HttpResult result) {
                        // For any status other than 200, the server's code and message are copied
                        // into result.state and shown through ErrorModule, and the editors stay
                        // open for another try.
                        if (result.status_code != 200) {
                            HttpResult.State state = result.state;
                            state.code = result.status_code;
                            state.msg = result.message;
                            errorModule.showMessage(state);
                            return;
                        }
                        // Receivers of this action get the trimmed names under the "name" extra,
                        // in row order.
                        Intent intent = new Intent("com.evmeto.yuba.levelName");
                        intent.putStringArrayListExtra("name", names);
                        sendBroadcast(intent);
                        showToast(getString(R.string.yuba_level_name_saved));
                        finish();
                    }

                    @Override
                    public void onFailure() {
                        showToast(getString(R.string.yuba_no_connect_retry_after));
                    }
                });
    }

    public static void start(Context context, String groupId, ArrayList<String> levelName) {
        Intent intent = new Intent(context, LevelNameActivity.class);
        // NEW_TASK allows starting from a context that is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("group_id", groupId);
        intent.putStringArrayListExtra("level_name", levelName);
        context.startActivity(intent);
    }
}
