/*
 * Records draw requests into SpriteRenderer's parallel arrays at slot ringIndex and then calls
 * recordPosition. kind tells the entries apart, 4 for text, 2 for an arc, 1 for a rectangle and 5
 * for an image clip, and extra carries the layer. All but text are first tested against the 240 x
 * 320 view shifted by Camera.scrollX and scrollY, and a rejected request leaves the arrays
 * untouched. drawText is the exception: it draws straight onto a Graphics.
 */
import javax.microedition.lcdui.Graphics;

public final class SpriteQueue {
    public static void showText(final byte type, final String text, final int x, final int y,
                                final int anchor, final int col, final int layer) {
        // Text is queued without any view test.
        SpriteRenderer.texts[SpriteRenderer.ringIndex] = text;
        SpriteRenderer.kind[SpriteRenderer.ringIndex] = 4;
        SpriteRenderer.posX[SpriteRenderer.ringIndex] = (short) x;
        SpriteRenderer.posY[SpriteRenderer.ringIndex] = (short) y;
        SpriteRenderer.anchor[SpriteRenderer.ringIndex] = anchor;
        SpriteRenderer.color[SpriteRenderer.ringIndex] = col;
        SpriteRenderer.extra[SpriteRenderer.ringIndex] = (short) layer;
        SpriteRenderer.recordPosition();
    }

    public static void addFilledArc(final byte kind, final int x, final int y, final int width,
                                      final int height, final int arcWidth, final int arcHeight, final boolean fill, final int blendMode, final int delay,
                                      final int pivotType) {
        // Culls and stores a fixed 400 x 400 area, black, filled, with anchor 20 and layer 3000;
        // only the position and arc sizes come from the arguments.
        if (isOnScreen(x, y, 400, 400, 20)) {
            SpriteRenderer.kind[SpriteRenderer.ringIndex] = 2;
            SpriteRenderer.posX[SpriteRenderer.ringIndex] = (short) x;
            SpriteRenderer.posY[SpriteRenderer.ringIndex] = (short) y;

            SpriteRenderer.width[SpriteRenderer.ringIndex] = (short) 400;
            SpriteRenderer.height[SpriteRenderer.ringIndex] = (short) 400;
            SpriteRenderer.arcWidth[SpriteRenderer.ringIndex] = (short) arcWidth;
            SpriteRenderer.arcHeight[SpriteRenderer.ringIndex] = (short) arcHeight;
            SpriteRenderer.filled[SpriteRenderer.ringIndex] = true;
            SpriteRenderer.anchor[SpriteRenderer.ringIndex] = 20;

            SpriteRenderer.color[SpriteRenderer.ringIndex] = 0;
            SpriteRenderer.extra[SpriteRenderer.ringIndex] = 3000;
            SpriteRenderer.recordPosition();
        }
    }

    public static void addFilledRect(final byte kind, final int worldX, final int worldY, final int worldWidth, final int worldHeight, final boolean filled, final int anchor,
                                       final int cy, final int zOrder) {
        // Stored as black, filled and anchor 20; zOrder becomes the layer.
        if (isOnScreen(worldX, worldY, worldWidth, worldHeight, 20)) {
            SpriteRenderer.kind[SpriteRenderer.ringIndex] = 1;
            SpriteRenderer.posX[SpriteRenderer.ringIndex] = (short) worldX;
            SpriteRenderer.posY[SpriteRenderer.ringIndex] = (short) worldY;
            SpriteRenderer.width[SpriteRenderer.ringIndex] = (short) worldWidth;
            SpriteRenderer.height[SpriteRenderer.ringIndex] = (short) worldHeight;
            SpriteRenderer.anchor[SpriteRenderer.ringIndex] = 20;

            SpriteRenderer.color[SpriteRenderer.ringIndex] = 0;
            SpriteRenderer.filled[SpriteRenderer.ringIndex] = true;
            SpriteRenderer.extra[SpriteRenderer.ringIndex] = (short) zOrder;
            SpriteRenderer.recordPosition();
        }
    }

    public static void addImage(final int spriteId, final int x, final int y,
                                   final int blendMode, final byte spawnType, final int layer) {
        // The whole image is the clip, so clipX and clipY are 0 and the clip size is the image
        // size. The anchor value also picks the culling rule.
        if (isOnScreen(x, y, SpriteRenderer.getImage(spriteId).getWidth(),
                SpriteRenderer.getImage(spriteId).getHeight(), blendMode)) {
            SpriteRenderer.imageIndex[SpriteRenderer.ringIndex] = (short) spriteId;
            SpriteRenderer.posX[SpriteRenderer.ringIndex] = (short) x;
            SpriteRenderer.posY[SpriteRenderer.ringIndex] = (short) y;
            SpriteRenderer.clipX[SpriteRenderer.ringIndex] = 0;
            SpriteRenderer.clipY[SpriteRenderer.ringIndex] = 0;
            SpriteRenderer.clipWidth[SpriteRenderer.ringIndex] = (short) SpriteRenderer.getImage(spriteId).getWidth();
            SpriteRenderer.clipHeight[SpriteRenderer.ringIndex] = (short) SpriteRenderer.getImage(spriteId).getHeight();
            SpriteRenderer.anchor[SpriteRenderer.ringIndex] = blendMode;
            SpriteRenderer.transform[SpriteRenderer.ringIndex] = spawnType;
            SpriteRenderer.extra[SpriteRenderer.ringIndex] = (short) layer;
            SpriteRenderer.kind[SpriteRenderer.ringIndex] = 5;
            SpriteRenderer.recordPosition();
        }
    }

    public static void addSprite(final int spriteId, final int x, final int y, final int clipX,
                                    final int clipY, final int clipWidth, final int clipHeight, final int anchorType, final byte direction, final int layer) {
        // Only the clip rectangle of the image is drawn, and culling uses the clip's size.
        if (isOnScreen(x, y, clipWidth, clipHeight, anchorType)) {
            SpriteRenderer.imageIndex[SpriteRenderer.ringIndex] = (short) spriteId;
            SpriteRenderer.posX[SpriteRenderer.ringIndex] = (short) x;
            SpriteRenderer.posY[SpriteRenderer.ringIndex] = (short) y;
            SpriteRenderer.clipX[SpriteRenderer.ringIndex] = (short) clipX;
            SpriteRenderer.clipY[SpriteRenderer.ringIndex] = (short) clipY;
            SpriteRenderer.clipWidth[SpriteRenderer.ringIndex] = (short) clipWidth;
            SpriteRenderer.clipHeight[SpriteRenderer.ringIndex] = (short) clipHeight;
            SpriteRenderer.anchor[SpriteRenderer.ringIndex] = anchorType;
            SpriteRenderer.transform[SpriteRenderer.ringIndex] = direction;
            SpriteRenderer.extra[SpriteRenderer.ringIndex] = (short) layer;
            SpriteRenderer.kind[SpriteRenderer.ringIndex] = 5;
            SpriteRenderer.recordPosition();
        }
    }

    public static void addSpriteFromRect(final int imageId, final int x, final int y,
                                            final int[] data, final int blendMode, final byte spawnType, final int layer) {
        // data is {clipX, clipY, clipWidth, clipHeight} and needs at least four entries.
        if (isOnScreen(x, y, data[2], data[3], blendMode)) {
            SpriteRenderer.imageIndex[SpriteRenderer.ringIndex] = (short) imageId;
            SpriteRenderer.posX[SpriteRenderer.ringIndex] = (short) x;
            SpriteRenderer.posY[SpriteRenderer.ringIndex] = (short) y;
            SpriteRenderer.clipX[SpriteRenderer.ringIndex] = (short) data[0];
            SpriteRenderer.clipY[SpriteRenderer.ringIndex] = (short) data[1];
            SpriteRenderer.clipWidth[SpriteRenderer.ringIndex] = (short) data[2];
            SpriteRenderer.clipHeight[SpriteRenderer.ringIndex] = (short) data[3];
            SpriteRenderer.anchor[SpriteRenderer.ringIndex] = blendMode;
            SpriteRenderer.transform[SpriteRenderer.ringIndex] = spawnType;
            SpriteRenderer.extra[SpriteRenderer.ringIndex] = (short) layer;
            SpriteRenderer.kind[SpriteRenderer.ringIndex] = 5;
            SpriteRenderer.recordPosition();
        }
    }

    /**
     * Anchor 20 (Graphics.TOP | LEFT) treats (x, y) as the top-left corner: kept when any part
     * overlaps 0..240 by 0..320 after scrolling. Example: scrollX 100, x 70, width 50 gives -30 >
     * -50, so it is kept.
     */
    private static boolean isOnScreen(final int x, final int y, final int width, final int height, final int anchor) {
        switch (anchor) {
            case 20:
                return x - Camera.scrollX > -width && x - Camera.scrollX < 240 && y - Camera.scrollY > -height && y - Camera.scrollY < 320;
            case 36:
                // Anchor 36 (BOTTOM | LEFT) treats y as the bottom edge, so the box is kept when
                // that edge is below the view top and less than height past the view bottom.
                return x - Camera.scrollX > -width && x - Camera.scrollX < 240 && y - Camera.scrollY > 0 && y - Camera.scrollY < height + 320;
            default:
                // Any other anchor, such as the 24 used for the HUD's right side, is never culled.
                return true;
        }
    }

    public static void drawText(final Graphics g, final String s, final int x, final int y, final int anchor, final int color) {
        // The colour is set first because drawString uses the current Graphics colour.
        g.setColor(color);
        g.drawString(s, x, y, anchor);
    }
}
