/*
 * Keeps a 240 x 320 view over a wider world and queues background tiles relative to it. scrollX
 * and scrollY are static, so SpriteQueue culls against the same offsets that follow updates each
 * frame. setWorldSize must run before follow, since follow clamps to the world size minus the view
 * size; with both sizes still 0, scrollX would be forced to -240.
 */
import javax.microedition.lcdui.Graphics;

public final class Camera {
    private GameWorld gameWorld;
    int worldWidth;
    private int worldHeight;
    private static int viewWidth;
    private static int  viewHeight;
    static int scrollX;
    static int scrollY;
    private static int scrollAccum = 0;

    public Camera(final int width, final int height, GameWorld gameMap0) {
        viewWidth = 240;
        viewHeight = 320;
        scrollX = (scrollY = 0);
        this.gameWorld = gameMap0;
    }

    public final void setWorldSize(final int level) {
        // 470 lets scrollX range over 0..230 with the 240-wide view.
        worldWidth = 470;
        worldHeight = 320;
    }

    public final void drawBackground(final Graphics g) {
        if (gameWorld.spawnOffset < 50) {
            drawTiles((byte) 19, 0,
                    0, 0);
        } else {
            drawTiles((byte) 20, 0,
                    0, 0);

        }

    }

    /**
     * Steps the view at most 14 px per axis per call toward keeping the player at screen column
     * 120 and row 210, snapping once within 14; both facing branches aim at x - 120. Example: x =
     * 300, scrollX = 100 is 80 off, so scrollX goes 114, 128, and so on, then snaps to 180.
     */
    public final void follow(final int x, final int y, final boolean playerFacingRight) {
        if (playerFacingRight) {
            if (Math.abs(x - (Camera.scrollX + Camera.viewWidth
                    - 120)) <= 14) {
                Camera.scrollX = x - (Camera.viewWidth
                        - 120);
            } else {
                if (x - Camera.scrollX < Camera.viewWidth
                        - 120) {
                    Camera.scrollX -= 14;
                }
                if (x - Camera.scrollX > Camera.viewWidth
                        - 120) {
                    Camera.scrollX += 14;
                }
            }
        } else if (Math.abs(x - (Camera.scrollX + 120)) <= 14) {
            Camera.scrollX = x - 120;
        } else {
            if (x - Camera.scrollX > 120) {
                Camera.scrollX += 14;
            }
            if (x - Camera.scrollX < 120) {
                Camera.scrollX -= 14;
            }
        }
        Camera.scrollX = (short) Math.max(Camera.scrollX, 0);
        Camera.scrollX = (short) Math.min(Camera.scrollX, this.worldWidth - Camera.viewWidth);
        if (Math.abs(y - Camera.scrollY - 210) > 14) {
            if (y - Camera.scrollY - 210 >= 14) {
                Camera.scrollY += 14;
            } else {
                Camera.scrollY -= 14;
            }
        } else {
            Camera.scrollY = (short) (y - 210);
        }
        // With worldHeight equal to viewHeight the upper bound is 0, so scrollY ends at 0.
        Camera.scrollY = (short) Math.max(Camera.scrollY,
                0);
        Camera.scrollY = (short) Math.min(Camera.scrollY,
                this.worldHeight - Camera.viewHeight);
    }

    private static void drawTiles(final byte imgID, final int top, final int bottom,
                                  final int step) {
        int ImageWidth = SpriteRenderer.getImage(imgID).getWidth();
        final int width = Camera.viewWidth / ImageWidth + 2;
        Camera.scrollX = Camera.scrollX;
        int adjustedScroll = 0;
        // The empty loop leaves adjustedScroll at the largest multiple of the image width not
        // above scrollX: scrollX 230 with 100-px tiles gives 200, and 240 / 100 + 2 = 4 tiles at
        // 200..500 cover the view.
        for (adjustedScroll = adjustedScroll * 10 / 800; Camera.scrollX - adjustedScroll >= ImageWidth; adjustedScroll += ImageWidth) {
        }
        for (int count = 0; count < width; ++count) {
            // Alternate tiles pass transform 1 instead of 0, so neighbours mirror each other. The
            // tile's index in the world picks it, so a tile keeps its mirroring while scrolling.
            if ((adjustedScroll / ImageWidth + count) % 2 == 0) {
                SpriteQueue.addImage(imgID, adjustedScroll + count * ImageWidth, 0, (byte) 20,
                        (byte) 0, 0);
            } else {
                SpriteQueue.addImage(imgID, adjustedScroll + count * ImageWidth, 0, (byte) 20,
                        (byte) 1, 0);
            }
        }
    }

    public static void drawScrollingTiles(final int animId, final int y, final int scrollSpeed, int drawLevel, final boolean anchorCenter) {
        int ImageWidth = SpriteRenderer.getImage(animId).getWidth();
        final int width = Camera.viewWidth / ImageWidth + 4;
        // One accumulator is shared by all callers; wrapping at one image width makes the shifted
        // strip jump back a whole tile, which looks continuous (width 60, speed 5: 55, then 60
        // becomes 0).
        scrollAccum += scrollSpeed;
        if (scrollAccum >= ImageWidth) {
            scrollAccum %= ImageWidth;
        }
        for (int count = 0; count < width; ++count) {
            SpriteQueue.addImage(animId, Camera.scrollX + count * ImageWidth - scrollAccum, y,
                    (byte) 20, (byte) 0, drawLevel);
        }
    }
}
