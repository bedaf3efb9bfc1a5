package testsupport;

import android.app.Activity;
import android.os.AsyncTask;

import com.cyvatro.android.modle.UserBean;
import com.cyvatro.android.utils.ProtectClickListener;
import com.cyvatro.android.utils.UserManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.ThreadPoolExecutor;

import backend.StubServer;

/** A test against the backend stand-in: started before each test, stopped once the app's tasks end. */
public abstract class BackendTest {

    protected StubServer server;

    @Before
    public void startBackend() throws Exception {
        server = StubServer.start();
    }

    @After
    public void stopBackend() throws Exception {
        final ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        Wait.until(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
        server.stop();
        ImageLoader.getInstance().destroy();
    }

    /** Keeps a logged-in user on the app's side, as the login screen does. */
    protected static void signIn(String id, String token) {
        UserBean user = new UserBean();
        user.id = id;
        user.access_token = token;
        UserManager.getInstance(RuntimeEnvironment.getApplication()).saveUser(user);
    }

    /** ProtectClickListener ignores a click within 800 ms of the last one (in any test). */
    protected static void protectedClick(Activity activity, int id) {
        ReflectionHelpers.setStaticField(ProtectClickListener.class, "lastClickTime", 0L);
        activity.findViewById(id).performClick();
    }
}
