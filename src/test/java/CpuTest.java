/*
 * Lets the CPU fight with unfixed random draws and compares how it fights at the easy and the hard
 * difficulty.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The CPU's fighter fighting by itself.
 */
public class CpuTest {

    @Test
    public void leftAloneTheCpuComesAndWinsTheRound() {
        GameHost.start();
        GameHost.newGame(0, 1, 0);
        // At difficulty 1, with no keys pressed, the CPU wins the round by itself.
        GameHost.paintUntil(42);
        assertEquals(42, GameCanvas.state);
        assertEquals(0, GameWorld.player.health);
        assertEquals(1, GameHud.winsRight);
    }

    // over 1500 ticks of a player who attacks every 20: {blows the CPU lands, blows it guards}
    private static int[] fightAt(final int difficulty) {
        GameHost.newGame(0, difficulty, 0);
        final Player2 me = GameWorld.player;
        final int[] counts = new int[2];
        for (int tick = 0; tick < 1500; tick++) {
            // Both healths and the clock are reset every tick so the round never ends, so a health
            // below 100 means a blow landed in this tick.
            me.health = 100;
            GameHost.cpu().health = 100;
            GameWorld.pauseTimer = 990;
            if (tick % 20 == 0) {
                GameHost.keys(53);
            } else {
                GameHost.paint(1);
            }
            if (me.health < 100) {
                counts[0]++;
            }
            for (int i = 0; i < GameWorld.drawQueue.size(); i++) {
                final int[] spark = (int[]) GameWorld.drawQueue.elementAt(i);
                // a spark drawn for the first time in this frame
                if (spark[3] == 3 && spark[2] == 1) {
                    counts[1]++;
                }
            }
        }
        return counts;
    }

    @Test
    public void atDifficultyTwoItLandsAndGuardsMore() {
        GameHost.start();
        final int[] easy = fightAt(0);
        final int[] hard = fightAt(2);
        // Guarding grows faster than landing: think() guards 1 draw in 10 at difficulty 0 and 9 in
        // 10 at 2, but acts on 3 in 10 and 7 in 10.
        assertTrue(easy[0] + " " + hard[0], hard[0] > 1.15 * easy[0]);
        assertTrue(easy[1] + " " + hard[1], hard[1] > 3 * easy[1]);
    }
}
