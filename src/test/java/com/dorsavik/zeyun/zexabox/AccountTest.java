/*
 * Drives the account screens under Robolectric against the StandInServer: registering, password
 * and SMS-code login, recovering and changing a password, and logging out. Each step checks the
 * toast it shows and which screen opens next. Verification codes are never guessed: sendCode asks
 * the screen to send one, then reads it back from the server by phone number. The last test calls
 * the network model directly and checks how its login reply maps onto a User.
 */
package com.dorsavik.zeyun.zexabox;

import static com.dorsavik.zeyun.zexabox.TestSupport.click;
import static com.dorsavik.zeyun.zexabox.TestSupport.logIn;
import static com.dorsavik.zeyun.zexabox.TestSupport.newPhone;
import static com.dorsavik.zeyun.zexabox.TestSupport.next;
import static com.dorsavik.zeyun.zexabox.TestSupport.register;
import static com.dorsavik.zeyun.zexabox.TestSupport.type;
import static com.dorsavik.zeyun.zexabox.TestSupport.waitFor;
import static com.dorsavik.zeyun.zexabox.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.dorsavik.zeyun.zexabox.application.ZeyunApplication;
import com.dorsavik.zeyun.zexabox.controller.activity.ChangePwdActivity;
import com.dorsavik.zeyun.zexabox.controller.activity.GetBackPwdActivity;
import com.dorsavik.zeyun.zexabox.controller.activity.MainActivity;
import com.dorsavik.zeyun.zexabox.controller.activity.PhoneVerCodeActivity;
import com.dorsavik.zeyun.zexabox.controller.activity.PwdLoginActivity;
import com.dorsavik.zeyun.zexabox.controller.activity.RegisterActivity;
import com.dorsavik.zeyun.zexabox.controller.activity.RegisterProtocolActivity;
import com.dorsavik.zeyun.zexabox.controller.activity.SettingActivity;
import com.dorsavik.zeyun.zexabox.model.bean.User;
import com.dorsavik.zeyun.zexabox.model.net.ModelAccount;
import com.dorsavik.zeyun.zexabox.model.utils.ResultUtil;
import com.dorsavik.zeyun.zexabox.model.utils.SharePreUtil;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Server instance from TestSupport; the tests read sent SMS codes and account state from it.
     */
    private final StandInServer server = TestSupport.server();

    private String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * Needs a screen with et_phone and tv_get_ver_code. It reads the code only after the success
     * toast, so the send has been answered before lastSmsCode is asked.
     */
    private String sendCode(Activity screen, String phone) {
        type(screen, R.id.et_phone, phone);
        click(screen, R.id.tv_get_ver_code);
        waitForToast(text(R.string.send_code_success));
        return server.lastSmsCode(phone);
    }

    @Test
    public void registerReadProtocolThenLogIn() {
        String phone = newPhone();
        PwdLoginActivity login = Robolectric.buildActivity(PwdLoginActivity.class).setup().get();
        click(login, R.id.bt_register);
        RegisterActivity screen = next(RegisterActivity.class);
        click(screen, R.id.tv_protocol);
        RegisterProtocolActivity protocol = next(RegisterProtocolActivity.class);
        TextView protocolText = protocol.findViewById(R.id.tv_protocol);
        // Waits for more than 20 characters in the protocol view; the register screen stays open
        // underneath and is used again below.
        waitFor(() -> protocolText.length() > 20);

        type(screen, R.id.et_get_ver_code, sendCode(screen, phone));
        type(screen, R.id.et_set_pwd, "first123");
        ((CheckBox) screen.findViewById(R.id.cb_protocol)).setChecked(true);
        click(screen, R.id.bt_register);
        waitForToast(text(R.string.register_success));
        next(PwdLoginActivity.class);
        // A successful registration opens password login and finishes the register screen.
        assertTrue(screen.isFinishing());

        MainActivity main = logIn(phone, "first123");
        assertEquals(phone, ((TextView) main.findViewById(R.id.tv_phone)).getText().toString());
    }

    @Test
    public void registerRefusesMissingFieldsWrongCodeAndTakenPhone() {
        String phone = newPhone();
        RegisterActivity screen = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // Each click adds one field, so the toasts show the order of the screen's checks: phone,
        // code, password, agreement, and only then the server's code check.
        click(screen, R.id.bt_register);
        waitForToast(text(R.string.phone_empty));
        type(screen, R.id.et_phone, phone);
        click(screen, R.id.bt_register);
        waitForToast(text(R.string.code_empty));
        String code = sendCode(screen, phone);
        // Types a code sure to differ from the sent one: "111111" if the server sent "000000",
        // otherwise "000000".
        type(screen, R.id.et_get_ver_code, code.equals("000000") ? "111111" : "000000");
        click(screen, R.id.bt_register);
        waitForToast(text(R.string.password_empty));
        type(screen, R.id.et_set_pwd, "first123");
        click(screen, R.id.bt_register);
        waitForToast(text(R.string.agree_protocol));
        ((CheckBox) screen.findViewById(R.id.cb_protocol)).setChecked(true);
        click(screen, R.id.bt_register);
        waitForToast("验证码错误");
        // A refused code leaves the register screen open.
        assertFalse(screen.isFinishing());

        register(phone, "first123");
        type(screen, R.id.et_phone, phone);
        // Once the number is registered, asking for a code on the register screen is refused with
        // the already-registered message.
        click(screen, R.id.tv_get_ver_code);
        waitForToast("该手机号已注册");
    }

    @Test
    public void passwordLoginChecksFieldsAndPassword() {
        String phone = newPhone();
        register(phone, "right123");
        PwdLoginActivity login = Robolectric.buildActivity(PwdLoginActivity.class).setup().get();
        // The login screen checks account, then password, before the server can refuse a wrong
        // password.
        click(login, R.id.bt_login);
        waitForToast(text(R.string.uAccount_empty));
        type(login, R.id.et_username, phone);
        click(login, R.id.bt_login);
        waitForToast(text(R.string.password_empty));
        type(login, R.id.et_pwd, "wrong123");
        click(login, R.id.bt_login);
        waitForToast("密码错误");
        assertFalse(login.isFinishing());

        type(login, R.id.et_pwd, "right123");
        click(login, R.id.bt_login);
        // On success main opens, login finishes, the application holds a non-empty token and the
        // account is saved in preferences.
        next(MainActivity.class);
        assertTrue(login.isFinishing());
        assertFalse(ZeyunApplication.getInstance().getUserToken().isEmpty());
        assertEquals(phone, SharePreUtil.getAccount(login));
    }

    @Test
    public void smsCodeLogin() {
        String phone = newPhone();
        register(phone, "right123");
        PwdLoginActivity login = Robolectric.buildActivity(PwdLoginActivity.class).setup().get();
        click(login, R.id.tv_ver_code_login);
        PhoneVerCodeActivity screen = next(PhoneVerCodeActivity.class);
        String code = sendCode(screen, phone);
        ((CheckBox) screen.findViewById(R.id.cb_protocol)).setChecked(true);
        type(screen, R.id.et_get_ver_code, code.equals("000000") ? "111111" : "000000");
        click(screen, R.id.bt_login);
        waitForToast("验证码错误");

        // A fresh code is requested and typed; main then shows the phone number.
        type(screen, R.id.et_get_ver_code, sendCode(screen, phone));
        click(screen, R.id.bt_login);
        MainActivity main = next(MainActivity.class);
        assertEquals(phone, ((TextView) main.findViewById(R.id.tv_phone)).getText().toString());
        assertEquals(phone, SharePreUtil.getAccount(main));
    }

    @Test
    public void getBackForgottenPassword() {
        String phone = newPhone();
        register(phone, "old12345");
        PwdLoginActivity login = Robolectric.buildActivity(PwdLoginActivity.class).setup().get();
        click(login, R.id.rl_forget_pwd);
        GetBackPwdActivity screen = next(GetBackPwdActivity.class);
        type(screen, R.id.et_get_ver_code, sendCode(screen, phone));
        type(screen, R.id.et_set_pwd, "new12345");
        click(screen, R.id.bt_login);
        waitForToast(text(R.string.reset_pwd_success));
        // The first login screen was never finished, so it is still there to show the old password
        // is now refused.
        next(PwdLoginActivity.class);

        type(login, R.id.et_username, phone);
        type(login, R.id.et_pwd, "old12345");
        click(login, R.id.bt_login);
        waitForToast("密码错误");
        logIn(phone, "new12345");
    }

    @Test
    public void changePasswordFromSettings() {
        String phone = newPhone();
        register(phone, "old12345");
        MainActivity main = logIn(phone, "old12345");
        click(main, R.id.ll_setting);
        SettingActivity setting = next(SettingActivity.class);
        click(setting, R.id.rl_change_login_pwd);
        ChangePwdActivity screen = next(ChangePwdActivity.class);
        type(screen, R.id.et_phone_num, phone);
        click(screen, R.id.tv_get_ver_code);
        waitForToast(text(R.string.send_code_success));
        type(screen, R.id.et_phone_ver_code, server.lastSmsCode(phone));
        type(screen, R.id.et_new_pwd, "new12345");
        // R.id.more submits on this screen; success shows reset_new_pwd and finishes it, and the
        // new password then logs in.
        click(screen, R.id.more);
        waitForToast(text(R.string.reset_new_pwd));
        assertTrue(screen.isFinishing());
        logIn(phone, "new12345");
    }

    @Test
    public void logOutFromSettings() throws Exception {
        String phone = newPhone();
        register(phone, "pass1234");
        MainActivity main = logIn(phone, "pass1234");
        click(main, R.id.ll_setting);
        // Robolectric does not deliver a finished activity's result by itself, so the
        // start-for-result request is captured here and replayed through receiveResult once
        // settings finishes.
        ShadowActivity.IntentForResult opened = shadowOf(main).peekNextStartedActivityForResult();
        SettingActivity setting = next(SettingActivity.class);
        click(setting, R.id.rl_logout);
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Logout takes two clicks: the popup's logout button, then the yes button (bt_dialog_yes)
        // of the confirmation dialog.
        pop.getContentView().findViewById(R.id.bt_logout_safe).performClick();
        Dialog sure = ShadowDialog.getLatestDialog();
        sure.findViewById(R.id.bt_dialog_yes).performClick();
        waitFor(setting::isFinishing);
        shadowOf(main).receiveResult(opened.intent, shadowOf(setting).getResultCode(), shadowOf(setting).getResultIntent());
        next(PwdLoginActivity.class);
        // Once main gets the result it finishes and password login opens; the token is emptied,
        // the number is kept as the old phone, and the server reports a tokens count of 0.
        assertTrue(main.isFinishing());
        assertEquals("", ZeyunApplication.getInstance().getUserToken());
        assertEquals(phone, SharePreUtil.getOldPhone(main));
        assertEquals(0, server.account(phone).getInt("tokens"));
    }

    @Test
    public void loginReplyKeepsUuidAndLastLoginTime() throws Exception {
        String phone = newPhone();
        register(phone, "pass1234");
        JSONObject params = new JSONObject().put("uAccount", phone).put("aPassword", "pass1234");
        // Logs in through ModelAccount with no screen involved and keeps the raw JSON reply.
        JSONObject login = TestSupport.reply(cb -> new ModelAccount().postLogin(params, cb));
        User user = ResultUtil.getUserFromJson(login.toString());
        JSONObject data = login.getJSONObject("data");
        // Both values must reach the parsed User unchanged from the reply's data object.
        assertEquals(data.getString("aUuid"), user.getaUuid());
        assertEquals(data.getString("aLastLoginTime"), user.getaLastLoginTime());
    }
}
