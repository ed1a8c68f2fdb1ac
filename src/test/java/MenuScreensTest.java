/*
 * Drives the menu through GameHost, pressing key codes and painting frames, and checks the static
 * GameCanvas and GameMIDlet fields after each step. Since those fields outlive a test, toMenu puts
 * each test back on state 2, the main menu; there -5 opens the item under the cursor and -7 goes
 * back.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/**
 * The menu's screens, stepped through GameCanvas.paint and keyPressed.
 */
public class MenuScreensTest {

    @Before
    public void toMenu() {
        GameHost.start();
        GameCanvas.setState((byte) 2);
        GameHost.paint(1);
    }

    @Test
    public void mainMenuWrapsAndOpensEachItem() {
        // These are the states the six main-menu items open, in cursor order; for item 2, up wraps
        // to the last item, three downs go to items 0, 1 and 2, and -5 opens 73.
        final int[] opened = {55, 4, 73, 5, 6, 70};
        for (int item = 0; item < opened.length; item++) {
            // The previous round left the menu, so each round returns to it.
            GameCanvas.setState((byte) 2);
            GameHost.paint(1);
            // up from the first item wraps to the last, down from the last wraps to the first
            GameHost.keys(-1);
            for (int i = 0; i <= item; i++) {
                GameHost.keys(-2);
            }
            GameHost.keys(-5);
            assertEquals(opened[item], GameCanvas.state);
        }
    }

    @Test
    public void musicTurnsOffAndOnAndGoesBack() {
        GameHost.keys(-2, -5);
        assertEquals(4, GameCanvas.state);
        GameHost.keys(-5);
        assertFalse(GameCanvas.musicEnabled);
        GameHost.keys(-5);
        assertTrue(GameCanvas.musicEnabled);
        GameHost.keys(-7);
        assertEquals(2, GameCanvas.state);
    }

    @Test
    public void helpPagesStopAtBothEnds() {
        // The fourth item opens help, state 5, with frameCounter as the page; going back on page 0
        // stays at 0, and five forward presses stop on page 3.
        GameHost.keys(-2, -2, -2, -5);
        assertEquals(5, GameCanvas.state);
        GameHost.keys(-3);
        assertEquals(0, GameCanvas.frameCounter);
        GameHost.keys(-4, -4, -4, -4, -4);
        assertEquals(3, GameCanvas.frameCounter);
        GameHost.keys(-3);
        assertEquals(2, GameCanvas.frameCounter);
        GameHost.keys(-7);
        assertEquals(2, GameCanvas.state);
    }

    @Test
    public void aboutGoesBack() {
        // Two ups wrap to the last item and then the fifth, which opens state 6.
        GameHost.keys(-1, -1, -5);
        assertEquals(6, GameCanvas.state);
        GameHost.keys(-7);
        assertEquals(2, GameCanvas.state);
    }

    @Test
    public void openingScreenSkipsOnAKey() {
        GameCanvas.setState((byte) -3);
        GameHost.keys(53);
        assertEquals(-1, GameCanvas.state);
    }

    @Test
    public void starSwitchesTheTick() {
        GameHost.keys(42);
        assertEquals(1000, GameMIDlet.frameDelay);
        GameHost.keys(42);
        assertEquals(100, GameMIDlet.frameDelay);
    }

    @Test
    public void pauseResumesTheScreenWithItsCounters() {
        GameHost.keys(-2, -2, -2, -5);
        GameHost.paint(1);
        GameHost.keys(-4, -4);
        // Hiding twice and then painting pauses into state 50; key 48 must still bring back help
        // on page 2.
        GameHost.canvas.hideNotify();
        GameHost.canvas.hideNotify();
        GameHost.paint(1);
        assertEquals(50, GameCanvas.state);
        GameHost.keys(48);
        assertEquals(5, GameCanvas.state);
        assertEquals(2, GameCanvas.frameCounter);
    }
}
