/*
 * Hosts phone binding as a two-page pager, with domestic numbers on one page and foreign numbers
 * on the other. config wires a FragmentPagerFramework that calls back into this class through
 * IFragmentParser for fragments, tags and titles. All the parser methods agree by position: 0 is
 * the domestic page and any other index is the foreign one. A fragment that reports success
 * triggers autoLogin, and onUserInfo sets RESULT_OK when it gets a user, then exits.
 */
package tv.douyu.control.activity;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.MenuItem;

import com.quamedor.easyapp.injection.annotations.InjectLayout;
import com.quamedor.easyapp.injection.annotations.InjectToolbar;
import com.quamedor.easyapp.pager.FragmentPagerFramework;
import com.quamedor.easyapp.pager.IFragmentParser;

import tv.douyu.R;
import tv.douyu.control.fragment.BindPhoneDomesticFragment;
import tv.douyu.control.fragment.BindPhoneForeignFragment;
import tv.douyu.control.sso.SSOActivity;
import tv.douyu.model.bean.User;

@InjectLayout
@InjectToolbar
public class BindPhoneActivity extends SSOActivity implements IFragmentParser {

    /**
     * Created in config; stays null until then.
     */
    private FragmentPagerFramework pagerFramework;

    public static Intent createIntent(Context context) {
        return new Intent(context, BindPhoneActivity.class);
    }

    @Override
    public void argument(Intent intent) {

    }

    @Override
    public void config() {
        enableSwipeToFinish();
        pagerFramework = new FragmentPagerFramework(this);
        pagerFramework.setFragmentParser(this);
        // The parser is set before the adapter is attached, so it is in place when the adapter
        // starts asking for pages.
        pagerFramework.attachAdapter();
    }

    @Override
    public Fragment createFragment(int position) {
        return position == 0 ? BindPhoneDomesticFragment.newInstance() : BindPhoneForeignFragment.newInstance();
    }

    @Override
    public int getFragmentCount() {
        // Must match the ternaries below, where index 0 is domestic and everything else is
        // foreign.
        return 2;
    }

    @Override
    public String getFragmentTag(int position) {
        return position == 0 ? "bindPhoneDomesticFragment" : "BindPhoneForeignFragment";
    }

    @Override
    public String getFragmentTitle(int position) {
        return position == 0 ? getString(R.string.bind_phone_domestic) : getString(R.string.bind_foreign);
    }

    @Override
    public float getFragmentWidthScale(int position) {
        return 1;
    }

    @Override
    public void launch() {

    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return false;
    }

    @Override
    public void onReceiveDataFromFragment(@NonNull String fragmentTag, @NonNull String data, @Nullable Object object) {
        // Only the exact string success has an effect; any other data from either fragment is
        // ignored.
        if (data.equals("success"))
            autoLogin();
    }

    @Override
    public void onUserInfo(User user) {
        // With a null user the result stays at the default RESULT_CANCELED, but the activity still
        // exits.
        if (user != null)
            setResult(RESULT_OK);
        exit();
    }
}
