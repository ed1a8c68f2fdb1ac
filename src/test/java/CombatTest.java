/*
 * Drives a versus fight through GameHost and checks what struck() and useSkill() leave behind:
 * health, combo counts, energy segments, fighter states and the sparks in GameWorld.drawQueue.
 * Each test starts a fresh fight where every random draw is 9, so the CPU never acts, and places
 * the CPU 50 pixels in front of the player, who starts at 50.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/**
 * Hits, guard, combos, energy, skills and knock-out in a versus fight, with the CPU left passive
 * unless a test moves it.
 */
public class CombatTest {
    private Player2 me;
    private Player2 cpu;

    @Before
    public void fight() throws Exception {
        me = GameHost.passiveVersus();
        cpu = GameHost.cpu();
        cpu.posX = 100;
    }

    /**
     * Looks for a queued spark by the type at index 3: 0 for a blow taken, 3 for a guarded one, 1
     * and 2 for the two parts of the super.
     */
    private static boolean sparkShown(final int type) {
        for (int i = 0; i < GameWorld.drawQueue.size(); i++) {
            if (((int[]) GameWorld.drawQueue.elementAt(i))[3] == type) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aBlowThatLandsCountsOnceShowsTheSparkAndGivesEnergy() {
        GameHost.keys(53);
        assertTrue(sparkShown(0));
        assertEquals(1, me.comboCount);
        // the boxes overlap for the rest of the attack: the strike still counts once
        GameHost.paint(12);
        // One blow of 3 takes 100 to 97; the attacker gains 20 energy and the one struck gains 10,
        // both in the first segment.
        assertEquals(97, cpu.health);
        assertTrue(me.barValues[0] > 0 && cpu.barValues[0] > 0);
    }

    @Test
    public void guardedBlowsTakeNoHealth() {
        // The guard starts on the next frame, so the blow finds the CPU in state 9 and queues only
        // the guard spark.
        cpu.setPendingState((short) 9);
        GameHost.paint(1);
        GameHost.keys(53);
        assertTrue(sparkShown(3));
        assertFalse(sparkShown(0));
        GameHost.paint(12);
        assertEquals(100, cpu.health);
        // walking back when struck is a guard too
        cpu.setPendingState((short) 2);
        GameHost.canvas.keyPressed(-3);
        GameHost.paint(2);
        assertEquals(100, me.health);
        // Struck while stepping back (17), the player turns to guard (10) and keeps all its
        // health.
        assertEquals(10, me.state);
        GameHost.canvas.keyReleased(-3);
    }

    @Test
    public void twoBlowsInARowMakeACombo() {
        GameHost.keys(53);
        GameHost.paint(12);
        GameHost.keys(53);
        assertEquals(2, me.comboCount);
        GameHost.paint(16);
        assertEquals(0, me.comboCount);
    }

    @Test
    public void skillsNeedTheirEnergyAndSpendIt() {
        cpu.posX = 400;
        GameHost.keys(55, 57, 48);
        assertEquals(3, me.state);
        assertEquals(0, GameWorld.animationsA.size());
        // 200 of energy is short of the 300 the shots need but covers the dart's 100, which comes
        // off the top and leaves {100, 0, 0}.
        me.barValues = new int[] {100, 100, 0};
        GameHost.keys(57);
        assertEquals(3, me.state);
        GameHost.keys(55);
        assertEquals(12, me.state);
        assertEquals(0, ((int[]) GameWorld.animationsA.elementAt(0))[2]);
        assertEquals(100, me.barValues[0]);
        assertEquals(0, me.barValues[1]);
    }

    @Test
    public void theDartStunsAndTheShotsKnockDown() {
        cpu.posX = 150;
        me.barValues = new int[] {100, 100, 100};
        GameHost.keys(55);
        GameHost.paint(2);
        assertEquals(5, cpu.state);
        GameHost.paint(20);
        // After the dart, the bars hold 220: 300, less 100 spent, plus 20 for the hit. That is
        // short of the shots' 300, so the bars are filled again.
        me.barValues = new int[] {100, 100, 100};
        GameHost.keys(57);
        GameHost.paint(3);
        assertEquals(24, cpu.state);
        assertTrue(cpu.health <= 95);
    }

    @Test
    public void theSuperHoldsTheCpuAndKnocksItDown() {
        me.barValues = new int[] {100, 100, 100};
        GameHost.keys(48);
        assertTrue(sparkShown(1) && sparkShown(2));
        // State 14 makes its user not collidable, and its blow knocks down (22) with 15 extra
        // damage.
        assertFalse(me.collidable);
        assertEquals(22, cpu.state);
        assertTrue(cpu.health < 90);
        // 300 spent, then 20 back from the blow, leaves {20, 0, 0}.
        assertEquals(0, me.barValues[2]);
    }

    @Test
    public void theCpuShotsHitThePlayer() throws Exception {
        cpu.posX = 150;
        cpu.barValues = new int[] {100, 0, 0};
        // the CPU acts (0) and picks its skill one (1)
        GameHost.cpuDraws(0, 1);
        GameHost.paint(1);
        // The CPU takes the draws, starts the dart and spends its only full segment within one
        // frame.
        assertEquals(12, cpu.state);
        assertEquals(0, cpu.barValues[0]);
        GameHost.paint(3);
        assertEquals(90, me.health);
        assertEquals(24, me.state);
    }

    @Test
    public void aKnockOutEndsTheRoundWithTheWin() {
        cpu.health = 3;
        GameHost.keys(53);
        assertEquals(0, cpu.health);
        assertEquals(22, cpu.state);
        // A knock-out starts state 22 at once and stops keys and thinking for both fighters.
        assertFalse(Player2.active);
        GameHost.paintUntil(42);
        assertEquals(1, GameHud.winsLeft);
        assertEquals(0, GameHud.winsRight);
        GameHost.paintUntil(7);
        assertTrue(Player2.active);
        assertEquals(100, cpu.health);
    }
}
