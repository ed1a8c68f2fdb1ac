import java.lang.reflect.Field;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

/**
 * Runs the game's canvas on MicroEmulator's window-less device, stepped frame by frame as the
 * host's repaint does.
 */
final class GameHost {
    static GameCanvas canvas;
    private static Graphics graphics;

    static GameCanvas start() {
        if (canvas == null) {
            // The window-less device is started once for every test class in the run.
            Headless.main(new String[0]);
            canvas = new GameCanvas();
            // Frames are drawn on an off-screen 240 by 320 image.
            graphics = Image.createImage(240, 320).getGraphics();
            // the opening, splash, loading and title screens, up to the menu
            for (int i = 0; i < 200 && GameCanvas.state != 2; i++) {
                paint(1);
            }
        }
        return canvas;
    }

    // the player's own fighter is GameWorld.player; this is the CPU's
    static Player2 cpu() {
        return GameWorld.player.world.cpu;
    }

    // the CPU's choices draw on GameWorld.randomInt (0..9 for most): these draws come first, then
    // 9 every time, on which it never acts
    static void cpuDraws(final int... draws) throws Exception {
        final Field random = GameWorld.class.getDeclaredField("random");
        random.setAccessible(true);
        // The field is static, so these draws stay in force for every later test until replaced.
        random.set(null, new Random() {
            private int next;

            public int nextInt() {
                return 2 * (next < draws.length ? draws[next++] : 9);
            }
        });
    }

    static void paintUntil(final int state) {
        // Capped at 2000 frames so a state that never comes ends the loop instead of hanging it.
        for (int i = 0; i < 2000 && GameCanvas.state != state; i++) {
            paint(1);
        }
    }

    static void paint(final int frames) {
        for (int i = 0; i < frames; i++) {
            canvas.paint(graphics);
        }
    }

    // each key pressed, released and followed by one frame
    static void keys(final int... codes) {
        for (int i = 0; i < codes.length; i++) {
            canvas.keyPressed(codes[i]);
            // Released before the frame, so the key is not held into later frames.
            canvas.keyReleased(codes[i]);
            paint(1);
        }
    }

    // from the menu: a new game in a mode (0 versus, 1 survival, 2 training), at a difficulty, with
    // the robot in a select slot, up to the fight after its round banner
    static void newGame(final int mode, final int difficulty, final int slot) {
        GameCanvas.setState((byte) 2);
        paint(1);
        keys(-5);
        choose(mode);
        // Training has no difficulty screen.
        if (mode != 2) {
            choose(difficulty);
        }
        paint(1);
        for (int i = 0; i < slot; i++) {
            keys(-4);
        }
        keys(-5);
        toFight();
    }

    // a versus game up to the fight, the CPU passive; returns the player's fighter
    static Player2 passiveVersus() throws Exception {
        start();
        cpuDraws();
        newGame(0, 0, 0);
        return GameWorld.player;
    }

    private static void choose(final int item) {
        for (int i = 0; i < item; i++) {
            keys(-2);
        }
        keys(-5);
    }

    static void toFight() {
        for (int i = 0; i < 200 && !(GameCanvas.state == 7 && GameHud.introDone); i++) {
            paint(1);
        }
    }

    static void hold(final int code, final int frames) {
        // Pressed across several frames, so a walk goes on until the release.
        canvas.keyPressed(code);
        paint(frames);
        canvas.keyReleased(code);
    }
}
