/*
 * Starts the game: the constructor launches a thread that sleeps frameDelay ms and repaints the
 * canvas until thread is cleared. The first startApp installs the canvas on the display; later
 * resumes and pauses are forwarded to showNotify and hideNotify.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMIDlet extends MIDlet implements Runnable {
    private static GameMIDlet midlet;
    private GameCanvas canvas = new GameCanvas();
    /**
     * Shared frame period in ms; GameHud.drawResult sets it.
     */
    static short frameDelay = 100;
    private volatile Thread thread;
    private static Display display;
    private static int tickCount = 0;

    public GameMIDlet() {
        midlet = this;
        thread = new Thread(this);
        thread.start();
    }

    public void startApp() {
        if (display == null) {
            display = Display.getDisplay(this);
            display.setCurrent(canvas);
        } else {
            canvas.showNotify();
        }
    }

    public void pauseApp() {
        canvas.hideNotify();
    }

    public void destroyApp(boolean unconditional) {
        // Ends the repaint thread.
        thread = null;
    }

    public static void requestPlatform() {
        String[] platformUrl = {"  "};
        try {
            midlet.platformRequest(platformUrl[0]);
        } catch (Exception e) {
        }
    }

    public static void quit() {
        // destroyApp clears thread first, so the repaint loop exits before the MIDlet reports
        // itself destroyed.
        midlet.destroyApp(true);
        midlet.notifyDestroyed();
        midlet = null;
    }

    public void run() {
        while (thread != null) {
            try {
                tickCount++;
                Thread.sleep(frameDelay);
                canvas.repaint();
            } catch (InterruptedException ex) {
                return;
            } catch (Exception ex) {
            }
        }
    }
}
