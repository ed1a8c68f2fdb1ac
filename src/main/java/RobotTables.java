/*
 * Holds animation tables for six robot types as static short arrays: six frame tables built by the
 * static initializer when the class initializes, and six data tables read from resource files.
 * loadAll delegates to loadRobots, which calls readTable once per file. readTable opens the
 * resource through SpriteRenderer, parses a header block, a per-layer section and a trailing
 * section, and flattens what it keeps into one short[][] per robot. The three private readers
 * consume the stream in the order readTable calls them, so that call order fixes the file layout.
 * Each data field stays null until loadRobots runs, and is set to null for any file whose read
 * throws past the per-layer catch.
 */
import java.io.DataInputStream;
import java.io.InputStream;

/**
 * Every member is static, so callers use the class directly; nothing here reads or writes instance
 * state inherited from Actor.
 */
public final class RobotTables extends Actor {

    // Built-in frame tables per robot type; the robotData tables are loaded from data files
    static short[][] frameTable1;
    /**
     * Null until loadRobots assigns it from robot1.bin; its row count is two plus the layer count
     * stored in that file.
     */
    static short[][] robotData1;
    /**
     * Like frameTable1, filled once during class initialization, so it is usable before loadAll is
     * ever called; robotData2 is only filled by loadRobots.
     */
    static short[][] frameTable2;
    static short[][] robotData2;
    static short[][] frameTable3;
    static short[][] robotData3;
    static short[][] frameTable4;
    static short[][] robotData4;
    static short[][] frameTable5;
    static short[][] robotData5;
    static short[][] frameTable6;
    static short[][] robotData6;

    static {
        // frameTable1 for robot type 1
        frameTable1 = new short[][] {
                new short[] { 3, 3, 0, 0, 1, 1, 2, 2, 3, 3 },
                new short[] { 4, 4, 0, 0, 1, 1, 2, 2, 3, 3 },
                new short[] { 1, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19 },
                new short[] { 11, 3, 42, 43, 44, 44, 44, 44, 40, 40, 41 },
                new short[] { 15, 3, 42, 42, 43, 43, 46, 46, 47, 47, 48, 48, 49, 50 },
                new short[] { 16, 16, 26, 26, 27, 27 },
                new short[] { 17, 17, 20, 20, 21, 22 },
                new short[] { 7, 3, 28, 29, 28, 29, 30, 31, 32 },
                new short[] { 8, 3, 22, 23, 22, 23, 24, 25 },
                new short[] { 2, 3, 33, 34, 34, 35, 35, 36, 36, 37, 37, 40, 40, 41 },
                new short[] { 18, 3, 40, 36, 37, 40, 41, 41, 41, 41, 41 },
                new short[] { 20, 3, 90, 91, 91, 91, 91, 91, 91, 92, 92, 92, 94, 94, 94, 94, 94, 94, 94, 79, 79, 79 },
                new short[] { 21, 3, 23, 22, 22, 22, 22, 22, 22, 97, 97, 97, 98, 98, 98, 98, 98, 98, 98, 79, 79, 79 },
                new short[] { 9, 9, 78 },
                new short[] { 10, 10, 79 },
                new short[] { 5, 3, 80, 80, 80, 80 },
                new short[] { 22, 3, 83, 84, 84, 85, 85, 85, 85, 85, 85, 85, 85, 86, 86, 86, 86, 89, 89, 89, 89, 89, 89, 89, 89, 89, 89 },
                new short[] { 23, 3, 85, 85, 85, 85, 85, 85, 85, 85, 86, 86, 86, 86, 89, 89, 89, 89, 89 },
                new short[] { 24, 3, 83, 84, 84, 85, 85, 85, 85, 85, 85, 85, 85, 86, 86, 86, 86, 89, 89, 89, 89, 89 },
                new short[] { 19, 3, 83, 84, 84, 85, 85, 85, 85, 85, 85, 85, 85, 86, 86, 86, 86, 89, 89, 89, 89, 89, 89, 89, 89, 89, 89 },
                new short[] { 6, 3, 83, 84, 84, 85, 85, 85, 85, 85, 85, 85, 85, 86, 86, 86, 86, 89, 89, 89, 89, 89, 89, 89, 89, 89, 89 },
                new short[] { 12, 3, 51, 52, 53, 54, 55, 56, 55, 56, 55, 56, 55, 57 },
                new short[] { 13, 3, 58, 59, 60, 61, 62, 63, 64, 65, 40, 40, 41, 41 },
                new short[] { 14, 3, 66, 66, 66, 66, 66, 66, 66, 66, 67, 68, 69, 70, 70, 70, 70, 71, 71, 71, 72, 73, 74, 75, 74, 76, 77 }
        };

        // frameTable2 for robot type 2
        frameTable2 = new short[][] {
                new short[] { 3, 3, 0, 0, 1, 1, 2, 2, 1, 1 },
                new short[] { 4, 4, 0, 0, 1, 1, 2, 2, 1, 1 },
                new short[] { 1, 3, 3, 4, 5, 3, 3, 6, 7, 8, 6, 9, 10, 11, 12, 13 },
                new short[] { 11, 3, 92, 92, 93, 93, 94, 94, 89 },
                new short[] { 15, 3, 94, 94, 96, 96, 97, 97, 94, 94, 89 },
                new short[] { 16, 16, 25, 25, 26, 26 },
                new short[] { 17, 17, 14, 14, 15, 15 },
                new short[] { 7, 3, 21, 22, 21, 22, 21, 22 },
                new short[] { 8, 3, 16, 17, 16, 17, 18, 19, 20 },
                new short[] { 2, 3, 28, 29, 30, 30, 30, 31, 32, 33, 34, 30, 29, 29, 29 },
                new short[] { 18, 3, 28, 29, 30, 31, 32, 33, 33, 35, 35, 35, 35 },
                new short[] { 20, 3, 119, 120, 120, 120, 120, 120, 120, 121, 121, 122, 123, 123, 123, 124, 124, 124, 124, 125, 126, 126 },
                new short[] { 21, 3, 111, 112, 112, 112, 112, 112, 112, 113, 113, 114, 116, 116, 116, 116, 116, 116, 116, 117, 118, 118 },
                new short[] { 9, 9, 109 },
                new short[] { 10, 10, 110 },
                new short[] { 5, 3, 98, 98, 98, 98, 98 },
                new short[] { 22, 3, 100, 101, 101, 102, 102, 102, 102, 102, 102, 102, 102, 103, 103, 103, 103, 104, 104, 104, 104, 104, 104, 104, 104 },
                new short[] { 23, 3, 102, 102, 102, 102, 102, 102, 102, 102, 103, 103, 103, 103, 103, 103, 103, 104, 104, 104, 104, 104, 104, 104, 104 },
                new short[] { 24, 3, 100, 101, 101, 102, 102, 102, 102, 102, 102, 102, 102, 103, 103, 103, 103, 104, 104, 104, 104, 104, 104, 104, 104 },
                new short[] { 19, 3, 100, 101, 101, 102, 102, 102, 102, 102, 102, 102, 102, 103, 103, 103, 103, 104, 104, 104, 104, 104, 104, 104, 104 },
                new short[] { 6, 3, 81, 82, 83, 84, 85, 86, 87, 88, 89, 88, 88, 88, 88, 88, 88, 88 },
                new short[] { 12, 3, 73, 74, 75, 75, 75, 75, 75, 76, 77, 78, 79, 80, 81, 82 },
                new short[] { 13, 3, 3, 11, 83, 84, 85, 85, 85, 85, 86, 87, 88, 88, 88, 89, 89, 89, 89, 90, 90 },
                new short[] { 14, 3, 38, 38, 38, 39, 40, 40, 40, 41, 42, 43, 44, 45, 46, 47, 48, 49, 50, 51, 52, 53, 54, 55, 56, 12, 13, 72, 3, 57, 57, 57, 57, 61, 62, 63, 64, 65, 66, 67, 68, 69, 70, 71 }
        };

        // frameTable3 for robot type 3
        frameTable3 = new short[][] {
                new short[] { 3, 3, 0, 0, 1, 1, 2, 2, 1, 1 },
                new short[] { 4, 4, 0, 0, 1, 1, 2, 2, 1, 1 },
                new short[] { 1, 3, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18 },
                new short[] { 11, 3, 48, 49, 50, 50, 51, 44, 44, 44, 44 },
                new short[] { 15, 3, 53, 54, 55, 56, 44, 44, 44, 44 },
                new short[] { 16, 16, 26, 26, 27, 27 },
                new short[] { 17, 17, 20, 20, 21, 21 },
                new short[] { 7, 3, 28, 29, 28, 29, 28, 29 },
                new short[] { 8, 3, 22, 23, 22, 23, 22, 23 },
                new short[] { 2, 3, 33, 33, 33, 34, 34, 34, 35, 36, 44, 44, 44, 44, 44, 45 },
                new short[] { 18, 3, 40, 40, 40, 40, 41, 41, 42, 45, 45, 45, 45, 45 },
                new short[] { 20, 3, 105, 106, 106, 106, 106, 106, 106, 107, 107, 108, 111, 111, 111, 111, 111, 111, 111, 112, 112, 112 },
                new short[] { 21, 3, 97, 98, 98, 98, 98, 98, 98, 99, 99, 100, 101, 101, 101, 102, 102, 102, 102, 104, 104, 104 },
                new short[] { 9, 9, 85 },
                new short[] { 10, 10, 85 },
                new short[] { 5, 3, 87, 87, 87, 87 },
                new short[] { 22, 3, 88, 91, 91, 91, 91, 91, 91, 91, 91, 91, 91, 92, 92, 92, 92, 94, 94, 94, 94, 94, 94, 94, 94, 94, 94 },
                new short[] { 23, 3, 91, 91, 91, 91, 91, 91, 91, 91, 92, 92, 92, 92, 92, 92, 92, 92, 94, 94, 94, 94, 94 },
                new short[] { 24, 3, 88, 91, 91, 91, 91, 91, 91, 91, 91, 91, 91, 92, 92, 92, 92, 94, 94, 94, 94, 94, 94 },
                new short[] { 19, 3, 88, 91, 91, 91, 91, 91, 91, 91, 91, 91, 91, 92, 92, 92, 92, 94, 94, 94, 94, 94, 94, 94, 94, 94, 94 },
                new short[] { 6, 3, 81, 82, 83, 84, 85, 86, 87, 88, 89, 88, 88, 88, 88, 88, 88, 88 },
                new short[] { 12, 3, 57, 58, 59, 60, 61, 62, 63, 64 },
                new short[] { 13, 3, 65, 66, 67, 67, 67, 68, 69, 69, 69, 70, 71, 72, 73, 73, 73, 73, 73, 73, 44, 44, 44, 45 },
                new short[] { 14, 3, 74, 74, 74, 74, 74, 74, 74, 74, 74, 74, 74, 74, 74, 74, 80, 81, 82, 83, 84, 83, 84, 83, 84, 83, 84, 83, 84, 83, 84, 83, 84, 83, 84, 83, 84, 83, 84, 83, 84 }
        };

        // frameTable4 for robot type 4
        frameTable4 = new short[][] {
                new short[] { 3, 3, 0, 0, 1, 1, 2, 2, 1, 1 },
                new short[] { 4, 4, 0, 0, 1, 1, 2, 2, 1, 1 },
                new short[] { 1, 3, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17 },
                new short[] { 11, 3, 19, 20, 21, 21, 21, 22, 22, 22, 23 },
                new short[] { 15, 3, 24, 25, 26, 27, 27, 28, 22, 22, 22, 22 },
                new short[] { 16, 16, 34, 34, 35, 35 },
                new short[] { 17, 17, 29, 29, 30, 30 },
                new short[] { 7, 3, 36, 37, 36, 37, 36, 38, 39 },
                new short[] { 8, 3, 31, 32, 31, 32, 31, 32 },
                new short[] { 2, 3, 40, 41, 41, 42, 42, 43, 43, 44, 45, 45, 45, 45, 48 },
                new short[] { 18, 3, 50, 50, 50, 50, 51, 52, 53, 56, 56, 56, 56, 56 },
                new short[] { 20, 3, 104, 105, 105, 105, 105, 105, 105, 106, 106, 106, 108, 108, 108, 108, 108, 108, 108, 103, 103, 103 },
                new short[] { 21, 3, 31, 97, 97, 97, 97, 97, 97, 98, 98, 98, 100, 100, 100, 100, 100, 100, 100, 103, 103, 103 },
                new short[] { 9, 9, 23 },
                new short[] { 10, 10, 79 },
                new short[] { 5, 3, 87, 87, 87, 87 },
                new short[] { 22, 3, 89, 91, 91, 91, 91, 91, 91, 91, 91, 91, 91, 91, 92, 92, 92, 95, 95, 95, 95, 95, 95, 95, 95, 95, 95 },
                new short[] { 23, 3, 91, 91, 91, 91, 91, 91, 91, 91, 92, 92, 92, 92, 95, 95, 95, 95, 95 },
                new short[] { 24, 3, 89, 91, 91, 91, 91, 91, 91, 91, 91, 91, 91, 91, 92, 92, 92, 95, 95, 95, 95, 95, 95, 95, 95, 95, 95 },
                new short[] { 19, 3, 89, 91, 91, 91, 91, 91, 91, 91, 91, 91, 91, 91, 92, 92, 92, 95, 95, 95, 95, 95, 95, 95, 95, 95, 95 },
                new short[] { 6, 3, 81, 82, 83, 84, 85, 86, 87, 88, 89, 88, 88, 88, 88, 88, 88, 88 },
                new short[] { 12, 3, 57, 58, 59, 60, 61, 60, 61, 59, 60, 62, 63 },
                new short[] { 13, 3, 64, 65, 66, 67, 68, 69, 70, 71, 72, 73, 74, 75, 76, 77 },
                new short[] { 14, 3, 78, 78, 78, 78, 78, 78, 78, 78, 78, 78, 79, 80, 81, 82, 81, 83, 81, 82, 81, 82, 83, 84, 63, 59, 60, 61, 59, 60, 61, 59, 60, 61, 59, 60, 61, 62, 57 }
        };

        // frameTable5 for robot type 5
        frameTable5 = new short[][] {
                new short[] { 3, 3, 0, 0, 1, 1, 2, 2, 1, 1 },
                new short[] { 4, 4, 0, 0, 1, 1, 2, 2, 1, 1 },
                new short[] { 1, 3, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 16 },
                new short[] { 11, 3, 17, 17, 18, 18, 47, 47, 47, 47 },
                new short[] { 15, 3, 19, 20, 21, 22, 43, 43, 43, 43 },
                new short[] { 16, 16, 32, 32, 33, 33 },
                new short[] { 17, 17, 26, 26, 31, 31 },
                new short[] { 7, 3, 34, 35, 34, 35, 34, 35, 36 },
                new short[] { 8, 3, 26, 27, 26, 27, 26, 27, 30 },
                new short[] { 2, 3, 37, 37, 37, 38, 38, 38, 39, 45, 46, 46, 46, 46, 46, 44 },
                new short[] { 18, 3, 37, 37, 37, 37, 39, 39, 45, 47, 47, 47, 47, 47 },
                new short[] { 20, 3, 44, 128, 128, 128, 128, 128, 128, 129, 129, 129, 132, 132, 132, 132, 132, 132, 132, 134, 44, 44 },
                new short[] { 21, 3, 44, 120, 120, 120, 120, 120, 120, 122, 122, 123, 125, 125, 125, 125, 125, 125, 125, 44, 44, 44 },
                new short[] { 9, 9, 16 },
                new short[] { 10, 10, 17 },
                new short[] { 5, 3, 71, 71, 71, 71 },
                new short[] { 22, 3, 72, 75, 75, 75, 75, 75, 75, 75, 75, 75, 75, 77, 77, 77, 77, 80, 80, 80, 80, 80, 80, 80, 80, 80, 80 },
                new short[] { 23, 3, 75, 75, 75, 75, 75, 75, 75, 75, 77, 77, 77, 77, 77, 77, 77, 77, 80, 80, 80, 80, 80 },
                new short[] { 24, 3, 72, 75, 75, 75, 75, 75, 75, 75, 75, 75, 75, 77, 77, 77, 77, 80, 80, 80, 80, 80, 80, 80, 80, 80, 80 },
                new short[] { 19, 3, 72, 75, 75, 75, 75, 75, 75, 75, 75, 75, 75, 77, 77, 77, 77, 80, 80, 80, 80, 80, 80, 80, 80, 80, 80 },
                new short[] { 6, 3, 81, 82, 83, 84, 85, 86, 87, 88, 89, 88, 88, 88, 88, 88, 88, 88 },
                new short[] { 12, 3, 57, 58, 59, 60, 61, 62, 63, 64, 65, 66, 67, 68, 69, 70 },
                new short[] { 13, 3, 48, 49, 50, 51, 52, 53, 54, 55, 56 },
                new short[] { 14, 3, 48, 48, 48, 48, 48, 48, 49, 83, 84, 85, 86, 87, 88, 89, 90, 91, 92, 93, 94, 95, 96, 97, 98, 99, 100, 101, 102, 103, 104, 105, 106, 107, 108, 109, 110, 111, 112, 113, 114, 115, 116, 117, 118, 119, 119, 119, 119, 119, 119 }
        };

        // frameTable6 for robot type 6
        frameTable6 = new short[][] {
                new short[] { 3, 3, 0, 0, 1, 1, 2, 2, 1, 1 },
                new short[] { 4, 4, 0, 0, 1, 1, 2, 2, 1, 1 },
                new short[] { 1, 3, 3, 4, 5, 6, 7, 8, 6, 5, 9, 10, 11, 12, 9 },
                new short[] { 11, 3, 41, 41, 42, 42, 28, 28, 28, 28 },
                new short[] { 15, 3, 43, 44, 45, 46, 28, 28, 28, 28 },
                new short[] { 16, 16, 35, 36, 35, 36 },
                new short[] { 17, 17, 29, 30, 29, 30 },
                new short[] { 7, 3, 37, 38, 37, 38, 37, 38, 39 },
                new short[] { 8, 3, 31, 32, 31, 32, 31, 32, 33 },
                new short[] { 2, 3, 13, 13, 13, 14, 14, 14, 16, 17, 14, 14, 14, 14, 14, 23 },
                new short[] { 18, 3, 24, 24, 24, 24, 26, 26, 27, 28, 28, 28, 28, 28 },
                new short[] { 20, 3, 5, 98, 98, 98, 98, 98, 98, 100, 100, 100, 103, 103, 103, 103, 103, 103, 103, 5, 5, 5 },
                new short[] { 21, 3, 5, 92, 92, 92, 92, 92, 92, 93, 93, 94, 95, 95, 95, 95, 95, 95, 95, 5, 5, 5 },
                new short[] { 9, 9, 5 },
                new short[] { 10, 10, 17 },
                new short[] { 5, 3, 78, 78, 78, 78 },
                new short[] { 22, 3, 79, 83, 83, 83, 83, 83, 83, 83, 83, 83, 83, 84, 84, 84, 84, 88, 88, 88, 88, 88, 88, 88, 88, 88, 88 },
                new short[] { 23, 3, 83, 83, 83, 83, 83, 83, 83, 83, 84, 84, 84, 84, 84, 84, 84, 84, 88, 88, 88, 88, 88 },
                new short[] { 24, 3, 79, 83, 83, 83, 83, 83, 83, 83, 83, 83, 83, 84, 84, 84, 84, 88, 88, 88, 88, 88, 88, 88, 88, 88, 88 },
                new short[] { 19, 3, 79, 83, 83, 83, 83, 83, 83, 83, 83, 83, 83, 84, 84, 84, 84, 88, 88, 88, 88, 88, 88, 88, 88, 88, 88 },
                new short[] { 6, 3, 81, 82, 83, 84, 85, 86, 87, 88, 89, 88, 88, 88, 88, 88, 88, 88 },
                new short[] { 12, 3, 47, 48, 49, 50, 51, 50, 51, 49, 52, 53 },
                new short[] { 13, 3, 54, 55, 56, 57, 58, 59, 60, 55 },
                new short[] { 14, 3, 61, 61, 61, 61, 61, 61, 61, 61, 61, 61, 61, 61, 61, 61, 62, 62, 63, 64, 65, 66, 67, 68, 69, 70, 71, 72, 73, 73, 73, 73, 73, 73, 74, 74, 75, 75, 75, 76, 77, 77, 77, 77, 77, 77, 77 }
        };
    }

    /**
     * The six calls are independent: readTable catches its own exceptions and returns null, so a
     * failure in one file nulls only that field and the later files are still read, in numeric
     * order.
     */
    static void loadRobots() {
        // The digit in each file name matches the field suffix it fills.
        robotData1 = readTable("robot1.bin");
        robotData2 = readTable("robot2.bin");
        robotData3 = readTable("robot3.bin");
        robotData4 = readTable("robot4.bin");
        robotData5 = readTable("robot5.bin");
        robotData6 = readTable("robot6.bin");
    }

    // Result rows: [0] header shorts, [1] per-layer bytes widened to shorts, [2..] one row per layer
    private static short[][] readTable(String name) {
        // The returned table is built from fresh arrays, so callers hold no reference to the local
        // buffers used while parsing.
        short[][] n = null;
        Object[] obj = new Object[3];
        // The resource path is "/dat/" followed by the file name, e.g. "robot3.bin" becomes
        // "/dat/robot3.bin".
        DataInputStream stream = SpriteRenderer.openResource(new StringBuffer("/dat/").append(name).toString());
        try {
            // The first field is a signed short giving the header size in groups of four shorts;
            // the shift turns it into a short count, e.g. 5 gives 20 shorts, 40 bytes read next. A
            // negative value makes the allocation throw, which the outer catch turns into a null
            // result.
            int len = stream.readShort();
            short[] buffer1 = new short[len = len << 2];
            // The header uses the masked-byte reader instead of DataInputStream.readShort; both
            // combine two bytes high byte first, and the return value is not checked.
            readShortsFromStream(stream, buffer1, 0, len);
            // The layer count byte goes through SpriteRenderer.toUnsigned before use; a count of 0
            // gives an empty byte block and a result with only rows 0 and 1.
            int layers = SpriteRenderer.toUnsigned(stream.readByte());
            // Each layer reserves eight bytes in one shared block, e.g. 3 layers give 24 bytes
            // with layer 2 at offsets 16 to 23.
            int fl = layers << 3;
            byte[] buffer2 = new byte[fl];
            short[][] buffer3 = new short[layers][];
            // Per layer the stream holds a length byte, that many groups of four big-endian
            // shorts, then exactly eight bytes; the reads must stay in this order because the
            // stream is read sequentially.
            for (int i = 0; i < layers; i++) {
                // An exception for one layer is swallowed, so the loop moves on to the next layer
                // with the stream left wherever the failed read stopped.
                try {
                    // This byte is signed, so stored values above 127 come back negative; a
                    // negative length makes the allocation throw, leaving buffer3[i] null, which
                    // later makes the copy loop throw and the whole table come back null.
                    int l = stream.readByte();
                    int position = i << 3;
                    // Same grouping by four as the header: a length byte of 6 allocates 24 shorts,
                    // 48 bytes.
                    l = l << 2;
                    buffer3[i] = new short[l];
                    // The readers report trouble only by returning -1, which is ignored here;
                    // readShortArray throws nothing out, so an early end of stream leaves the rest
                    // of the row zero and the loop continues.
                    readShortArray(stream, buffer3[i], 0, l);
                    // The offset i*8 is applied here, unlike in the short readers, so each layer's
                    // eight bytes land in their own slot of buffer2.
                    readByteArray(stream, buffer2, position, 8);
                } catch (Exception ex) {
                }
            }
            len = stream.readByte();
            byte[][] buffer4 = new byte[len][];
            short[] buffer5 = new short[len];
            for (int i = 0; i < len; i++) {
                int l = stream.readByte();
                buffer5[i] = (short) l;
                l = l << 1;
                buffer4[i] = new byte[l];
                readByteArray(stream, buffer4[i], 0, l);
            }

            obj[0] = buffer1;
            obj[1] = buffer3;
            obj[2] = buffer2;
            // Two fixed rows precede the layer rows, so layer i ends up at index i + 2.
            n = new short[2 + buffer3.length][];
            n[0] = new short[buffer1.length];
            for (int i = 0; i < buffer1.length; i++) {
                // Header values are copied unchanged; row 0's length is always a multiple of four
                // because of the earlier shift.
                n[0][i] = buffer1[i];
            }
            // Widening a byte to short sign-extends, so a stored 0xF0 appears as -16 in row 1, not
            // 240.
            n[1] = new short[buffer2.length];
            for (int i = 0; i < buffer2.length; i++) {
                n[1][i] = buffer2[i];
            }
            // Each layer row is copied element by element into a new array rather than shared with
            // buffer3.
            for (int i = 0; i < buffer3.length; i++) {
                n[2 + i] = new short[buffer3[i].length];
                for (int j = 0; j < buffer3[i].length; j++) {
                    n[2 + i][j] = buffer3[i][j];
                }
            }
            return n;
        } catch (Exception ex) {
            // Any exception that escapes the layer loop ends here, including a negative header
            // size, a stream ending in the trailing section or a null layer row: the name is
            // printed, the stack trace dumped, and null returned, so the caller's field becomes
            // null.
            System.out.println(new StringBuffer("file22222:").append(name).toString());
            ex.printStackTrace();
            return null;
        } finally {
            // Runs on both the success and failure paths; an exception while closing is ignored,
            // so it cannot replace the returned table or the null.
            try {
                stream.close();
            } catch (Exception ex) {
            }
        }
    }

    // Always fills dst from index 0; offset is not applied
    private static int readShortsFromStream(InputStream src, short[] dst, int offset, int len) {

        try {
            // Each short is built from two bytes, high byte first: bytes 0x01 and 0x2C give (1 <<
            // 8) | 44 = 300, and 0xFF 0xFE gives -2 after the cast.
            for (int i = 0; i < len; i++) {

                // Masking with 0xff turns the -1 that read() returns at end of stream into 255, so
                // running out of data yields 0xFF bytes rather than an exception.
                int byte1 = (int) (src.read() & 0xff);
                int byte2 = (int) (src.read() & 0xff);
                dst[i] = (short) (((byte1 << 8) | byte2));
            }
            // Returns the requested count whether or not the stream held that many bytes; -1 comes
            // back only when read() itself throws.
            return len;
        } catch (Exception exception) {
            return -1;
        }
    }

    // Always fills dst from index 0; offset is not applied
    private static int readShortArray(DataInputStream src, short[] dst, int offset, int len) {
        try {

            // readShort is big-endian and throws EOFException at end of stream; the catch then
            // returns -1, and entries from that index on keep their default 0.
            for (int i = 0; i < len; i++) {
                short var = src.readShort();
                dst[i] = var;

            }
            return len;
        } catch (Exception exception) {
            return -1;
        }
    }

    /**
     * Unlike the two short readers, this one honors offset and writes dst[offset] through
     * dst[offset + len - 1]; an index past the end of dst throws ArrayIndexOutOfBoundsException,
     * which the catch also turns into -1.
     */
    private static int readByteArray(DataInputStream src, byte[] dst, int offset, int len) {
        try {
            int real_length = 0;
            for (int i = 0; i < len; i++) {
                byte var = src.readByte();
                dst[offset + i] = var;
                // On success the count always equals len; on a failure partway through, the count
                // gathered so far is dropped and -1 returned instead.
                real_length++;
            }
            return real_length;
        } catch (Exception exception) {
            return -1;
        }
    }

    /**
     * Only delegates, so the frame tables come from class initialization, while the data tables
     * are read again from the resources on each call.
     */
    public static void loadAll() {
        loadRobots();
    }
}
