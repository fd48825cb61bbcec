/*
 * Drives the account screens end to end against the in-process backend: login, registration with
 * an SMS code plus a profile step, password reset by code, and password change. Each test types
 * into fields and clicks the real buttons. It then pumps the main looper with await until a toast,
 * a finishing activity or a started intent shows that the server round trip ended. Where local
 * state could hide a server fault, it checks the server again with direct service calls.
 */
package cn.briroza.yuejian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import cn.briroza.yuejian.logic.api.UserService;
import cn.briroza.yuejian.logic.bean.user.UserLogin;
import cn.briroza.yuejian.logic.model.ValidBase;
import cn.briroza.yuejian.ui.ChangePwdActivity;
import cn.briroza.yuejian.ui.ForgetPwdctivity;
import cn.briroza.yuejian.ui.LoginActivity;
import cn.briroza.yuejian.ui.MainActivity;
import cn.briroza.yuejian.ui.Register2Activity;
import cn.briroza.yuejian.ui.RegisterActivity;
import cn.briroza.yuejian.ui.ResetPassActivity;
import cn.briroza.yuejian.utils.PreferenceUtils;

import backend.BackendServer;

import io.rong.imkit.RongIM;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Log in, register, forgot password and change password. */
public class AccountJobsTest extends AppTestCase {

    @Test
    public void loginKeepsTheUserJoinsImAndOpensMain() {
        LoginActivity login = start(LoginActivity.class);
        login.findViewById(R.id.login_btn).performClick();
        // With an empty mobile the click is refused locally: an error is set on the field and
        // nothing is sent.
        assertNotNull(((EditText) login.findViewById(R.id.ipt_mobile)).getError());

        type(login, R.id.ipt_mobile, "13800000001");
        type(login, R.id.ipt_password, "wrong");
        login.findViewById(R.id.login_btn).performClick();
        // The server refuses the wrong password with a toast, and the login screen must stay open.
        await("wrong password message", () -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());

        type(login, R.id.ipt_password, "123456");
        login.findViewById(R.id.login_btn).performClick();
        await("login", login::isFinishing);
        nextStarted(login, MainActivity.class);
        // The test expects the account behind this mobile to have uid 1.
        assertEquals(1, YueJianApplication.mLoginUser.getUser().getUid());
        // The session is persisted as text under "login_user", and it must carry the new token.
        assertTrue(PreferenceUtils.getString("login_user", "", login).contains(YueJianApplication.mLoginUser.getToken()));
        // Joining IM happens after login has already finished the screen, so it is awaited
        // separately.
        await("IM joined as user 1", () -> RongIM.getInstance().getCurrentUserInfo() != null
                && "1".equals(RongIM.getInstance().getCurrentUserInfo().getUserId()));

        // A fresh LoginActivity is needed because the previous one is finishing; these two links
        // only start screens, so nothing is awaited.
        login = start(LoginActivity.class);
        login.findViewById(R.id.register_tv).performClick();
        nextStarted(login, RegisterActivity.class);
        login.findViewById(R.id.forget_pwd_tv).performClick();
        nextStarted(login, ForgetPwdctivity.class);
    }

    @Test
    public void registerWithSmsCodeThenProfileOpensMain() {
        // Takes eight digits from nanoTime, e.g. ...912345678 gives 12345678 and "13712345678", so
        // reruns against the same backend rarely reuse a mobile.
        String mobile = String.format("137%08d", System.nanoTime() % 100000000);
        RegisterActivity register = start(RegisterActivity.class);
        type(register, R.id.ipt_mobile, mobile);
        register.findViewById(R.id.btn_getValid).performClick();
        await("code sent", () -> "验证码下发成功".equals(ShadowToast.getTextOfLatestToast()));
        // The code is read only after the "sent" toast, so the backend has already recorded it for
        // this mobile.
        type(register, R.id.ipt_validCode, BackendServer.lastSmsCode(mobile));
        type(register, R.id.ipt_password, "pass01");
        register.findViewById(R.id.ok_btn).performClick();
        await("registered", register::isFinishing);
        // Robolectric records the step-2 intent but does not launch it, so it is replayed into a
        // new activity below.
        Intent step2 = nextStarted(register, Register2Activity.class);

        Register2Activity profile = start(Register2Activity.class, step2);
        type(profile, R.id.nickname_tx, "新朋友");
        profile.findViewById(R.id.sex_female_rb).performClick();
        profile.findViewById(R.id.ok_btn).performClick();
        await("profile saved", () -> "新朋友".equals(YueJianApplication.mLoginUser.getUser().getNick()));
        nextStarted(profile, MainActivity.class);
        // Decodes the persisted session with Gson to prove that the nickname and sex reached local
        // storage as well as memory.
        UserLogin saved = new com.google.gson.Gson().fromJson(PreferenceUtils.getString("login_user", "", profile), UserLogin.class);
        assertEquals("新朋友", saved.getUser().getNick());
        assertEquals("女", saved.getUser().getSex());
        // Logging in again through the service returns the server's copy, which shows the profile
        // was stored remotely.
        UserLogin relogin = call(l -> UserService.getInstance().login(mobile, "pass01", l));
        assertEquals("新朋友", relogin.getUser().getNick());
    }

    @Test
    public void forgotPasswordResetsItByMobileCode() {
        // registerUser gives a fresh account with password 123456, so the reset cannot disturb the
        // seeded users.
        String mobile = registerUser();
        ForgetPwdctivity forget = start(ForgetPwdctivity.class);
        type(forget, R.id.ipt_mobile, mobile);
        forget.findViewById(R.id.btn_getValid).performClick();
        await("code sent", () -> "验证码下发成功".equals(ShadowToast.getTextOfLatestToast()));
        type(forget, R.id.ipt_validCode, BackendServer.lastSmsCode(mobile));
        forget.findViewById(R.id.ok_btn).performClick();
        // A valid code logs the user in and starts the next screen; peek leaves the intent in
        // place for nextStarted below.
        await("logged in by code", () -> shadowOf(forget).peekNextStartedActivity() != null);
        // The loading popup is read by reflection and must be dismissed once the reply has
        // arrived.
        assertFalse(((android.widget.PopupWindow) org.robolectric.util.ReflectionHelpers.getField(forget, "mLoadingPop")).isShowing());
        ResetPassActivity reset = start(ResetPassActivity.class, nextStarted(forget, ResetPassActivity.class));

        type(reset, R.id.pass_et, "newpass");
        // The mismatch is caught before any request, so the error is checked at once, without
        // await.
        type(reset, R.id.confirm_pass_et, "other");
        reset.findViewById(R.id.ok_btn).performClick();
        assertEquals(reset.getString(R.string.error_not_same_password),
                ((EditText) reset.findViewById(R.id.pass_et)).getError().toString());

        type(reset, R.id.confirm_pass_et, "newpass");
        reset.findViewById(R.id.ok_btn).performClick();
        await("reset", () -> "密码重置成功".equals(ShadowToast.getTextOfLatestToast()));
        nextStarted(reset, LoginActivity.class);
        // Logs in through the UI with the new password, which proves the reset replaced the old
        // one on the server.
        login(mobile, "newpass");
        assertEquals(mobile, YueJianApplication.mLoginUser.getUser().getMobile());
    }

    @Test
    public void changePasswordChecksTheOldOne() {
        String mobile = registerUser();
        login(mobile, "123456");
        ChangePwdActivity change = start(ChangePwdActivity.class);
        type(change, R.id.old_pwd, "bad-old");
        type(change, R.id.pwd, "654321");
        type(change, R.id.reput_pwd, "654321");
        change.findViewById(R.id.ok_btn).performClick();
        // The wrong old password is rejected by the server, whose message is shown as a toast.
        await("server's message", () -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));

        type(change, R.id.old_pwd, "123456");
        change.findViewById(R.id.ok_btn).performClick();
        await("changed", () -> "恭喜您，密码修改成功！".equals(ShadowToast.getTextOfLatestToast()));
        // A service login with the new password must succeed, which confirms that the change
        // reached the server.
        UserLogin relogin = call(l -> UserService.getInstance().login(mobile, "654321", l));
        assertEquals("success", relogin.getStatus());
    }
}
