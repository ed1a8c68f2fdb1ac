/*
 * Draws the fight's overlays by queueing sprites through SpriteQueue: the round-intro animation,
 * the end-of-round banner, and the in-fight HUD of health bars, portraits, power bars, round wins,
 * timer and combo count. The intro and the banner both use GameCanvas.frameCounter as their frame
 * clock and must be called once per frame. The intro resets it to 0 after 30 frames and sets
 * introDone; the banner, on its 20th frame, scores the round into the static winsLeft, winsRight
 * and roundCount and switches the canvas to state 42. drawHud reads those counters and both
 * fighters' fields each frame, and saveRecord writes record 1 of a record store.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Calendar;

import javax.microedition.rms.RecordStore;

public final class GameHud {

    /**
     * Set on construction and again each time a round result has been scored.
     */
    static boolean resultPending;
    /**
     * Becomes true when drawRoundIntro reaches its 30th frame.
     */
    static boolean introDone;
    private RecordStore recordStore;
    private GameWorld gameWorld;
    /**
     * Rounds won by the player on the left and by the CPU on the right; a health tie scores for
     * the right.
     */
    static int winsLeft;
    static int winsRight;
    /**
     * Selects the round digit in drawRoundIntro, 19 px of the sprite sheet per step.
     */
    static int roundCount;

    public GameHud(final GameWorld obj) {
        this.gameWorld = obj;
        GameHud.resultPending = true;
        GameHud.introDone = false;
    }

    public static void drawRoundIntro(final int x, final int y, final int c) {
        // Clip rectangles in image 40, as {x, y, width, height}.
        final int[] array = {0, 0, 50, 36};
        final int[] array2 = {51, 0, 49, 36};
        final int[] array3 = {0, 37, 94, 45};
        final int[][] regionArrays = {array, array2, array3};
        // Frames 1 to 29 show the banner, the round digit and the three title pieces; the digit's
        // clip starts at roundCount * 19, so roundCount 2 reads from x 38.
        if (GameCanvas.frameCounter > 0 && GameCanvas.frameCounter < 30) {
            SpriteQueue.addImage(48, x - 30, y - 20, (byte) 20, (byte) 0, 20);
            SpriteQueue.addSprite(49, x + 84 - 30, y + 11 - 20,
                    GameHud.roundCount * 19, 0, 19, 28, 20, (byte) 0, 20);
            SpriteQueue.addSpriteFromRect(40, x - 70, y - 75,
                    regionArrays[0], 20, (byte) 0, 21);
            SpriteQueue.addSpriteFromRect(40, x, y - 60,
                    regionArrays[1], 20, (byte) 0, 21);
            SpriteQueue.addSpriteFromRect(40, x - 70, y + 150,
                    regionArrays[2], 20, (byte) 0, 1020);
        }
        // Three clips of image 34 change every 10 frames; the last is 16 px wide and shifted right
        // by 10.
        if (GameCanvas.frameCounter < 10) {
            SpriteQueue.addSprite(34, x, y + 40, 0, 0, 32, 31, 20, (byte) 0, 20);
        } else if (GameCanvas.frameCounter < 20) {
            SpriteQueue.addSprite(34, x, y + 40, 33, 0, 33, 31, 20, (byte) 0, 20);
        } else if (GameCanvas.frameCounter < 30) {
            SpriteQueue.addSprite(34, x + 10, y + 40, 67, 0, 16, 31, 20,
                    (byte) 0, 20);
        }
        // The pre-increment means the 30th call ends the intro and leaves the shared counter at 0
        // for the next animation.
        if (++GameCanvas.frameCounter == 30) {
            introDone = true;
            GameCanvas.frameCounter = 0;
        }
    }

    public final void drawResult(final int x, final int y, final int n) {
        // Sets the repaint thread's sleep to 100 ms.
        GameMIDlet.frameDelay = 100;
        // A health tie counts as a CPU win. The banner drops 10 px per frame from y 0 and stops at
        // 120, reached on frame 12.
        if (GameWorld.player.health <= gameWorld.cpu.health) {
            int n2 = GameCanvas.frameCounter * 10;
            if (n2 >= 120) {
                n2 = 120;
            }
            SpriteQueue.addImage(25, x, n2, 20, (byte) 0, 20);
        } else {
            int n3 = GameCanvas.frameCounter * 10;
            if (n3 >= 120) {
                n3 = 120;
            }
            SpriteQueue.addImage(23, x + 30, n3, 20, (byte) 0, 20);
        }
        // Expects the counter to start below 20, as the intro leaves it at 0. On the 20th frame
        // the round is scored once and the canvas moves to state 42.
        if (++GameCanvas.frameCounter == 20) {
            ++GameHud.roundCount;
            if (GameWorld.player.health <= gameWorld.cpu.health) {
                ++GameHud.winsRight;
            } else {
                ++GameHud.winsLeft;
            }
            GameHud.resultPending = true;
            GameCanvas.setState((byte) 42);
        }
    }

    public final void drawHud(final int x, final int y) {
        int[] array = {0, 0, 120, 57};
        final int[] array2 = {15, 58, 98, 34};
        final int[] array3 = {1, 94, 41, 44};
        final int[] array4 = {45, 94, 44, 30};
        final int[] array5 = {44, 125, 72, 10};
        final int[] array6 = {46, 136, 24, 6};
        final int[] array7 = {71, 136, 23, 6};
        final int[] array8 = {0, 60, 14, 16};
        final int[] array9 = {0, 77, 14, 16};
        final int[] array10 = {4, 139, 24, 6};
        final int[] array11 = {32, 139, 23, 6};
        // Clips in image 22 as {x, y, width, height}; array8 marks a round slot not yet won and
        // array9 a won one.
        final int[][] regionArrays2 = {array, array2, array3, array4, array5, array6, array7, array8, array9, array10, array11};
        // Maps a character index to its portrait frame; the CPU's index is offset by 6 so its
        // characters start at 6.
        final byte[] characterIndexMap = {0, 1, 2, 5, 3, 4};

        //头像和血条
        SpriteQueue.addSpriteFromRect(22, x, y, array, 20,
                (byte) 0, 10);
        // Transform 1 mirrors the same frame for the right half of the screen.
        SpriteQueue.addSpriteFromRect(22, x + 120, y, array,
                20, (byte) 1, 10);
        // Health bar width scales the 72-px slice at (44, 125) by health: 50 of 100 health gives
        // 36 px. The CPU's copy uses transform 1 and anchor 24, which Graphics defines as TOP |
        // RIGHT, placed at x + 236.
        SpriteQueue.addSprite(22, x + 4, y + 12, 44, 125, 72
                * GameWorld.player.health / GameWorld.player.maxHealth, 10, 20,
                (byte) 0, 15);
        SpriteQueue.addSprite(22, x + 236, y + 12, 44, 125,
                72 * this.gameWorld.cpu.health / this.gameWorld.cpu.maxHealth,
                10, 24, (byte) 1, 15);
        SpriteQueue.addSpriteFromRect(22, x, y + 25, array3, 20,
                (byte) 0, 9);
        SpriteQueue.addSpriteFromRect(22, x + 240 - 45, y + 25,
                array3, 20, (byte) 1, 9);

        //头像
        GameCanvas.drawButtonFrame(x, y + 30,
                characterIndexMap[GameWorld.player.characterIndex], 13);
        GameCanvas.drawButtonFrame(x + 240 - 35, y + 30,
                characterIndexMap[this.gameWorld.cpu.characterIndex - 6], 13);

        SpriteQueue.addSpriteFromRect(22, x + 1, y + 320 - 34,
                array2, 20, (byte) 0, 10);
        SpriteQueue.addSpriteFromRect(22, x + 240 - 98,
                y + 320 - 34, array2, 20, (byte) 1, 10);
        SpriteQueue.addSpriteFromRect(22, x + 120 - 22,
                y + 320 - 30, array4, 20, (byte) 1, 10);

        //蓝条未满
        if (GameWorld.player.barValues[0] < 100) {
            // Below 100 only the first segment is drawn; at 100 or more all three segments blink,
            // using the row-136 clips on every fourth paint and the row-139 clips otherwise. Each
            // width is value * 24 / barMax (23 for the middle one), so 50 with barMax 100 gives 12
            // px.
            SpriteQueue.addSprite(22, x + 24, y + 290, 68, 136,
                    24 * GameWorld.player.barValues[0]
                            / GameWorld.player.barMax, 6, 20, (byte) 0, 15);
        }
        //闪BAR
        else if (GameCanvas.paintCount
                % 4 == 0) {
            SpriteQueue.addSprite(22, x + 24, y + 290, 68, 136,
                    24 * GameWorld.player.barValues[0]
                            / GameWorld.player.barMax, 6, 20, (byte) 0, 15);
            SpriteQueue.addSprite(22, x + 47, y + 290, 96, 136,
                    23 * GameWorld.player.barValues[1]
                            / GameWorld.player.barMax, 6, 20, (byte) 0, 15);
            SpriteQueue.addSprite(22, x + 69, y + 290, 68, 136,
                    24 * GameWorld.player.barValues[2]
                            / GameWorld.player.barMax, 6, 20, (byte) 0, 15);
        }
        else {
            SpriteQueue.addSprite(22, x + 24, y + 290, 4, 139,
                    24 * GameWorld.player.barValues[0]
                            / GameWorld.player.barMax, 6, 20, (byte) 0, 15);
            SpriteQueue.addSprite(22, x + 47, y + 290, 32, 139,
                    23 * GameWorld.player.barValues[1]
                            / GameWorld.player.barMax, 6, 20, (byte) 0, 15);
            SpriteQueue.addSprite(22, x + 69, y + 290, 4, 139,
                    24 * GameWorld.player.barValues[2]
                            / GameWorld.player.barMax, 6, 20, (byte) 0, 15);
        }

        //====玩家BAR
        if (gameWorld.cpu.barValues[0] < 100) {
            // Mirrors the player's bar logic from the right edge with transform 1 and anchor 24.
            SpriteQueue.addSprite(22, x + 240 - 23, y + 290, 68,
                    136, 24 * this.gameWorld.cpu.barValues[0]
                            / this.gameWorld.cpu.barMax, 6, 24, (byte) 1,
                    15);

        } else if (GameCanvas.paintCount
                % 4 == 0) {
            SpriteQueue.addSprite(22, x + 240 - 23, y + 290, 68,
                    136, 24 * this.gameWorld.cpu.barValues[0]
                            / this.gameWorld.cpu.barMax, 6, 24, (byte) 1,
                    15);
            SpriteQueue.addSprite(22, x + 240 - 46, y + 290,
                    96, 136, 23 * this.gameWorld.cpu.barValues[1]
                            / this.gameWorld.cpu.barMax, 6, 24, (byte) 1,
                    15);
            SpriteQueue.addSprite(22, x + 240 - 68, y + 290,
                    68, 136, 24 * this.gameWorld.cpu.barValues[2]
                            / this.gameWorld.cpu.barMax, 6, 24, (byte) 1,
                    15);

        } else {
            SpriteQueue.addSprite(22, x + 240 - 23, y + 290, 4,
                    139, 24 * this.gameWorld.cpu.barValues[0]
                            / this.gameWorld.cpu.barMax, 6, 24, (byte) 1,
                    15);
            SpriteQueue.addSprite(22, x + 240 - 46, y + 290,
                    32, 139, 23 * this.gameWorld.cpu.barValues[1]
                            / this.gameWorld.cpu.barMax, 6, 24, (byte) 1,
                    15);
            SpriteQueue.addSprite(22, x + 240 - 68, y + 290,
                    4, 139, 24 * this.gameWorld.cpu.barValues[2]
                            / this.gameWorld.cpu.barMax, 6, 24, (byte) 1,
                    15);
        }
        // Round-win markers show only outside training and survival modes: 0 wins gives two array8
        // slots, 1 gives array9 then array8, 2 or more gives two array9.
        if (!GameCanvas.trainingMode && !GameCanvas.survivalMode) {
            if (GameHud.winsLeft <= 0) {
                for (byte b = 0; b < 2; ++b) {
                    SpriteQueue.addSpriteFromRect(22, x + 50 + b * 25,
                            y + 320 - 20, array8, 20, (byte) 0, 11);
                }
            } else if (GameHud.winsLeft == 1) {
                SpriteQueue.addSpriteFromRect(22, x + 50, y + 320 - 20,
                        array9, 20, (byte) 0, 11);
                SpriteQueue.addSpriteFromRect(22, x + 50 + 25, y + 320
                        - 20, array8, 20, (byte) 0, 11);
            } else if (GameHud.winsLeft > 1) {
                for (byte b = 0; b < 2; ++b) {
                    SpriteQueue.addSpriteFromRect(22, x + 50 + b * 25,
                            y + 320 - 20, array9, 20, (byte) 0, 11);
                }
            }

            //右边胜利图标
            if (GameHud.winsRight <= 0) {
                for (byte b = 0; b < 2; ++b) {
                    SpriteQueue.addSpriteFromRect(22, x + 120 + 30 + b * 25,
                            y + 320 - 20, array8, 20, (byte) 1, 11);
                }
            } else if (GameHud.winsRight == 1) {
                SpriteQueue.addSpriteFromRect(22, x + 120 + 30, y + 320
                        - 20, array9, 20, (byte) 1, 11);
                SpriteQueue.addSpriteFromRect(22, x + 120 + 55, y + 320
                        - 20, array8, 20, (byte) 1, 11);
            } else if (GameHud.winsRight > 1) {
                for (byte b = 0; b < 2; ++b) {
                    SpriteQueue.addSpriteFromRect(22, x + 120 + 30 + b * 25,
                            y + 320 - 20, array9, 20, (byte) 1, 11);
                }
            }
        }
        //显示游戏时间
        drawImageIntDigits((int) (GameWorld.pauseTimer
                / 10), x + 120, y + 20, 33, 1000);
        //连击数达到2时显示连击
        if (GameWorld.player.comboCount >= 2) {
            SpriteQueue.addImage(2, x + 20, y + 100, (byte) 20,
                    (byte) 0, 1);
            // Digits are collected least significant first and drawn in reverse, 33 px apart: a
            // combo of 15 stores [5, 1] and shows 1 then 5.
            int combo = GameWorld.player.comboCount;
            int comboDigitCount = 0;
            // Ten slots hold every digit of any non-negative int.
            final int[] comboDigits = new int[10];
            do {
                comboDigits[comboDigitCount] = combo % 10;
                combo /= 10;
                ++comboDigitCount;
            } while (combo > 0);
            for (int i = 0; i < comboDigitCount; i++) {
                SpriteQueue.addSprite(35, x + 100 + i * 33, y + 100,
                        comboDigits[comboDigitCount - 1 - i] * 30, 0,
                        30, 34, 20, (byte) 0, 1);
            }
        }
    }
    //显示数字
    void drawImageIntDigits(final int n, final int x, final int y, final int image, final int layer) {
        // Splits n into digits the same way and centres them on x: 17 px per digit, starting
        // digitCount * 17 / 2 to the left. For 123 the offset is 25, so the digits sit at x - 25,
        // x - 8 and x + 9; each glyph is a 14 x 16 clip at digit * 14. The do-while draws 0 as a
        // single digit.
        int number = n;
        final int offsetWidth = 14;
        int digitCount = 0;
        final byte[] digitValues = new byte[10];
        do {
            digitValues[digitCount] = (byte) (number % 10);
            number /= 10;
            ++digitCount;
        } while (number > 0);
        for (int i = 0; i < digitCount; i++) {
            SpriteQueue.addSprite(image, x + i * 17 - digitCount * 17 / 2,
                    y, digitValues[digitCount - 1 - i] * offsetWidth, 0,
                    14, 16, 20, (byte) 0, layer);
        }
    }

    //保存记录
    public final void saveRecord() {

        try {
            // The second argument creates the store when it does not exist.
            recordStore = RecordStore.openRecordStore("moshou", true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        final Calendar instance = Calendar.getInstance();
        try {
            final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            final DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
            final byte[] byteArray = byteArrayOutputStream.toByteArray();
            byteArrayOutputStream.close();
            dataOutputStream.close();

            try {
                // Overwrites record 1; if that throws, as when the store has no record yet,
                // addRecord appends one, which RMS numbers 1 in a new store.
                recordStore.setRecord(1, byteArray, 0, byteArray.length);
            } catch (Exception ex4) {
                recordStore.addRecord(byteArray, 0, byteArray.length);
            }
            recordStore.closeRecordStore();


        } catch (Exception m) {
            // Failures are printed and swallowed, so callers never see them.
            m.printStackTrace();
        }
    }
}
