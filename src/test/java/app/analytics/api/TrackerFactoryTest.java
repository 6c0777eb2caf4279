/*
 * Tests that TrackerFactory.create returns null for an empty or null tag and otherwise the very
 * object a_2.b gives for that tag. They also check that EventParams.Builder copies each field into
 * the built params, and that EventParams.create turns an int into the value string.
 */
package app.analytics.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TrackerFactoryTest {

    @Test
    public void createGivesTheTagsTrackerAndNullForAnEmptyTag() {
        assertNull(TrackerFactory.create(""));
        assertNull(TrackerFactory.create(null));
        assertSame(com.bytedance.bdtracker.a_2.b("dyxx"), TrackerFactory.create("dyxx"));
    }

    @Test
    public void eventParamsComeFromTheBuilderAndTheFactory() {
        String[] keys = {"k"};
        EventParams.Builder builder = new EventParams.Builder().setEventName("sign").setLabel("l")
                .setCategory("c").setKeys(keys).setValue("v").setAction("a").setSource("s")
                .setPosition("p").setExtra("e");
        // No setter is used for scene here; the builder field is set directly, and refer is left
        // null.
        builder.scene = "home";
        EventParams p = builder.build();
        assertEquals("sign|l|c|v|a|s|p|e|home|null", String.join("|", p.getEventName(), p.getLabel(),
                p.getCategory(), p.getValue(), p.getAction(), p.getSource(), p.getPosition(), p.getExtra(),
                p.getScene(), p.getRefer()));
        // The keys array is passed by reference, not copied.
        assertSame(keys, p.getKeys());
        assertEquals("7", EventParams.create(7).getValue());
    }
}
