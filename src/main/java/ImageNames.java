/**
 * Holds the base names of the game's image resources in a fixed order, and each name's position in
 * the array is the numeric image index used elsewhere. SpriteRenderer sizes its image cache to
 * this array's length. Its getImage(idx) loads "/images/<name>.png" for the entry at position idx
 * and caches the result in the matching slot.
 */
public final class ImageNames {
    /**
     * The 65 entries cover indices 0 to 64, and the trailing comments give each index. Inserting
     * or removing a name shifts every later index, so any caller passing a number such as 41 for
     * "robot1" would then get a different image. The names are used verbatim as resource paths, so
     * their case must match the files, as in "GameName".
     */
    public static final String[] imageNames = {
            "att_effect",       //0
            "backword",         //1
            "batter",           //2
            "bullet",           //3
            "chooserole1",      //4
            "chooserole2",      //5
            "chooserolebg",     //6
            "darts",            //7
            "defense_effect1",  //8
            "defense_effect2",  //9
            "difficultyword",   //10
            "dust",             //11
            "enemyrobot1",      //12
            "enemyrobot2",      //13
            "enemyrobot3",      //14
            "enemyrobot4",      //15
            "enemyrobot5",      //16
            "enemyrobot6",      //17
            "flag",             //18
            "gamebg1",          //19
            "gamebg2",          //20
            "GameName",         //21
            "gameui",           //22
            "ko",               //23
            "loading",          //24
            "loss",             //25
            "lossword",         //26
            "menubg1",          //27
            "menubg2",          //28
            "menubg3",          //29
            "menuword",         //30
            "midmenuword",      //31
            "modeword",         //32
            "number1",          //33
            "number2",          //34
            "number3",          //35
            "open1",            //36
            "open2",            //37
            "open3",            //38
            "open4",            //39
            "prompt",           //40
            "robot1",           //41
            "robot2",           //42
            "robot3",           //43
            "robot4",           //44
            "robot5",           //45
            "robot6",           //46
            "roleicon",         //47
            "round",            //48
            "roundNum",         //49
            "setupword",        //50
            "shadow",           //51
            "skill_effect1",    //52
            "skill_effect2",    //53
            "skillbg1",         //54
            "skillbg2",         //55
            "skillbg3",         //56
            "skillicon1",       //57
            "skillicon2",       //58
            "skillicon3",       //59
            "skillicon4",       //60
            "skillicon5",       //61
            "skillicon6",       //62
            "title",            //63
            "VSChar"            //64
    };

}
