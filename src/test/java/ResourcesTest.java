/*
 * Loads the six robots' tables and data through RobotTables.loadRobots, then checks that each
 * frame index a frame table names has data behind it.
 */
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The robot data files as RobotTables reads them.
 */
public class ResourcesTest {

    @Test
    public void everyFrameThatTheTablesNameIsInItsRobotFile() {
        RobotTables.loadRobots();
        final short[][][] tables = {RobotTables.frameTable1, RobotTables.frameTable2, RobotTables.frameTable3,
                RobotTables.frameTable4, RobotTables.frameTable5, RobotTables.frameTable6};
        final short[][][] data = {RobotTables.robotData1, RobotTables.robotData2, RobotTables.robotData3,
                RobotTables.robotData4, RobotTables.robotData5, RobotTables.robotData6};
        for (int robot = 0; robot < 6; robot++) {
            assertNotNull(data[robot]);
            for (int row = 0; row < tables[robot].length; row++) {
                // Frame indices start at position 2 of each row.
                for (int i = 2; i < tables[robot][row].length; i++) {
                    final int frame = tables[robot][row][i];
                    // the frame's parts and its two boxes
                    assertTrue(data[robot][frame + 2].length > 0);
                    // Row 1 holds eight values per frame, so frame 3 needs at least 32.
                    assertTrue(data[robot][1].length >= (frame + 1) * 8);
                }
            }
        }
    }
}
