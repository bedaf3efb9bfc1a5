/*
 * The program's start (README, "Start"): starts the backend stand-in, runs the launcher under
 * Robolectric (the app's host here) until the home shows, prints the texts on screen and writes a
 * PNG of the screen to target/app-start/. Not named *Test, so the normal test run leaves it out:
 *     mvn -q -B test -Dtest=AppStart -DredirectTestOutput=false
 */
package backend;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;

import com.cyvatro.android.ui.HomeActivity;
import com.cyvatro.android.ui.LaunchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;

import testsupport.Screen;
import testsupport.Wait;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start();
        try {
            Activity launcher = Robolectric.buildActivity(LaunchActivity.class).setup().get();
            System.out.println("launcher: " + Screen.texts(launcher.getWindow().getDecorView()));
            // the splash's delays run on the main looper's clock, an ad's countdown on real time
            Intent next;
            long end = System.currentTimeMillis() + 30000;
            while ((next = shadowOf(launcher).getNextStartedActivity()) == null) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("the home did not show");
                }
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
            }
            assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
            Activity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("home: " + Screen.texts(home.getWindow().getDecorView()));
            File png = new File("target/app-start/home.png").getAbsoluteFile();
            Screen.png(home, png);
            System.out.println("screen: " + png);

            // the dismissed splash fetches the ad list for the next launch
            final ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
            Wait.until(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
            System.out.println("stand-in served: " + server.store.calls);
        } finally {
            server.stop();
        }
    }
}
