package fi.gallarix.app;

import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import keystore.AndroidKeyStoreProvider;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Before
    public void registerKeystore() {
        AndroidKeyStoreProvider.install();
    }

    @Test
    public void launchBuildsTheBridgeWithThePlugin() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(activity.bridge.v.get("GallaRix").g instanceof GallaRixPlugin);
    }
}
