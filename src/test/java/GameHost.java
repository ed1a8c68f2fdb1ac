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
            Headless.main(new String[0]);
            canvas = new GameCanvas();
            graphics = Image.createImage(240, 320).getGraphics();
        }
        return canvas;
    }

    // the player's own fighter is GameWorld.opponent; this is the CPU's
    static Player2 cpu() {
        return GameWorld.opponent.world.player;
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
            canvas.keyReleased(codes[i]);
            paint(1);
        }
    }

    static void hold(final int code, final int frames) {
        canvas.keyPressed(code);
        paint(frames);
        canvas.keyReleased(code);
    }
}
