/**
 * A fighter. GameWorld.player is the player's own, on the left, moved by the keys of the fight;
 * GameWorld.cpu is the CPU's, on the right, which chooses its moves itself. A fighter plays the
 * rows of its robot's frame table, {state, next state, frame, frame, ...}, one frame a tick.
 */
public final class Player2 extends Actor {
    // the CPU's six opponents in the order met, each a character index + 6
    static short[] typeOrder = {6, 7, 8, 9, 10, 11};
    /**
     * Index into typeOrder for the CPU's current opponent, 0 to 5.
     */
    static int typeIndex;
    static boolean active;
    /**
     * 0 to 2; think() scales the CPU's odds of guarding and of acting by it.
     */
    static int difficulty;

    GameWorld world;
    int health = 100;
    int maxHealth = 100;
    int characterIndex;
    // three energy segments, filled in order, each up to barMax
    int[] barValues = new int[3];
    int barMax = 100;
    int comboCount;
    int comboTimer;
    boolean collidable = true;
    boolean onGround = true;
    short state = 3;
    short moveState = 3;
    /**
     * -1 when nothing is asked for; while a state is pending the frame count stands still.
     */
    private short pendingState = -1;
    int posX;
    int posY;
    int width = 40;
    boolean facingRight;
    // true when the other fighter is to the right
    boolean foeOnRight;
    // true for the fighter that starts a round on the left
    boolean startsOnLeft;
    int velocityX;
    private int velocityY;
    int frameIndex;
    // the current move has struck once; its attack box stays cleared until the next move
    private boolean hitLanded;
    private int pushBack;
    private int jumpDir;
    private int ticks;
    private int lastMoveDir;
    private int lastMoveTick;

    public Player2(final GameWorld world) {
        this.world = world;
    }

    /**
     * Asks for a state that updateFrame starts on its next step; a later ask before then replaces
     * an earlier one.
     */
    final void setPendingState(final short s) {
        // a knocked-out fighter stays down until a round's start asks it to stand
        if (health > 0 || s == 3) {
            pendingState = s;
            moveState = s;
        }
    }

    final void reset() {
        // Only the CPU changes opponent and loses its energy between rounds; the player's bars
        // carry over.
        if (this == world.cpu) {
            characterIndex = typeOrder[typeIndex];
            barValues = new int[3];
        }
        state = moveState = 3;
        pendingState = -1;
        frameIndex = 0;
        onGround = true;
        posY = groundY;
        velocityX = velocityY = 0;
        lastMoveDir = 0;
        comboCount = 0;
        collidable = true;
        hitBox = new int[4];
        hurtBox = new int[4];
        // The fighter that starts on the left faces right, toward the other.
        facingRight = foeOnRight = startsOnLeft;
    }

    final void initLevel() {
        characterIndex = GameCanvas.selectedCharacter;
        barValues = new int[3];
        reset();
    }

    final void updateFrame() {
        ++ticks;
        // A row {state, next, f0, f1, f2} has length - 2 = 3 frames; when frameIndex reaches 3 the
        // row's next state starts.
        if (pendingState < 0 && ++frameIndex >= row().length - 2) {
            startState(row()[1]);
        }
        // The CPU decides after the frame step, so a move that has just ended leaves it ready this
        // same tick.
        if (active && this == world.cpu && ready()) {
            think();
        }
        // Applied after think(), so the CPU's choice starts without a tick's delay.
        if (pendingState >= 0) {
            startState(pendingState);
        }
        if (!onGround) {
            // With gravity 6 a jump's -21 rises 21, 15, 9 and 3 pixels to 48 up, and reaches the
            // floor again on the eighth step.
            posY += velocityY;
            velocityY += 6;
            if (posY >= groundY) {
                onGround = true;
                // Jumps and the air attack end on landing; any other state keeps playing its row.
                if (state == 11 || state == 15 || state == 18) {
                    startState((short) 3);
                }
            }
        }
        if (onGround) {
            // Puts the fighter back on the floor line, which a landing step can overshoot.
            posY = groundY;
        }
        posX += velocityX;
        // a struck fighter slides back and slows down
        if ((state == 5 || state >= 22) && velocityX != 0) {
            // Example: a push of -9 moves 9, 8, 7 ... pixels and stops after nine ticks.
            velocityX -= velocityX > 0 ? 1 : -1;
        }
        // With width 40, posX stays within 20..450.
        posX = Math.max(width / 2, Math.min(470 - width / 2, posX));
        x = posX;
        y = posY;
        final short[] boxes = robotData()[1];
        final int frame = frame();
        hitBox = SpriteRenderer.getFrameRect(boxes, frame, false, facingRight);
        // No attack box once the move has struck, so one move counts as one blow.
        hurtBox = isAttack(state) && !hitLanded ? SpriteRenderer.getFrameRect(boxes, frame, true, facingRight) : new int[4];
    }

    final void render() {
        // the CPU draws with enemyrobot1..6, the player with robot1..6
        SpriteRenderer.drawSpriteParts(characterIndex < 6 ? 41 + characterIndex : 6 + characterIndex, frame(), posX, posY,
                robotData(), !facingRight, 5, 0, 0);
    }

    final void onKeyPressed(final int keyCode) {
        // Checked before the active test, so the menu opens after a knock-out too.
        if (keyCode == -7) {
            GameCanvas.setState((byte) 3);
            return;
        }
        if (!active) {
            return;
        }
        if (!onGround) {
            // In the air only the attack key works, and only during a jump.
            if ((keyCode == -5 || keyCode == 53) && (state == 11 || state == 15)) {
                setPendingState((short) 18);
            }
            return;
        }
        // Keys pressed while the fighter is busy in a move are dropped, not queued.
        if (!ready()) {
            return;
        }
        switch (keyCode) {
            case -3:
            case 52:
                walk(-1);
                break;
            case -4:
            case 54:
                walk(1);
                break;
            case -1:
            case 50:
                setPendingState((short) 11);
                break;
            case 49:
            case 51:
                // 49 jumps toward the screen's left and 51 toward its right, whichever way the
                // fighter faces.
                jumpDir = keyCode == 49 ? -1 : 1;
                setPendingState((short) 15);
                break;
            case -5:
            case 53:
                setPendingState((short) 2);
                break;
            case 55:
                // Skill 12 costs one energy segment, 13 and 14 all three.
                useSkill((short) 12, 1);
                break;
            case 57:
                useSkill((short) 13, 3);
                break;
            case 48:
                useSkill((short) 14, 3);
                break;
        }
    }

    /**
     * The CPU struck by the player's fighter.
     */
    final void takeDamage(final int damage) {
        struck(GameWorld.player, damage, 0);
    }

    /**
     * The player's fighter struck by the CPU; push is extra push-back, 5 from a shot.
     */
    final void takeHit(final int damage, final int push) {
        struck(world.cpu, damage, push);
    }

    private void struck(final Player2 attacker, final int damage, final int push) {
        // The attacker's box is cleared even when the blow is guarded or ignored, so a move
        // strikes at most once.
        attacker.hitLanded = true;
        attacker.hurtBox = new int[4];
        // A fighter in its super, reeling or down takes nothing more.
        if (!collidable || state == 5 || state >= 22) {
            return;
        }
        final int facing = attacker.facingRight ? 1 : 0;
        // 9 and 10 are guards and walking back (17) turns into the guard 10; spark 3 marks a
        // guarded blow, 0 a landed one.
        if (state == 9 || state == 10 || state == 17) {
            if (state == 17) {
                setPendingState((short) 10);
            }
            GameWorld.addDrawEffect(posX, posY - 30, (byte) 3, facing, 0, 0);
            return;
        }
        GameWorld.addDrawEffect(posX, posY - 30, (byte) 0, facing, 0, 0);
        // the super strikes harder and knocks down
        health = Math.max(0, health - (attacker.state == 14 ? damage + 15 : damage));
        ++attacker.comboCount;
        attacker.comboTimer = 0;
        // Each landed blow gives the attacker 20 energy and the struck fighter 10.
        attacker.addEnergy(20);
        addEnergy(10);
        // startState uses it and sets it back to 0 when the reeling state begins.
        pushBack = push;
        if (health == 0) {
            // active is shared, so this stops both fighters' input and the CPU's thinking.
            active = false;
            GameWorld.pauseTimer = 0;
        }
        if (health == 0 || attacker.state == 14) {
            // setPendingState refuses every state but 3 at health 0, so the knock-down has to
            // start at once.
            startState((short) 22);
        } else {
            setPendingState((short) 5);
        }
    }

    private void useSkill(final short s, final int segments) {
        // Example: skill 13 needs 3 * 100 = 300 across the three bars.
        if (barValues[0] + barValues[1] + barValues[2] < segments * barMax) {
            return;
        }
        // Example: {100, 100, 0} less 100 leaves 100 in all, refilled as {100, 0, 0}.
        addEnergy(-segments * barMax);
        setPendingState(s);
        final int dir = facingRight ? 1 : -1;
        // Effects start 24 pixels ahead of the fighter and 40 above its feet.
        final int handX = posX + 24 * dir;
        final int handY = posY - 40;
        // The CPU's effects go to animationsB, the player's to animationsA.
        if (this == world.cpu) {
            GameWorld.createEffect(handX, handY, 3, !facingRight, 24 * dir, 0, 0, 0, 0, GameWorld.animationsB);
            if (s == 13) {
                GameWorld.createEffect(handX, handY, 4, !facingRight, 24 * dir, 0, 0, 0, 0, GameWorld.animationsB);
            }
        } else if (s == 12) {
            GameWorld.createEffect(handX, handY, 0, !facingRight, 24 * dir, 0, 0, 0, 0, GameWorld.animationsA);
        } else if (s == 13) {
            GameWorld.createEffect(handX, handY, 1, !facingRight, 24 * dir, 0, 0, 0, 0, GameWorld.animationsA);
            GameWorld.createEffect(handX, handY, 2, !facingRight, 24 * dir, 0, 0, 0, 0, GameWorld.animationsA);
        } else {
            GameWorld.addDrawEffect(posX, posY, (byte) 1, facingRight ? 1 : 0, 0, 0);
            GameWorld.addDrawEffect(posX + (facingRight ? 40 : -75), posY, (byte) 2, facingRight ? 1 : 0, 0, 0);
        }
    }

    /**
     * Spreads the total plus amount over the segments in order, each within 0..barMax; with 100,
     * 250 becomes {100, 100, 50}, and anything below 0 or above 300 is cut off.
     */
    private void addEnergy(final int amount) {
        final int energy = barValues[0] + barValues[1] + barValues[2] + amount;
        for (int i = 0; i < 3; i++) {
            barValues[i] = Math.max(0, Math.min(barMax, energy - i * barMax));
        }
    }

    /**
     * The CPU's move for this tick, chosen as the player's keys would choose one.
     */
    private void think() {
        final Player2 foe = GameWorld.player;
        final int distance = Math.abs(foe.posX - posX);
        // an attack of the player's that can still strike, within its reach
        if (distance < 70 && (foe.hurtBox[2] > 0 || isAttack(foe.pendingState))) {
            // guards one time in ten at difficulty 0, nine in ten at 2
            if (GameWorld.randomInt(10) < 1 + 4 * difficulty) {
                ask(9);
            }
            return;
        }
        // acts on three ticks in ten at difficulty 0, seven in ten at 2
        if (GameWorld.randomInt(10) >= 3 + 2 * difficulty) {
            return;
        }
        final int roll = GameWorld.randomInt(10);
        // The third bar fills last, so skill 13 here waits for all 300.
        if (roll == 0 && barValues[2] == barMax) {
            useSkill((short) 13, 3);
        } else if (roll == 1 && barValues[0] == barMax) {
            useSkill((short) 12, 1);
        } else if (distance < 60) {
            // strikes a fighter still busy in a move; one ready to answer it strikes less often,
            // and waits standing at difficulty 0, on guard at 2
            ask(!foe.ready() || roll < 2 ? 2 : roll < 2 + 4 * difficulty ? 9 : 3);
        } else if (roll < 2 && distance > 120) {
            ask(7);
        } else if (roll < 3) {
            jumpDir = foeOnRight ? 1 : -1;
            ask(15);
        } else {
            ask(16);
        }
    }

    private void ask(final int s) {
        // Asking again for the current state would restart its row.
        if (state != s) {
            setPendingState((short) s);
        }
    }

    private void walk(final int dir) {
        // Forward means toward the other fighter, whatever the key's screen direction.
        final boolean forward = (dir > 0) == foeOnRight;
        // Backing away from a CPU attack guards instead of walking.
        if (!forward && isAttack(world.cpu.state)) {
            setPendingState((short) 9);
        } else if (dir == lastMoveDir && ticks - lastMoveTick < 5) {
            setPendingState((short) (forward ? 7 : 8));
        } else {
            setPendingState((short) (forward ? 16 : 17));
        }
        lastMoveDir = dir;
        lastMoveTick = ticks;
    }

    private void startState(final short s) {
        // towards the other fighter
        final int toward = foeOnRight ? 1 : -1;
        state = s;
        pendingState = -1;
        frameIndex = 0;
        hitLanded = false;
        // Nothing can strike the fighter during its super (14).
        collidable = s != 14;
        switch (s) {
            case 7:
                // Per tick: a dash moves 12 forward, a back-dash 10 back, a walk 4 forward or 3
                // back.
                velocityX = 12 * toward;
                break;
            case 8:
                velocityX = -10 * toward;
                break;
            case 16:
                velocityX = 4 * toward;
                break;
            case 17:
                velocityX = -3 * toward;
                break;
            case 11:
            case 15:
                // A straight jump (11) rises in place; a diagonal one moves 6 a tick along
                // jumpDir.
                velocityX = s == 15 ? 6 * jumpDir : 0;
                velocityY = -21;
                onGround = false;
                break;
            case 18:
                // the attack in the air keeps the jump's course
                break;
            case 5:
            case 22:
            case 23:
            case 24:
                // Pushed away from the other fighter at 4 a tick plus the stored push, so 9 from a
                // shot.
                velocityX = -(4 + pushBack) * toward;
                pushBack = 0;
                break;
            default:
                velocityX = 0;
        }
    }

    // standing, walking or guarding on the ground, with no other move asked for
    private boolean ready() {
        return onGround && isFree(state) && (pendingState < 0 || isFree(pendingState));
    }

    private static boolean isFree(final int s) {
        return s == 3 || s == 16 || s == 17 || s == 9 || s == 10;
    }

    private static boolean isAttack(final int s) {
        return s == 2 || s == 18 || s >= 12 && s <= 14;
    }

    private int frame() {
        return row()[2 + frameIndex];
    }

    private short[] row() {
        final short[][][] tables = {RobotTables.frameTable1, RobotTables.frameTable2, RobotTables.frameTable3,
                RobotTables.frameTable4, RobotTables.frameTable5, RobotTables.frameTable6};
        // The CPU's indices 6..11 use the same tables as 0..5.
        final short[][] table = tables[characterIndex % 6];
        for (int i = 0; i < table.length; i++) {
            if (table[i][0] == state) {
                return table[i];
            }
        }
        // A state with no row plays the first row.
        return table[0];
    }

    private short[][] robotData() {
        final short[][][] data = {RobotTables.robotData1, RobotTables.robotData2, RobotTables.robotData3,
                RobotTables.robotData4, RobotTables.robotData5, RobotTables.robotData6};
        return data[characterIndex % 6];
    }
}
