/*
 * Pins the exact results of TextBuilder's static helpers for fixed arguments in one test,
 * including null arguments: concatUri writes a null part as the text "null", and textLengthOffset
 * still answers 5.
 */
package app.format;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The strings TextBuilder's helpers build. */
@RunWith(RobolectricTestRunner.class)
public class TextBuilderTest {

    @Test
    public void helpersBuildTheirDocumentedResults() {
        assertEquals(11, TextBuilder.scaleAndOffset(7, 3, 2, 1));
        assertEquals(5, TextBuilder.textLengthOffset(null, 1));
        assertEquals("anull", TextBuilder.concatUri("a", null));
        assertEquals("p1q2", TextBuilder.joinCapacityMixed(1, "p", 1, "q", 2));
        assertEquals("a1b2c", TextBuilder.newBuilderMixed("a", 1, "b", 2, "c").toString());
    }
}
