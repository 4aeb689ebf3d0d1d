/*
 * Drives LoginActivity, RegisterActivity and SetPasswordActivity through their own views against
 * the stub server. Each test checks which activity a step leads to, the toast shown and what
 * SPUtil stores. Network answers arrive on other threads, so every step that reaches the server is
 * followed by waitFor on a toast, a finishing activity or a started intent. The helpers reset
 * ShadowToast before a click so an earlier toast cannot end the wait.
 */
package com.calrodex.woqucloud.account;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.calrodex.woqucloud.AppTestBase;
import com.calrodex.woqucloud.R;
import com.calrodex.woqucloud.utils.SPUtil;
import com.calrodex.woqucloud.views.LoginActivity;
import com.calrodex.woqucloud.views.MainActivity;
import com.calrodex.woqucloud.views.RegisterActivity;
import com.calrodex.woqucloud.views.SetPasswordActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in, register and reset the password against the stub server. */
public class AccountTest extends AppTestBase {

    /**
     * setText runs the field's text watchers as typing would, so screen logic that reacts to text
     * changes still runs.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void waitToast() {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
    }

    /** Logs in through the screen; returns the activity it led to, or null with the toast shown. */
    private static Intent login(String tel, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_account, tel);
        type(login, R.id.et_password, password);
        // Reset first so a toast from an earlier step cannot end the wait below; the wait ends on
        // either a toast (refused) or the screen finishing (accepted).
        ShadowToast.reset();
        login.findViewById(R.id.tv_login_button).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null || login.isFinishing();
            }
        });
        // Returns null when nothing was started, as after a refused login.
        return shadowOf(login).getNextStartedActivity();
    }

    @Test
    public void loginOpensMainAndStoresThePhoneAndUserInfo() {
        String tel = newTel();
        server.addUser(tel, "secret1");
        Intent started = login(tel, "secret1");
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(tel, SPUtil.getTel(app()));
        // The phone is checked at once, but the user info may be stored later, so the test waits
        // until the info mentions the phone.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return SPUtil.getInfo(app()).contains(tel);
            }
        });
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        String tel = newTel();
        server.addUser(tel, "secret1");
        assertNull(login(tel, "wrong"));
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        // A refused login stores no phone, and getTel reads it as the empty string.
        assertEquals("", SPUtil.getTel(app()));
    }

    @Test
    public void emptyFieldKeepsTheButtonOff() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TextView button = (TextView) login.findViewById(R.id.tv_login_button);
        type(login, R.id.et_account, newTel());
        // The button is on only while both fields hold text: off with the phone alone, on with
        // both, off again once the phone is cleared.
        assertFalse(button.isSelected());
        type(login, R.id.et_password, "x");
        assertTrue(button.isSelected());
        type(login, R.id.et_account, "");
        assertFalse(button.isSelected());
        // Clicking while the button is off starts nothing.
        button.performClick();
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    /** Runs RegisterActivity of the given type with the console's code: the password screen it opens. */
    private static SetPasswordActivity verify(int type, String tel) {
        // The type extra chooses the mode, TYPE_REGISTER or TYPE_VERIFY.
        Intent intent = new Intent(app(), RegisterActivity.class).putExtra("type", type);
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
        type(register, R.id.et_account, tel);
        ShadowToast.reset();
        register.findViewById(R.id.tv_verify).performClick();
        waitToast();
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        // The sent toast confirms the request; only then is smsCode read from the stub.
        type(register, R.id.et_password, server.smsCode(tel));
        register.findViewById(R.id.tv_login_button).performClick();
        Intent toSet = next(register);
        assertEquals(SetPasswordActivity.class.getName(), toSet.getComponent().getClassName());

        // The password screen is built with the intent that RegisterActivity started, so its
        // extras reach it.
        return Robolectric.buildActivity(SetPasswordActivity.class, toSet).setup().get();
    }

    /** Verifies the phone as above, then sets the password. */
    private static Intent verifyAndSetPassword(int type, String tel, String password) {
        SetPasswordActivity set = verify(type, tel);
        type(set, R.id.et_password, password);
        set.findViewById(R.id.tv_login_button).performClick();
        return next(set);
    }

    @Test
    public void registerWithTheSmsCodeThenLogOutAndIn() {
        String tel = newTel();
        Intent started = verifyAndSetPassword(RegisterActivity.TYPE_REGISTER, tel, "first1");
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(tel, SPUtil.getTel(app()));
        // Clearing the stored phone acts as a log out, so the login that follows runs from
        // scratch.
        SPUtil.setTel(app(), "");
        assertEquals(MainActivity.class.getName(), login(tel, "first1").getComponent().getClassName());
    }

    @Test
    public void registerRefusedByTheServerShowsItsMessage() {
        String tel = newTel();
        // The user is added after the code check but before the password is sent, so only the
        // final registration step is refused.
        SetPasswordActivity set = verify(RegisterActivity.TYPE_REGISTER, tel);
        server.addUser(tel, "other1");                                // registered meanwhile elsewhere
        type(set, R.id.et_password, "first1");
        ShadowToast.reset();
        set.findViewById(R.id.tv_login_button).performClick();
        waitToast();
        assertEquals("该手机号已注册", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(set).getNextStartedActivity());
    }

    @Test
    public void wrongSmsCodeIsRefused() {
        String tel = newTel();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.et_account, tel);
        register.findViewById(R.id.tv_verify).performClick();
        waitToast();
        // Picks a code that cannot match: 111111 if the real one is 000000, otherwise 000000.
        String wrong = server.smsCode(tel).equals("000000") ? "111111" : "000000";
        type(register, R.id.et_password, wrong);
        // Reset so the wait below needs the answer to the check, not the earlier sent toast.
        ShadowToast.reset();
        register.findViewById(R.id.tv_login_button).performClick();
        waitToast();
        assertNull(shadowOf(register).getNextStartedActivity());
    }

    @Test
    public void resetPasswordFromLoginThenOldOneFails() {
        String tel = newTel();
        server.addUser(tel, "old111");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The link on the login screen opens RegisterActivity in TYPE_VERIFY mode; the start is
        // recorded at once, so no wait is needed.
        login.findViewById(R.id.tv_verify).performClick();
        Intent toRegister = shadowOf(login).getNextStartedActivity();
        assertEquals(RegisterActivity.TYPE_VERIFY, toRegister.getIntExtra("type", 0));

        Intent started = verifyAndSetPassword(RegisterActivity.TYPE_VERIFY, tel, "new222");
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // After the reset the old password is refused and the new one logs in.
        assertNull(login(tel, "old111"));
        assertEquals(MainActivity.class.getName(), login(tel, "new222").getComponent().getClassName());
    }
}
