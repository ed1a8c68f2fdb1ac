/*
 * Walks the menus, the select grid, the rounds and whole matches in versus, survival and training,
 * and the in-fight menu, checking GameCanvas's state number at each step. The CPU never acts by
 * itself. A round is ended by setting one fighter's health to 1 and letting the other strike.
 * Helpers count the win pips one frame queues and read which robot a select screen picks.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/**
 * A new game through its screens, rounds and matches in the three modes, and the in-fight menu,
 * with the CPU left passive.
 */
public class MatchTest {

    @Before
    public void start() throws Exception {
        GameHost.start();
        GameHost.cpuDraws();
    }

    /**
     * Paints until the screen leaves the given state, for at most 200 frames.
     */
    private static void paintWhile(final int state) {
        for (int i = 0; i < 200 && GameCanvas.state == state; i++) {
            GameHost.paint(1);
        }
    }

    // a knock-out by the player's blow or the CPU's, then the result up to the screen after it
    private static void endRound(final boolean won) {
        final Player2 me = GameWorld.player;
        final Player2 cpu = GameHost.cpu();
        // Puts the CPU 50 pixels in front, so either fighter's blow can reach the other.
        cpu.posX = me.posX + 50;
        GameHost.paint(1);
        if (won) {
            cpu.health = 1;
            GameHost.keys(53);
        } else {
            me.health = 1;
            cpu.setPendingState((short) 2);
        }
        // Waits for the result screen, then for the screen that follows it.
        GameHost.paintUntil(42);
        paintWhile(42);
    }

    // the win pips queued by one frame of the fight
    private static int winPips() {
        final int first = SpriteRenderer.ringIndex;
        GameHost.paint(1);
        int pips = 0;
        for (int i = first; i != SpriteRenderer.ringIndex; i = (i + 1) % 600) {
            if (SpriteRenderer.imageIndex[i] == 22 && SpriteRenderer.clipWidth[i] == 14) {
                pips++;
            }
        }
        return pips;
    }

    private static int selectRobot(final int... keys) {
        GameCanvas.setState((byte) 2);
        // New game, versus and difficulty 0: three confirms reach the select grid.
        GameHost.keys(-5, -5, -5);
        GameHost.paint(1);
        GameHost.keys(keys);
        GameHost.keys(-5);
        return GameCanvas.selectedCharacter;
    }

    @Test
    public void aNewGameGoesThroughItsScreensToTheFight() {
        GameCanvas.setState((byte) 2);
        GameHost.keys(-5);
        assertEquals(55, GameCanvas.state);
        // survival, then back: versus chosen next plays versus
        GameHost.keys(-2, -5, -7);
        assertEquals(55, GameCanvas.state);
        GameHost.keys(-5);
        assertFalse(GameCanvas.survivalMode);
        assertEquals(56, GameCanvas.state);
        GameHost.keys(-2, -5);
        assertEquals(1, Player2.difficulty);
        assertEquals(57, GameCanvas.state);
        // Moving right reaches slot 1, which holds character 1, and confirming leads to state 1 on
        // the way to the fight.
        GameHost.keys(-4, -5);
        assertEquals(1, GameCanvas.state);
        GameHost.paintUntil(14);
        assertEquals(1, GameWorld.player.characterIndex);
        assertEquals(Player2.typeOrder[0], GameHost.cpu().characterIndex);
        GameHost.paintUntil(7);
        // The round banner is still playing when the fight screen appears, and it ends within 30
        // frames.
        assertFalse(GameHud.introDone);
        GameHost.paint(30);
        assertTrue(GameHud.introDone);
    }

    @Test
    public void theSelectGridMovesInFourDirectionsAndWraps() {
        // slots 0 1 / 2 3 / 4 5 hold characters 0 1 / 2 4 / 5 3
        assertEquals(3, selectRobot(-3));
        // From slot 0, a left alone reaches slot 5, and these key sequences reach slots 2, 1, 3
        // and 4.
        assertEquals(2, selectRobot(-4, -4));
        assertEquals(1, selectRobot(-2, -2, -2));
        assertEquals(4, selectRobot(-1, -1));
        assertEquals(5, selectRobot(-4, -1));
    }

    @Test
    public void twoWonRoundsBringTheNextOpponentAndTheSixthTheThankYou() {
        GameHost.newGame(0, 0, 0);
        endRound(true);
        assertEquals(1, GameHud.winsLeft);
        assertEquals(14, GameCanvas.state);
        // In versus, a frame queues 4 pips after one won round; survival and training queue none.
        assertEquals(4, winPips());
        GameHost.toFight();
        endRound(true);
        // The second win ends the match, and state 1 brings the next opponent from typeOrder.
        assertEquals(1, GameCanvas.state);
        assertEquals(1, Player2.typeIndex);
        GameHost.toFight();
        assertEquals(Player2.typeOrder[1], GameHost.cpu().characterIndex);
        // Skips to the sixth opponent; beating it leads to state 8 and then the menu.
        Player2.typeIndex = 5;
        endRound(true);
        GameHost.toFight();
        endRound(true);
        assertEquals(8, GameCanvas.state);
        paintWhile(8);
        assertEquals(2, GameCanvas.state);
    }

    @Test
    public void twoLostRoundsAskToContinue() {
        GameHost.newGame(0, 0, 0);
        endRound(false);
        assertEquals(1, GameHud.winsRight);
        GameHost.toFight();
        endRound(false);
        assertEquals(20, GameCanvas.state);
        // Continuing replays the same opponent with the score cleared; at the next prompt, the
        // right key goes to the menu.
        GameHost.keys(-6);
        assertEquals(1, GameCanvas.state);
        GameHost.toFight();
        assertEquals(0, Player2.typeIndex);
        assertEquals(0, GameHud.winsRight);
        endRound(false);
        GameHost.toFight();
        endRound(false);
        GameHost.keys(-7);
        assertEquals(2, GameCanvas.state);
    }

    @Test
    public void survivalCarriesTheHealthOverToTheNextOpponent() {
        GameHost.newGame(1, 0, 0);
        assertEquals(0, winPips());
        GameWorld.player.health = 60;
        // One round decides a survival fight; the player leaves this one with 60 and enters the
        // next with 70.
        endRound(true);
        assertEquals(1, GameCanvas.state);
        assertEquals(1, Player2.typeIndex);
        GameHost.toFight();
        assertEquals(70, GameWorld.player.health);
        endRound(false);
        assertEquals(20, GameCanvas.state);
    }

    @Test
    public void trainingHoldsTheClockAndRefillsTheCpu() {
        GameHost.newGame(2, 0, 0);
        assertTrue(GameCanvas.trainingMode);
        GameHost.cpu().health = 29;
        GameHost.paint(20);
        // Training holds the clock at 990 and brings the CPU back to full health.
        assertEquals(990, GameWorld.pauseTimer);
        assertEquals(100, GameHost.cpu().health);
        assertEquals(0, winPips());
    }

    @Test
    public void theInFightMenuOpensMusicHelpAboutAndAsksBeforeTheMenu() {
        GameHost.newGame(0, 0, 0);
        GameHost.keys(-7, -5);
        assertEquals(4, GameCanvas.state);
        assertTrue(GameCanvas.musicEnabled);
        GameHost.keys(-5);
        assertFalse(GameCanvas.musicEnabled);
        GameHost.keys(-7);
        assertEquals(3, GameCanvas.state);
        GameHost.keys(-7);
        assertEquals(7, GameCanvas.state);
        // In the in-fight menu, two downs reach state 5, one down reaches state 6, and up reaches
        // state 21, which asks before going to the menu.
        GameHost.keys(-7, -2, -2, -5);
        assertEquals(5, GameCanvas.state);
        GameHost.keys(-7, -2, -5);
        assertEquals(6, GameCanvas.state);
        GameHost.keys(-7, -1, -5);
        assertEquals(21, GameCanvas.state);
        GameHost.keys(-7);
        assertEquals(3, GameCanvas.state);
        GameHost.keys(-1, -5, -6);
        assertEquals(2, GameCanvas.state);
    }
}
