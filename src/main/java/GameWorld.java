/*
 * Runs a two-fighter round: update steps the CPU, the player and two lists of moving effects,
 * keeps a pause timer and combo counter, turns both fighters to face each other and moves the
 * camera. Render draws the scene and, as it draws, checks fighter contact and effect hit boxes and
 * advances each effect's frame. Effects are int arrays in three Vectors: drawQueue for stationary
 * overlays, and animationsA and animationsB for moving effects. Each entry is removed once its
 * frame counter reaches its animation length. changeState(2) creates animationsA and animationsB,
 * so it must run before update or render.
 */
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class GameWorld {
    /**
     * Static, so each new GameWorld replaces the camera everyone reads; the scroll values live on
     * Camera and changeState(5) zeroes them.
     */
    static Camera playfield;
    Player2 cpu;
  /**
   * Created only by changeState(2); update and render dereference both lists without a null check.
   */
  static Vector animationsB;
  static Vector animationsA;

  /**
   * Counted down once per update while the intro is done and training mode is off; at zero or
   * below update clears GameHud.resultPending, and nothing here stops it going negative.
   */
  public static int pauseTimer = 0;
    private static int tickCounter = 0;
    /**
     * Shared by randomInt and randomOffset.
     */
    private static Random random = new Random();

    /**
     * Static and reassigned by the constructor, unlike cpu which belongs to each instance.
     */
    static Player2 player;
    int spawnOffset;

  // pending overlay effects; each entry is {x, y, frame, type, facing, 0, 0}
  public static Vector drawQueue = new Vector();

    /**
     * Both fighters are Player2 objects built with this world as their owner.
     */
    public GameWorld() {
        playfield = new Camera(240, 320, this);
        player = new Player2(this);

        cpu = new Player2(this);
    }

    /**
     * Only states 2, 4, 5 and 6 act; any other value returns with nothing changed. State 2 loads
     * robot tables before resetting the CPU and starting the player's level, then replaces both
     * moving-effect lists with empty ones, dropping any pending effects.
     */
    public final void changeState(int newState)
    {

      switch(newState)  {
  case  2:
    RobotTables.loadRobots();
    cpu.reset();
    player.initLevel();
    animationsA = new Vector();
    animationsB = new Vector();   return;
  case  4:
    drawQueue.removeAllElements();
    SpriteRenderer.clearImages(); return;
  case  5:
    // spawnOffset gets 0 to 99 from randomInt, while the world size and both scroll values drop to
    // zero.
    spawnOffset = GameWorld.randomInt(100);
    playfield.setWorldSize(0);
    Camera.scrollX = 0;
    Camera.scrollY = 0; return;
 case  6:
  GameHud.roundCount = 0;
  break;
    }
    }

    // the '*' key switches the frame delay between 100 and 1000
    public static void toggleSpeed(int keyCode) {
        // Other key codes leave frameDelay alone; a delay other than 100, such as 250, becomes 100
        // on the first press.
        switch (keyCode) {
            case 42: // '*'
                if (GameMIDlet.frameDelay == 100) {
                    GameMIDlet.frameDelay = 1000;
                    return;
                } else {
                    GameMIDlet.frameDelay = 100;
                    return;
                }
        }
    }



    public final void tickCpu()
    {
        // The CPU animates only while the player is collidable.
        if(cpu != null && player.collidable) {
            cpu.updateFrame();
        }
    }


  /**
   * Draws background, HUD at the camera scroll, player, then CPU, and checks contact in both
   * directions. Each render in which they overlap costs the CPU takeDamage(3) and the player
   * takeHit(3, 0). Overlays from drawQueue follow, then animationsA and animationsB. Damage and
   * frame stepping happen here, so they run at the render rate rather than in update.
   */
  public final void render(Graphics graphics) {

    playfield.drawBackground(graphics);
    GameCanvas.hud.drawHud(Camera.scrollX, Camera.scrollY);
    player.render();
    if(cpu != null)
  cpu.render();

    if(cpu != null) {
        if(SpriteRenderer.isColliding(player, cpu))
        { cpu.takeDamage(3);
        }
        if(SpriteRenderer.isColliding(cpu, player)) {
        player.takeHit(3, 0);
        }
    }
    int i = GameWorld.drawQueue.size();

    // walk backwards so finished entries can be removed in place
    for(i--; i >= 0; --i) {
    // val[2] is the frame counter; it indexes the type's anim table, whose value picks the source
    // rectangle.
    int[] val = (int[])GameWorld.drawQueue.elementAt(i);
    // The type picks the sprite set; a type outside 0 to 3 matches no case, so that entry is
    // neither drawn nor removed.
    switch(val[3])  {
 case  0:
        // Facing 0 draws with byte 0, any other facing with byte 1.
        boolean flip = val[4] == 0;

      byte framez[]=   new byte[2];
      framez[0] = 1;
      byte [] anim = framez;
      int data[][] = new int[2][];
      data[0] = new int[4];
      data[0][2] = 56;
      data[0][3] = 71;
      data[1] = new int[4];
      data[1][1] = 72;
      data[1][2] = 37;
      data[1][3] = 40;
      int[][] offsets = data;

      // Frames run 1 then 0, the second slot keeping its default 0, so this overlay lasts two
      // renders.
      int frame = anim[val[2]];
      SpriteQueue.addSpriteFromRect(0, (int)val[0], (int)val[1], offsets[frame], 33, flip == false ? (byte)0 : (byte)1, 520);
      val[2]++;
      if(val[2] == anim.length)
      GameWorld.drawQueue.removeElementAt(i);
      continue;
 case  1:
         boolean flip2 = val[4] == 0;
    byte framez2[] =   new byte[4];
    framez2[0] = 1;
    framez2[1] = 2;
    framez2[2] = 2;
    framez2[3] = 3;
    // Four frames run 1, 2, 2, 3. The frame picks the main rectangle from offsets2, a vertical
    // shift from yOffsets (20, 20, 40) and the spread of four side sprites from cool. At counter
    // 3, frame 3 moves the main sprite 40 down and spreads the side sprites by 30 on each axis.
    byte [] anim2 = framez2;
    byte yOffsets[] = new byte[4];
    yOffsets[1] = 20;
    yOffsets[2] = 20;
    yOffsets[3] = 40;
    int data2[][] = new int[4][];

    data2[0] = new int[]{25, 97, 36, 36};
    data2[1] = new int[]{96, 65, 51, 50};
    data2[2] = new int[4];

    data2[2][0] = 97;
    data2[2][2] = 64;
    data2[2][3] = 64;
    data2[3] = new int[4];
    data2[3][2] = 96;
    data2[3][3] = 96;

   int[][] offsets2 = data2;

    int data3[][] = new int[2][];
    data3[0]= new int[4];
    data3[0][2] = 84;
    data3[0][3] = 100;
    data3[1]= new int[4];
    data3[1][0] = 85;
    data3[1][2] = 67;
    data3[1][3] = 115;
    int[][] offsets3 = data3;




    // spread of the four side sprites per animation frame
    int cool[][] = {
       new int[2],
               new int[] {
               10, 10
       },
               new int[] {
               20, 20
           },
               new int[] {
               30, 30
       }
    };

          int frame2 = anim2[val[2]];
         // yOffsets is indexed by the frame value, not by the counter.
         SpriteQueue.addSpriteFromRect(52, val[0],val[1] + yOffsets[anim2[val[2]]],offsets2[frame2], 33, flip2 == false ? (byte)0 : (byte)1, 520);

          // The lower pair sits 80 below the origin: one 40 right, drawn with byte 0; its mirror
          // 45 left with byte 1. Both move outward and downward as the spread grows.
          SpriteQueue.addSpriteFromRect(53, 40 + val[0] + cool[frame2][0],  80 + val[1] + cool[frame2][1],offsets3[0], 33,(byte) 0, 420);
        SpriteQueue.addSpriteFromRect(53, val[0] - 45 + -cool[frame2][0],  80 + val[1] + cool[frame2][1],offsets3[0], 33,(byte) 1, 420);

          // The upper pair sits 20 above the origin, 30 right and 35 left, and uses the second
          // rectangle of offsets3. It moves outward and upward as the spread grows.
          SpriteQueue.addSpriteFromRect(53, 30 + val[0] + cool[frame2][0],  -20 + val[1] -cool[frame2][1],offsets3[1], 33,(byte) 0, 420);
      SpriteQueue.addSpriteFromRect(53, val[0] - 35 + -cool[frame2][0],  -20 + val[1] -cool[frame2][1],offsets3[1], 33,(byte) 1, 420);


          val[2]++;
          if(val[2] == anim2.length)
          GameWorld.drawQueue.removeElementAt(i);
          continue;
 case  2:
     boolean flip3 = val[4] == 0;
     int data4[][] = new int[3][];

     data4[0] = new int[4];
     data4[0][2] = 35;
     data4[0][3] = 103;
     data4[1] = new int[4];
     data4[1][0] = 36;
     data4[1][2] = 35;
     data4[1][3] = 103;
     data4[2] = new int[4];
     data4[2][0] = 72;
     data4[2][2] = 36;
     data4[2][3] = 103;
     int[][] offsets4 = data4;
     byte framez3[] =   new byte[6];
     framez3[0] = 2;
     framez3[1] = 2;
     framez3[3] = 2;
     framez3[4] = 2;
     framez3[5] = 1;
     // Six frames run 2, 2, 0, 2, 2, 1, the third slot keeping its default 0; the 35x103 hit box
     // matches the rectangle sizes.
     byte [] anim3 = framez3;

     int frame3 = anim3[val[2]];
     SpriteQueue.addSpriteFromRect(18, (int)val[0], (int)val[1], offsets4[frame3], 33, flip3 == false ? (byte)0 : (byte)1, 520);

     // Checked every frame of the 6-frame animation, so a CPU standing in the 35x103 box is hit
     // on each of those frames.
     if(SpriteRenderer.collidesWith(val[0], val[1], 35, 103, cpu))
     {
         // The CPU is queued for state 5 and takeDamage is called with 0.
         cpu.setPendingState((short) 5);
         cpu.takeDamage(0);

     }
     val[2]++;
     if(val[2] == anim3.length)
         GameWorld.drawQueue.removeElementAt(i);
     continue;
 case  3:
     boolean flip4 = val[4] == 0;
     int data5[][] = new int[2][];
     data5[0] = new int[4];
     data5[0][2] = 37;
     data5[0][3] = 48;
     data5[1] = new int[4];
     data5[1][0] = 38;
     data5[1][2] = 37;
     data5[1][3] = 48;
     int[][] offsets5 = data5;
     byte framez4[] =   new byte[2];
     framez4[0] = 1;

     byte [] anim4 = framez4;

     // Two frames, 1 then 0, as in type 0 but drawn with first argument 8 and 37x48 rectangles.
     int frame4 = anim4[val[2]];
     SpriteQueue.addSpriteFromRect(8, (int)val[0], (int)val[1], offsets5[frame4], 33, flip4 == false ? (byte)0 : (byte)1, 520);
     val[2]++;
     if(val[2] == anim4.length)
         GameWorld.drawQueue.removeElementAt(i);
  }
    }

    // Both moving lists are drawn after the overlays, A before B.
    drawEffects(GameWorld.animationsA);
    drawEffects(GameWorld.animationsB);
    }





    /**
     * Runs the CPU before the player, then moves the entries of both effect lists by their
     * velocities; drawing, hit tests and removal of those entries happen in render.
     */
    public final void update() {
        tickCpu();
        player.updateFrame();

        advanceEffects(GameWorld.animationsA);
        advanceEffects(GameWorld.animationsB);

        // the timer only runs after the intro and never in training mode
        if(GameHud.introDone && !GameCanvas.trainingMode)
            GameWorld.pauseTimer--;
        if(GameWorld.pauseTimer <= 0)
            GameHud.resultPending = false;
        // comboTimer rises every update, and comboCount is cleared once it exceeds 15, i.e. on the
        // sixteenth update counted from zero.
        if(++player.comboTimer > 15)
            player.comboCount = 0;

        // training mode refills the CPU's health
        if(GameCanvas.trainingMode && cpu.health < 30) {
            cpu.health = cpu.maxHealth;
        }
        // Unless the CPU is already in state 22, 23 or 24, state 3 is queued whenever the
        // player is not collidable.
        if(!player.collidable && cpu.state != 24 && cpu.state != 22 && cpu.state != 23)
            cpu.setPendingState((short)3);
        // both fighters face each other, compared by their centres
        boolean playerOnLeft = player.posX + player.width / 2 < cpu.posX + cpu.width / 2;
        // Example: a player at posX 50 with width 40 (centre 70) and a CPU at posX 100 with width
        // 40 (centre 120) gives playerOnLeft true. Equal centres count as the player being on the
        // right.
        player.foeOnRight = playerOnLeft;
        cpu.foeOnRight = !playerOnLeft;

        // Facing only turns in states 3, 16 and 17; in other states a fighter keeps its facing
        // even if the foe crosses over.
        if(player.state == 3 || player.state == 16 || player.state == 17)
            player.facingRight = playerOnLeft;

        if((cpu.state == 3 || cpu.state == 16) || cpu.state == 17)
            cpu.facingRight = !playerOnLeft;
        // The camera tracks the player only while it is on the ground, which holds the view
        // still during jumps.
        if(player.onGround)
            playfield.follow(player.posX, player.posY, player.facingRight);

}

    // effect entries are {x, y, type, direction, dx, dy, value6, value7, frame}
    private void drawEffects(Vector vector) {
        // Walks backwards so removing an entry leaves the indexes still to visit unchanged.
        // Direction -1, set by createEffect for flipped, draws with byte 0, and +1 draws with byte
        // 1. Types 0 to 2 test hit boxes against the CPU and types 3 and 4 against the player; any
        // other type is neither drawn nor removed.
        int i = vector.size();

        for(i--; i >= 0; --i) {
            int effect[] = (int[])vector.elementAt(i);
            switch(effect[2]) {

                case 0:
                    boolean flip = effect[3] == -1;

                            int data8[][] = new int[2][];
                            data8[0] = new int[4];
                            data8[0][2] = 16;
                            data8[0][3] = 24;
                            data8[1] = new int[4];
                            data8[1][0] = 17;
                            data8[1][2] = 16;
                            data8[1][3] = 24;
                            int[][] offsets8 = data8;
                    byte framez9[] =   new byte[5];

                            framez9[2] = 1;
                            framez9[4] = 1;
                            byte [] anim8 = framez9;

                            // Five frames run 0, 0, 1, 0, 1. The 16x24 hit box matches the
                            // rectangle size, and each overlapping render queues CPU state 5 with
                            // takeDamage(0).
                            int frame8 = anim8[effect[8]];
                            SpriteQueue.addSpriteFromRect(7, (int)effect[0], (int)effect[1], offsets8[frame8], 36, flip ? (byte)0 : (byte)1, 25);
                            if(SpriteRenderer.collidesWith(effect[0], effect[1], 16, 24, cpu))
                            {
                                cpu.setPendingState((short) 5);
                                cpu.takeDamage(0);

                            }

                            effect[8]++;
                            if(effect[8] == anim8.length)
                                vector.removeElementAt(i);
                        continue;

                case 1:

                    boolean flip2 = effect[3] == -1;
                            int data9[][] = new int[2][];
                            data9[0] = new int[4];
                            data9[0][2] = 24;
                            data9[0][3] = 14;
                            data9[1] = new int[4];
                            data9[1][1] = 15;
                            data9[1][2] = 24;
                            data9[1][3] = 14;
                            int[][] offsets9 = data9;
                    byte framez[] = new byte[6];
                            framez[1] = 1;
                            framez[2] = 1;
                            framez[4] = 1;
                            byte [] anim = framez;
                            // Six frames run 0, 1, 1, 0, 1, 0, alternating between the two 24x14
                            // rectangles.
                            int frame9 = anim[effect[8]];
                            SpriteQueue.addSpriteFromRect(3, effect[0] + -20, effect[1] + -20, offsets9[frame9], 36, flip2 ? (byte) 0 : (byte) 1, 25);
                            SpriteQueue.addSpriteFromRect(3, effect[0], effect[1], offsets9[frame9], 36, flip2 ? (byte) 0 : (byte) 1, 25);
                            SpriteQueue.addSpriteFromRect(3, effect[0] + -30, 20 + effect[1], offsets9[frame9], 36, flip2 ? (byte) 0 : (byte) 1, 25);


                            // The hit boxes match the three drawn sprites. Any one overlapping the
                            // CPU applies 5 damage and state 24 once per frame while they
                            // overlap.
                            if ((SpriteRenderer.collidesWith(effect[0], effect[1], 24, 14, cpu)) || SpriteRenderer.collidesWith(-20 + effect[0], -20 + effect[1], 24, 14, cpu) || SpriteRenderer.collidesWith(-30 + effect[0], 20 + effect[1], 24, 14, cpu)) {
                                cpu.takeDamage(5);
                                cpu.setPendingState((short)24);
                            }


                            effect[8]++;
                            if (effect[8] == anim.length)
                                vector.removeElementAt(i);


                continue;

                case 2:

                    boolean flip3 = effect[3] == -1;
                    int data90[][] = new int[2][];
                    data90[0] = new int[4];
                    data90[0][2] = 24;
                    data90[0][3] = 14;
                    data90[1] = new int[4];
                    data90[1][1] = 15;
                    data90[1][2] = 24;
                    data90[1][3] = 14;
                    int[][] offsets90 = data90;
                    byte framez90[] = new byte[6];
                    framez90[1] = 1;
                    framez90[2] = 1;
                    framez90[4] = 1;
                    byte [] anim90 = framez90;
                    int frame90 = anim90[effect[8]];
                    // Same as type 1, except the three sprites and boxes sit at (0,-30), (-20,-10)
                    // and (-40,20) from the origin.
                    SpriteQueue.addSpriteFromRect(3, effect[0], effect[1] + -30, offsets90[frame90], 36, flip3 ? (byte) 0 : (byte) 1, 25);
                    SpriteQueue.addSpriteFromRect(3, effect[0] + -20, effect[1] + -10, offsets90[frame90], 36, flip3 ? (byte) 0 : (byte) 1, 25);
                    SpriteQueue.addSpriteFromRect(3, effect[0] + -40, 20 + effect[1], offsets90[frame90], 36, flip3 ? (byte) 0 : (byte) 1, 25);


                    if ((SpriteRenderer.collidesWith(effect[0], effect[1]  - 30, 24, 14, cpu)) || SpriteRenderer.collidesWith(-20 + effect[0], -10 + effect[1], 24, 14, cpu) || SpriteRenderer.collidesWith(-40 + effect[0], 20 + effect[1], 24, 14, cpu)) {
                        cpu.takeDamage(5);
                        cpu.setPendingState((short)24);
                    }


                    effect[8]++;
                    if (effect[8] == anim90.length)
                        vector.removeElementAt(i);


                    continue;


                case 3:


                    boolean flip4 = effect[3] == -1;
                    int data92[][] = new int[2][];
                    data92[0] = new int[4];
                    data92[0][2] = 24;
                    data92[0][3] = 14;
                    data92[1] = new int[4];
                    data92[1][1] = 15;
                    data92[1][2] = 24;
                    data92[1][3] = 14;
                    int[][] offsets92 = data92;
                    byte framez92[] = new byte[6];
                    framez92[1] = 1;
                    framez92[2] = 1;
                    framez92[4] = 1;
                    byte [] anim92 = framez92;
                    int frame92 = anim92[effect[8]];
                    SpriteQueue.addSpriteFromRect(3, effect[0] + -20, effect[1] + -20, offsets92[frame92], 36, flip4 ? (byte) 0 : (byte) 1, 25);
                    SpriteQueue.addSpriteFromRect(3, effect[0], effect[1], offsets92[frame92], 36, flip4 ? (byte) 0 : (byte) 1, 25);
                    SpriteQueue.addSpriteFromRect(3, effect[0] + -30, 20 + effect[1], offsets92[frame92], 36, flip4 ? (byte) 0 : (byte) 1, 25);


                    // Types 3 and 4 mirror types 1 and 2 but strike the player instead of the
                    // CPU.
                    if ((SpriteRenderer.collidesWith(effect[0], effect[1], 24, 14, player)) || SpriteRenderer.collidesWith(-20 + effect[0], -20 + effect[1], 24, 14, player) || SpriteRenderer.collidesWith(-30 + effect[0], 20 + effect[1], 24, 14, player)) {
                        // The player takes takeHit(10, 5) and is queued for state 24 on each
                        // overlapping render.
                        player.takeHit(10, 5);
                        player.setPendingState((short)24);
                    }


                    effect[8]++;
                    if (effect[8] == anim92.length)
                        vector.removeElementAt(i);



                continue;
                case 4:


                    boolean flip5 = effect[3] == -1;
                    int data93[][] = new int[2][];
                    data93[0] = new int[4];
                    data93[0][2] = 24;
                    data93[0][3] = 14;
                    data93[1] = new int[4];
                    data93[1][1] = 15;
                    data93[1][2] = 24;
                    data93[1][3] = 14;
                    int[][] offsets93 = data93;
                    byte framez93[] = new byte[6];
                    framez93[1] = 1;
                    framez93[2] = 1;
                    framez93[4] = 1;
                    byte [] anim93 = framez93;
                    int frame93 = anim93[effect[8]];
                    SpriteQueue.addSpriteFromRect(3, effect[0], effect[1] + -30, offsets93[frame93], 36, flip5 ? (byte) 0 : (byte) 1, 25);
                    SpriteQueue.addSpriteFromRect(3, effect[0] + -20, effect[1] + -10, offsets93[frame93], 36, flip5 ? (byte) 0 : (byte) 1, 25);
                    SpriteQueue.addSpriteFromRect(3, effect[0] + -40, 20 + effect[1], offsets93[frame93], 36, flip5 ? (byte) 0 : (byte) 1, 25);


                    if ((SpriteRenderer.collidesWith(effect[0], effect[1] - 30, 24, 14, player)) || SpriteRenderer.collidesWith(-20 + effect[0], -10 + effect[1], 24, 14, player) || SpriteRenderer.collidesWith(-40 + effect[0], 20 + effect[1], 24, 14, player)) {
                        player.takeHit(10, 5);
                        player.setPendingState((short)24);
                    }


                    effect[8]++;
                    if (effect[8] == anim93.length)
                        vector.removeElementAt(i);



                    continue;

            }

        }

    }



    /**
     * Moves each effect once per update: types 1 to 4 only along x by dx, type 0 along both axes
     * by dx and dy. Nothing here bounds or removes entries; they leave the list only when
     * drawEffects finishes their animation. Example: x 100 with dx -6 becomes 94 after one update.
     */
    private static void advanceEffects(Vector vector) {
        int i = vector.size();

        for(i--; i >= 0; --i) {
            int effect[] = (int[])vector.elementAt(i);
            switch(effect[2]) {

                case 1:
                case 2:
                case 3:
                case 4:
                    effect[0] += effect[4];
                    break;


                case 0:
                    effect[0] += effect[4];
                    effect[1] += effect[5];

        }


    }
    }




    /**
     * Queues an overlay for render. The frame slot i[2] starts at 0 by array default, and
     * reserved1 and reserved2 are not stored. Only types 0 to 3 are drawn.
     */
    public static void addDrawEffect(int x, int y, byte type, int facing, int reserved1, int reserved2) {
    int i[] = new int[7];
    i[0] = x;
    i[1] = y;
    i[3] = type;
    i[4] = facing;
    i[5] = 0;
    i[6] = 0;
    drawQueue.addElement(i);
}

    /**
     * Builds the nine-slot entry read by drawEffects and appends it to the given list. Flipped
     * becomes direction -1, otherwise 1, the frame counter starts at 0, and reserved is not
     * stored.
     */
    public static void createEffect(int x, int y, int type, boolean flipped, int dx, int dy, int value6, int value7, int reserved, Vector vector) {

        int i[] = new int[9];
        i[0] = x;
        i[1] = y;
        i[2] = type;
        i[3] = flipped ? -1 : 1;
        i[4] = dx;
        i[5] = dy;
        i[6] = value6;
        i[7] = value7;
        i[8] = 0;
        vector.addElement(i);

    }



    /**
     * The unsigned shift clears the sign bit, so for positive i the remainder falls in 0 to i-1.
     * For example, randomInt(100) yields 0 to 99, and an i of 0 throws ArithmeticException.
     */
    public static int randomInt(int i) {
        int result = (random.nextInt() >>> 1) % i;
        return result;
    }

    /**
     * Gives -20 to 19 from the same non-negative draw; x and y do not affect the result.
     */
    public static int randomOffset(int x, int y) {
        int offset = (random.nextInt() >>> 1) % 40 - 20;
        return offset;
    }
}
