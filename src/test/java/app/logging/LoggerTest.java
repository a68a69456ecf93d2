/*
 * Checks how Logger.AndroidLogger turns java.util.logging levels into android.util.Log priorities.
 * Values one below each standard level (FINE 500, INFO 800, SEVERE 1000) show where each priority
 * band ends.
 */
package app.logging;

import static org.junit.Assert.assertEquals;

import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.logging.Level;

/** java.util.logging levels mapped to Android priorities. */
@RunWith(RobolectricTestRunner.class)
public class LoggerTest {

    /**
     * Level's constructor is protected, so this subclass lets the test build a level at any
     * number, named "L" plus that number.
     */
    public static class At extends Level {
        public At(int value) {
            super("L" + value, value);
        }
    }

    @Test
    public void levelsMapAtTheirBoundaries() {
        Logger.AndroidLogger logger = new Logger.AndroidLogger("test");
        assertEquals(Log.VERBOSE, logger.toAndroidPriority(new At(499)));
        assertEquals(Log.DEBUG, logger.toAndroidPriority(Level.FINE));
        assertEquals(Log.DEBUG, logger.toAndroidPriority(Level.CONFIG));
        // 799 is one below INFO and still maps to DEBUG, so the DEBUG band runs from FINE's 500
        // through CONFIG's 700 up to INFO.
        assertEquals(Log.DEBUG, logger.toAndroidPriority(new At(799)));
        assertEquals(Log.INFO, logger.toAndroidPriority(Level.INFO));
        assertEquals(Log.WARN, logger.toAndroidPriority(Level.WARNING));
        assertEquals(Log.WARN, logger.toAndroidPriority(new At(999)));
        assertEquals(Log.ERROR, logger.toAndroidPriority(Level.SEVERE));
    }
}
