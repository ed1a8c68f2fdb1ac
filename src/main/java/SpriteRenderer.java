/*
 * Lazily loads and caches images by ImageNames index and draws queued display items kept in
 * parallel 600-slot arrays. drawItem takes one slot, turns its world position into a screen
 * position using the Camera scroll, and draws a shape, an image region or text according to that
 * slot's kind. drawSpriteParts splits one frame of sprite data into image pieces, adjusts each
 * piece's offset and transform, and hands each piece to SpriteQueue.addSprite. The file also has
 * overlap tests for boxes whose y is the bottom edge.
 */
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class SpriteRenderer {
	/**
	 * There is one slot per image name; each slot stays null until getImage loads it, and
	 * clearImages sets it back to null.
	 */
	private static Image[] imageCache = new Image[ImageNames.imageNames.length];
	/**
	 * drawItem reads this grid for indices of 250 and up, so an index of 260 reads row 1, entry
	 * 10.
	 */
	private static Image[][] imageGrid = new Image[2][];
	/**
	 * Holds the next slot number; recordPosition wraps it from 599 back to 0.
	 */
	static int ringIndex = 0;
	public static int[] history = new int[600];
	public static short historyCount = 0;
	/**
	 * Every array from here to kind is indexed by the same item slot, and together they describe
	 * one drawable item per slot.
	 */
	static short[] clipX = new short[600];
	static short[] clipY = new short[600];
	static short[] clipWidth = new short[600];
	static short[] clipHeight = new short[600];
	static short[] posX = new short[600];
	static short[] posY = new short[600];
	static short[] width = new short[600];
	static short[] height = new short[600];
	static short[] arcWidth = new short[600];
	static short[] arcHeight = new short[600];
	static short[] extra = new short[600];
	static short[] imageIndex = new short[600];
	/**
	 * For shapes, a value of 20 (Graphics.TOP|LEFT) means y is the top edge, and any other value
	 * makes drawItem treat y as the bottom edge.
	 */
	static int[] anchor = new int[600];
	static byte[] transform = new byte[600];
	static boolean[] filled = new boolean[600];
	static int[] color = new int[600];
	static String[] texts = new String[600];
	/**
	 * Selects what drawItem draws: 0 is a round rect, 1 a rect, 2 an arc, 4 text, 5 an image
	 * region and 7 clipped text. Any other value draws nothing.
	 */
	static short[] kind = new short[600];

	/**
	 * On failure it prints the stack trace and the name and returns null. getImage then stores
	 * that null, so a later call tries the load again.
	 */
	private static Image loadImage(String name) {
		try {
			return Image.createImage("/images/" + name + ".png");
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("imgName:" + name);
			return null;
		}
	}

	/**
	 * For example, -1 becomes 255 and 127 stays 127.
	 */
	public static int toUnsigned(byte b) {
		int val = b;
		if (b < 0) val += 256;
		return val;
	}

	public static void clearImages() {
		for (int i = 0; i < imageCache.length; i++) imageCache[i] = null;
	}

	/**
	 * Each y is a bottom edge, and subtracting the height turns it into a top edge. Because every
	 * test uses <=, boxes that only touch count as overlapping: a box at x=0 with w=10 and a box
	 * at x=10 overlap.
	 */
	public static boolean rectsOverlap(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
		y1 -= h1;
		y2 -= h2;
		return x1 <= x2 + w2 && x2 <= x1 + w1 && y1 <= y2 + h2 && y2 <= y1 + h1;
	}

	/**
	 * Boxes are {x offset, y offset, width, height} relative to the actor's position. A zero width
	 * on a's hurtBox turns a's hurting off completely.
	 */
	public static final boolean isColliding(Actor a, Actor b) {
		if (a.hurtBox[2] == 0) return false;
		return rectsOverlap(a.x + a.hurtBox[0], a.y + a.hurtBox[1], a.hurtBox[2], a.hurtBox[3], b.x + b.hitBox[0], b.y + b.hitBox[1], b.hitBox[2], b.hitBox[3]);
	}

	public static final boolean collidesWith(int x, int y, int w, int h, Actor a) {
		return rectsOverlap(x, y, w, h, a.x + a.hitBox[0], a.y + a.hitBox[1], a.hitBox[2], a.hitBox[3]);
	}

	/**
	 * Each frame holds 8 shorts, and flip selects the second group of 4. With a=-5, b=-20, c=5,
	 * d=0 and keepSign false, the result is x=-(-5+10)=-5, y=0, w=10, h=20.
	 */
	public static final int[] getFrameRect(short[] frames, int frame, boolean flip, boolean keepSign) {
		int base = flip ? 4 : 0;
		int[] out = new int[4];
		out[0] = frames[base + (frame << 3)] + (keepSign ? 0 : Math.abs(frames[base + (frame << 3)] - frames[base + (frame << 3) + 2]));
		out[1] = frames[base + (frame << 3) + 3];
		out[2] = Math.abs(frames[base + (frame << 3)] - frames[base + (frame << 3) + 2]);
		out[3] = Math.abs(frames[base + (frame << 3) + 1] - frames[base + (frame << 3) + 3]);
		if (!keepSign) out[0] = -out[0];
		return out;
	}

	/**
	 * Appends the current ring slot to history before advancing, so history keeps slot numbers in
	 * the order they were recorded.
	 */
	public static void recordPosition() {
		history[historyCount++] = ringIndex;
		if (++ringIndex == 600) ringIndex = 0;
	}

	public static void drawItem(Graphics g, int i) {
		int x = posX[i] - Camera.scrollX;
		int y = posY[i] - Camera.scrollY;
		switch (kind[i]) {
			case 0: {
				// When y is the bottom edge, subtracting the height turns it into the top-left
				// corner that the Graphics calls expect.
				if (anchor[i] != 20) y -= height[i];
				g.setColor(color[i]);
				if (filled[i]) g.fillRoundRect(x, y, width[i], height[i], arcWidth[i], arcHeight[i]);
				else g.drawRoundRect(x, y, width[i], height[i], arcWidth[i], arcHeight[i]);
			}
			break;
			case 1: {
				if (anchor[i] != 20) y -= height[i];
				g.setColor(color[i]);
				if (filled[i]) g.fillRect(x, y, width[i], height[i]);
				else g.drawRect(x, y, width[i], height[i]);
				break;
			}
			case 2: {
				if (anchor[i] != 20) y -= height[i];
				g.setColor(color[i]);
				if (filled[i]) g.fillArc(x, y, width[i], height[i], arcWidth[i], arcHeight[i]);
				else g.drawArc(x, y, width[i], height[i], arcWidth[i], arcHeight[i]);
				break;
			}
			case 5: {
				short imgIndex = imageIndex[i];
				short cx = clipX[i];
				short cy = clipY[i];
				int cw = clipWidth[i];
				int ch = clipHeight[i];
				int anc = anchor[i];
				byte trans = transform[i];
				// Resets the clip to the whole 240x320 screen so that a clip set by an earlier
				// item does not cut this image.
				g.setClip(0, 0, 240, 320);
				// indices from 250 up address the image grid
				Image img = imgIndex >= 250 ? imageGrid[imgIndex / 250][imgIndex % 250] : getImage(imgIndex);
				// The stored codes 0 to 7 map to MIDP Sprite transforms, and any other code draws
				// untransformed.
				int drawTransform = Sprite.TRANS_NONE;
				switch (trans) {
					case 0:
						drawTransform = Sprite.TRANS_NONE;
						break;
					case 1:
						drawTransform = Sprite.TRANS_MIRROR;
						break;
					case 2:
						drawTransform = Sprite.TRANS_MIRROR_ROT180;
						break;
					case 3:
						drawTransform = Sprite.TRANS_ROT180;
						break;
					case 4:
						drawTransform = Sprite.TRANS_ROT90;
						break;
					case 5:
						drawTransform = Sprite.TRANS_MIRROR_ROT270;
						break;
					case 6:
						drawTransform = Sprite.TRANS_MIRROR_ROT90;
						break;
					case 7:
						drawTransform = Sprite.TRANS_ROT270;
						break;
				}
				// This trims the source region to the image. With an image width of 100, cx=90 and
				// cw=20, cw becomes 10. drawRegion throws when a region leaves the image, so the
				// region is skipped when its size is not positive or its start is negative.
				if (cx + cw >= img.getWidth()) cw = img.getWidth() - cx;
				if (cy + ch >= img.getHeight()) ch = img.getHeight() - cy;
				if (cw > 0 && ch > 0 && cx >= 0 && cy >= 0) {
					g.drawRegion(img, cx, cy, cw, ch, drawTransform, x, y, anc);
				}
				break;
			}
			case 4: {
				SpriteQueue.drawText(g, texts[i], x, y, anchor[i], color[i]);
				// The string is dropped once drawn, so the slot no longer holds on to it.
				texts[i] = null;
			}
			break;
			case 7: {
				// The clip rect is in screen coordinates, not scrolled, and the full-screen clip
				// is restored afterwards.
				g.setClip(clipX[i], clipY[i], clipWidth[i], clipHeight[i]);
				SpriteQueue.drawText(g, texts[i], x, y, anchor[i], color[i]);
				g.setClip(0, 0, 240, 320);
				texts[i] = null;
				break;
			}
		}
	}

	public static Image getImage(int idx) {
		Image img = imageCache[idx];
		if (img == null) {
			imageCache[idx] = loadImage(ImageNames.imageNames[idx]);
			img = imageCache[idx];
		}
		return img;
	}

	/**
	 * The resource name is looked up through the String class.
	 */
	public static DataInputStream openResource(String name) {
		return new DataInputStream("".getClass().getResourceAsStream(name));
	}

	/**
	 * data[0] is a table of source rects of 4 shorts each (x, y, w, h). data[frame+2] lists the
	 * parts, 4 shorts each: rect number, transform code, x offset and y offset. For example, part
	 * (3, 0, 10, -5) uses data[0][12..15] drawn at (x+10, y-5).
	 */
	public static final void drawSpriteParts(int img, int frame, int x, int y, short[][] data, boolean reversed, int layer, int unusedParam1, int unusedParam2) {
		try {
			short[] frameData = data[frame + 2];
			for (int i = 0; i < frameData.length; i += 4) {
				int rectIdx = frameData[i] << 2;
				int dataVal = frameData[i + 1];
				short srcX = data[0][rectIdx];
				short srcY = data[0][rectIdx + 1];
				short srcW = data[0][rectIdx + 2];
				short srcH = data[0][rectIdx + 3];
				int destX = x;
				int destY = y;
				int transform = dataVal;
				// Remaps the stored code into this method's working numbering: stored 1 becomes 2
				// and stored 4 becomes 6. Code 0 and codes outside 1 to 7 pass through unchanged.
				switch (dataVal) {
					case 1:
						transform = 2;
						break;
					case 2:
						transform = 1;
						break;
					case 3:
						transform = 3;
						break;
					case 4:
						transform = 6;
						break;
					case 5:
						transform = 4;
						break;
					case 6:
						transform = 7;
						break;
					case 7:
						transform = 5;
						break;
				}
				// Reversing mirrors the piece horizontally: the x offset is subtracted, and XOR 2
				// toggles the mirror bit, so 0 becomes 2 and 1 becomes 3.
				if (reversed) {
					destX -= frameData[i + 2];
					destY += frameData[i + 3];
					transform ^= 2;
				} else {
					destX += frameData[i + 2];
					destY += frameData[i + 3];
				}
				// Shifts the destination by the piece's size so that its top-left corner stays in
				// place after the transform. The code then becomes one that drawItem maps, so 2
				// becomes drawItem's 1 (TRANS_MIRROR). Rotated codes swap the roles of width and
				// height, which is why srcH moves x.
				switch (transform) {
					case 1:
						destY -= srcH;
						transform = 2;
						break;
					case 2:
						destX -= srcW;
						transform = 1;
						break;
					case 3:
						destX -= srcW;
						destY -= srcH;
						transform = 3;
						break;
					case 4:
						transform = 5;
						break;
					case 5:
						destY -= srcW;
						transform = 7;
						break;
					case 6:
						destX -= srcH;
						transform = 4;
						break;
					case 7:
						destX -= srcH;
						destY -= srcW;
						transform = 6;
						break;
				}
				SpriteQueue.addSprite(img, destX, destY, srcX, srcY, srcW, srcH, 20, (byte) transform, layer);
			}
		} catch (Exception ex) {
			// Any exception stops the remaining parts of this frame and prints the frame and image
			// numbers.
			System.out.println("curIndex:" + frame + "   imgIndex:" + img);
			ex.printStackTrace();
		}
	}
}
