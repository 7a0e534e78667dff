/*
 * Holds a fixed table of 22 level descriptions and the player's saved progress, and keeps the two
 * in step through Android SharedPreferences. The constructor first fills the table from literals
 * in buildLevels. Then loadProgress reads the last reached level index, the sound flag and each
 * reached level's stars from the "knockDownSavedPrefs" file and applies them to the table. Later,
 * unlockLevel, saveLevelStars and setSoundOn may change the in-memory state and then write the
 * matching key back to the same file with a synchronous commit. The levels array is public, so
 * callers read level geometry and progress straight from it.
 */
package com.game.graphics;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PointF;

/**
 * All progress lives in this one instance's fields. Two instances built on the same Context would
 * each load the file once, then write to the same keys while their in-memory copies drift apart.
 */
public final class LevelManager {

    /**
     * Indexed by level number 0 to 21, with each slot filled by buildLevels during construction.
     * Being public, entries can be read or modified directly by callers, and such direct changes
     * are not written to the preferences file.
     */
    public LevelData[] levels;
    /**
     * Used only to open the preferences file, both when loading and on each write.
     */
    private Context context;
    /**
     * Highest level index reached so far; it grows only through unlockLevel and bounds the loop in
     * loadProgress, so it must stay within 0 to 21, the range of levels.
     */
    private int lastOpenLevel;
    /**
     * Mirrors the isSoundOn preference; true until loadProgress reads a stored value, and true is
     * also the default when none is stored.
     */
    private boolean soundOn;

    /**
     * Builds the full in-memory state in one go, so the context must already be usable for
     * getSharedPreferences here: loadProgress reads the file before the constructor returns.
     */
    public LevelManager(Context context) {
        // loadProgress overwrites both of these below, and its getInt and getBoolean defaults are
        // the same 0 and true, so a missing file ends with exactly these values.
        lastOpenLevel = 0;
        this.soundOn = true;
        // The size 22 must match the highest index buildLevels writes, 21; a larger array would
        // leave trailing null slots, and any index loadProgress or unlockLevel reached there would
        // throw NullPointerException.
        levels = new LevelData[22];
        this.context = context;
        // buildLevels must run before loadProgress, because loadProgress writes stars and locked
        // into levels[i]. In the other order those slots would still be empty.
        buildLevels();
        loadProgress();
    }

    // Largest scale at which a level of the given size still fits into 800x480.
    private static float computeScale(PointF size) {
        // 800 is an int and size.x a float, so this is float division: a level 1250 wide gives
        // 0.64.
        float scaleX = 800 / size.x;
        float scaleY = 480 / size.y;
        // The smaller factor wins so that width and height both fit. For 900x573, scaleX is 0.889
        // and scaleY 0.838, so height limits and 0.838 is returned; for 1250x576 width limits at
        // 0.64.
        return (scaleX < scaleY) ? scaleX : scaleY;
    }

    /**
     * Fills levels[0] to levels[21] with literal data. Every level here keeps several patterns.
     * maxZoom is 1.0f. startZoom equals minZoom. groundY is size.y - 60. starThresholds holds three ascending
     * values, and the last one equals counters.length. The third argument of every Anchor, Vertex
     * and Node is 0, 1 or 2. Keep these when adding or editing a level.
     */
    private void buildLevels() {
        // The local is reused for every level, so each level must be stored into levels[] before
        // the next new LevelData line replaces it.
        LevelData level = new LevelData();
        // This size matches 800x480 exactly, so computeScale returns 1.0 and minZoom and startZoom
        // are both 1.0.
        level.size = new PointF(800.0f, 480.0f);
        level.minZoom = computeScale(level.size);
        level.maxZoom = 1.0f;
        // startZoom is set from minZoom in every level, so changing the size changes both.
        level.startZoom = level.minZoom;
        level.groundY = 420.0f;
        // In every level one anchor's y equals slingshotPosition.y + 118; here anchors[0] sits at
        // 290 = 172 + 118. Editing one of the pair without the other breaks that match.
        level.slingshotPosition = new Vector2(112.0f, 172.0f);
        // The number of counters equals the last starThresholds value, 4 here, and the loop fills
        // every slot so the array holds no nulls.
        level.counters = new Counter[4];
        for (int k = 0; k < 4; ++k)
            level.counters[k] = new Counter();
        level.starThresholds = new int[]{2, 3, 4};
        level.anchors = new Anchor[2];
        level.anchors[0] = new Anchor(110.0f, 290.0f, 1);
        level.anchors[1] = new Anchor(542.0f, 250.0f, 1);
        level.vertices = new Vertex[3];
        // This column sits at the x of anchors[1], starting 49 above its y (250 - 49 = 201) and
        // rising in steps of 40 to 121; many later levels repeat this spacing.
        level.vertices[0] = new Vertex(542.0f, 201.0f, 0);
        level.vertices[1] = new Vertex(542.0f, 161.0f, 1);
        level.vertices[2] = new Vertex(542.0f, 121.0f, 2);
        levels[0] = level;

        level = new LevelData();
        // 1250x576 gives min(800/1250, 480/576) = min(0.64, 0.833) = 0.64 for minZoom and
        // startZoom.
        level.size = new PointF(1250.0f, 576.0f);
        level.minZoom = computeScale(level.size);
        level.maxZoom = 1.0f;
        level.startZoom = level.minZoom;
        level.groundY = 516.0f;
        // 270 + 118 = 388, the y of anchors[1] here rather than anchors[0], so the matching anchor
        // can be at any index.
        level.slingshotPosition = new Vector2(550.0f, 270.0f);
        level.counters = new Counter[7];
        for (int k = 0; k < 7; ++k)
            level.counters[k] = new Counter();
        level.starThresholds = new int[]{4, 6, 7};
        level.anchors = new Anchor[3];
        level.anchors[0] = new Anchor(212.0f, 346.0f, 1);
        level.anchors[1] = new Anchor(580.0f, 388.0f, 1);
        level.anchors[2] = new Anchor(1018.0f, 251.0f, 1);
        level.vertices = new Vertex[9];
        // A staircase of three, two and one vertices at x 251, 207 and 163, with rows 40 apart
        // from 297 up to 217.
        level.vertices[0] = new Vertex(251.0f, 297.0f, 0);
        level.vertices[1] = new Vertex(207.0f, 297.0f, 1);
        level.vertices[2] = new Vertex(163.0f, 297.0f, 0);
        level.vertices[3] = new Vertex(207.0f, 257.0f, 2);
        level.vertices[4] = new Vertex(163.0f, 257.0f, 1);
        level.vertices[5] = new Vertex(163.0f, 217.0f, 2);
        // Column above anchors[2] at x 1018: 251 - 49 = 202, then 162 and 122.
        level.vertices[6] = new Vertex(1018.0f, 202.0f, 0);
        level.vertices[7] = new Vertex(1018.0f, 162.0f, 1);
        level.vertices[8] = new Vertex(1018.0f, 122.0f, 2);
        levels[1] = level;

        level = new LevelData();
        // 1150x560 gives min(0.696, 0.857), so minZoom is about 0.696.
        level.size = new PointF(1150.0f, 560.0f);
        level.minZoom = computeScale(level.size);
        level.maxZoom = 1.0f;
        level.startZoom = level.minZoom;
        level.groundY = 500.0f;
        level.slingshotPosition = new Vector2(171.0f, 252.0f);
        level.counters = new Counter[6];
        for (int k = 0; k < 6; ++k)
            level.counters[k] = new Counter();
        level.starThresholds = new int[]{3, 4, 6};
        level.anchors = new Anchor[3];
        level.anchors[0] = new Anchor(151.0f, 370.0f, 1);
        level.anchors[1] = new Anchor(863.0f, 383.0f, 1);
        level.anchors[2] = new Anchor(903.0f, 196.0f, 1);
        level.vertices = new Vertex[5];
        // Vertices 0 and 1 sit side by side at 334 = 383 - 49 over anchors[1]; vertex 2 is at the
        // anchor's x, 863, one row up.
        level.vertices[0] = new Vertex(890.0f, 334.0f, 1);
        level.vertices[1] = new Vertex(838.0f, 334.0f, 0);
        level.vertices[2] = new Vertex(863.0f, 294.0f, 2);
        // Column above anchors[2]: 196 - 49 = 147, then 107.
        level.vertices[3] = new Vertex(903.0f, 147.0f, 0);
        level.vertices[4] = new Vertex(903.0f, 107.0f, 1);
        levels[2] = level;

        level = new LevelData();
        // 1500x590 gives min(0.533, 0.814), about 0.533.
        level.size = new PointF(1500.0f, 590.0f);
        level.minZoom = computeScale(level.size);
        level.maxZoom = 1.0f;
        level.startZoom = level.minZoom;
        level.groundY = 530.0f;
        level.slingshotPosition = new Vector2(203.0f, 272.0f);
        level.counters = new Counter[8];
        for (int k = 0; k < 8; ++k)
            level.counters[k] = new Counter();
        level.starThresholds = new int[]{5, 6, 8};
        level.anchors = new Anchor[3];
        level.anchors[0] = new Anchor(176.0f, 390.0f, 1);
        level.anchors[1] = new Anchor(708.0f, 330.0f, 1);
        level.anchors[2] = new Anchor(1198.0f, 260.0f, 1);
        level.vertices = new Vertex[9];
        // A two-one stack over anchors[1]: base at 682 and 734 on 281 = 330 - 49, top at 710 on
        // 241.
        level.vertices[0] = new Vertex(682.0f, 281.0f, 0);
        level.vertices[1] = new Vertex(734.0f, 281.0f, 0);
        level.vertices[2] = new Vertex(710.0f, 241.0f, 1);
        // A three-two-one pyramid over anchors[2]: base at 1146, 1198 and 1250 on 211 = 260 - 49,
        // middle row on 171, top at 1198 on 131.
        level.vertices[3] = new Vertex(1146.0f, 211.0f, 0);
        level.vertices[4] = new Vertex(1198.0f, 211.0f, 0);
        level.vertices[5] = new Vertex(1250.0f, 211.0f, 0);
        level.vertices[6] = new Vertex(1172.0f, 171.0f, 1);
        level.vertices[7] = new Vertex(1226.0f, 171.0f, 1);
        level.vertices[8] = new Vertex(1198.0f, 131.0f, 2);
        levels[3] = level;

        level = new LevelData();
        level.size = new PointF(1500.0f, 590.0f);
        level.minZoom = computeScale(level.size);
        level.maxZoom = 1.0f;
        level.startZoom = level.minZoom;
        level.groundY = 530.0f;
        // The slingshot is near the right edge here, with anchors[0] at 1313 and 368 = 250 + 118,
        // so levels do not keep the slingshot on one side.
        level.slingshotPosition = new Vector2(1225.0f, 250.0f);
        level.counters = new Counter[8];
        for (int k = 0; k < 8; ++k)
            level.counters[k] = new Counter();
        level.starThresholds = new int[]{5, 7, 8};
        level.anchors = new Anchor[3];
        level.anchors[0] = new Anchor(1313.0f, 368.0f, 1);
        level.anchors[1] = new Anchor(248.0f, 421.0f, 1);
        level.anchors[2] = new Anchor(388.0f, 201.0f, 1);
        level.vertices = new Vertex[10];
        // Two columns stand on anchors[1] at y 421: x 188 and 308, rising from 372 = 421 - 49
        // through 332 to 292.
        level.vertices[0] = new Vertex(188.0f, 372.0f, 0);
        level.vertices[1] = new Vertex(188.0f, 332.0f, 1);
        level.vertices[2] = new Vertex(188.0f, 292.0f, 2);
        level.vertices[3] = new Vertex(308.0f, 372.0f, 0);
        level.vertices[4] = new Vertex(308.0f, 332.0f, 1);
        // Two more columns over anchors[2] at y 201: x 328 and 448, starting at 152 = 201 - 49.
        level.vertices[5] = new Vertex(328.0f, 152.0f, 0);
        level.vertices[6] = new Vertex(328.0f, 112.0f, 1);
        level.vertices[7] = new Vertex(448.0f, 152.0f, 0);
        level.vertices[8] = new Vertex(448.0f, 112.0f, 1);
        level.vertices[9] = new Vertex(448.0f, 72.0f, 2);
        levels[4] = level;

        level = new LevelData();
        level.size = new PointF(1150.0f, 560.0f);
        level.minZoom = computeScale(level.size);
        level.maxZoom = 1.0f;
        level.startZoom = level.minZoom;
        level.groundY = 500.0f;
        // 230 + 118 = 348, the y of anchors[0]; the x values differ, 153 against 133.
        level.slingshotPosition = new Vector2(153.0f, 230.0f);
        level.counters = new Counter[6];
        for (int k = 0; k < 6; ++k)
            level.counters[k] = new Counter();
        level.starThresholds = new int[]{3, 4, 6};
        level.anchors = new Anchor[2];
        level.anchors[0] = new Anchor(133.0f, 348.0f, 1);
        level.anchors[1] = new Anchor(906.0f, 320.0f, 2);
        level.vertices = new Vertex[5];
        level.vertices[0] = new Vertex(782.0f, 271.0f, 0);
        level.vertices[1] = new Vertex(836.0f, 271.0f, 0);
        level.vertices[2] = new Vertex(782.0f, 231.0f, 1);
        level.vertices[3] = new Vertex(836.0f, 231.0f, 1);
        level.vertices[4] = new Vertex(810.0f, 191.0f, 2);
        // joints is set only in some levels. Levels 0 to 4, 11 and 19 never assign it, so there it
        // keeps whatever value LevelData gives it, and code reading joints must handle that.
        level.joints = new Node[1];
        level.joints[0] = new Node(1039.0f, 225.0f, 2);
        levels[5] = level;

        level = new LevelData();
        // 1150x582 still gives 0.696, since 480/582 = 0.825 is larger.
        level.size = new PointF(1150.0f, 582.0f);
        level.minZoom = computeScale(level.size);
        level.maxZoom = 1.0f;
        level.startZoom = level.minZoom;
        level.groundY = 522.0f;
        level.slingshotPosition = new Vector2(153.0f, 292.0f);
        level.counters = new Counter[7];
        for (int k = 0; k < 7; ++k)
            level.counters[k] = new Counter();
        level.starThresholds = new int[]{4, 5, 7};
        level.anchors = new Anchor[3];
        level.anchors[0] = new Anchor(133.0f, 410.0f, 1);
        level.anchors[1] = new Anchor(630.0f, 72.0f, 2);
        level.anchors[2] = new Anchor(862.0f, 342.0f, 2);
        level.vertices = new Vertex[5];
        // Vertices 0 and 1 share y 293 = 342 - 49 over anchors[2], and the column continues at x
        // 957 on 253, 213 and 173.
        level.vertices[0] = new Vertex(932.0f, 293.0f, 1);
        level.vertices[1] = new Vertex(982.0f, 293.0f, 1);
        level.vertices[2] = new Vertex(957.0f, 253.0f, 2);
        level.vertices[3] = new Vertex(957.0f, 213.0f, 0);
        level.vertices[4] = new Vertex(957.0f, 173.0f, 1);
        level.joints = new Node[1];
        level.joints[0] = new Node(748.0f, 272.0f, 0);
        levels[6] = level;

        level = new LevelData();
        // 1400x630 gives min(0.571, 0.762), about 0.571.
        level.size = new PointF(1400.0f, 630.0f);
        level.minZoom = computeScale(level.size);
        level.maxZoom = 1.0f;
        level.startZoom = level.minZoom;
        level.groundY = 570.0f;
        level.slingshotPosition = new Vector2(1110.0f, 330.0f);
        level.counters = new Counter[8];
        for (int k = 0; k < 8; ++k)
            level.counters[k] = new Counter();
        level.starThresholds = new int[]{4, 6, 8};
        level.anchors = new Anchor[3];
        level.anchors[0] = new Anchor(1198.0f, 448.0f, 1);
        level.anchors[1] = new Anchor(348.0f, 227.0f, 0);
        level.anchors[2] = new Anchor(248.0f, 341.0f, 2);
        level.vertices = new Vertex[6];
        // A column of four at x 168 and one of two at 222, both rising from 292 = 341 - 49 over
        // anchors[2].
        level.vertices[0] = new Vertex(168.0f, 292.0f, 0);
        level.vertices[1] = new Vertex(168.0f, 252.0f, 1);
        level.vertices[2] = new Vertex(168.0f, 212.0f, 2);
        level.vertices[3] = new Vertex(168.0f, 172.0f, 0);
        level.vertices[4] = new Vertex(222.0f, 292.0f, 2);
        level.vertices[5] = new Vertex(222.0f, 252.0f, 0);
        level.joints = new Node[1];
        level.joints[0] = new Node(360.0f, 172.0f, 1);
        levels[7] = level;

        level = new LevelData();
        level.size = new PointF(1150.0f, 560.0f);
        level.minZoom = computeScale(level.size);
        level.maxZoom = 1.0f;
        level.startZoom = level.minZoom;
        level.groundY = 500.0f;
        level.slingshotPosition = new Vector2(171.0f, 230.0f);
        level.counters = new Counter[7];
        for (int k = 0; k < 7; ++k)
            level.counters[k] = new Counter();
        level.starThresholds = new int[]{3, 5, 7};
        level.anchors = new Anchor[3];
        level.anchors[0] = new Anchor(133.0f, 348.0f, 1);
        level.anchors[1] = new Anchor(504.0f, 320.0f, 0);
        level.anchors[2] = new Anchor(830.0f, 400.0f, 0);
        level.vertices = new Vertex[5];
        // A pair on 351 = 400 - 49 over anchors[2], then a column at 826 from 311 up to 231.
        level.vertices[0] = new Vertex(802.0f, 351.0f, 0);
        level.vertices[1] = new Vertex(852.0f, 351.0f, 0);
        level.vertices[2] = new Vertex(826.0f, 311.0f, 1);
        level.vertices[3] = new Vertex(826.0f, 271.0f, 2);
        level.vertices[4] = new Vertex(826.0f, 231.0f, 0);
        level.joints = new Node[1];
        level.joints[0] = new Node(519.0f, 226.0f, 2);
        levels[8] = level;

        level = new LevelData();
        // 900x573 is height-limited: 800/900 = 0.889 but 480/573 = 0.838, so minZoom is 0.838 and
        // the level, 900 × 0.838 = 754 wide, is narrower than 800 at that zoom.
        level.size = new PointF(900.0f, 573.0f);
        level.minZoom = computeScale(level.size);
        level.maxZoom = 1.0f;
        level.startZoom = level.minZoom;
        level.groundY = 513.0f;
        level.slingshotPosition = new Vector2(429.0f, 313.0f);
        level.counters = new Counter[6];
        for (int k = 0; k < 6; ++k)
            level.counters[k] = new Counter();
        level.starThresholds = new int[]{4, 5, 6};
        level.anchors = new Anchor[3];
        level.anchors[0] = new Anchor(176.0f, 309.0f, 0);
        level.anchors[1] = new Anchor(456.0f, 431.0f, 1);
        level.anchors[2] = new Anchor(580.0f, 245.0f, 1);
        level.vertices = new Vertex[4];
        // Column of four above anchors[2] at 245: 195, 155, 115 and 75.
        level.vertices[0] = new Vertex(583.0f, 195.0f, 0);
        level.vertices[1] = new Vertex(583.0f, 155.0f, 1);
        level.vertices[2] = new Vertex(583.0f, 115.0f, 2);
        level.vertices[3] = new Vertex(583.0f, 75.0f, 0);
        level.joints = new Node[1];
        level.joints[0] = new Node(189.0f, 215.0f, 2);
        levels[9] = level;

        level = new LevelData();
        // Nearly balanced: 800/1150 = 0.696 and 480/680 = 0.706, so width limits by a small
        // margin; a height above about 690 would make height the limit instead.
        level.size = new PointF(1150.0f, 680.0f);
        level.minZoom = computeScale(level.size);
        level.maxZoom = 1.0f;
        level.startZoom = level.minZoom;
        level.groundY = 620.0f;
        level.slingshotPosition = new Vector2(153.0f, 250.0f);
        level.counters = new Counter[8];
        for (int k = 0; k < 8; ++k)
            level.counters[k] = new Counter();
        level.starThresholds = new int[]{5, 6, 8};
        level.anchors = new Anchor[3];
        level.anchors[0] = new Anchor(133.0f, 368.0f, 1);
        level.anchors[1] = new Anchor(926.0f, 280.0f, 2);
        level.anchors[2] = new Anchor(866.0f, 520.0f, 2);
        level.vertices = new Vertex[9];
        // Two groups: a two-by-two block at 808 and 858 rising from 231 = 280 - 49 over
        // anchors[1], and a two-two-one stack from 471 = 520 - 49 over anchors[2].
        level.vertices[0] = new Vertex(808.0f, 231.0f, 0);
        level.vertices[1] = new Vertex(858.0f, 231.0f, 1);
        level.vertices[2] = new Vertex(808.0f, 191.0f, 2);
        level.vertices[3] = new Vertex(858.0f, 191.0f, 0);
        level.vertices[4] = new Vertex(746.0f, 471.0f, 1);
        level.vertices[5] = new Vertex(796.0f, 471.0f, 2);
        level.vertices[6] = new Vertex(746.0f, 431.0f, 0);
        level.vertices[7] = new Vertex(796.0f, 431.0f, 1);
        level.vertices[8] = new Vertex(770.0f, 391.0f, 2);
        level.joints = new Node[2];
        level.joints[0] = new Node(999.0f, 464.0f, 1);
        level.joints[1] = new Node(1059.0f, 185.0f, 2);
        levels[10] = level;

        level = new LevelData();
        // 1150x590 gives min(0.696, 0.814) = 0.696.
        level.size = new PointF(1150.0f, 590.0f);
        level.minZoom = computeScale(level.size);
        level.maxZoom = 1.0f;
        level.startZoom = level.minZoom;
        level.groundY = 530.0f;
        level.slingshotPosition = new Vector2(165.0f, 250.0f);
        level.counters = new Counter[6];
        for (int k = 0; k < 6; ++k)
            level.counters[k] = new Counter();
        level.starThresholds = new int[]{4, 5, 6};
        level.anchors = new Anchor[5];
        level.anchors[0] = new Anchor(153.0f, 368.0f, 1);
        // Four anchors in one column at x 928, 106 apart from 441 up to 123. Each vertex below
        // sits 49 above one of them, so anchors and vertices alternate up the column.
        level.anchors[1] = new Anchor(928.0f, 441.0f, 0);
        level.anchors[2] = new Anchor(928.0f, 335.0f, 0);
        level.anchors[3] = new Anchor(928.0f, 229.0f, 0);
        level.anchors[4] = new Anchor(928.0f, 123.0f, 0);
        level.vertices = new Vertex[4];
        level.vertices[0] = new Vertex(928.0f, 392.0f, 0);
        level.vertices[1] = new Vertex(928.0f, 286.0f, 1);
        level.vertices[2] = new Vertex(928.0f, 180.0f, 2);
        level.vertices[3] = new Vertex(928.0f, 74.0f, 0);
        levels[11] = level;

        level = new LevelData();
        // Same size as levels[9], so it is height-limited with minZoom 0.838.
        level.size = new PointF(900.0f, 573.0f);
        level.minZoom = computeScale(level.size);
        level.maxZoom = 1.0f;
        level.startZoom = level.minZoom;
        level.groundY = 513.0f;
        // The slingshot is near the top at y 73; anchors[0] at 191 = 73 + 118 keeps the usual
        // offset.
        level.slingshotPosition = new Vector2(537.0f, 73.0f);
        level.counters = new Counter[6];
        for (int k = 0; k < 6; ++k)
            level.counters[k] = new Counter();
        level.starThresholds = new int[]{4, 5, 6};
        level.anchors = new Anchor[3];
        level.anchors[0] = new Anchor(616.0f, 191.0f, 1);
        level.anchors[1] = new Anchor(156.0f, 329.0f, 0);
        level.anchors[2] = new Anchor(560.0f, 425.0f, 1);
        level.vertices = new Vertex[5];
        // Columns at 535 and 589 rising from 375 = 425 - 49 over anchors[2].
        level.vertices[0] = new Vertex(535.0f, 375.0f, 0);
        level.vertices[1] = new Vertex(535.0f, 335.0f, 1);
        level.vertices[2] = new Vertex(535.0f, 295.0f, 2);
        level.vertices[3] = new Vertex(589.0f, 375.0f, 1);
        level.vertices[4] = new Vertex(589.0f, 335.0f, 2);
        level.joints = new Node[1];
        level.joints[0] = new Node(169.0f, 235.0f, 2);
        levels[12] = level;

        level = new LevelData();
        // 1150x620 gives min(0.696, 0.774) = 0.696.
        level.size = new PointF(1150.0f, 620.0f);
        level.minZoom = computeScale(level.size);
        level.maxZoom = 1.0f;
        level.startZoom = level.minZoom;
        level.groundY = 560.0f;
        level.slingshotPosition = new Vector2(197.0f, 223.0f);
        level.counters = new Counter[6];
        for (int k = 0; k < 6; ++k)
            level.counters[k] = new Counter();
        level.starThresholds = new int[]{3, 4, 6};
        level.anchors = new Anchor[3];
        level.anchors[0] = new Anchor(170.0f, 341.0f, 1);
        level.anchors[1] = new Anchor(703.0f, 445.0f, 2);
        level.anchors[2] = new Anchor(954.0f, 310.0f, 0);
        level.vertices = new Vertex[5];
        // A five-vertex stack over anchors[1] at 445: base row on 395, then 355 and 315, with x
        // values that are not evenly spaced.
        level.vertices[0] = new Vertex(753.0f, 395.0f, 1);
        level.vertices[1] = new Vertex(805.0f, 395.0f, 0);
        level.vertices[2] = new Vertex(771.0f, 355.0f, 2);
        level.vertices[3] = new Vertex(815.0f, 355.0f, 1);
        level.vertices[4] = new Vertex(794.0f, 315.0f, 0);
        level.joints = new Node[2];
        level.joints[0] = new Node(596.0f, 351.0f, 2);
        level.joints[1] = new Node(944.0f, 216.0f, 2);
        levels[13] = level;

        level = new LevelData();
        // Same size as levels[1], so minZoom is 0.64.
        level.size = new PointF(1250.0f, 576.0f);
        level.minZoom = computeScale(level.size);
        level.maxZoom = 1.0f;
        level.startZoom = level.minZoom;
        level.groundY = 516.0f;
        level.slingshotPosition = new Vector2(615.0f, 285.0f);
        level.counters = new Counter[7];
        for (int k = 0; k < 7; ++k)
            level.counters[k] = new Counter();
        level.starThresholds = new int[]{5, 6, 7};
        level.anchors = new Anchor[5];
        // anchors[0] at 403 = 285 + 118 pairs with the slingshot; anchors 3 and 4 sit high at 78
        // and 117 with no vertices above them.
        level.anchors[0] = new Anchor(645.0f, 403.0f, 0);
        level.anchors[1] = new Anchor(238.0f, 321.0f, 2);
        level.anchors[2] = new Anchor(992.0f, 414.0f, 2);
        level.anchors[3] = new Anchor(384.0f, 78.0f, 2);
        level.anchors[4] = new Anchor(895.0f, 117.0f, 2);
        level.vertices = new Vertex[7];
        // Both vertex groups start 49 above an anchor's y, 321 and 414, but are shifted sideways
        // from that anchor's x, so only the vertical spacing holds here.
        level.vertices[0] = new Vertex(118.0f, 272.0f, 0);
        level.vertices[1] = new Vertex(170.0f, 272.0f, 0);
        level.vertices[2] = new Vertex(146.0f, 232.0f, 1);
        level.vertices[3] = new Vertex(146.0f, 192.0f, 2);
        level.vertices[4] = new Vertex(1092.0f, 365.0f, 0);
        level.vertices[5] = new Vertex(1092.0f, 325.0f, 2);
        level.vertices[6] = new Vertex(1092.0f, 285.0f, 0);
        level.joints = new Node[2];
        level.joints[0] = new Node(362.0f, 251.0f, 0);
        level.joints[1] = new Node(879.0f, 357.0f, 1);
        levels[14] = level;

        level = new LevelData();
        // 900x593 is height-limited: 480/593 = 0.809 against 800/900 = 0.889, so minZoom is about
        // 0.809.
        level.size = new PointF(900.0f, 593.0f);
        level.minZoom = computeScale(level.size);
        level.maxZoom = 1.0f;
        level.startZoom = level.minZoom;
        level.groundY = 533.0f;
        level.slingshotPosition = new Vector2(215.0f, 73.0f);
        level.counters = new Counter[6];
        for (int k = 0; k < 6; ++k)
            level.counters[k] = new Counter();
        level.starThresholds = new int[]{4, 5, 6};
        level.anchors = new Anchor[4];
        level.anchors[0] = new Anchor(196.0f, 191.0f, 1);
        level.anchors[1] = new Anchor(262.0f, 355.0f, 0);
        level.anchors[2] = new Anchor(300.0f, 465.0f, 1);
        level.anchors[3] = new Anchor(748.0f, 329.0f, 0);
        level.vertices = new Vertex[5];
        // Vertices 0 to 2 rise at x 359 from 415 = 465 - 49 over anchors[2]; vertices 3 and 4
        // start at 305 = 355 - 49 over anchors[1].
        level.vertices[0] = new Vertex(359.0f, 415.0f, 1);
        level.vertices[1] = new Vertex(359.0f, 375.0f, 0);
        level.vertices[2] = new Vertex(359.0f, 335.0f, 2);
        level.vertices[3] = new Vertex(283.0f, 305.0f, 0);
        level.vertices[4] = new Vertex(283.0f, 265.0f, 1);
        level.joints = new Node[1];
        level.joints[0] = new Node(729.0f, 235.0f, 2);
        levels[15] = level;

        level = new LevelData();
        // 1600x620 gives min(0.5, 0.774) = 0.5 exactly.
        level.size = new PointF(1600.0f, 620.0f);
        level.minZoom = computeScale(level.size);
        level.maxZoom = 1.0f;
        level.startZoom = level.minZoom;
        level.groundY = 560.0f;
        level.slingshotPosition = new Vector2(809.0f, 236.0f);
        level.counters = new Counter[9];
        for (int k = 0; k < 9; ++k)
            level.counters[k] = new Counter();
        level.starThresholds = new int[]{7, 8, 9};
        level.anchors = new Anchor[4];
        level.anchors[0] = new Anchor(106.0f, 290.0f, 0);
        level.anchors[1] = new Anchor(384.0f, 440.0f, 2);
        level.anchors[2] = new Anchor(842.0f, 354.0f, 1);
        level.anchors[3] = new Anchor(1396.0f, 417.0f, 2);
        level.vertices = new Vertex[8];
        // A column of three at 286 from 389 = 440 - 49 over anchors[1], then columns of two and
        // three at 1298 and 1340 from 366 = 417 - 49 over anchors[3].
        level.vertices[0] = new Vertex(286.0f, 389.0f, 0);
        level.vertices[1] = new Vertex(286.0f, 349.0f, 1);
        level.vertices[2] = new Vertex(286.0f, 309.0f, 2);
        level.vertices[3] = new Vertex(1298.0f, 366.0f, 1);
        level.vertices[4] = new Vertex(1298.0f, 326.0f, 2);
        level.vertices[5] = new Vertex(1340.0f, 366.0f, 0);
        level.vertices[6] = new Vertex(1340.0f, 326.0f, 1);
        level.vertices[7] = new Vertex(1340.0f, 286.0f, 2);
        level.joints = new Node[3];
        level.joints[0] = new Node(153.0f, 196.0f, 2);
        level.joints[1] = new Node(507.0f, 344.0f, 2);
        level.joints[2] = new Node(1530.0f, 321.0f, 2);
        levels[16] = level;

        level = new LevelData();
        // 1200x600 gives min(0.667, 0.8) = 0.667.
        level.size = new PointF(1200.0f, 600.0f);
        level.minZoom = computeScale(level.size);
        level.maxZoom = 1.0f;
        level.startZoom = level.minZoom;
        level.groundY = 540.0f;
        level.slingshotPosition = new Vector2(771.0f, 290.0f);
        level.counters = new Counter[10];
        for (int k = 0; k < 10; ++k)
            level.counters[k] = new Counter();
        level.starThresholds = new int[]{6, 8, 10};
        level.anchors = new Anchor[5];
        level.anchors[0] = new Anchor(90.0f, 330.0f, 0);
        level.anchors[1] = new Anchor(190.0f, 460.0f, 0);
        level.anchors[2] = new Anchor(504.0f, 330.0f, 0);
        level.anchors[3] = new Anchor(821.0f, 408.0f, 0);
        level.anchors[4] = new Anchor(953.0f, 208.0f, 1);
        level.vertices = new Vertex[10];
        // Vertices at 216 start from 411 = 460 - 49 over anchors[1], those at 120 from 281 = 330 -
        // 49 over anchors[0], and a three-two-one pyramid from 159 = 208 - 49 over anchors[4].
        level.vertices[0] = new Vertex(216.0f, 411.0f, 0);
        level.vertices[1] = new Vertex(216.0f, 371.0f, 1);
        level.vertices[2] = new Vertex(120.0f, 281.0f, 2);
        level.vertices[3] = new Vertex(120.0f, 241.0f, 0);
        level.vertices[4] = new Vertex(908.0f, 159.0f, 0);
        level.vertices[5] = new Vertex(956.0f, 159.0f, 0);
        level.vertices[6] = new Vertex(1004.0f, 159.0f, 0);
        level.vertices[7] = new Vertex(930.0f, 119.0f, 1);
        level.vertices[8] = new Vertex(982.0f, 119.0f, 1);
        level.vertices[9] = new Vertex(956.0f, 79.0f, 2);
        level.joints = new Node[1];
        level.joints[0] = new Node(519.0f, 237.0f, 2);
        levels[17] = level;

        level = new LevelData();
        // This is the largest height in the table. computeScale gives min(800/1550, 480/720) =
        // 0.516, and groundY is 720 - 60 = 660.
        level.size = new PointF(1550.0f, 720.0f);
        level.minZoom = computeScale(level.size);
        level.maxZoom = 1.0f;
        level.startZoom = level.minZoom;
        level.groundY = 660.0f;
        // 330 + 118 = 448, the y of anchors[0].
        level.slingshotPosition = new Vector2(759.0f, 330.0f);
        // 15 counters is the most of any level; starThresholds ends at 15 to match.
        level.counters = new Counter[15];
        for (int k = 0; k < 15; ++k)
            level.counters[k] = new Counter();
        level.starThresholds = new int[]{9, 12, 15};
        level.anchors = new Anchor[7];
        level.anchors[0] = new Anchor(787.0f, 448.0f, 0);
        level.anchors[1] = new Anchor(266.0f, 560.0f, 2);
        level.anchors[2] = new Anchor(246.0f, 320.0f, 2);
        level.anchors[3] = new Anchor(342.0f, 215.0f, 0);
        level.anchors[4] = new Anchor(1286.0f, 560.0f, 2);
        level.anchors[5] = new Anchor(1306.0f, 320.0f, 2);
        level.anchors[6] = new Anchor(1202.0f, 215.0f, 0);
        level.vertices = new Vertex[14];
        // Four columns: x 356 and 1196 rise from 511 = 560 - 49 over anchors 1 and 4, and x 176
        // and 1356 from 271 = 320 - 49 over anchors 2 and 5.
        level.vertices[0] = new Vertex(356.0f, 511.0f, 0);
        level.vertices[1] = new Vertex(356.0f, 471.0f, 1);
        level.vertices[2] = new Vertex(356.0f, 431.0f, 2);
        level.vertices[3] = new Vertex(176.0f, 271.0f, 0);
        level.vertices[4] = new Vertex(176.0f, 231.0f, 1);
        level.vertices[5] = new Vertex(176.0f, 191.0f, 2);
        level.vertices[6] = new Vertex(176.0f, 151.0f, 0);
        level.vertices[7] = new Vertex(1196.0f, 511.0f, 0);
        level.vertices[8] = new Vertex(1196.0f, 471.0f, 1);
        level.vertices[9] = new Vertex(1196.0f, 431.0f, 2);
        level.vertices[10] = new Vertex(1356.0f, 271.0f, 0);
        level.vertices[11] = new Vertex(1356.0f, 231.0f, 1);
        level.vertices[12] = new Vertex(1356.0f, 191.0f, 2);
        level.vertices[13] = new Vertex(1356.0f, 151.0f, 0);
        // Four joints, the most of any level.
        level.joints = new Node[4];
        level.joints[0] = new Node(157.0f, 504.0f, 1);
        level.joints[1] = new Node(383.0f, 160.0f, 1);
        level.joints[2] = new Node(1419.0f, 504.0f, 1);
        level.joints[3] = new Node(1183.0f, 160.0f, 1);
        levels[18] = level;

        level = new LevelData();
        // 1700x590 gives min(0.471, 0.814), about 0.471; this and the next level, both 1700 wide,
        // have the smallest minZoom in the table.
        level.size = new PointF(1700.0f, 590.0f);
        level.minZoom = computeScale(level.size);
        level.maxZoom = 1.0f;
        level.startZoom = level.minZoom;
        level.groundY = 530.0f;
        level.slingshotPosition = new Vector2(807.0f, 250.0f);
        level.counters = new Counter[12];
        for (int k = 0; k < 12; ++k)
            level.counters[k] = new Counter();
        level.starThresholds = new int[]{8, 10, 12};
        // Nine anchors, the most of any level: anchors[0] at 368 = 250 + 118, then two columns of
        // four at x 150 and 1550, which add up to the width 1700.
        level.anchors = new Anchor[9];
        level.anchors[0] = new Anchor(835.0f, 368.0f, 1);
        level.anchors[1] = new Anchor(150.0f, 441.0f, 0);
        level.anchors[2] = new Anchor(150.0f, 335.0f, 0);
        level.anchors[3] = new Anchor(150.0f, 229.0f, 0);
        level.anchors[4] = new Anchor(150.0f, 123.0f, 0);
        level.anchors[5] = new Anchor(1550.0f, 441.0f, 0);
        level.anchors[6] = new Anchor(1550.0f, 335.0f, 0);
        level.anchors[7] = new Anchor(1550.0f, 229.0f, 0);
        level.anchors[8] = new Anchor(1550.0f, 123.0f, 0);
        level.vertices = new Vertex[8];
        // As in levels[11], vertices alternate with the anchors in each column, each 49 above one
        // of them.
        level.vertices[0] = new Vertex(150.0f, 392.0f, 0);
        level.vertices[1] = new Vertex(150.0f, 286.0f, 1);
        level.vertices[2] = new Vertex(150.0f, 180.0f, 2);
        level.vertices[3] = new Vertex(150.0f, 74.0f, 0);
        level.vertices[4] = new Vertex(1550.0f, 392.0f, 0);
        level.vertices[5] = new Vertex(1550.0f, 286.0f, 1);
        level.vertices[6] = new Vertex(1550.0f, 180.0f, 2);
        level.vertices[7] = new Vertex(1550.0f, 74.0f, 0);
        levels[19] = level;

        level = new LevelData();
        // 1700x560 gives the same 0.471 as the level before.
        level.size = new PointF(1700.0f, 560.0f);
        level.minZoom = computeScale(level.size);
        level.maxZoom = 1.0f;
        level.startZoom = level.minZoom;
        level.groundY = 500.0f;
        level.slingshotPosition = new Vector2(793.0f, 210.0f);
        level.counters = new Counter[8];
        for (int k = 0; k < 8; ++k)
            level.counters[k] = new Counter();
        level.starThresholds = new int[]{5, 6, 8};
        level.anchors = new Anchor[3];
        level.anchors[0] = new Anchor(206.0f, 320.0f, 2);
        level.anchors[1] = new Anchor(823.0f, 328.0f, 1);
        level.anchors[2] = new Anchor(1506.0f, 320.0f, 2);
        level.vertices = new Vertex[9];
        // A pyramid from 271 = 320 - 49 over anchors[0], and columns at 1388 and 1436 from the
        // same 271 over anchors[2].
        level.vertices[0] = new Vertex(268.0f, 271.0f, 0);
        level.vertices[1] = new Vertex(316.0f, 271.0f, 0);
        level.vertices[2] = new Vertex(292.0f, 231.0f, 1);
        level.vertices[3] = new Vertex(292.0f, 191.0f, 2);
        level.vertices[4] = new Vertex(1388.0f, 271.0f, 1);
        level.vertices[5] = new Vertex(1388.0f, 231.0f, 2);
        level.vertices[6] = new Vertex(1436.0f, 271.0f, 0);
        level.vertices[7] = new Vertex(1436.0f, 231.0f, 1);
        level.vertices[8] = new Vertex(1436.0f, 191.0f, 2);
        level.joints = new Node[2];
        level.joints[0] = new Node(99.0f, 225.0f, 2);
        level.joints[1] = new Node(1639.0f, 225.0f, 2);
        levels[20] = level;

        level = new LevelData();
        // 1300x620 gives min(0.615, 0.774), about 0.615.
        level.size = new PointF(1300.0f, 620.0f);
        level.minZoom = computeScale(level.size);
        level.maxZoom = 1.0f;
        level.startZoom = level.minZoom;
        level.groundY = 560.0f;
        level.slingshotPosition = new Vector2(1035.0f, 200.0f);
        level.counters = new Counter[7];
        for (int k = 0; k < 7; ++k)
            level.counters[k] = new Counter();
        level.starThresholds = new int[]{5, 6, 7};
        level.anchors = new Anchor[4];
        level.anchors[0] = new Anchor(124.0f, 272.0f, 0);
        level.anchors[1] = new Anchor(391.0f, 441.0f, 2);
        level.anchors[2] = new Anchor(657.0f, 441.0f, 1);
        level.anchors[3] = new Anchor(1128.0f, 318.0f, 1);
        level.vertices = new Vertex[6];
        // Columns at 279 and 653, each rising from 390 = 441 - 49 over anchors[1] and anchors[2].
        level.vertices[0] = new Vertex(279.0f, 390.0f, 0);
        level.vertices[1] = new Vertex(279.0f, 350.0f, 1);
        level.vertices[2] = new Vertex(279.0f, 310.0f, 2);
        level.vertices[3] = new Vertex(653.0f, 390.0f, 0);
        level.vertices[4] = new Vertex(653.0f, 350.0f, 1);
        level.vertices[5] = new Vertex(653.0f, 310.0f, 2);
        level.joints = new Node[2];
        level.joints[0] = new Node(137.0f, 178.0f, 2);
        level.joints[1] = new Node(514.0f, 345.0f, 2);
        // This is the last slot; a 23rd level needs the array in the constructor enlarged first,
        // or this store throws ArrayIndexOutOfBoundsException.
        levels[21] = level;
    }

    /**
     * Opens the same "knockDownSavedPrefs" file that loadProgress reads. Each call returns a new
     * editor, so each write below is a separate commit.
     */
    private SharedPreferences.Editor getEditor() {
        // MODE_PRIVATE limits the file to this app's own user id.
        SharedPreferences sharedPreferences = this.context.getSharedPreferences("knockDownSavedPrefs", Context.MODE_PRIVATE);
        return sharedPreferences.edit();
    }

    /**
     * Reads with defaults for missing keys, so a first run yields level 0 open, sound on and 0
     * stars. A stored lastOpenLevelIndex of 3 reads keys level0 to level3 into levels[0..3];
     * levels 4 to 21 keep the stars and locked values LevelData starts with.
     */
    private void loadProgress() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("knockDownSavedPrefs", Context.MODE_PRIVATE);
        // Must be within 0 to 21: the loop below indexes levels with every value up to it, so a
        // larger stored value throws ArrayIndexOutOfBoundsException.
        lastOpenLevel = sharedPreferences.getInt("lastOpenLevelIndex", 0);
        soundOn = sharedPreferences.getBoolean("isSoundOn", true);
        // The bound is inclusive, so lastOpenLevel 0 still processes level 0.
        for (int i = 0; i <= lastOpenLevel; i++) {
            LevelData level = levels[i];
            // The key is "level" plus the index, such as level3, the same key saveLevelStars
            // writes; a missing key loads as 0 stars.
            level.stars = sharedPreferences.getInt("level" + i, 0);
            // Every level up to and including the last open one gets locked = false. unlockLevel
            // does the same for each newly reached level.
            level.locked = false;
        }
    }

    /**
     * Only moves forward: with lastOpenLevel 4, unlockLevel(3) or unlockLevel(4) changes and
     * writes nothing, while unlockLevel(6) sets it to 6. levelIndex must be at most 21, or the
     * array access throws after lastOpenLevel has already changed.
     */
    public final void unlockLevel(int levelIndex) {
        if (lastOpenLevel < levelIndex) {
            lastOpenLevel = levelIndex;
            // Only the new index is unlocked in memory; skipped levels, such as 5 when jumping
            // from 4 to 6, keep their flag until loadProgress runs at the next start and clears
            // every level up to 6.
            levels[lastOpenLevel].locked = false;
            SharedPreferences.Editor editor = getEditor();
            // Only the index is saved. The locked flag is rebuilt from it by loadProgress on the
            // next start.
            editor.putInt("lastOpenLevelIndex", lastOpenLevel);
            // commit writes synchronously; its boolean result is ignored here, and the in-memory
            // value is already updated either way.
            editor.commit();
        }
    }

    /**
     * Keeps the best result only: with 2 stored, a call with 3 updates and saves, while a call
     * with 2 or 1 does nothing. levelIndex must be 0 to 21. Stars saved for a level above
     * lastOpenLevel are written but not read back, because the loop in loadProgress stops at
     * lastOpenLevel.
     */
    public final void saveLevelStars(int levelIndex, int stars) {
        LevelData level = levels[levelIndex];
        if (level.stars < stars) {
            level.stars = stars;
            SharedPreferences.Editor editor = getEditor();
            editor.putInt("level" + levelIndex, stars);
            editor.commit();
        }
    }

    /**
     * Writes on every call, even when the value is unchanged, unlike saveLevelStars, which writes
     * only on improvement.
     */
    public final void setSoundOn(boolean soundOn) {
        this.soundOn = soundOn;
        SharedPreferences.Editor editor = getEditor();
        editor.putBoolean("isSoundOn", soundOn);
        editor.commit();
    }

    /**
     * Returns the cached flag without rereading the file.
     */
    public final boolean isSoundOn() {
        return this.soundOn;
    }
}
