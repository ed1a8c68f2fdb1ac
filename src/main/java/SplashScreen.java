import javax.microedition.lcdui.Graphics;

/**
 * The opening screen (state -3) and the text screens on the way out: leave (70), the last screen
 * before leaving (71) and more games (73). GameCanvas paints the queued text after each call.
 */
public final class SplashScreen {
    private static int introFrames;

    public static void startSplash() {
        introFrames = 0;
    }

    /**
     * Shows the studio while the logo sound plays, then moves on to the splash screen.
     */
    public static void drawIntro(final Graphics g) {
        drawTextScreen(g, "\u793a\u4f8b\u8f6f\u4ef6\u5de5\u4f5c\u5ba4", "", "");
        // After 20 frames the intro moves on to state -1.
        if (++introFrames >= 20) {
            GameCanvas.setState((byte) -1);
        }
    }

    public static void onKeyPressed(final int keyCode) {
        // Any key goes to state -1 at once, without waiting for the intro's 20 frames.
        GameCanvas.setState((byte) -1);
    }

    // leave the game? left: back to the menu, right: leave
    public static void drawLeavePrompt(final Graphics g) {
        drawTextScreen(g, "\u662f\u5426\u9000\u51fa\u6e38\u620f?", "\u8fd4\u56de", "\u9000\u51fa");
    }

    // more games: left opens the link and quits, right quits
    public static void drawMoreGamesOnLeave(final Graphics g) {
        drawTextScreen(g, "\u66f4\u591a\u6e38\u620f", "\u8bbf\u95ee\u5e76\u9000\u51fa", "\u9000\u51fa");
    }

    // more games: left opens the link and quits, right goes back to the menu
    public static void drawMoreGames(final Graphics g) {
        drawTextScreen(g, "\u66f4\u591a\u6e38\u620f", "\u8bbf\u95ee\u5e76\u9000\u51fa", "\u8fd4\u56de");
    }

    private static void drawTextScreen(final Graphics g, final String text, final String left, final String right) {
        GameCanvas.fillBackground(g, 0);
        // The scroll is added so the text stays at screen point 120, 160 wherever the view has
        // scrolled.
        SpriteQueue.showText((byte) 4, text, Camera.scrollX + 120, Camera.scrollY + 160, 33, 16777215, 50);
        GameCanvas.drawSoftKeyLabels(left, right);
    }
}
