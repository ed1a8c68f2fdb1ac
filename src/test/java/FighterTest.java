/*
 * Checks the player's fighter in a fresh versus fight where the CPU stays passive: starting
 * places, walking, dashing, jumping, attacking and guarding, with positions traced from the speeds
 * startState() sets. It also checks the camera, the mirroring of a background tile and the
 * in-fight menu.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/**
 * The player's fighter in a versus fight: its moves and controls.
 */
public class FighterTest {
    private Player2 me;

    @Before
    public void fight() throws Exception {
        me = GameHost.passiveVersus();
    }

    @Test
    public void bothStandOnTheGroundFacingEachOther() {
        final Player2 cpu = GameHost.cpu();
        assertEquals(7, GameCanvas.state);
        assertEquals(0, me.characterIndex);
        assertEquals(Player2.typeOrder[0], cpu.characterIndex);
        assertTrue(me.onGround && cpu.onGround);
        // 230 is the floor line, and updateFrame() copies it into the Actor y that the collision
        // tests read.
        assertEquals(230, me.posY);
        assertEquals(230, cpu.y);
        assertTrue(me.facingRight);
        assertFalse(cpu.facingRight);
        assertEquals(100, me.health);
        assertEquals(100, cpu.health);
    }

    @Test
    public void walksForwardAndBackUntilTheKeyIsReleased() {
        GameHost.hold(-4, 5);
        assertEquals(16, me.state);
        // Five frames at walking speed 4 take 50 to 70; five frames stepping back at 3 then give
        // 55.
        assertEquals(70, me.posX);
        GameHost.paint(1);
        assertEquals(3, me.state);
        GameHost.paint(10);
        GameHost.hold(52, 5);
        assertEquals(17, me.state);
        assertEquals(55, me.posX);
    }

    @Test
    public void dashesOnTheSameMoveKeyTwice() {
        // A second press in the same direction within 5 ticks turns the walk into a dash at 12 a
        // frame; three frames move 36.
        GameHost.keys(54, 54);
        assertEquals(7, me.state);
        GameHost.paint(2);
        assertEquals(50 + 3 * 12, me.posX);
    }

    @Test
    public void jumpsStraightAndDiagonallyAndLandsOnTheGround() {
        // A jump starts at -21 and gains 6 a frame, so it rises 48 and lands on its eighth frame,
        // inside the frames painted.
        GameHost.keys(50);
        assertFalse(me.onGround);
        assertTrue(me.posY < 230);
        GameHost.paint(10);
        assertTrue(me.onGround);
        assertEquals(230, me.posY);
        assertEquals(50, me.posX);
        // A forward jump moves 6 a frame for eight frames, from 50 to 98; landing stops it, and
        // the backward jump takes it back to 50.
        GameHost.keys(51);
        assertEquals(15, me.state);
        GameHost.paint(10);
        assertEquals(230, me.posY);
        assertTrue(me.posX > 80);
        GameHost.keys(49);
        GameHost.paint(10);
        assertTrue(me.posX < 80);
    }

    @Test
    public void attacksOnTheGroundAndInTheAir() {
        GameHost.keys(53);
        assertEquals(2, me.state);
        assertTrue(me.hurtBox[2] > 0);
        GameHost.paint(20);
        assertEquals(0, me.hurtBox[2]);
        GameHost.keys(-1);
        GameHost.paint(1);
        // In the air only the attack key acts, and it turns the jump into the air attack 18.
        GameHost.keys(-5);
        assertEquals(18, me.state);
    }

    @Test
    public void guardsWithBackWhileTheOtherAttacks() {
        final Player2 cpu = GameHost.cpu();
        cpu.posX = 120;
        cpu.setPendingState((short) 2);
        GameHost.paint(1);
        // Holding back while the CPU's attack runs is a guard (9), not a step back.
        GameHost.canvas.keyPressed(-3);
        GameHost.paint(3);
        assertEquals(9, me.state);
        GameHost.canvas.keyReleased(-3);
        GameHost.paint(1);
        assertEquals(3, me.state);
    }

    @Test
    public void theCameraFollowsThePlayer() {
        GameHost.hold(-4, 30);
        // Thirty frames at 4 give 170, and the view keeps the player 120 pixels from its left
        // edge.
        assertEquals(170, me.posX);
        assertEquals(me.posX - 120, Camera.scrollX);
    }

    // the mirroring that the background tile at world x 240 is queued with, the view at x
    private static int tileAt240(final int x) {
        Camera.scrollX = x;
        // Scans the 600-slot ring from where this frame's background began to where it ended, and
        // returns -1 if no tile was queued at x 240.
        final int first = SpriteRenderer.ringIndex;
        GameWorld.playfield.drawBackground(null);
        for (int i = first; i != SpriteRenderer.ringIndex; i = (i + 1) % 600) {
            if (SpriteRenderer.posX[i] == 240) {
                return SpriteRenderer.transform[i];
            }
        }
        return -1;
    }

    @Test
    public void aBackgroundTileKeepsItsMirroringWhenTheViewScrollsPastATileEdge() {
        assertEquals(1, tileAt240(230));
        assertEquals(1, tileAt240(250));
    }

    @Test
    public void rightSoftKeyOpensTheInFightMenuAndComesBack() {
        GameHost.keys(-7);
        assertEquals(3, GameCanvas.state);
        GameHost.keys(-7);
        assertEquals(7, GameCanvas.state);
    }
}
