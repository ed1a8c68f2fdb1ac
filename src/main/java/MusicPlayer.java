/*
 * Holds one MIDI Player at a time: playTrack stops and releases the current one, then builds,
 * realizes and prefetches the next before starting it. While the canvas state is -3 the logo tune
 * is loaded and plays once; otherwise a track from /music/ loops until stopped.
 */
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public final class MusicPlayer {
    private static String[] trackNames = new String[]{"1.mid", "2.mid",
            "3.mid"};
    private static Player player;

    private static int currentTrack = 0;

    public MusicPlayer() {
        loadTrack(0);
    }

    private static void loadTrack(final int index) {
        String s;
        // Outside state -3 the index must be 0..2; the array lookup sits outside the try, so other
        // values throw to the caller.
        if (GameCanvas.state == -3) {
            s = "/logo/sound1.mid";
        } else {
            s = "/music/" + MusicPlayer.trackNames[index];
        }

        final InputStream inputStream = "".getClass().getResourceAsStream(s);
        try {
            MusicPlayer.player = Manager.createPlayer(inputStream, "audio/midi");
            MusicPlayer.player.realize();
            MusicPlayer.player.prefetch();

            if (GameCanvas.state == -3) {
                MusicPlayer.player.setLoopCount(1);
            } else {
                MusicPlayer.player.setLoopCount(-1);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            System.out.println("music");
        }
    }

    public static void playTrack(final int n) {
        stopTrack();
        loadTrack(n);
        try {
            player.start();
        } catch (MediaException ex) {
        } catch (Exception ex2) {
        }
    }

    public static final void stopTrack() {
        try {
            // Errors, including a player that failed to load, are swallowed.
            player.stop();
            player.deallocate();
            player.close();
        } catch (Exception ex) {
        }
    }
}
