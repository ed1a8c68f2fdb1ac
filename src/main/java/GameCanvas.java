/*
 * Runs the game's screens as a state machine on a full-screen MIDP Canvas: the byte state picks
 * what paint draws and how keyPressed reacts. Key handlers only move the cursor, set selectPressed
 * or switch state, and the next paint of a menu acts on the choice, calls setState and clears the
 * flag. Most drawing is queued through SpriteQueue inside the state's case and flushed once at the
 * end of paint by drawSortedSprites. Timed screens count paints in frameCounter, which setState
 * clears, so their speed follows how often paint runs. Fight setup is shared through static fields
 * of GameWorld, GameHud and Player2, which resetGameState and restartStage put back to a round's
 * starting values.
 */
import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class GameCanvas extends Canvas
{
	/**
	 * Current screen; paint and keyPressed both switch on it. Starts at -3, which SplashScreen
	 * handles. It changes through setState except on resume from the pause screen, which assigns
	 * it directly.
	 */
	static byte state = -3;
	/**
	 * Screen that key -7 returns to from screens 4, 5, 6 and 21, and that confirming on screen 70
	 * returns to; the main menu, options and fight cases of paint set it to 2, 3 and 7.
	 */
	private static byte returnState = -3;
	/**
	 * Per-screen counter cleared by setState; timed screens count paints with it, and the help
	 * screen uses it as the page index.
	 */
	static int frameCounter = 0;
	/**
	 * Cursor in the current menu or character grid, cleared by setState and wrapped by keyPressed
	 * within the length of that screen's array.
	 */
	private static int selectedIndex = 0;
	/**
	 * Counts every paint call and is never reset in this class.
	 */
	public static int paintCount = 0;
	private static GameWorld world;
	/**
	 * Set by the constructor to the canvas being built.
	 */
	static GameCanvas instance;

	/**
	 * Switches screen and clears frameCounter and selectedIndex, so a screen starts at frame 0
	 * with the first item selected. When called from a paint case that increments frameCounter
	 * afterwards (cases 14 and 42), the new screen's first paint sees 1 instead of 0.
	 */
	public static void setState(final byte s)
	{
		frameCounter = 0;
		selectedIndex = 0;
		state = s;
	}

	static GameHud hud;
	/**
	 * Replaced by a bold monospace font in the constructor and set on the Graphics at the start of
	 * each paint.
	 */
	private Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

	// 主菜单项
	private String[] mainMenuItems = {
	"\u6e38\u620f\u5f00\u59cb",
	"\u89d2\u8272\u4ecb\u7ecd",
	"\u66f4\u591a\u6e38\u620f",
	"\u6e38\u620f\u5e2e\u52a9",
	"\u5173\u4e8e",
	"\u9000\u51fa\u6e38\u620f"
	};
	/**
	 * As with the other menu string arrays here, only the length is read: it bounds the cursor,
	 * while the items themselves are drawn from sprite sheets.
	 */
	private
	String[] modeItems = {
	"\u5bf9\u6218\u6a21\u5f0f",
	"\u751f\u5b58\u6a21\u5f0f",
	"\u7ec3\u4e60\u6a21\u5f0f"
	};

	/**
	 * Set from the mode menu (55); both are cleared when picking the last options item or
	 * declining on the continue prompt (20). survivalMode changes how round ends work in case 42
	 * and restartStage.
	 */
	static boolean trainingMode;
	static boolean survivalMode;
	private String[] difficultyNames = {
	"\u7b80\u5355",
	"\u4e2d\u7b49",
	"\u56f0\u96be"
	};

	/**
	 * Character picked on the grid; slots 0 to 5 store 0, 1, 2, 4, 5, 3, and case 1 of paint maps
	 * the value back to the slot's button frame.
	 */
	static short selectedCharacter;

	/**
	 * Top-left corner of the cursor image for each of six grid slots in two columns (x 22 and 171)
	 * and three rows; its length of 6 also bounds grid navigation.
	 */
	private
	int[][]buttonPositions = {
	{
		22, 67
	}, {
		171, 67
	}
	, {
		22, 118
	}
	, {
		171, 118
	}
	, {
		22, 168
	}
	, {
		171, 168
	}
	};

	/**
	 * Sprite data of the character under the cursor, reassigned from RobotTables on each paint of
	 * screen 57.
	 */
	private short[][]spriteTable;
	private String[] optionsMenuItems = {
	"\u97f3\u4e50",
	"\u5173\u4e8e\u6e38\u620f",
	"\u5e2e\u52a9",
	"\u8fd4\u56de\u83dc\u5355"
	};

	/**
	 * Toggled on screen 4; updateMusic starts nothing while it is false.
	 */
	static boolean musicEnabled;
	/**
	 * Shown seven lines per page on screen 5; its 24 lines make 4 pages.
	 */
	private static String[] helpTexts = {
	"\u65b9\u5411\u952e\u4e0a/\u6570\u5b57\u952e2\uff1a",
	"\u5411\u4e0a\u8df3\u8dc3",
	"\u65b9\u5411\u952e\u5de6/\u6570\u5b57\u952e4\uff1a",
	"\u5de6\u79fb\u52a8",
	"\u65b9\u5411\u952e\u53f3/\u6570\u5b57\u952e6\uff1a",
	"\u53f3\u79fb\u52a8",
	"\u4e2d\u95f4\u952e/\u6570\u5b57\u952e5\uff1a",
	"\u653b\u51fb",
	"\u6570\u5b57\u952e1.3\uff1a",
	"\u5de6\u53f3\u659c\u5411\u8df3\u8dc3",
	"\u88ab\u653b\u51fb\u65f6\u6309\u540e\u9000\u952e\uff1a",
	"\u8fdb\u884c\u9632\u5fa1",
	"\u7a7a\u4e2d\u6309\u4e0b\u653b\u51fb\u952e:",
	"\u7a7a\u4e2d\u653b\u51fb",
	"\u8fde\u7eed\u6309\u4e24\u6b21\u79fb\u52a8\u952e\uff1a",
	"\u51b2\u523a",
	"\u6570\u5b57\u952e7:\u5fc5\u6740\u4e00",
	"\uff08\u9700\u8981\u4e00\u683c\u80fd\u91cf\uff09",
	"\u6570\u5b57\u952e9:\u5fc5\u6740\u4e8c",
	"\uff08\u9700\u8981\u4e09\u683c\u80fd\u91cf\uff09",
	"\u6570\u5b57\u952e0\uff1a\u8d85\u5fc5\u6740",
	"\uff08\u9700\u8981\u4e09\u683c\u80fd\u91cf\uff09",
	"\u5de6\u8f6f\u952e\uff1a\u786e\u5b9a",
	"\u53f3\u8f6f\u952e\uff1a\u83dc\u5355/\u8fd4\u56de"
	};

	/**
	 * Number of help pages, computed by paint on screen 5 and read by keyPressed to stop paging
	 * past the last page.
	 */
	private
	int pageCount;
	/**
	 * Lines printed on the about screen (6), 24 pixels apart.
	 */
	private static String[] contactInfo = {
	"\u793a\u4f8b\u8f6f\u4ef6",
	"\u5de5\u4f5c\u5ba4",
	"\u5ba2\u670d\u7535\u8bdd",
	"01000000000", "\u5ba2\u670d\u90ae\u7bb1", "service@studio.example"
	};

	/**
	 * Parallel arrays filled by loadDialogData: group i pairs dialogCodes[i][j] with
	 * dialogTexts[i][j].
	 */
	private byte[][]dialogCodes;
	private String[][]dialogTexts;
	/**
	 * Set by keyPressed on a confirm key; the next paint of the same menu acts on it and clears
	 * it, so a choice takes effect one frame after the key.
	 */
	private static boolean selectPressed;
	/**
	 * Grid settings for the cell animation on screen 15. The initializers below read the ones
	 * above and run in declaration order, so reordering them would divide by zero or size
	 * cellRadii with a rowCount of 0.
	 */
	private byte columnCount = 8;
	private byte spreadRate = 1;
	private int cellSize = 240 / this.columnCount;
	/**
	 * The extra row is needed because 320 / 30 gives 10 rows covering only 300 pixels; the
	 * eleventh covers the last 20.
	 */
	private int rowCount = 320 / this.cellSize + 1;
	/**
	 * Current half-size of the cells in each row; row 0 grows by one per paint and each later row
	 * follows one paint behind the row above.
	 */
	private int[]cellRadii = new int[this.rowCount];
	private int animationLimit = this.rowCount * this.spreadRate + this.cellSize / 2 + 2;
	/**
	 * Screen restored by a key on the pause screen; hidden keeps a second hideNotify from
	 * overwriting it with 50.
	 */
	private byte stateBeforeHide;
	private boolean hidden;
	/**
	 * One bit per held key, from keyCodeToMask; cleared on hide so no key stays marked as held
	 * across the pause.
	 */
	private static int pressedKeyMask;

	/**
	 * Builds the world and the HUD that the static helpers share, turns music on and starts the
	 * splash sequence; state stays -3, so the first paints go to SplashScreen.
	 */
	public GameCanvas()
	{
		setFullScreenMode(true);
		instance = this;
		world = new GameWorld();
		hud = new GameHud(world);
		font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);
		musicEnabled = true;
		updateMusic();
		SplashScreen.startSplash();
	}

	/**
	 * Queues one 34 by 34 cell of image 47 from a grid of two columns and three rows: i = 3 gives
	 * the cell at x 34, y 34. i must be 0 to 5; j is passed on to SpriteQueue.
	 */
	public static void drawButtonFrame(final int x, final int y, final int i, final int j)
	{
		final int[][]array ={
		{
			0, 0, 34, 34
		}
		, {
			34, 0, 34, 34
		}
		, {
			0, 34, 34, 34
		}
		, {
			34, 34, 34, 34
		}
		, {
			0, 68, 34, 34
		}
		, {
			34, 68, 34, 34
		}
		};
		SpriteQueue.addSpriteFromRect(47, x, y, array[i], 20, (byte)0, j);
	}

	/**
	 * Queues a 103-pixel-wide heading strip: headings 0 to 2 come from image 63 at rows 24 pixels
	 * apart, 3 and 4 from image 30.
	 */
	private static void drawSelectionFrame(final int x, final int y, final int i)
	{
		final int[][]array ={
		{
			0, 0, 103, 22
		}, {
			0, 24, 103, 22
		}
		, {
			0, 48, 103, 22
		}
		};
		// Any i outside 0 to 4 queues nothing.
		switch (i)
		{
		case 0:
		case 1:
		case 2:
			SpriteQueue.addSpriteFromRect(63, x, y, array[i], 33, (byte)0, 10);
			break;

		case 3:
			SpriteQueue.addSprite(30, x, y, 0, 70, 103, 23, 33, (byte)0, 10);
			break;

		case 4:
			SpriteQueue.addSprite(30, x, y, 0, 47, 103, 23, 33, (byte)0, 10);
			break;
		}
	}

	/**
	 * Queues image 27 at the camera origin behind the menus; drawAltBanner does the same with
	 * image 28.
	 */
	private static void drawTitleBanner()
	{
		SpriteQueue.addImage(27, Camera.scrollX, Camera.scrollY, 20, (byte)0, 0);
	}

	private static void drawAltBanner()
	{
		SpriteQueue.addImage(28, Camera.scrollX, Camera.scrollY, 20, (byte)0, 0);
	}

	/**
	 * Draws straight onto the Graphics over the fixed 240 by 320 screen; queued sprites are drawn
	 * only at the end of paint, so they appear on top of this fill.
	 */
	static void fillBackground(final Graphics graphics, final int color)
	{
		graphics.setColor(color);
		graphics.fillRect(0, 0, 240, 320);
	}

	/**
	 * Shows image 21 centred (anchor 3, HCENTER | VCENTER) on a white screen for 19 paints, then
	 * on the 20th acts as if key 48 was pressed.
	 */
	private void drawSplashScreen(final Graphics graphics, final int i)
	{
		if (++frameCounter < 20)
		{
			fillBackground(graphics, 16777215);
			graphics.drawImage(SpriteRenderer.getImage(21), 120, 160, 3);
		}
		else
		{
			// Key 48 moves screens -2 and -1 to loading (34) and screen 0 to the main menu.
			keyPressed(48);
		}
	}

	/**
	 * Platform paint callback that draws the current screen. Cases fill the background directly,
	 * queue sprites, and rely on the single drawSortedSprites call at the end; screen 34 returns
	 * early and flushes the queue itself. Timed screen changes all happen here, so they advance
	 * only while paint runs.
	 */
	protected final void paint(final Graphics graphics)
	{
		++paintCount;
		graphics.setFont(this.font);
		switch (state)
		{
		default:
			break;

		case -3:
			SplashScreen.drawIntro(graphics);
			break;

		case -2:
			drawSplashScreen(graphics, -2);
			break;

		case -1:
			drawSplashScreen(graphics, -1);
			break;

		case 0:
		{
			drawSplashScreen(graphics, 0);
			break;
		}

		// Versus card before a fight: the player's button frame above and left of centre, the
		// opponent's to the right, and a bar along the bottom growing 12 pixels per paint, then
		// the opening wipe (14) after 20 paints.
		case 1:
		{
			fillBackground(graphics, 0);
			world.changeState(frameCounter);
			// Maps a selectedCharacter value to its button frame, the inverse of the slot mapping
			// on screen 57: character 4 comes from slot 3, and array[4] = 3 draws that slot's
			// frame again.
			final byte[]array ={
			0, 1, 2, 5, 3, 4
			};
			drawButtonFrame(Camera.scrollX + 120 - 80, Camera.scrollY + 160 - 80, (int)array[selectedCharacter], 12);
			SpriteQueue.addImage(64, Camera.scrollX + 120, Camera.scrollY + 160, 33, (byte)0, 12);
			// The opponent's value from Player2.typeOrder is reduced by 6 before the same mapping,
			// so it must lie in 6 to 11.
			drawButtonFrame(Camera.scrollX + 120 + 60, Camera.scrollY + 160, (int)array[Player2.typeOrder[Player2.typeIndex] - 6], 12);
			final
			int[][]array2 ={
			{
				0, 24, 52, 27
			}, {
				53, 24, 52, 27
			}
			};
			// The bar is a stretch 12 * frameCounter wide plus an end piece alternating between
			// two rects on odd and even frames; at frameCounter 19 the stretch is 228 of the 240
			// pixels.
			SpriteQueue.addSprite(24, Camera.scrollX, Camera.scrollY + 320 - 80, 0, 0, 12 * frameCounter, 23, 20, (byte)0, 10);
			SpriteQueue.addSpriteFromRect(24, Camera.scrollX + 12 * frameCounter, Camera.scrollY + 320 - 80, array2[frameCounter % 2], 20, (byte)0, 10);
			if (++frameCounter >= 20)
			{
				setState((byte)14);
			}
			break;
		}

		// Main menu: six items from sheet 30, 35 pixels apart; the selected item uses the copy at
		// x 104 of the sheet.
		case 2:
		{
			returnState = 2;
			fillBackground(graphics, 0);
			final
			int scrollX = Camera.scrollX;
			final
			int scrollY = Camera.scrollY;
			drawTitleBanner();
			drawSelectionFrame(scrollX + 120, scrollY + 58, 0);
			final int viewX = scrollX + 120;
			final int viewY = scrollY + 100;
			// Sheet row for each menu position: item 2 uses row 4, so its source y is 1 + 23 * 4 =
			// 93.
			final byte[]array ={
			0, 1, 4, 3, 2, 5
			};
			for (int i = 0; i < mainMenuItems.length; ++i)
			{
				if (i == selectedIndex)
				{
					SpriteQueue.addSprite(30, viewX, viewY + i * 35, 104, 1 + 23 * array[i], 103, 23, 33, (byte)0, 12);
				}
				else
				{
					SpriteQueue.addSprite(30, viewX, viewY + i * 35, 0, 1 + 23 * array[i], 103, 23, 33, (byte)0, 12);
				}
			}
			// The six items lead to mode select (55), the music screen (4), screen 73, help (5),
			// about (6) and the leave prompt (70).
			if (selectPressed)
			{
				switch (selectedIndex)
				{
				case 0:
					setState((byte)55);
					break;

				case 1:
					setState((byte)4);
					break;

				case 2:
					setState((byte)73);
					break;

				case 3:
					setState((byte)5);
					break;

				case 4:
					setState((byte)6);
					break;

				case 5:
					setState((byte)70);
					break;
				}
				selectedIndex = 0;
				selectPressed = false;
			}
			break;
		}

		// Options screen; returnState 3 brings the music, about and help screens back here, and
		// key -7 returns to the fight (7).
		case 3:
		{
			returnState = 3;
			fillBackground(graphics, 0);
			drawAltBanner();
			final int viewX = Camera.scrollX + 20;
			final int viewY = Camera.scrollY + 100;
			final
			int[][]array3 ={
			{
				41, 0, 49, 22
			}, {
				92, 0, 21, 21
			}
			, {
				92, 24, 21, 20
			}
			, {
				27, 46, 101, 22
			}
			, {
				1, 70, 153, 22
			}
			, {
				198, 0, 49, 22
			}
			, {
				251, 0, 21, 21
			}
			, {
				251, 24, 21, 20
			}
			, {
				185, 47, 101, 22
			}
			, {
				159, 70, 153, 22
			}
			, {
				50, 92, 50, 22
			}, {
				210, 92, 50, 22
			}
			};
			// Rect index in array3 per item: entries 0 to 3 for an unselected item, 4 to 7 for the
			// selected one, e.g. item 1 uses rect 3 normally and rect 8 when selected.
			final
			byte[]array4 ={
			0, 3, 10, 4, 5, 8, 11, 9
			};
			for (int j = 0; j < optionsMenuItems.length; ++j)
			{
				if (j == selectedIndex)
				{
					SpriteQueue.addSpriteFromRect(31, viewX, viewY + j * 35, array3[array4[j + 4]], 20, (byte)0, 12);
					// Item 0 also gets a small icon to its right, with another rect and a
					// one-pixel shift when selected; this icon does not depend on musicEnabled.
					if (j == 0 && selectedIndex == 0)
					{
						SpriteQueue.addSpriteFromRect(31, viewX + 120 + 1, viewY + 2, array3[6], 20, (byte)0, 12);
					}
				}
				else
				{
					SpriteQueue.addSpriteFromRect(31, viewX, viewY + j * 35, array3[array4[j]], 20, (byte)0, 12);
					if (j == 0)
					{
						SpriteQueue.addSpriteFromRect(31, viewX + 120, viewY, array3[1], 20, (byte)0, 12);
					}
				}
			}
			if (selectPressed)
			{
				switch (selectedIndex)
				{
				case 0:
					setState((byte)4);
					break;

				case 1:
					setState((byte)6);
					break;

				case 2:
					setState((byte)5);
					break;

				// The last item clears both modes and asks whether to return to the menu (21);
				// answering no goes back through returnState, here 3.
				case 3:
					trainingMode = false;
					survivalMode = false;
					setState((byte)21);
					break;
				}
				selectedIndex = 0;
				selectPressed = false;
			}
			break;
		}

		// Music screen: a label and an on or off icon chosen by musicEnabled; keyPressed does the
		// toggling.
		case 4:
		{
			fillBackground(graphics, 0);
			final
			int scrollX = Camera.scrollX;
			final
			int scrollY = Camera.scrollY;
			drawTitleBanner();
			drawSelectionFrame(scrollX + 120, scrollY + 58, 1);
			SpriteQueue.addSprite(31, scrollX + 40, scrollY + 100, 41, 0, 49, 22, 20, (byte)0, 12);
			if (musicEnabled)
			{
				SpriteQueue.addSprite(31, scrollX + 120 + 40, scrollY + 100, 92, 0, 21, 21, 20, (byte)0, 12);
			}
			else
			{
				SpriteQueue.addSprite(31, scrollX + 120 + 40, scrollY + 100, 92, 24, 21, 20, 20, (byte)0, 12);
			}
			drawSoftKeyHint();
			break;
		}

		// Help: seven lines per page at 24-pixel spacing, with frameCounter as the page number and
		// arrows only where another page exists.
		case 5:
		{
			fillBackground(graphics, 0);
			drawTitleBanner();
			drawSelectionFrame(Camera.scrollX + 120, Camera.scrollY + 58, 3);
			drawTitleBanner();
			SpriteQueue.addImage(29, Camera.scrollX + 35, Camera.scrollY + 85, 20, (byte)0, 0);
			pageCount = (helpTexts.length - 1) / 7 + 1;
			// Wraps an out-of-range page back into 0 to pageCount - 1: -1 becomes (-1 + 4) % 4 = 3
			// and 4 becomes 0.
			if (frameCounter >= pageCount || //
			frameCounter < 0)
			{
				frameCounter = (frameCounter + pageCount) % pageCount;
			}
			final
			int n12 = 7 * frameCounter;
			for (int k = 0; k < 7 && //
			n12 + k < helpTexts.length; ++k)
			{
				SpriteQueue.showText((byte)4, helpTexts[n12 + k], Camera.scrollX + 120, 100 + k * 24 + Camera.scrollY, 17, 15464712, 111);
			}
			if (frameCounter != 0)
			{
				SpriteQueue.showText((byte)4, "<<", 119 + Camera.scrollX, 315 + Camera.scrollY, 40, 16777215, 111);
			}
			if (frameCounter != pageCount - 1)
			{
				SpriteQueue.showText((byte)4, ">>", 121 + Camera.scrollX, 315 + Camera.scrollY, 36, 16777215, 111);
			}
			drawSoftKeyHint();
			break;
		}

		case 6:
		{
			fillBackground(graphics, 0);
			drawTitleBanner();
			drawSelectionFrame(Camera.scrollX + 120, Camera.scrollY + 58, 4);
			SpriteQueue.addImage(29, Camera.scrollX + 35, Camera.scrollY + 85, 20, (byte)0, 0);
			for (int line = 0; line < contactInfo.length; ++line)
			{
				SpriteQueue.showText((byte)4, contactInfo[line], Camera.scrollX + 120, 100 + line * 24 + Camera.scrollY, 17, 15464712, 111);
			}
			drawSoftKeyHint();
			break;
		}

		// Fight screen. The world updates only after the round intro has finished and while
		// resultPending is true; it renders every paint, with the intro over it until introDone
		// and the result once resultPending is false.
		case 7:
		{
			returnState = 7;
			if (GameHud.introDone && //
			GameHud.resultPending)
			{
				world.update();
			}
			world.render(graphics);
			if (!GameHud.introDone)
			{
				GameHud.drawRoundIntro(Camera.scrollX + 100, Camera.scrollY + 100, 20);
			}
			if (!GameHud.resultPending)
			{
				hud.drawResult(Camera.scrollX + 50, Camera.scrollY, 20);
			}
			break;
		}

		// Reached when typeIndex passes 5 after a match win outside survival mode; returns to the
		// main menu once frameCounter passes 20.
		case 8:
		{
			fillBackground(graphics, 0);
			SpriteQueue.showText((byte)4, "\u611f\u8c22\u4f7f\u7528", Camera.scrollX + 120, Camera.scrollY + 50, 33, 16777215, 0);
			if (++frameCounter > 20)
			{
				setState((byte)2);
			}
			break;
		}

		// Opening wipe before a round: four quadrant arcs over the rendered world shrink each
		// paint, then introDone is cleared and the fight (7) starts.
		case 14:
		{
			world.render(graphics);
			// frameCounter rises twice per paint, here and after the branch; entered from screen 1
			// at 0, the arcs are drawn at 1, 3, 5, 7 and 9 (81 down to 9 degrees) and the paint
			// reaching 11 starts the fight.
			if (++frameCounter < 10)
			{
				int n15 = 0;
				while (n15 < 4)
				{
					// Each arc is 400 by 400 and centred on (120, 160); its radius of 200 equals
					// the distance from the centre to a corner, sqrt(120^2 + 160^2), so the four
					// sectors reach the whole screen.
					SpriteQueue.addFilledArc((byte)2, Camera.scrollX - 200 + 120, Camera.scrollY - 200 + 160, 400, 400, n15 * 90, (10 - frameCounter) * 9, true, 20, 0, 3000);
					++n15;
				}
			}
			else
			{
				GameHud.introDone = false;
				setState((byte)7);
			}
			++frameCounter;
			break;
		}

		case 15:
		{
			// Grid of growing cells; each row starts once the row above has grown past spreadRate
			// Cells keep growing until the first row's radius reaches animationLimit. With 8
			// columns, cellSize is 30, rowCount is 11 and the limit is 11 * 1 + 15 + 2 = 28.
			if (cellRadii[0] < animationLimit)
			{
				for (int row = 0; row < rowCount; ++row)
				{
					for (int col = 0; col < columnCount; ++col)
					{
						// Each cell is a square of side min(2 * radius, cellSize) centred on its
						// cell, so a row is fully covered once its radius reaches cellSize / 2 =
						// 15.
						SpriteQueue.addFilledRect((byte)1, Camera.scrollX + cellSize / 2 + col * cellSize - (//
						cellRadii[row] > cellSize / 2 ? (cellSize / 2) : cellRadii[row]), Camera.scrollY + cellSize / 2 + row * cellSize - (//
						cellRadii[row] > cellSize / 2 ? (cellSize / 2) : cellRadii[row]), cellRadii[row] << 1 > cellSize ? (cellSize) : (cellRadii[row] << 1), //
						cellRadii[row] << 1 > cellSize ? (cellSize) : (cellRadii[row] << 1), true, 20, 0, 500);
					}
				}
			}
			else
			{
				// When row 0 reaches the limit, the last row, ten paints behind, is at 18 and
				// every cell is full; images are released and the radii zeroed.
				SpriteRenderer.clearImages();
				for (int n16 = 0; n16 < rowCount; ++n16)
				{
					cellRadii[n16] = 0;
				}
				// When the player has no health left, the record is not saved and the counters
				// below are not advanced this frame.
				if (GameWorld.player.health <= 0)
				{
					break;
				}
				// After saving, the increments below run on the zeroed radii, so the grid restarts
				// at radius 1 in row 0.
				hud.saveRecord();
			}
			++frameCounter;
			++cellRadii[0];
			// Row n+1 starts growing in the same paint that row n exceeds spreadRate (1), so each
			// row lags one paint behind: after 4 paints the first four radii are 4, 3, 2, 1.
			for (int n17 = 0; n17 < cellRadii.length - 1; ++n17)
			{
				if (cellRadii[n17] > //
				spreadRate)
				{
					++cellRadii[n17 + 1];
				}
			}
			break;
		}

		// Title sequence after loading: two images slide in over frames 0 to 5, a five-step
		// overlay from image 39 plays over frames 6 to 15, and after frame 19 music starts, robots
		// load and the main menu (2) opens.
		case 17:
		{
			fillBackground(graphics, 0);
			// n18 is the frame being drawn, read before frameCounter is advanced.
			int n18 = frameCounter;
			++frameCounter;
			final
			byte[]array5 ={
			15, 17, 15, 16, 18
			};
			final
			byte[]array6 ={
			60, 65, 75, 65, 48
			};
			final
			int[][]array7 ={
			{
				0, 0, 60, 60
			}, {
				2, 63, 67, 67
			}
			, {
				74, 5, 87, 85
			}
			, {
				73, 92, 47, 61
			}, {
				128, 92, 27, 27
			}
			};
			SpriteQueue.addImage(38, Camera.scrollX, Camera.scrollY, 20, (byte)0, 0);
			// Each slide position lasts two frames: image 36 moves from x 310 to 240 and image 37
			// from x -80 to 0, relative to the camera.
			switch (n18)
			{
			default:
				SpriteQueue.addImage(21, Camera.scrollX + 120, Camera.scrollY, 17, (byte)0, 100);
				SpriteQueue.addImage(36, Camera.scrollX + 240, Camera.scrollY + 95, 24, (byte)0, 1);
				SpriteQueue.addImage(37, Camera.scrollX, Camera.scrollY + 160 - 60, 20, (byte)0, 1);
				break;

			case 0:
			case 1:
				SpriteQueue.addImage(36, Camera.scrollX + 240 + 70, Camera.scrollY + 40, 24, (byte)0, 1);
				SpriteQueue.addImage(37, Camera.scrollX - 80, Camera.scrollY + 160, 20, (byte)0, 1);
				break;

			case 2:
			case 3:
				SpriteQueue.addImage(36, Camera.scrollX + 240 + 30, Camera.scrollY + 65, 24, (byte)0, 1);
				SpriteQueue.addImage(37, Camera.scrollX - 40, Camera.scrollY + 160 - 40, 20, (byte)0, 1);
				break;

			case 4:
			case 5:
				SpriteQueue.addImage(36, Camera.scrollX + 240, Camera.scrollY + 95, 24, (byte)0, 1);
				SpriteQueue.addImage(37, Camera.scrollX, Camera.scrollY + 160 - 60, 20, (byte)0, 1);
				break;

			// (n18 - 6) / 2 steps through the five entries of array5, array6 and array7 twice
			// each, e.g. frames 10 and 11 use entry 2.
			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
			case 11:
			case 12:
			case 13:
			case 14:
			case 15:
				SpriteQueue.addImage(21, Camera.scrollX + 120, Camera.scrollY, 17, (byte)0, 100);
				SpriteQueue.addImage(36, Camera.scrollX + 240, Camera.scrollY + 95, 24, (byte)0, 1);
				SpriteQueue.addImage(37, Camera.scrollX, Camera.scrollY + 160 - 60, 20, (byte)0, 1);
				SpriteQueue.addSpriteFromRect(39, Camera.scrollX + 120 - array5[(n18 - 6) / 2], Camera.scrollY + 160 + array6[(n18 - 6) / 2], array7[(n18 - 6) / 2], 33, (byte)0, 2);
				break;
			}
			// n18 + 1 reaches 20 on frame 19, so the sequence lasts 20 paints.
			if (++n18 >= 20)
			{
				updateMusic();
				RobotTables.loadRobots();
				setState((byte)2);
			}
			break;
		}

		// Scrolling text: lines move up 5 pixels per paint from y 320 and stop at -20, reached at
		// frame 68; the main menu returns at frame 101.
		case 18:
		{
			fillBackground(graphics, 0);
			++frameCounter;
			int n19;
			if ((n19 = 320 - frameCounter * 5) < -20)
			{
				n19 = -20;
			}
			if (frameCounter > 100)
			{
				setState((byte)2);
				break;
			}
			final
			String[] array8 ={
			"\u606d\u559c\u901a\u5173", "", "", "", "", "", "", "", ""
			};
			for (int n20 = 0; n20 < array8.length; ++n20)
			{
				SpriteQueue.showText((byte)4, array8[n20], 120, n19 + n20 * 20, 33, 16777215, 0);
			}
			break;
		}

		case 20:
		{
			fillBackground(graphics, 0);
			SpriteQueue.drawText(graphics, "\u662f\u5426\u7ee7\u7eed\u6e38\u620f", 120 + Camera.scrollX, 50 + Camera.scrollY, 17, 16777215);
			drawSoftKeyLabels("\u662f", "\u5426");
			break;
		}

		case 21:
		{
			fillBackground(graphics, 0);
			SpriteQueue.showText((byte)4, "\u662f\u5426\u8fd4\u56de\u83dc\u5355?", Camera.scrollX + 120, Camera.scrollY + 160, 33, 16771679, 50);
			drawSoftKeyLabels("\u662f", "\u5426");
			break;
		}

		case 34:
		{
			// Loading progress; resources are loaded on fixed frames
			fillBackground(graphics, 0);
			// The percentage uses the value before the increment below, so it runs 0, 7, 14, ...
			// up to 100 at frameCounter 14, the last paint before the switch to 17.
			SpriteQueue.showText((byte)4, new StringBuffer().append(frameCounter * 100 / 14).append("%").toString(), Camera.scrollX + 120, Camera.scrollY + 160 - 60, 17, 0, 40);
			switch (++frameCounter)
			{
			case 5:
				RobotTables.loadAll();
				drawSortedSprites(graphics);
				// Each branch flushes the queue and returns, skipping the flush at the end of
				// paint so the queue is drawn once.
				return;

			case 15:
				// setState(17) comes first, so the title sequence starts at frame 0 on the next
				// paint; dialog data loads in this same paint.
				setState((byte)17);
				loadDialogData();
				drawSortedSprites(graphics);
				return;

			default:
				drawSortedSprites(graphics);
				return;
			}
		}

		case 42:
		{
			// End of round: closing effect, then the next round or result screen
			if (frameCounter < 11)
			{
				// Quadrant arcs grow 9 degrees per paint; at frameCounter 10 each covers 90
				// degrees and together they cover the screen.
				for (int n = 0; n < 4; ++n)
				{
					SpriteQueue.addFilledArc((byte)2, Camera.scrollX - 200 + 120, Camera.scrollY - 200 + 160, 400, 400, n * 90, frameCounter * 9, true, 20, 0, 3000);
				}
			}
			else
			{
				// From frameCounter 11 on, fighters go back to their start positions with the
				// camera at the origin on every paint until one of the transitions below is taken.
				GameWorld.player.posX = 50;
				world.cpu.posX = 200;
				GameWorld.player.startsOnLeft = true;
				world.cpu.startsOnLeft = false;
				world.cpu.setPendingState((short)3);
				GameWorld.pauseTimer = 990;
				GameWorld.player.velocityX = 0;
				world.tickCpu();
				GameWorld.player.reset();
				Camera.scrollX = 0;
				Camera.scrollY = 0;
				// In survival mode a won round moves to the next opponent, wrapping from type 5
				// back to 0, and a lost round goes to the continue prompt (20); with no wins on
				// either side the reset repeats next paint.
				if (survivalMode)
				{
					if (GameHud.winsLeft > 0)
					{
						if (++Player2.typeIndex > 5)
						{
							Player2.typeIndex = 0;
						}
						restartStage();
						setState((byte)1);
					}
					else if (GameHud.winsRight > 0)
					{
						restartStage();
						setState((byte)20);
					}
				}
				else
				{
					world.cpu.health = 100;
					GameWorld.player.health = 100;
					// Otherwise a match is best of three: while neither side has 2 wins the next
					// round (14) starts once frameCounter passes 30, about 20 paints after the
					// wipe; 2 left wins advance the opponent, and passing type 5 shows screen 8.
					if (frameCounter > 30 && GameHud.winsLeft < 2 && GameHud.winsRight < 2)
					{
						Player2.active = true;
						setState((byte)14);
					}
					else if (GameHud.winsLeft >= 2)
					{
						Player2.typeIndex++;
						restartStage();
						if (Player2.typeIndex > 5)
						{
							setState((byte)8);
						}
						else
						{
							setState((byte)1);
						}
					}
					else if (GameHud.winsRight >= 2)
					{
						restartStage();
						setState((byte)20);
					}
				}
			}
			++frameCounter;
			break;
		}

		// Pause screen set by hideNotify; any key resumes.
		case 50:
		{
			fillBackground(graphics, 0);
			SpriteQueue.showText((byte)4, "\u6682   \u505c", Camera.scrollX + 120, Camera.scrollY + 160 - 10, 17, 16777215, 1);
			SpriteQueue.showText((byte)4, "\u6309\u4efb\u610f\u952e\u7ee7\u7eed", Camera.scrollX + 120, Camera.scrollY + 160 + 20, 17, 16777215, 1);
			break;
		}

		// Mode menu: item 0 clears survivalMode and item 1 sets it, both going on to difficulty
		// (56); item 2 sets trainingMode and skips straight to the character grid (57).
		case 55:
		{
			fillBackground(graphics, 0);
			drawTitleBanner();
			drawSelectionFrame(Camera.scrollX + 120, Camera.scrollY + 58, 1);
			final int viewX = Camera.scrollX + 120;
			final int viewY = Camera.scrollY + 100;
			for (int i = 0; i < modeItems.length; ++i)
			{
				if (i == selectedIndex)
				{
					SpriteQueue.addSprite(32, viewX, viewY + i * 35, 105, 0 + i * 24, 101, 22, 33, (byte)0, 12);
				}
				else
				{
					SpriteQueue.addSprite(32, viewX, viewY + i * 35, 0, 0 + i * 24, 102, 22, 33, (byte)0, 12);
				}
			}
			drawSoftKeyHint();
			if (selectPressed)
			{
				switch (selectedIndex)
				{
				case 0:
				case 1:
					// the mode chosen last counts, also after going back from a later screen
					survivalMode = selectedIndex == 1;
					trainingMode = false;
					setState((byte)56);
					break;

				case 2:
					trainingMode = true;
					setState((byte)57);
					break;
				}
				selectedIndex = 0;
				selectPressed = false;
			}
			break;
		}

		// Difficulty menu: the selected index 0 to 2 is stored in Player2.difficulty before the
		// character grid (57) opens.
		case 56:
		{
			fillBackground(graphics, 0);
			drawTitleBanner();
			drawSelectionFrame(Camera.scrollX + 120, Camera.scrollY + 58, 2);
			final int viewX = Camera.scrollX + 120;
			final int viewY = Camera.scrollY + 100;
			for (int i = 0; i < difficultyNames.length; ++i)
			{
				if (i == selectedIndex)
				{
					SpriteQueue.addSprite(10, viewX, viewY + i * 35, 51, 1 + i * 23, 49, 23, 33, (byte)0, 12);
				}
				else
				{
					SpriteQueue.addSprite(10, viewX, viewY + i * 35, 1, 1 + i * 23, 49, 23, 33, (byte)0, 12);
				}
			}
			drawSoftKeyHint();
			if (selectPressed)
			{
				switch (selectedIndex)
				{
				case 0:
					Player2.difficulty = 0;
					setState((byte)57);
					break;

				case 1:
					Player2.difficulty = 1;
					setState((byte)57);
					break;

				case 2:
					Player2.difficulty = 2;
					setState((byte)57);
					break;
				}
				selectedIndex = 0;
				selectPressed = false;
			}
			break;
		}

		// Character grid: six button frames, a preview of the character under the cursor drawn
		// from its RobotTables data, and the cursor image at buttonPositions.
		case 57:
		{
			fillBackground(graphics, 0);
			final
			int scrollX = Camera.scrollX;
			final
			int scrollY = Camera.scrollY;
			drawAltBanner();
			SpriteQueue.addImage(4, scrollX, scrollY, 20, (byte)0, 5);
			// Button frame positions, each 6 pixels right of and 8 below the matching entry in
			// buttonPositions.
			final
			int[][]array9 ={
			{
				28, 75
			},
			{
				178, 75
			},
			{
				28, 125
			},
			{
				178, 125
			},
			{
				28, 175
			},
			{
				178, 175
			}
			};
			final
			int[]array10 ={
			41, 42, 43, 45, 46, 44
			};
			// Slots 3 to 5 take robotData5, robotData6 and robotData4, matching the character
			// values 4, 5 and 3 set below: robotDataN pairs with character N - 1.
			switch (selectedIndex)
			{
			case 0:
				spriteTable = RobotTables.robotData1;
				break;

			case 1:
				spriteTable = RobotTables.robotData2;
				break;

			case 2:
				spriteTable = RobotTables.robotData3;
				break;

			case 3:
				spriteTable = RobotTables.robotData5;
				break;

			case 4:
				spriteTable = RobotTables.robotData6;
				break;

			case 5:
				spriteTable = RobotTables.robotData4;
				break;
			}
			for (int i = 0; i < array9.length; ++i)
			{
				drawButtonFrame(scrollX + array9[i][0], scrollY + array9[i][1], i, 12);
			}
			SpriteRenderer.drawSpriteParts(array10[selectedIndex], 1, scrollX + 120, scrollY + 160, spriteTable, true, 14, 0, 0);
			SpriteQueue.addImage(5, scrollX + buttonPositions[selectedIndex][0], scrollY + buttonPositions[selectedIndex][1], 20, (byte)0, 12);
			// Confirming stores the slot's character value, starts from the first opponent, resets
			// the fight state and opens the versus card (1).
			if (selectPressed)
			{
				switch (selectedIndex)
				{
				case 0:
					selectedCharacter = 0;
					Player2.typeIndex = 0;
					resetGameState();
					setState((byte)1);
					break;

				case 1:
					selectedCharacter = 1;
					Player2.typeIndex = 0;
					resetGameState();
					setState((byte)1);
					break;

				case 2:
					selectedCharacter = 2;
					Player2.typeIndex = 0;
					resetGameState();
					setState((byte)1);
					break;

				case 3:
					selectedCharacter = 4;
					Player2.typeIndex = 0;
					resetGameState();
					setState((byte)1);
					break;

				case 4:
					selectedCharacter = 5;
					Player2.typeIndex = 0;
					resetGameState();
					setState((byte)1);
					break;

				case 5:
					selectedCharacter = 3;
					Player2.typeIndex = 0;
					resetGameState();
					setState((byte)1);
					break;
				}
				selectedIndex = 0;
				selectPressed = false;
			}
			break;
		}

		case 70:
		{
			SplashScreen.drawLeavePrompt(graphics);
			break;
		}

		case 71:
		{
			SplashScreen.drawMoreGamesOnLeave(graphics);
			break;
		}

		case 72:
		{
			fillBackground(graphics, 0);
			SpriteQueue.showText((byte)4, "\u662f\u5426\u8fd4\u56de\u83dc\u5355", Camera.scrollX + 120, Camera.scrollY + 50, 33, 16777215, 0);
			drawSoftKeyLabels("\u662f", "\u5426");
			break;
		}

		case 73:
		{
			SplashScreen.drawMoreGames(graphics);
			break;
		}
		}
		// Draws everything queued by the case above, after any direct fills, so sprites appear on
		// top.
		drawSortedSprites(graphics);
	}

	/**
	 * Insertion-sorts the queued indices in SpriteRenderer.history by their SpriteRenderer.extra
	 * value, lowest first, then draws them in that order so higher values paint over lower ones.
	 * The strict < keeps equal values in queue order. Resetting historyCount empties the queue for
	 * the next frame.
	 */
	private void drawSortedSprites(final Graphics graphics)
	{
		for (int i = 1; i < SpriteRenderer.historyCount; ++i)
		{
			if (SpriteRenderer.extra[SpriteRenderer.history[i]] < SpriteRenderer.extra[SpriteRenderer.history[i - 1]])
			{
				final
				int n = SpriteRenderer.history[i];
				int j = i - 1;
				do
				{
					SpriteRenderer.history[j + 1] = SpriteRenderer.history[j];
				}
				while (--j >= 0 && //
				SpriteRenderer.extra[n] < SpriteRenderer.extra[SpriteRenderer.history[j]]);
				SpriteRenderer.history[j + 1] = n;
			}
		}
		for (int k = 0; k < SpriteRenderer.historyCount; ++k)
		{
			SpriteRenderer.drawItem(graphics, SpriteRenderer.history[k]);
		}
		SpriteRenderer.historyCount = 0;
	}

	/**
	 * Draws soft-key labels along the bottom edge, the left one 5 pixels from the left side and
	 * the right one 5 from the right.
	 */
	static void drawSoftKeyLabels(final String left, final String right)
	{
		if (left != "")
		{
			SpriteQueue.showText((byte)4, left, Camera.scrollX + 5, Camera.scrollY + 320 - 1, 36, 16771679, 50);
		}
		if (right != "")
		{
			SpriteQueue.showText((byte)4, right, Camera.scrollX + 240 - 5, Camera.scrollY + 320 - 1, 40, 16771679, 50);
		}
	}

	/**
	 * Queues image 1 at the bottom-right corner of the screen.
	 */
	private static void drawSoftKeyHint()
	{
		SpriteQueue.addImage(1, Camera.scrollX + 240, Camera.scrollY + 320, 40, (byte)0, 50);
	}

	/**
	 * Reads /dat/dialog.dat: a short group count, then per group an unsigned byte entry count and,
	 * per entry, a code byte, a short byte length and that many bytes of UTF-8 text. Any exception
	 * is printed and loading stops, leaving later entries null; the stream is closed in every
	 * case.
	 */
	private void loadDialogData()
	{
		final InputStream resourceAsStream = getClass().getResourceAsStream("/dat/dialog.dat");
		final DataInputStream dataInputStream = new DataInputStream(resourceAsStream);
		// Cleared first, so a failure on the very first read leaves both arrays null instead of
		// holding an earlier load.
		this.dialogCodes = null;
		this.dialogTexts = null;
		byte[] array2 = null;
		try
		{
			int n = 0;
			final
			short int1 = dataInputStream.readShort();
			this.dialogCodes = new byte[int1][];
			this.dialogTexts = new String[int1][];
			for (int i = 0; i < int1; ++i)
			{
				byte b2;
				int count = b2 = dataInputStream.readByte();
				// the entry count is stored as an unsigned byte
				if (b2 < 0)
				{
					count += 256;
				}
				final
				int n2 = count;
				this.dialogCodes[i] = new byte[n2];
				this.dialogTexts[i] = new String[n2];
				for (int j = 0; j < n2; ++j)
				{
					this.dialogCodes[i][j] = dataInputStream.readByte();
					array2 = new byte[n = dataInputStream.readShort()];
					dataInputStream.readFully(array2);
					this.dialogTexts[i][j] = new String(array2, "UTF-8");
				}
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		finally
		{
			try
			{
				dataInputStream.close();
			}
			catch (Exception ex)
			{
			}
		}
	}

	/**
	 * Starts the track picked by GameWorld.randomInt(3) when music is enabled; otherwise leaves
	 * playback alone.
	 */
	private static void updateMusic()
	{
		if (!musicEnabled)
		{
			return;
		}
		MusicPlayer.playTrack(GameWorld.randomInt(3));
	}

	/**
	 * Platform key callback. Every key first goes to GameWorld.toggleSpeed, then the current
	 * screen's case moves the cursor, sets selectPressed or changes screen. Codes 48 to 57 are the
	 * MIDP KEY_NUM0 to KEY_NUM9 values; menus pair negative codes with numerals, e.g. -2 with 56
	 * and -1 with 50.
	 */
	public final void keyPressed(final int keyCode)
	{
		GameWorld.toggleSpeed(keyCode);
		switch (state)
		{
		case -3:
			SplashScreen.onKeyPressed(keyCode);
			break;

		// Any key skips splash screens -2 and -1 to loading, and screen 0 to the main menu.
		case -2:
			setState((byte)34);
			break;

		case -1:
			setState((byte)34);
			break;

		case 0:
			setState((byte)2);
			break;

		case 2:
		{
			pressKey(keyCode);
			switch (keyCode)
			{
			case -6:
			case -5:
			case 53:
			{
				selectPressed = true;
				break;
			}

			case -2:
			case 56:
				// Moves the cursor with wraparound: one step past item 5 returns to 0.
				if (++selectedIndex > mainMenuItems.length - 1)
				{
					selectedIndex = 0;
				}
				break;

			case -1:
			case 50:
				if (--selectedIndex < 0)
				{
					selectedIndex = mainMenuItems.length - 1;
				}
				break;
			}
			break;
		}

		case 3:
		{
			pressKey(keyCode);
			switch (keyCode)
			{
			// Leaves the options screen back to the fight without resetting it.
			case -7:
			{
				setState((byte)7);
				return;
			}

			case -6:
			case -5:
			case 53:
			{
				// A confirm while one is already pending changes nothing.
				if (!selectPressed)
				{
					selectPressed = true;
					return;
				}
				return;
			}

			case -2:
			case 56:
				if (selectedIndex < optionsMenuItems.length - 1)
				{
					++selectedIndex;
				}
				else
				{
					selectedIndex = 0;
				}
				break;

			case -1:
			case 50:
				if (selectedIndex > 0)
				{
					--selectedIndex;
				}
				else
				{
					selectedIndex = optionsMenuItems.length - 1;
				}
				break;
			}
			return;
		}

		case 4:
		{
			switch (keyCode)
			{
			case -7:
			{
				setState(returnState);
				return;
			}

			case -6:
			case -5:
			case 53:
			{
				// The assignment flips musicEnabled and tests the new value: turning on starts a
				// random track, turning off stops playback.
				if (musicEnabled = !musicEnabled)
				{
					updateMusic();
				}
				else
				{
					MusicPlayer.stopTrack();
				}
				break;
			}
			}
			return;
		}

		case 5:
		{
			switch (keyCode)
			{
			case -3:
			case 52:
			{
				// Pages move only within 0 to pageCount - 1; keys at either end are ignored.
				if (frameCounter > 0)
				{
					--frameCounter;
					return;
				}
				break;
			}

			case -4:
			case 54:
			{
				if (frameCounter < pageCount - 1)
				{
					++frameCounter;
					return;
				}
				break;
			}

			case -7:
			{
				setState(returnState);
				break;
			}
			}
			return;
		}

		case 6:
		{
			switch (keyCode)
			{
			case -7:
			{
				setState(returnState);
				break;
			}
			}
			break;
		}

		// During a fight every key goes to the player.
		case 7:
		{
			GameWorld.player.onKeyPressed(keyCode);
			return;
		}

		case 9:
		{
			switch (keyCode)
			{
			case -6:
			{
				setState((byte)7);
				return;
			}
			}
			return;
		}

		case 17:
			if (frameCounter >= 50)
			{
				SpriteRenderer.clearImages();
				loadDialogData();
				setState((byte)2);
				return;
			}
			break;

		// Continue prompt: -6 retries from the versus card with a fresh fight state and the same
		// opponent; -7 clears both modes and returns to the main menu.
		case 20:
		{
			switch (keyCode)
			{
			case -6:
			{
				resetGameState();
				setState((byte)1);
				return;
			}

			case -7:
			{
				trainingMode = false;
				survivalMode = false;
				setState((byte)2);
				return;
			}
			}
			return;
		}

		case 21:
		{
			switch (keyCode)
			{
			case -6:
			{
				SpriteRenderer.clearImages();
				setState((byte)2);
				return;
			}

			case -7:
			{
				setState(returnState);
				return;
			}
			}
			return;
		}

		// Resume: music restarts if enabled and state is restored directly, so the paused screen
		// keeps its frameCounter and cursor.
		case 50:
		{
			updateMusic();
			state = stateBeforeHide;
			hidden = false;
			break;
		}

		case 55:
		{
			pressKey(keyCode);
			switch (keyCode)
			{
			case -7:
			{
				setState((byte)2);
				return;
			}

			case -6:
			case -5:
			case 53:
			{
				selectPressed = true;
				break;
			}

			case -2:
			case 56:
				if (++selectedIndex > modeItems.length - 1)
				{
					selectedIndex = 0;
				}
				break;

			case -1:
			case 50:
				if (--selectedIndex < 0)
				{
					selectedIndex = modeItems.length - 1;
				}
				break;
			}
			return;
		}

		case 56:
		{
			pressKey(keyCode);
			switch (keyCode)
			{
			case -2:
			case 56:
				if (++selectedIndex > difficultyNames.length - 1)
				{
					selectedIndex = 0;
				}
				break;

			case -1:
			case 50:
				if (--selectedIndex < 0)
				{
					selectedIndex = difficultyNames.length - 1;
				}
				break;

			case -6:
			case -5:
			case 53:
			{
				selectPressed = true;
				break;
			}

			case -7:
			{
				setState((byte)55);
				break;
			}
			}
			return;
		}

		case 57:
		{
			pressKey(keyCode);
			switch (keyCode)
			{
			// Left and right step through the six slots in order, wrapping at both ends.
			case -3:
			case 52:
				if (--selectedIndex < 0)
				{
					selectedIndex = buttonPositions.length - 1;
				}
				break;

			case -4:
			case 54:
				if (++selectedIndex > buttonPositions.length - 1)
				{
					selectedIndex = 0;
				}
				break;

			// Up one row (minus 2) with wraparound: slot 0 gives -2 and jumps to 5, slot 1 gives
			// -1 and jumps to 4.
			case -1:
			case 50:
			{
				if ((selectedIndex -= 2) < -1)
				{
					selectedIndex = buttonPositions.length - 1;
				}
				if (selectedIndex == -1)
				{
					selectedIndex = buttonPositions.length - 2;
				}
				break;
			}

			// Down one row (plus 2): slot 4 gives 6, the length, and becomes 1; slot 5 gives 7 and
			// becomes 0.
			case -2:
			case 56:
			{
				if ((selectedIndex += 2) == buttonPositions.length)
				{
					selectedIndex = 1;
				}
				if (selectedIndex > buttonPositions.length)
				{
					selectedIndex = 0;
				}
				break;
			}

			case -6:
			case -5:
			case 53:
			{
				selectPressed = true;
				break;
			}

			case -7:
			{
				setState((byte)56);
				break;
			}
			}
			return;
		}

		// Leave prompt: confirming goes back to returnState; -7 moves on to screen 71.
		case 70:
		{
			switch (keyCode)
			{
			case -6:
			case -5:
			case 53:
			{
				setState(returnState);
				return;
			}

			case -7:
			{
				setState((byte)71);
				break;
			}
			}
			return;
		}

		// Confirm keys call GameMIDlet.requestPlatform before quitting; -7 quits directly.
		case 71:
		{
			switch (keyCode)
			{
			case -6:
			case -5:
			case 53:
			{
				GameMIDlet.requestPlatform();
				GameMIDlet.quit();
				return;
			}

			case -7:
			{
				GameMIDlet.quit();
				break;
			}
			}
			return;
		}

		// -6 releases images and returns to the main menu; -7 returns to options (3).
		case 72:
		{
			switch (keyCode)
			{
			case -6:
			{
				SpriteRenderer.clearImages();
				setState((byte)2);
				return;
			}

			case -7:
				setState((byte)3);
				break;
			}
			return;
		}

		// -6 calls GameMIDlet.requestPlatform and quits; -7 returns to the main menu.
		case 73:
		{
			switch (keyCode)
			{
			case -6:
			{
				GameMIDlet.requestPlatform();
				GameMIDlet.quit();
				return;
			}

			case -7:
			{
				setState((byte)2);
				break;
			}
			}
			return;
		}
		}
	}

	public final void keyReleased(final int n)
	{
		// Releasing any key while the player is in one of these move states queues state 3.
		if (//
		GameWorld.player.moveState == 16 || //
		GameWorld.player.moveState == 17 || //
		GameWorld.player.moveState == 10 || //
		GameWorld.player.moveState == 9)
		{
			GameWorld.player.setPendingState((short)3);
		}
		// Clears the released key's bit; unknown codes map to 0 and clear nothing.
		pressedKeyMask &= ~keyCodeToMask(n);
	}

	public final void showNotify()
	{
	}

	/**
	 * Called by the platform when the canvas leaves the display: switches to the pause screen
	 * (50).
	 */
	public final void hideNotify()
	{
		// Recorded only on the first hide, since a repeated call would store 50 and resume would
		// land on the pause screen again.
		if (!hidden)
		{
			stateBeforeHide = state;
		}
		hidden = true;
		state = 50;
		pressedKeyMask = 0;
	}

	/**
	 * Puts the HUD and both fighters back to a new match: wins cleared, both at 100 health and
	 * ground y 230, player at x 50 with startsOnLeft set, CPU at x 200. Both get pending state 3
	 * before tickCpu runs.
	 */
	private static void resetGameState()
	{
		GameHud.winsLeft = 0;
		GameHud.winsRight = 0;
		GameWorld.pauseTimer = 990;
		GameHud.resultPending = true;
		GameHud.introDone = false;
		GameWorld.player.velocityX = 0;
		world.cpu.setPendingState((short)3);
		GameWorld.player.setPendingState((short)3);
		world.tickCpu();
		GameWorld.player.reset();
		world.cpu.health = 100;
		GameWorld.player.health = 100;
		GameWorld.player.posX = 50;
		GameWorld.player.frameIndex = 0;
		world.cpu.frameIndex = 0;
		world.cpu.posX = 200;
		Player2.active = true;
		world.cpu.groundY = 230;
		GameWorld.player.groundY = 230;
		GameWorld.player.startsOnLeft = true;
		world.cpu.startsOnLeft = false;
	}

	/**
	 * Same reset as resetGameState except for the player's health, handled per mode below.
	 */
	private static void restartStage()
	{
		GameHud.winsLeft = 0;
		GameHud.winsRight = 0;
		GameWorld.pauseTimer = 990;
		GameHud.resultPending = true;
		GameHud.introDone = false;
		GameWorld.player.velocityX = 0;
		world.cpu.setPendingState((short)3);
		GameWorld.player.setPendingState((short)3);
		world.tickCpu();
		GameWorld.player.reset();
		world.cpu.health = 100;
		// In survival mode the player keeps their health and gains 10, capped at 100; otherwise
		// they are fully healed.
		if (!survivalMode)
		{
			GameWorld.player.health = 100;
		}
		else
		{
			// E.g. 95 becomes 105 and is capped to 100; 40 becomes 50.
			GameWorld.player.health += 10;
			if (GameWorld.player.health >= 100)
			{
				GameWorld.player.health = 100;
			}
		}
		GameWorld.player.posX = 50;
		world.cpu.posX = 200;
		GameWorld.player.frameIndex = 0;
		world.cpu.frameIndex = 0;
		Player2.active = true;
		world.cpu.groundY = 230;
		GameWorld.player.groundY = 230;
		GameWorld.player.startsOnLeft = true;
		world.cpu.startsOnLeft = false;
	}

	/**
	 * Maps a key code to one bit: the seven negative codes take 1 up to 64 (-1 gives 1, -7 gives
	 * 32, -5 gives 64), and codes 48 to 57 take 128 << (code - 48), from 128 up to 65536. Other
	 * codes give 0.
	 */
	private static int keyCodeToMask(final int n)
	{
		switch (n)
		{
		case -3:
			return 4;

		case -4:
			return 8;

		case -2:
			return 2;

		case -1:
			return 1;

		case -5:
			return 64;

		case -7:
			return 32;

		case -6:
			return 16;

		case 48:
			return 128;

		case 49:
			return 256;

		case 50:
			return 512;

		case 51:
			return 1024;

		case 52:
			return 2048;

		case 53:
			return 4096;

		case 54:
			return 8192;

		case 55:
			return 16384;

		case 56:
			return 32768;

		case 57:
			return 65536;

		default:
			return 0;
		}
	}

	/**
	 * Marks a key as held; the menu screens call it before handling the key.
	 */
	public static void pressKey(final int n)
	{
		pressedKeyMask |= keyCodeToMask(n);
	}
}
