package com.cyvatro.android;

import com.cyvatro.android.app.FaceApplication;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void app() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof FaceApplication);
        assertNotNull(FaceApplication.getContext().getAppRequestHelper());
    }
}
