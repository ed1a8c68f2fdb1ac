import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * GameMIDlet started by the host itself, its repaint thread painting; this class needs a JVM of
 * its own.
 */
public class StartupTest {

    private static Vector waitFor(final int state) throws InterruptedException {
        final Vector seen = new Vector();
        // It polls at most 4000 times, 5 ms apart, for about 20 seconds, recording each state once
        // in the order first seen.
        for (int i = 0; i < 4000 && GameCanvas.state != state; i++) {
            final Byte s = new Byte(GameCanvas.state);
            if (!seen.contains(s)) {
                seen.addElement(s);
            }
            Thread.sleep(5);
        }
        assertEquals(state, GameCanvas.state);
        return seen;
    }

    @Test
    public void startsAndLeavesThroughTheMenu() throws Exception {
        // The host runs on the system class loader, so the statics read here are the ones the
        // MIDlet sets.
        Headless.main(new String[] {"--usesystemclassloader", "GameMIDlet"});
        final Vector seen = waitFor(2);
        assertEquals("[-3, -1, 34, 17]", seen.toString());
        assertNotNull(RobotTables.robotData1);
        assertNotNull(RobotTables.robotData6);
        final GameCanvas canvas = GameCanvas.instance;

        // leave, then back to the menu
        canvas.keyPressed(-1);
        canvas.keyPressed(-5);
        // The repaint thread moves the state, so each change is awaited instead of asserted at
        // once.
        waitFor(70);
        canvas.keyPressed(-6);
        waitFor(2);

        // more games, then the right soft key back to the menu
        canvas.keyPressed(-2);
        canvas.keyPressed(-2);
        canvas.keyPressed(-5);
        waitFor(73);
        canvas.keyPressed(-7);
        waitFor(2);

        // leave, then the right soft key twice ends the MIDlet
        canvas.keyPressed(-1);
        canvas.keyPressed(-5);
        waitFor(70);
        assertTrue(MIDletBridge.getCurrentMIDlet() instanceof GameMIDlet);
        canvas.keyPressed(-7);
        waitFor(71);
        canvas.keyPressed(-7);
        assertFalse(MIDletBridge.getCurrentMIDlet() instanceof GameMIDlet);
    }
}
