/*
 * Exercises the main screen and the screens behind its personal-center menu. It covers the login
 * display, tab switching, points, settings, the space-size limit, role-based visibility, fragment
 * recreation, MFGT navigation and the reply shown by WXEntryActivity. Each test makes its own user
 * through TestSupport. Results are read back from preferences through SharePreUtil or from the
 * server's account record for the phone. Several tests change a preference and then build a new
 * activity with Robolectric, so the check always runs on a screen set up after the change.
 */
package com.dorsavik.zeyun.zexabox;

import static com.dorsavik.zeyun.zexabox.TestSupport.click;
import static com.dorsavik.zeyun.zexabox.TestSupport.logIn;
import static com.dorsavik.zeyun.zexabox.TestSupport.newPhone;
import static com.dorsavik.zeyun.zexabox.TestSupport.newUser;
import static com.dorsavik.zeyun.zexabox.TestSupport.next;
import static com.dorsavik.zeyun.zexabox.TestSupport.register;
import static com.dorsavik.zeyun.zexabox.TestSupport.waitFor;
import static com.dorsavik.zeyun.zexabox.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import com.dorsavik.zeyun.zexabox.controller.activity.AboutUsActivity;
import com.dorsavik.zeyun.zexabox.controller.activity.BindDeviceActivity;
import com.dorsavik.zeyun.zexabox.controller.activity.IntegralManageActivity;
import com.dorsavik.zeyun.zexabox.controller.activity.MainActivity;
import com.dorsavik.zeyun.zexabox.controller.activity.PersonalInfoActivity;
import com.dorsavik.zeyun.zexabox.controller.activity.RecycleBinActivity;
import com.dorsavik.zeyun.zexabox.controller.activity.SettingActivity;
import com.dorsavik.zeyun.zexabox.controller.activity.SettingSpaceSizeActivity;
import com.dorsavik.zeyun.zexabox.controller.activity.SharingPersonalCenterActivity;
import com.dorsavik.zeyun.zexabox.controller.activity.TranListActivity;
import com.dorsavik.zeyun.zexabox.controller.fragment.PersonalCenterFragment;
import com.dorsavik.zeyun.zexabox.model.utils.MFGT;
import com.dorsavik.zeyun.zexabox.model.utils.SharePreUtil;
import com.dorsavik.zeyun.zexabox.view.SwitchView;
import com.dorsavik.zeyun.zexabox.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

    /**
     * One server per test instance; the account tests look up what the app stored by phone number.
     */
    private final StandInServer server = TestSupport.server();

    private String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static String shown(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void mainShowsPhoneAndProfileAndSwitchesTabs() throws Exception {
        String phone = newPhone();
        register(phone, "pass1234");
        MainActivity main = logIn(phone, "pass1234");
        assertEquals(phone, shown(main, R.id.tv_phone));
        // Waiting until the update-user flag turns false orders the account id check after that
        // update.
        waitFor(() -> !SharePreUtil.getIsUpdateUser(main));
        assertEquals(server.account(phone).getString("account_id"), SharePreUtil.getAccountId(main));
        // A self-registered user sees account management, unlike the role "2" user in
        // onlyAdminSeesSpaceSizeAndAccountManagement.
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_account_manage).getVisibility());

        View personal = main.findViewById(R.id.rl_personal_setting);
        // isShown takes hidden ancestors into account, so it follows which tab is in front.
        click(main, R.id.rb_cloud);
        assertEquals(text(R.string.cloud), shown(main, R.id.tv_title));
        assertFalse(personal.isShown());
        click(main, R.id.rb_personal_center);
        assertTrue(personal.isShown());
    }

    @Test
    public void menuEntriesOpenTheirScreens() {
        MainActivity main = newUser();
        // entries and screens are parallel arrays: the entry at index i must open the screen at
        // index i, so both change together.
        int[] entries = {R.id.ll_personal_info, R.id.ll_integral_manage, R.id.ll_tran_list, R.id.ll_device_manage,
            R.id.ll_recycle_bin, R.id.ll_account_manage, R.id.ll_setting};
        Class<?>[] screens = {PersonalInfoActivity.class, IntegralManageActivity.class, TranListActivity.class,
            BindDeviceActivity.class, RecycleBinActivity.class, SharingPersonalCenterActivity.class, SettingActivity.class};
        for (int i = 0; i < entries.length; i++) {
            // Every click goes to the main screen even after other screens have opened, and next
            // checks the one just started.
            click(main, entries[i]);
            Activity screen = next(screens[i].asSubclass(Activity.class));
            assertFalse(screen.isFinishing());
        }
    }

    @Test
    public void pointsBalanceAndHistory() {
        MainActivity main = newUser();
        click(main, R.id.ll_integral_manage);
        IntegralManageActivity points = next(IntegralManageActivity.class);
        // A new user's balance is awaited at 100, and the history must hold exactly one entry,
        // read from a freshly built row.
        waitFor(() -> shown(points, R.id.tv_point).equals("100"));
        ListView history = points.findViewById(R.id.lv_point_change);
        waitFor(() -> history.getAdapter() != null);
        assertEquals(1, history.getAdapter().getCount());
        View row = history.getAdapter().getView(0, null, history);
        assertEquals("注册奖励", ((TextView) row.findViewById(R.id.tv_point_message)).getText().toString());
    }

    @Test
    public void settingsKeepWifiOnlyAnswerVersionAndShowAboutUs() {
        MainActivity main = newUser();
        click(main, R.id.ll_setting);
        SettingActivity setting = next(SettingActivity.class);
        click(setting, R.id.sw_wifi_down_up);
        waitForToast(text(R.string.open_only_wifi_tran));
        assertTrue(SharePreUtil.getIsWifiTran(setting));
        // A second SettingActivity set up from scratch must show the switch as stored in
        // preferences, and toggling it there turns the flag off again.
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertTrue(((SwitchView) again.findViewById(R.id.sw_wifi_down_up)).isOpened());
        click(again, R.id.sw_wifi_down_up);
        waitForToast(text(R.string.close_only_wifi_tran));
        assertFalse(SharePreUtil.getIsWifiTran(again));

        // The first setting screen is still usable for the version check and the about-us entry.
        click(setting, R.id.rl_update_version);
        waitForToast(text(R.string.use_laste_version));
        click(setting, R.id.rl_about_us);
        AboutUsActivity about = next(AboutUsActivity.class);
        // The about-us text is awaited; any length over 10 counts as filled in.
        waitFor(() -> shown(about, R.id.tv_about_us).length() > 10);
    }

    @Test
    public void spaceSizeIsSavedFromTwentyPercentUp() throws Exception {
        String phone = newPhone();
        register(phone, "pass1234");
        MainActivity main = logIn(phone, "pass1234");
        click(main, R.id.ll_setting);
        SettingActivity setting = next(SettingActivity.class);
        click(setting, R.id.rl_set_space_size);
        SettingSpaceSizeActivity space = next(SettingSpaceSizeActivity.class);
        SeekBar bar = space.findViewById(R.id.seek_bar_relative_layout_seek_bar);
        // A progress of 10 is below the twenty percent the test name gives, so saving brings the
        // refusal dialog, and confirming it leaves the screen open.
        bar.setProgress(10);
        click(space, R.id.more);
        Dialog refused = ShadowDialog.getLatestDialog();
        assertEquals(text(R.string.set_cap_no_20), ((TextView) refused.findViewById(R.id.tv_dialog_message)).getText().toString());
        refused.findViewById(R.id.bt_dialog_yes).performClick();
        assertFalse(space.isFinishing());

        // At 60 the label is 60% of 5G, 0.6 * 5 = 3.0G; saving then stores 60 as the account's cap
        // on the server and finishes the screen.
        bar.setProgress(60);
        assertEquals("3.0G/5G 60%", shown(space, R.id.tv_share_space));
        click(space, R.id.more);
        waitForToast(text(R.string.setting_success));
        assertTrue(space.isFinishing());
        assertEquals(60, server.account(phone).getInt("cap"));
    }

    @Test
    public void onlyAdminSeesSpaceSizeAndAccountManagement() {
        MainActivity main = newUser();
        // Role "2" is written before both screens are built, so their setup sees it; the main
        // screen made by newUser is not checked again.
        SharePreUtil.putRole(main, "2");
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(View.GONE, setting.findViewById(R.id.rl_set_space_size).getVisibility());
        MainActivity member = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.GONE, member.findViewById(R.id.ll_account_manage).getVisibility());
        assertEquals(View.VISIBLE, member.findViewById(R.id.ll_setting).getVisibility());
    }

    @Test
    public void recreatedMainKeepsOnePersonalCenter() {
        newUser();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // After recreate, leaving the personal center and coming back must leave exactly one
        // PersonalCenterFragment among the manager's fragments.
        controller.recreate();
        MainActivity main = controller.get();
        click(main, R.id.rb_cloud);
        click(main, R.id.rb_personal_center);
        assertEquals(1, main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof PersonalCenterFragment).count());
    }

    @Test
    public void startActivityOfAnActivityOpensItsScreen() {
        // MFGT.startActivity is given an AboutUsActivity instance and must start a new
        // AboutUsActivity.
        MFGT.startActivity(Robolectric.buildActivity(AboutUsActivity.class).setup().get());
        next(AboutUsActivity.class);
    }

    @Test
    public void weChatShareReplyIsShownAndItsScreenCloses() {
        Bundle bundle = new Bundle();
        // A default SendMessageToWX response is serialized into the bundle along with the SDK
        // token key, and MMessageActV2.send addresses it to this app's package so WXEntryActivity
        // receives it.
        new SendMessageToWX.Resp().toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.bundle = bundle;
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        WXEntryActivity screen = next(WXEntryActivity.class);
        // The response as built must produce the errcode_success toast, and the entry screen must
        // be finishing afterwards.
        assertTrue(ShadowToast.showedToast(text(R.string.errcode_success)));
        assertTrue(screen.isFinishing());
    }
}
