package cn.briroza.yuejian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.briroza.yuejian.logic.BasicLogic;
import cn.briroza.yuejian.logic.api.UserService;
import cn.briroza.yuejian.logic.api.ValidCodeService;
import cn.briroza.yuejian.logic.bean.user.UserLogin;
import cn.briroza.yuejian.logic.model.ValidBase;
import cn.briroza.yuejian.ui.LoginActivity;
import cn.briroza.yuejian.ui.MainActivity;
import cn.briroza.yuejian.utils.VolleyUtil;

import backend.BackendServer;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * Test helpers: the backend replacement runs in-process; the app is the one Robolectric starts
 * from the manifest. Statics that live for a whole process on a phone are reset after each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    /** Started inside a test, as TLS set up before Robolectric's environment does not serve. */
    @Before
    public void startBackend() {
        BackendServer.startOnce();
    }

    @After
    public void resetProcessState() {
        VolleyUtil.get().stop();
        ReflectionHelpers.setStaticField(VolleyUtil.class, "mRequestQueue", null);
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        YueJianApplication.mLoginUser = new UserLogin();
        YueJianApplication.mLocation = null;
    }

    /** Runs the main looper (where Volley delivers) until done, for at most 15 s. */
    protected static void await(String what, BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static <A extends Activity> A start(Class<A> activity) {
        return Robolectric.buildActivity(activity).setup().get();
    }

    protected static <A extends Activity> A start(Class<A> activity, Intent intent) {
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    /** The intent the activity started next, which must be for the given screen. */
    protected static Intent nextStarted(Activity from, Class<? extends Activity> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Calls one of the app's services and waits for its reply. */
    protected static <T> T call(Consumer<BasicLogic.VolleyListener<T>> request) {
        AtomicReference<T> reply = new AtomicReference<>();
        request.accept((t, status) -> reply.set(t));
        await("reply", () -> reply.get() != null);
        return reply.get();
    }

    /** A new user (password 123456) registered through the app's services; returns its mobile. */
    protected static String registerUser() {
        String mobile = "139" + (10000000 + new Random().nextInt(89999999));
        AppTestCase.<ValidBase>call(l -> ValidCodeService.getInstance().get(mobile, l));
        UserLogin login = call(l -> UserService.getInstance().register(mobile, "123456",
                BackendServer.lastSmsCode(mobile), l));
        assertEquals("success", login.getStatus());
        return mobile;
    }

    /** Logs in through LoginActivity as a user types it. */
    protected static void login(String mobile, String password) {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.ipt_mobile, mobile);
        type(login, R.id.ipt_password, password);
        login.findViewById(R.id.login_btn).performClick();
        await("login", login::isFinishing);
        nextStarted(login, MainActivity.class);
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Measures and lays the view out at 480x800, as a phone screen would. */
    protected static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }

    /** Every text shown in the view tree, in layout order. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** The first visible view showing exactly this text. */
    protected static View viewWithText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = viewWithText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
