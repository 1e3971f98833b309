/*
 * Runs a grid-based sea battle on a 176 by 208 buffer. run() is the game thread: it spaces frames
 * at least 300 ms apart and dispatches on the static gameState among the loading, playing,
 * monster, game-over, level-clear and level-select states. While loading, readResource takes one
 * tagged record per pass until the closing record builds the map, places the hero, fills
 * spawnTable and starts play. Enemies, their bullets and the hero's shots live in parallel
 * per-slot arrays; one shared Wanderer and one shared Bullet are loaded from a slot, drawn, moved
 * and copied back. Fire and menu keys go through keyPressed, direction keys are polled each frame,
 * and progress is saved as score and lives pairs per level.
 */
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Extends BufferedCanvas for its buffer, flush and key input, and implements Runnable so run()
 * drives the frames. Most methods that touch the shared slot arrays are synchronized on this
 * canvas, because key events reach handleKey while run() keeps looping.
 */
public class SeaBattleCanvas extends BufferedCanvas implements Runnable {
    //画笔
    public Graphics graphics;
    //绘图类
    public Renderer uiPainter = new Renderer();
    //海水底图
    public Image mapImage = null;
    //窗口是否处于活动状态
    public boolean visible = false;
    //游戏是否暂停
    public boolean paused = false;
    //爆炸动画对象
    public TileSprite explosionSprite = null;
    //死亡动画对象
    public static TileSprite deathSprite = null;
    //总分
    public int totalScore = 0;
    //玩家生命数
    public static int lives = 4;
    //是否有道具在场
    public static boolean anyPickupActive = false;
    //允许再次发射子弹
    public static boolean turnReady = true;
    //本关得分
    public static int levelScore = 0;
    //游戏主线程是否运行
    public boolean running = false;
    //退出时是否释放资源
    public boolean exitRequested;
    //过关面板及游戏结束图片的纵坐标
    private int panelY = 128;
    //地图数据
    private byte[][] mapTiles = new byte[26][22];
    //每个出场敌人的种类和掉落道具
    public byte[][] spawnTable = new byte[20][2];
    //主楼所在的格子
    private byte bannerRow;
    /**
     * Banner cell column. Record tag 2 sets it together with bannerRow. It places the flag sprite
     * and anchors the cells that clearBombArea rewrites and that checkLevelEnd watches.
     */
    private byte bannerCol;
    //主角的两个出生点
    private short[] spawnPosA = new short[2];
    /**
     * Both spawn points hold pixel values, a cell index times 8, read from tags 13 and 14. Index 1
     * is passed as x and index 0 as y when the hero is placed or a spot is tested.
     */
    private short[] spawnPosB = new short[2];
    //旗帜坐标
    private short[] flagPos = new short[2];
    //冰块中心坐标（碰撞检测用）
    public static int tempCenterX;
    /**
     * Scratch values that hitsIce writes for the centre of the ice block under test. They are
     * static and overwritten on every call, so they only mean something right after that call.
     */
    public static int tempCenterY;
    //碰撞检测的坐标差
    public static int tempDx;
    /**
     * Absolute x and y distances left by the last call to rectsOverlap, overlapsEnemyBullet or
     * hitsIce. Like the centre values, they are shared scratch and not per-object state.
     */
    public static int tempDy;
    //各种敌人的数量
    private byte[] typeCounts = new byte[4];
    //各种道具的数量
    private byte[] itemCounts = new byte[6];
    //大怪兽和小怪兽数量
    private byte dragonNum, octopusNum;
    //当前关
    public static byte level = 0;
    //生成敌人编号
    public static byte spawnIndex = 0;
    //无敌计时
    public byte shieldTimer = 100;
    //无敌标志
    public boolean shieldActive = false;
    //冰冻标志
    public boolean freezeActive = false;
    //冰冻计时
    public byte freezeFrame;
    //特殊武器次数
    private byte specialAmmo = 10;
    //主角死亡后复活的等待计数
    public byte respawnDelay = 5;
    //道具种类
    public byte[] pickupTypes = new byte[]{-1, -1, -1, -1, -1, -1};
    //道具消失时间
    public long[] pickupExpiry = new long[4];
    //道具坐标
    public int[][] pickupPositions = new int[4][2];
    //地图
    private TileMap seaBoard;
    /**
     * Static. createHero replaces it in the constructor and in startLevel, and resetGame sets it
     * to null.
     */
    public static Hero hero = null;
    /**
     * One Wanderer is reused for all four enemy slots. updateEnemies copies a slot's type,
     * direction, position and life into it, moves and draws it, then reads the position back.
     */
    public Wanderer enemy;
    /**
     * One Bullet is reused for every enemy bullet and every hero shot. Each update loads a slot
     * into it, draws and advances it, then copies position, energy, active and free back to that
     * slot's arrays.
     */
    public Bullet bullet;
    /**
     * The bullet* arrays are indexed by enemy slot 0 to 3, one bullet per enemy. bulletFlying is
     * true while the bullet moves and false while its explosion frames play. bulletActive goes
     * false when the explosion ends, which lets that enemy fire again.
     */
    public boolean[] bulletFlying = new boolean[4];
    public byte[] bulletFrame = new byte[4];
    public short[] bulletEnergy = new short[4];
    /**
     * Frame used for every enemy bullet: launchBullet sets it to 4 and initBullet resets it to -1.
     */
    public byte bulletKind;
    public short[] bulletStep = new short[4];
    public short[] bulletDir = new short[4];
    public int[][] bulletPositions = new int[4][2];
    public boolean[] bulletActive = new boolean[4];
    /**
     * The heroShot* arrays hold the hero's shots in slots 0-5, which launchAttack fills from the
     * hero's position. A single shot uses slot 0 only; the spread shot uses all six.
     */
    public boolean[] heroShotFlying = new boolean[6];
    /**
     * Counts explosion frames for a hero shot that has stopped flying; after frame 3 the slot goes
     * inactive.
     */
    public byte[] heroShotFrame = new byte[6];
    public short[] heroShotEnergy = new short[6];
    /**
     * Mode of the last attack: 2 for a spread, otherwise the mode passed to launchAttack.
     * toActionCode turns it into attackAnimId, the bullet frame used to draw hero shots.
     */
    public byte attackMode;
    public byte attackAnimId;
    /**
     * One step size shared by all hero shots, set by launchAttack: 5 for a spread, and 6 or 7 for
     * a single shot depending on its mode.
     */
    public short heroShotStep;
    public short[] heroShotDir = new short[6];
    public int[][] heroShotPositions = new int[6][2];
    public boolean[] heroShotActive = new boolean[6];
    /**
     * Item images that spawnPickup loads on demand, one per drawable item type 0 to 4. They are
     * dropped when a level is started from level select and when the game resets.
     */
    public Image pickupImage1 = null;
    public Image pickupImage2 = null;
    public Image pickupImage4 = null;
    public Image pickupImage0 = null;
    public Image pickupImage3 = null;
    public TileSprite flagSprite = null;
    /**
     * HUD icon drawn at the top left, loaded on first use while lives remain.
     */
    public Image iconImage = null;
    /**
     * Loaded on the first game-over frame and kept for the later ones.
     */
    public Image gameOverImage = null;
    /**
     * The level's monster, created by spawnMonster when tag 15 or 16 gave a count. It stays null
     * on levels without one and is only used in the monster phase.
     */
    public Bomber monster = null;
    //敌人数据：0血量，1死亡动画帧，6种类，7方向
    public short[][] spawnData = new short[4][8];
    //敌人坐标
    public static int[][] spawnPositions = new int[4][2];
    /**
     * Item type each enemy drops when its death animation ends, taken from spawnTable column 1; -1
     * drops nothing.
     */
    public byte[] spawnItem = new byte[4];
    /**
     * 1 while the enemy lives and moves, 0 while its death animation plays. tryHit and the freeze
     * effect switch a slot to 0.
     */
    public byte[] spawnState = new byte[4];
    //敌人槽位是否空闲
    public static boolean[] slotFree = new boolean[4];
    /**
     * slotActive is true from spawn until the death animation ends, and spawn, death and
     * initEnemies always flip it together with slotFree. updateEnemies and tryHit require both it
     * and a false slotFree.
     */
    public static boolean[] slotActive = new boolean[4];
    /**
     * Per slot: index 0 counts the frames since the last direction change, and index 1 is the
     * frame count at which a new direction is chosen.
     */
    public static byte[][] spawnAnim = new byte[4][2];
    /**
     * Index 0 is the number of frames left in the current movement. Index 1 is the length each new
     * movement starts with: 4 after a respawn, 2 after a type 0 pickup.
     */
    public static byte[] keyRepeat = new byte[2];
    /**
     * aliveCount is the number of occupied enemy slots, and spawnLimit is the number of enemies
     * still to defeat this level, starting at 20. Spawning needs aliveCount below both 4 and
     * spawnLimit, which caps a level at 20 spawns and keeps spawnIndex inside spawnTable.
     */
    public byte aliveCount;
    public byte spawnLimit;
    /**
     * Static current state, one of the six state constants. It starts at 0, stateLoading, so a new
     * canvas begins by reading its level stream.
     */
    public static byte gameState;
    //怪兽阶段
    public final byte stateMonsterTurn = 5;
    //冰块数量
    public static byte iceCount = 0;
    //冰块坐标
    public static short[][] icePositions = new short[12][2];
    //按键状态
    public static int keyState;
    //上一次移动的步长
    public static int lastValue;
    /**
     * These constants label the cases in run() and checkLevelEnd. They are final with constant
     * initialisers, so they can serve as case labels.
     */
    public final byte statePlaying = 1;
    public final byte stateGameOver = 2;
    public final byte stateLevelClear = 3;
    public final byte stateLevelSelect = 4;
    public final byte stateLoading = 0;
    //退出选项
    public boolean confirmingExit = false;
    //关卡资源的输入流
    private InputStream resourceStream = null;

    /**
     * Order matters here. The board must exist before the enemy and the bullet take it as their
     * map, and the hero must exist before initBullet hands it to the bullet. loadLevel then opens
     * the stream that the loading state reads.
     */
    public SeaBattleCanvas(byte firstLevel) {
        initSeaBoard();//初始化地图
        hero = createHero();
        initEnemies();
        initBullet();
        loadLevel(firstLevel);
    }

    /**
     * Resets the per-level counters, opens the level's resource stream and sets lives and total
     * score: from the saved pair for levels above 1, or 4 and 0 for level 1. A value below 1 is
     * treated as level 1. With an empty record store, loadProgress returns zeros, so the saved
     * branch then gives 0 lives and 0 score.
     */
    private void loadLevel(byte level) {
        spawnIndex = 0;
        for (byte j = 0; j < 4; j++)
            typeCounts[j] = 0;
        if (level < 1)
            level = 1;
        mapImage = null;
        iceCount = 0;
        // The stream name is the level number under /res/, for example /res/3. readResource reads
        // it record by record while gameState is loading.
        resourceStream = Main.instance.loadResource("/res/" + level);
        int[] progress = this.loadProgress(level);
        if (level > 1) {
            lives = progress[1];
            totalScore = progress[0];
        } else {
            lives = 4;
            totalScore = 0;
        }
        SeaBattleCanvas.level = level;
        levelScore = 0;
        explosionSprite = new TileSprite(Renderer.loadImage("/res/baozha.png"), 16, 16);
        deathSprite = new TileSprite(Renderer.loadImage("/res/siwang.png"), 16, 16);
        // The death sprite shows its frames in the order 2, 2, 1, 0; updateHero and updateEnemies
        // step the frame index down to 0.
        int[] frameOrder = {2, 2, 1, 0};
        deathSprite.setFrameOrder(frameOrder);
    }

    /**
     * Puts an item into the first free pickup slot of four, with a 10 second lifetime, and loads
     * its image. When all four slots are taken, the item is not placed. Types without a case here
     * load no image.
     */
    private synchronized void spawnPickup(byte itemType, int x, int y) {
        for (byte j = 0; j < 4; j++) {
            if (pickupTypes[j] == -1) {
                pickupTypes[j] = itemType;
                //存在10秒
                pickupExpiry[j] = System.currentTimeMillis() + 10000L;
                pickupPositions[j][0] = x;
                pickupPositions[j][1] = y;
                switch (itemType) {
                    case 0:
                        pickupImage0 = Renderer.loadImage("/res/01.png");
                        break;
                    case 1:
                        pickupImage1 = Renderer.loadImage("/res/02.png");
                        break;
                    case 2:
                        pickupImage2 = Renderer.loadImage("/res/03.png");
                        break;
                    case 3:
                        pickupImage3 = Renderer.loadImage("/res/04.png");
                        break;
                    case 4:
                        pickupImage4 = Renderer.loadImage("/res/05.png");
                        break;
                }
                anyPickupActive = true;
                break;
            }
        }
    }

    /**
     * Finds the first pickup whose 16 pixel box touches the 16 pixel box at (x, y), edges
     * included, clears that slot and returns its type, or -1 if none. For example, a pickup at
     * (40, 40) and a hero at (56, 50) match, since 56 is at most 40 + 16 and 50 is at most 40 +
     * 16. anyPickupActive is left for drawFrame to recompute.
     */
    private synchronized byte findPickupAt(int x, int y) {
        for (byte j = 0; j < 4; j++) {
            if (pickupTypes[j] != -1 && pickupPositions[j][0] + 16 >= x && pickupPositions[j][0] <= x + 16 && pickupPositions[j][1] <= y + 16 && pickupPositions[j][1] + 16 >= y) {
                byte itemType = pickupTypes[j];
                pickupTypes[j] = -1;
                pickupPositions[j][0] = pickupPositions[j][1] = 0;
                pickupExpiry[j] = 0L;
                return itemType;
            }
        }
        return -1;
    }

    //显示冰冻动画
    private synchronized void updateFreezeEffect() {
        // The freeze lasts 6 frames, with the ice image drawn over every occupied slot; pickupImage2
        // is loaded by then, because freeze only starts from a type 2 pickup, whose spawn loaded
        // it. On the seventh call every occupied slot goes to spawnState 0, so updateEnemies plays
        // its death animation, drops its item and frees it.
        if (freezeFrame < 6) {
            for (byte j = 0; j < slotFree.length; j++) {
                if (!slotFree[j]) {
                    graphics.drawImage(pickupImage2, spawnPositions[j][0], spawnPositions[j][1], 0);
                }
            }
            freezeFrame++;
        } else {
            for (byte j = 0; j < slotFree.length; j++) {
                freezeFrame = 0;
                freezeActive = false;
                if (!slotFree[j]) {
                    spawnState[j] = 0;
                }
            }
        }
    }

    /**
     * Collects an item the hero touches, applies its effect and then scores it through
     * hero.addScore with the item type and 3.
     */
    private synchronized void collectPickup() {
        byte itemType = findPickupAt(hero.getX(), hero.getY());
        if (itemType >= 0) {
            switch (itemType) {
                case 0:
                    //升级，移动更快
                    hero.upgradeWeapon();
                    // Shortens each new movement from 4 frames to 2, so one press moves the hero
                    // twice instead of four times. respawnHero sets it back to 4.
                    keyRepeat[1] = 2;
                    break;
                case 1:
                    //无敌
                    shieldActive = true;
                    break;

                case 2:
                    //冰冻敌人
                    freezeActive = true;
                    // Called at once so the ice images appear on the pickup frame; updatePlaying
                    // continues the effect on later frames while freezeActive stays set.
                    updateFreezeEffect();
                    break;

                case 3:
                    //重设主楼周围的格子
                    clearBombArea();
                    break;

                case 4:
                    //+1生命
                    lives++;
                    break;

                case 5:
                    //重置特殊武器次数
                    specialAmmo = 10;
                    break;
            }

            hero.addScore(itemType, (byte) 3);
        }
    }

    /**
     * Writes value 4 into the cells around the banner. First come two rows of six cells, columns
     * bannerCol - 2 to bannerCol + 3, at rows bannerRow - 3 and bannerRow - 2. Then come the two
     * outer cells on each side in rows bannerRow - 1 and bannerRow. Columns bannerCol and
     * bannerCol + 1 of those two lower rows are the cells checkLevelEnd watches, and they stay as
     * they are. With the banner at column 10, row 24, rows 21 and 22 get columns 8 to 13, and rows
     * 23 and 24 get columns 8, 9, 12 and 13.
     */
    private void clearBombArea() {
        for (byte j = 0; j < 2; j++) {
            for (byte k = 0; k < 6; k++) {
                seaBoard.setCell(bannerCol - 2 + k, bannerRow - 3 + j, 4);
            }
        }
        seaBoard.setCell(bannerCol - 2, bannerRow - 1, 4);
        seaBoard.setCell(bannerCol - 1, bannerRow - 1, 4);
        seaBoard.setCell(bannerCol + 2, bannerRow - 1, 4);
        seaBoard.setCell(bannerCol + 3, bannerRow - 1, 4);

        seaBoard.setCell(bannerCol - 2, bannerRow, 4);
        seaBoard.setCell(bannerCol - 1, bannerRow, 4);
        seaBoard.setCell(bannerCol + 2, bannerRow, 4);
        seaBoard.setCell(bannerCol + 3, bannerRow, 4);
    }

    /**
     * Draws each live pickup at its slot position, then the HUD while lives remain: the icon, the
     * lives digit and the special ammo count.
     */
    private synchronized void drawPickupsAndHud() {
        if (anyPickupActive) {
            for (byte j = 0; j < 4; j++) {
                if (pickupTypes[j] != -1) {
                    switch (pickupTypes[j]) {
                        case 0:
                            graphics.drawImage(pickupImage0, pickupPositions[j][0], pickupPositions[j][1], 0);
                            break;
                        case 1:
                            graphics.drawImage(pickupImage1, pickupPositions[j][0], pickupPositions[j][1], 0);
                            break;
                        case 2:
                            graphics.drawImage(pickupImage2, pickupPositions[j][0], pickupPositions[j][1], 0);
                            break;
                        case 3:
                            graphics.drawImage(pickupImage3, pickupPositions[j][0], pickupPositions[j][1], 0);
                            break;
                        case 4:
                            graphics.drawImage(pickupImage4, pickupPositions[j][0], pickupPositions[j][1], 0);
                            break;
                        default:
                            break;
                    }
                }
            }
        }
        if (lives > 0) {
            if (iconImage == null) {
                iconImage = Renderer.loadImage("/res/tubiao.png");
            }
            graphics.drawImage(iconImage, 0, 0, 20);
            Main.assets.digitSprite((byte) lives, 14, 2).draw(graphics);
            // Special ammo from 1 to 9 is drawn as one digit, and 10 as the digits 1 and 0; at 0
            // nothing is drawn.
            if (specialAmmo < 10 && specialAmmo > 0) {
                Main.assets.digitSprite(specialAmmo, 60, 0).draw(graphics);
            } else if (specialAmmo == 10) {
                Main.assets.digitSprite((byte) 1, 60, 0).draw(graphics);
                Main.assets.digitSprite((byte) 0, 65, 0).draw(graphics);
            }
        }
    }

    /**
     * Draws a non-negative value right-aligned so that its last digit ends at startX. Digits go 8
     * pixels apart from least to most significant, up to 10 digits, and 0 still draws one digit.
     * For 305 with startX 170, the 5 goes at 162, the 0 at 154 and the 3 at 146.
     */
    private synchronized void drawNumber(int value, int startX) {
        int num = value;
        for (byte i = 0; i < 10; i++) {
            byte digit = (byte) (num % 10);
            startX -= 8;
            Main.assets.digitSprite(digit, startX, 0).draw(graphics);
            num /= 10;
            if (num <= 0) {
                break;
            }
        }
    }

    /**
     * Puts the hero back at spawn point A when double2 is true, otherwise at B, and spends a life
     * when minusOne is true. The score is restored from levelScore, which updateHero saved before
     * the hero went inactive. Weapon, alive flag, movement counters and map are reset.
     */
    private void respawnHero(boolean double2, boolean minusOne) {
        if (minusOne) {
            lives--;
        }
        hero.setScore(levelScore);
        if (double2) {
            hero.placeAt(this.spawnPosA[1], this.spawnPosA[0]);
        } else {
            hero.placeAt(this.spawnPosB[1], this.spawnPosB[0]);
        }
        hero.setActive(true);
        hero.setWeapon((short) 0);
        hero.setTile(hero.weaponLevel, hero.direction);
        hero.alive = 1;
        // Clears any pending movement and restores the normal 4-frame movement, undoing the
        // shorter movement from a type 0 pickup.
        keyRepeat[0] = 0;
        keyRepeat[1] = 4;
        hero.setMap(seaBoard);
    }

    //当hero死亡动画显示完毕
    private synchronized void awaitRespawn() {
        // Runs every frame while the hero is inactive, and sets a full 100-tick shield each call.
        // respawnDelay counts from 5 down to -1, so the respawn attempt comes on the seventh call,
        // about 2.1 s at 300 ms per frame. A respawn needs more than one life because respawnHero
        // spends one. If both spawn points are blocked, the count restarts and the respawn is
        // tried again.
        turnReady = true;
        shieldActive = true;
        shieldTimer = 100;
        if (respawnDelay < 0) {
            if (lives > 1) {
                if (isSpotFree(spawnPosA[1], spawnPosA[0], false)) {
                    respawnHero(true, true);
                } else {
                    if (isSpotFree(spawnPosB[1], spawnPosB[0], false)) {
                        respawnHero(false, true);
                    }
                }
            } else {
                gameState = stateGameOver;
            }
            respawnDelay = 5;
        } else {
            respawnDelay = (byte) (respawnDelay - 1);
        }
        // updateHero uses deathFrame as the first death frame, so it goes back to 2 for the next
        // death.
        hero.deathFrame = 2;
    }

    /**
     * Creates the level's monster from the tag 15 and 16 counts: 24 pixel frames in the octopusNum
     * case and 40 pixel frames in the dragonNum case. It hands the monster the board, the hero and
     * the graphics before spawning it. With both counts at 0, the field stays null.
     */
    private void spawnMonster() {
        monster = null;
        if (octopusNum > 0) {
            monster = new Bomber(Renderer.loadImage("/res/xiaoguai.png"), 24, 24);
            monster.setType((byte) 1);
        } else if (dragonNum > 0) {
            monster = new Bomber(Renderer.loadImage("/res/daguai.png"), 40, 40);
            monster.setType((byte) 2);
        }
        if (monster != null) {
            monster.setMap(seaBoard);
            monster.setPlayer(hero);
            monster.setGraphics(graphics);
            monster.spawn();
        }
    }

    /**
     * Recreates the shared Wanderer and sets all four enemy slots free and idle, with the death
     * frame at 2 and the direction counter at 1 of 4. The spawn counters restart at 20 remaining
     * and 0 alive.
     */
    private void initEnemies() {
        enemy = null;
        enemy = new Wanderer(Renderer.loadImage("/res/diren.png"), 16, 16);
        enemy.setMap(seaBoard);
        for (byte j = 0; j < 4; j++) {
            for (byte k = 0; k < 8; k++) {
                spawnData[j][k] = 0;
            }
            for (byte k = 0; k < 2; k++) {
                spawnPositions[j][k] = 0;
            }
            spawnItem[j] = -1;
            spawnState[j] = 0;
            slotActive[j] = false;
            slotFree[j] = true;
            spawnData[j][1] = 2;
            spawnAnim[j][0] = 1;
            spawnAnim[j][1] = 4;
        }
        aliveCount = (byte) 0;
        spawnLimit = (byte) 20;
    }

    /**
     * Tells whether a 16 pixel spot at (x, y) is clear. With flagSide true (enemy spawns on row
     * 0), the hero or an occupied enemy that overlaps horizontally and whose top is at most y + 16
     * blocks the spot. With flagSide false (hero respawn), it tests occupied enemies while
     * playing, or the monster's 40 pixel box in the monster phase, against bottoms at or below y.
     * Other states answer true. For example, an enemy at x 40 blocks x 56, since 40 ≤ 72 and 56 ≥
     * 56.
     */
    private boolean isSpotFree(int x, int y, boolean flagSide) {
        if (flagSide) {
            if (hero.getX() <= x + 16 && hero.getX() + 16 >= x && hero.getY() <= y + 16) {
                return false;
            }
            for (byte j = 0; j < 4; j++) {
                if (!slotFree[j])
                    if (spawnPositions[j][0] <= x + 16 && spawnPositions[j][0] + 16 >= x && spawnPositions[j][1] <= y + 16) {
                        return false;
                    }
            }
        } else if (gameState == statePlaying) {
            for (byte j = 0; j < 4; j++) {
                if (!slotFree[j]) {
                    if (spawnPositions[j][0] <= x + 16 && spawnPositions[j][0] + 16 >= x && spawnPositions[j][1] + 16 >= y) {
                        return false;
                    }
                }
            }
        } else if (gameState == stateMonsterTurn) {
            if (monster.getX() <= x + 16 && monster.getX() + 40 >= x && monster.getY() + 40 >= y) {
                return false;
            }
        }
        return true;
    }

    /**
     * Tries only the first free enemy slot and returns after that single attempt, whether or not
     * the spot was clear. The column is picked from 0, 56 and 104 pixels by nextInt() % 3, which
     * can be negative. Negative remainders map to 1, so for example -7 % 3 = -1 gives x 56. The
     * row is always 0.
     */
    public synchronized void spawnEnemy() {
        for (byte j = 0; j < 4; j++) {
            if (!slotFree[j]) continue;
            int spawnIdx = (new Random().nextInt()) % 3;
            if (spawnIdx < 0) {
                spawnIdx = 1;
            }
            int spawnX = 0;
            int spawnY = 0;
            switch (spawnIdx) {
                case 1:
                    spawnX = 56;
                    break;
                case 2:
                    spawnX = 104;
                    break;
                case 0:
                    spawnX = 0;
                    break;
            }
            if (isSpotFree(spawnX, spawnY, true)) {
                aliveCount = (byte) (aliveCount + 1);
                spawnPositions[j][0] = spawnX;
                spawnPositions[j][1] = spawnY;
                spawnData[j][1] = 2;
                // The type comes from spawnTable at spawnIndex before the index advances. Life
                // follows the type: type 3 gets 3, types 2 and 1 get 2, and type 0 gets 1.
                spawnData[j][6] = nextSpawnType();
                switch (spawnData[j][6]) {
                    case 3:
                        spawnData[j][0] = 3;
                        spawnAnim[j][1] = 4;
                        break;
                    case 2:
                        spawnData[j][0] = 2;
                        spawnAnim[j][1] = 4;
                        break;
                    case 1:
                        spawnData[j][0] = 2;
                        spawnAnim[j][1] = 4;
                        break;
                    case 0:
                        spawnData[j][0] = 1;
                        spawnAnim[j][1] = 4;
                        break;
                    default:
                        break;
                }
                spawnItem[j] = spawnTable[spawnIndex][1];// 物品
                spawnData[j][7] = 0;
                slotActive[j] = true;
                spawnState[j] = 1;
                // Starting the counter at its limit of 4 makes the first updateEnemies call choose
                // a direction at once, through chooseDirection(0).
                spawnAnim[j][0] = 4;
                spawnIndex = (byte) (spawnIndex + 1);
                slotFree[j] = false;
            }
            return;
        }
    }

    /**
     * Reads the row for the current spawnIndex, so it must run before spawnEnemy advances the
     * index.
     */
    private byte nextSpawnType() {
        return spawnTable[spawnIndex][0];
    }

    /**
     * The board is 22 columns by 26 rows of 8 pixel cells, which is 176 by 208 pixels, the canvas
     * size used throughout.
     */
    private void initSeaBoard() {
        //加载地图资源
        seaBoard = new TileMap(22, 26, Renderer.loadImage("/res/seaboard.png"), 8, 8);
    }

    /**
     * Creates the shared Bullet and gives it the board and the current hero, so the hero must
     * already exist. It clears shot positions for all six hero slots and direction, frame and
     * active state for slots 0 to 3, and sets bullet kind, attack animation and attack mode to -1.
     */
    public void initBullet() {
        Image image = null;
        this.bullet = null;
        try {
            image = Image.createImage("/res/zidan.png");
            this.bullet = new Bullet(image, 9, 9);
        } catch (IOException e) {
        }
        this.bullet.setMap(this.seaBoard);
        this.bullet.setHero(hero);
        byte i;
        for (i = 0; i < 6; ++i) {
            this.heroShotPositions[i][0] = this.heroShotPositions[i][1] = 0;
        }
        for (i = 0; i < 4; ++i) {
            this.heroShotFrame[i] = this.bulletFrame[i] = 0;
            this.bulletStep[i] = 0;
            this.bulletPositions[i][1] = 0;
            this.bulletPositions[i][0] = 0;
            this.heroShotActive[i] = this.bulletActive[i] = false;
            this.bulletDir[i] = this.heroShotDir[i] = -1;
        }
        this.bulletKind = this.attackAnimId = -1;
        this.heroShotStep = 0;
        this.attackMode = -1;
    }

    /**
     * Each call loads a fresh hero image and sprite with 16 pixel frames; callers replace the
     * static hero with the result.
     */
    public Hero createHero() {
        return new Hero(Renderer.loadImage("/res/zhujue.png"), 16, 16);
    }

    /**
     * Copies mapTiles into the board; mapTiles is indexed row then column, while setCell takes
     * column then row. It then paints a 176 by 208 background: the sea image tiled over 22 by 26
     * positions at its own size, plus an ice image at each of the first iceCount icePositions. Ice
     * exists only in this image and in icePositions, not in the board, so hitsIce handles its
     * collisions.
     */
    private void buildMap() {
        for (short row = 0; row < 26; row++) {
            for (short col = 0; col < 22; col++) {
                seaBoard.setCell(col, row, mapTiles[row][col]);
            }
        }
        mapImage = Image.createImage(176, 208);
        Image sea = Renderer.loadImage("/res/haishui.png");
        for (int row = 0; row < 26; row++) {
            for (int col = 0; col < 22; col++) {
                mapImage.getGraphics().drawImage(sea, col * sea.getWidth(), row * sea.getHeight(), 20);
            }
        }
        Image iceTile = Renderer.loadImage("/res/ice.png");
        for (byte j = 0; j < iceCount; j++) {
            mapImage.getGraphics().drawImage(iceTile, icePositions[j][0], icePositions[j][1], 0);
        }
        iceTile = null;
    }

    /**
     * Fires either a single shot, passing hero.lives as the mode, or, with multipleFlag, a
     * six-shot spread that costs one special ammo. With no ammo left, the spread is not fired and
     * turnReady is set back so the next key press is accepted. hero.rapidFire records the choice,
     * and updateHeroShots and tryHit follow it.
     */
    private synchronized void fireAttack(boolean multipleFlag) {
        hero.rapidFire = multipleFlag;
        if (multipleFlag) {
            if (specialAmmo > 0) {
                hero.resetReload();
                for (byte j = 0; j < 6; j++) {
                    launchAttack(hero.getX(), hero.getY(), hero.lives, true);
                }
                specialAmmo = (byte) (specialAmmo - 1);
            } else {
                turnReady = true;
            }
        } else {
            hero.resetReload();
            launchAttack(hero.getX(), hero.getY(), hero.lives, false);
        }
    }

    /**
     * Sets up hero shots. A spread sets mode 2, step 5 and energy 40 in all six slots, placed by
     * placeHeroShot. A single shot uses slot 0 only: mode 1 gives step 6 and energy 40, mode 2
     * gives 6 and 50, mode 3 gives 7 and 40, and mode 4 gives 7 and 50. Any other mode keeps the
     * previous step and energy. The slot 0 start point comes from offsetByDirection, and the mode
     * picks attackAnimId through toActionCode.
     */
    private synchronized void launchAttack(int x, int y, byte shotMode, boolean multipleFlag) {
        hero.setShotInFlight(true);
        if (multipleFlag) {
            attackMode = 2;
            for (byte j = 0; j < 6; j++) {
                heroShotStep = 5;
                heroShotEnergy[j] = 40;
                heroShotFlying[j] = true;
                heroShotFrame[j] = 0;
                placeHeroShot(x, y, hero.direction, j);
            }
        } else {
            attackMode = shotMode;
            switch (attackMode) {
                case 1:
                    heroShotStep = 6;
                    heroShotEnergy[0] = 40;
                    break;
                case 2:
                    heroShotStep = 6;
                    heroShotEnergy[0] = 50;
                    break;
                case 3:
                    heroShotStep = 7;
                    heroShotEnergy[0] = 40;
                    break;
                case 4:
                    heroShotStep = 7;
                    heroShotEnergy[0] = 50;
                    break;
                default:
                    break;
            }
            heroShotFlying[0] = true;
            heroShotFrame[0] = 0;
            heroShotDir[0] = hero.direction;
            int[] offset = this.offsetByDirection(x, y, this.heroShotDir[0]);
            this.heroShotPositions[0][0] = offset[0];
            this.heroShotPositions[0][1] = offset[1];
            this.heroShotActive[0] = true;
        }
        this.attackAnimId = toActionCode(this.attackMode);
    }

    /**
     * Advances the hero's shots: all six slots after a spread, slot 0 otherwise. A flying shot is
     * loaded into the shared Bullet, drawn, checked by checkHit (which moves it when nothing is
     * hit) and copied back. A stopped shot shows explosion frames 0 to 3 and then goes inactive.
     * Any inactive slot sets turnReady, so in spread mode one finished slot is enough to allow the
     * next shot.
     */
    private void updateHeroShots() {
        byte i;
        if (hero.rapidFire) {
            for (i = 0; i < 6; ++i) {
                if (this.heroShotActive[i]) {
                    if (this.heroShotFlying[i]) {
                        this.bullet.setFrame(this.attackAnimId);
                        this.bullet.setEnergy(this.heroShotEnergy[i]);
                        this.bullet.moveTo(this.heroShotPositions[i][0], this.heroShotPositions[i][1]);
                        this.bullet.setPosition(this.heroShotPositions[i][0], this.heroShotPositions[i][1]);
                        this.bullet.active = true;
                        this.bullet.free = this.heroShotFlying[i];
                        this.bullet.setStep(this.heroShotStep);
                        this.bullet.setDirection(this.heroShotDir[i]);
                        this.bullet.setEnemyShot(false);
                        this.bullet.draw(graphics);
                        this.checkHit(i, false);
                        this.heroShotPositions[i][0] = this.bullet.getX();
                        this.heroShotPositions[i][1] = this.bullet.getY();
                        this.heroShotEnergy[i] = this.bullet.getEnergy();
                        this.heroShotActive[i] = this.bullet.active;
                        this.heroShotFlying[i] = this.bullet.free;
                    } else {
                        this.explosionSprite.setFrame(this.heroShotFrame[i]);
                        this.drawExplosion(this.heroShotPositions[i][0], this.heroShotPositions[i][1], this.heroShotDir[i]);
                        this.explosionSprite.draw(graphics);
                        ++this.heroShotFrame[i];
                        if (this.heroShotFrame[i] > 3) {
                            this.heroShotActive[i] = (this.bullet.active = false);
                        }
                    }
                } else {
                    turnReady = true;
                }

            }
        } else if (this.heroShotActive[0]) {
            if (this.heroShotFlying[0]) {
                this.bullet.setFrame(this.attackAnimId);
                this.bullet.setEnergy(this.heroShotEnergy[0]);
                this.bullet.moveTo(this.heroShotPositions[0][0], this.heroShotPositions[0][1]);
                this.bullet.setPosition(this.heroShotPositions[0][0], this.heroShotPositions[0][1]);
                this.bullet.active = true;
                this.bullet.free = this.heroShotFlying[0];
                this.bullet.setStep(this.heroShotStep);
                this.bullet.setDirection(this.heroShotDir[0]);
                this.bullet.setEnemyShot(false);
                this.bullet.draw(graphics);
                this.checkHit((byte) 0, false);
                this.heroShotPositions[0][0] = this.bullet.getX();
                this.heroShotPositions[0][1] = this.bullet.getY();
                this.heroShotEnergy[0] = this.bullet.getEnergy();
                this.heroShotActive[0] = this.bullet.active;
                this.heroShotFlying[0] = this.bullet.free;
            } else {
                this.explosionSprite.setFrame(this.heroShotFrame[0]);
                this.drawExplosion(this.heroShotPositions[0][0], this.heroShotPositions[0][1], this.heroShotDir[0]);
                this.explosionSprite.draw(this.graphics);
                ++this.heroShotFrame[0];
                if (this.heroShotFrame[0] > 3) {
                    this.heroShotActive[0] = (this.bullet.active = false);
                }
            }
        } else {
            turnReady = true;
        }

    }

    /**
     * Places the 16 pixel explosion around a 9 pixel shot according to its direction; for example,
     * direction 2 at (50, 60) puts it at (43, 56). Any other direction keeps the sprite's previous
     * position.
     */
    private void drawExplosion(int x, int y, short dir) {
        switch (dir) {
            case 2:
                this.explosionSprite.setPosition(x - 7, y - 4);
                break;
            case 3:
                this.explosionSprite.setPosition(x, y - 4);
                break;
            case 0:
                this.explosionSprite.setPosition(x - 4, y);
                break;
            case 1:
                this.explosionSprite.setPosition(x - 4, y - 7);
        }

    }

    /**
     * Gives the start point of a 9 pixel shot leaving a 16 pixel sprite at (x, y) in direction
     * dir. Direction 2 keeps x and adds 4 to y, 3 adds 7 and 4, 0 adds 4 and 7, and 1 adds 4 to x
     * only. Both coordinates are then raised to at least 3. For example, direction 3 at (100, 50)
     * gives (107, 54), and direction 2 at (0, 20) gives (0, 24), which is raised to (3, 24).
     */
    private int[] offsetByDirection(int x, int y, short dir) {
        int[] offset = new int[]{3, 3};
        offset[0] = x;
        offset[1] = y;
        switch (dir) {
            case 2:
                offset[1] = y + 4;
                break;
            case 3:
                offset[0] = x + 7;
                offset[1] = y + 4;
                break;
            case 0:
                offset[0] = x + 4;
                offset[1] = y + 7;
                break;
            case 1:
                offset[0] = x + 4;
        }

        if (offset[0] < 3) {
            offset[0] = 3;
        }

        if (offset[1] < 3) {
            offset[1] = 3;
        }

        return offset;
    }

    /**
     * Starts a slot's enemy bullet from the enemy's position in the given direction, with energy
     * 40, the given step and explosion frame 0; the caller passes step 6.
     */
    private void launchBullet(int x, int y, byte slot, short aim, short step) {
        this.bulletDir[slot] = aim;
        int[] offset = this.offsetByDirection(x, y, aim);
        this.bulletPositions[slot][0] = offset[0];
        this.bulletPositions[slot][1] = offset[1];
        this.bulletKind = 4;
        this.bulletEnergy[slot] = 40;
        this.bulletStep[slot] = step;
        this.bulletFrame[slot] = 0;
        this.bulletActive[slot] = true;
        this.bulletFlying[slot] = true;
    }

    /**
     * Runs the enemy bullets of occupied slots through the shared Bullet, the same way
     * updateHeroShots runs hero shots. A living enemy (state 1) whose bullet has finished fires a
     * new one at once, so each enemy has at most one bullet in play. A dying enemy fires no new
     * bullet.
     */
    private void updateBullets() {
        for (byte i = 0; i < 4; ++i) {
            if (!slotFree[i]) {
                if (bulletActive[i]) {
                    if (bulletFlying[i]) {
                        this.bullet.setFrame(this.bulletKind);
                        this.bullet.setEnergy(this.bulletEnergy[i]);
                        this.bullet.moveTo(this.bulletPositions[i][0], this.bulletPositions[i][1]);
                        this.bullet.setPosition(this.bulletPositions[i][0], this.bulletPositions[i][1]);
                        this.bullet.active = true;
                        this.bullet.setStep(this.bulletStep[i]);
                        this.bullet.setDirection(this.bulletDir[i]);
                        this.bullet.setEnemyShot(true);
                        this.bullet.free = true;
                        this.bullet.draw(this.graphics);
                        this.checkHit(i, true);
                        this.bulletPositions[i][0] = this.bullet.getX();
                        this.bulletPositions[i][1] = this.bullet.getY();
                        this.bulletEnergy[i] = this.bullet.getEnergy();
                        this.bulletActive[i] = this.bullet.active;
                        this.bulletFlying[i] = this.bullet.free;
                    } else {
                        this.explosionSprite.setFrame(this.bulletFrame[i]);
                        this.drawExplosion(this.bulletPositions[i][0], this.bulletPositions[i][1], this.bulletDir[i]);
                        this.explosionSprite.draw(this.graphics);
                        ++this.bulletFrame[i];
                        if (this.bulletFrame[i] > 3) {
                            this.bulletActive[i] = (this.bullet.active = false);
                        }
                    }
                } else if (this.spawnState[i] == 1) {
                    this.launchBullet(spawnPositions[i][0], spawnPositions[i][1], i, this.spawnData[i][7], (short) 6);
                }
            }
        }

    }

    //多发模式下每发子弹的起始位置和方向
    private synchronized void placeHeroShot(int x, int y, short dir, byte slot) {
        int direction = 0;
        int dxSlot = 0;
        int dySlot = 0;
        if ((dir == 0 || dir == 1) && slot < 3) {
            direction = 2;
            switch (slot) {
                case 0:
                    dxSlot = -3;
                    dySlot = -4;
                    break;
                case 1:
                    dxSlot = -5;
                    dySlot = 0;
                    break;
                case 2:
                    dxSlot = -3;
                    dySlot = 4;
            }
        }
        if ((dir == 0 || dir == 1) && slot >= 3) {
            direction = 3;
            switch (slot) {
                case 3:
                    dxSlot = 13;
                    dySlot = -4;
                    break;
                case 4:
                    dxSlot = 15;
                    dySlot = 0;
                    break;
                case 5:
                    dxSlot = 13;
                    dySlot = 4;
            }
        }
        if ((dir == 3 || dir == 2) && slot < 3) {
            direction = 1;
            switch (slot) {
                case 0:
                    dxSlot = -4;
                    dySlot = -3;
                    break;
                case 1:
                    dxSlot = 0;
                    dySlot = -5;
                    break;
                case 2:
                    dxSlot = 4;
                    dySlot = -3;
            }
        }
        if ((dir == 3 || dir == 2) && slot >= 3) {
            direction = 0;
            switch (slot) {
                case 3:
                    dxSlot = -4;
                    dySlot = 13;
                    break;
                case 4:
                    dxSlot = 0;
                    dySlot = 15;
                    break;
                case 5:
                    dxSlot = 4;
                    dySlot = 13;
            }
        }
        this.heroShotPositions[slot][0] = x + dxSlot;
        this.heroShotPositions[slot][1] = y + dySlot;
        this.heroShotDir[slot] = (short) direction;
        this.heroShotActive[slot] = true;
    }

    //设定攻击效果
    private synchronized byte toActionCode(byte type) {
        int actionCode = -1;
        switch (type) {
            case 1:
                switch (hero.direction) {
                    case 0:
                        actionCode = 1;
                        break;
                    case 1:
                        actionCode = 0;
                        break;
                    case 2:
                        actionCode = 2;
                        break;
                    case 3:
                        actionCode = 3;
                        break;
                    default:
                        break;
                }
                break;
            case 2:
                actionCode = 4;
                break;
            case 3:
                actionCode = 5;
                break;
            case 4:
                actionCode = 6;
                break;
            default:
                break;
        }
        return (byte) actionCode;
    }

    /**
     * Tests the shot in the given slot with tryHit; it is an enemy bullet when hitByEnemy is true,
     * otherwise a hero shot. A hit stops its flight so the next update plays the explosion, and a
     * miss lets the shared Bullet advance through update().
     */
    private synchronized void checkHit(byte index, boolean hitByEnemy) {
        if (hitByEnemy) {
            if (this.bulletActive[index]) {
                if (this.tryHit(index, true)) {
                    this.bulletFlying[index] = false;
                } else {
                    this.bullet.update();
                }
            }
        } else if (heroShotActive[index]) {
            if (tryHit(index, false)) {
                heroShotFlying[index] = false;
            } else {
                bullet.update();
            }
        }
    }

    /**
     * Converts the banner cell to the flag sprite's pixel position: 2 pixels right of the column
     * and 28 pixels above the row, so the 32 pixel tall flag ends 4 pixels below the row's top.
     * Row 24, column 10 gives (82, 164).
     */
    private void setFlagPosition(byte row, byte col) {
        flagPos[0] = (short) (col * 8 + 2);
        flagPos[1] = (short) (row * 8 - 28);
    }

    /**
     * Compares two centre points and is true only when both absolute differences are strictly
     * below the thresholds. A hero centre at (88, 108) against a bullet centre at (95, 100), with
     * thresholds of 8, gives differences of 7 and 8; 8 is not below 8, so there is no hit.
     */
    private synchronized boolean rectsOverlap(int ax, int ay, int bx, int by, int threshX, int threshY) {
        tempDx = ax - bx;
        tempDy = ay - by;
        if (tempDx < 0) {
            tempDx = bx - ax;
        }
        if (tempDy < 0) {
            tempDy = by - ay;
        }
        if (tempDx < threshX && tempDy < threshY) {
            return true;
        }
        return false;
    }

    /**
     * Same centre-distance test as rectsOverlap, used for enemy bullets against hero shots.
     */
    private boolean overlapsEnemyBullet(byte idx, byte idx2, boolean flag, int ax, int ay, int bx, int by, int threshX, int threshY) {
        tempDx = ax - bx;
        tempDy = ay - by;
        if (tempDx < 0) {
            tempDx = bx - ax;
        }
        if (tempDy < 0) {
            tempDy = by - ay;
        }
        if (tempDx < threshX && tempDy < threshY) {
            return true;
        }
        return false;
    }

    /**
     * Tests a point against the centre of each of the first iceCount ice blocks (top-left plus 8,
     * so a 16 pixel block) and returns on the first block within the thresholds. Entries at or
     * above iceCount are never tested.
     */
    private boolean hitsIce(int ax, int ay, int threshX, int threshY) {
        for (byte i = 0; i < iceCount; i++) {
            tempCenterX = icePositions[i][0] + 8;
            tempCenterY = icePositions[i][1] + 8;
            tempDx = tempCenterX - ax;
            tempDy = tempCenterY - ay;
            if (tempDx < 0) {
                tempDx = ax - tempCenterX;
            }
            if (tempDy < 0) {
                tempDy = ay - tempCenterY;
            }
            if (tempDx < threshX && tempDy < threshY) {
                return true;
            }
        }
        return false;
    }

    /**
     * Resolves one shot against the world and reports whether it stopped. An enemy bullet checks
     * ice first, then the hero, then a hero shot; hitting a hero shot stops both and calls
     * hero.updateReload. With the hero inactive, an enemy bullet only meets ice. A hero shot
     * checks ice, then, while playing, the first live enemy slot within 8 pixels of centre, and in
     * the monster phase, the monster.
     */
    private synchronized boolean tryHit(byte shotType, boolean hitByEnemy) {
        if (hitByEnemy) {
            boolean iceHit = this.hitsIce(this.bulletPositions[shotType][0] + 4, this.bulletPositions[shotType][1] + 4, 10, 10);
            if (iceHit) {
                this.bulletFlying[shotType] = this.bullet.free = false;
                return true;
            } else {
                if (hero.active) {
                    // The shield only counts down here, once for each enemy bullet tested while
                    // the hero is active, so it wears off faster with more bullets in play. At 0
                    // it ends and the timer is refilled to 100.
                    if (this.shieldActive) {
                        --this.shieldTimer;
                        if (this.shieldTimer <= 0) {
                            this.shieldActive = false;
                            this.shieldTimer = 100;
                        }
                    }
                    // A bullet that reaches the hero is stopped whether or not the shield is up;
                    // the shield only skips the damage.
                    if (this.rectsOverlap(hero.getX() + 8, hero.getY() + 8, this.bulletPositions[shotType][0] + 4, this.bulletPositions[shotType][1] + 4, 8, 8)) {
                        this.bulletFlying[shotType] = this.bullet.free = false;
                        if (!this.shieldActive) {
                            hero.hit(hero.life);
                        }
                        return true;
                    }
                    // After a spread, all six hero shots are tested and the method returns here,
                    // so slot 0 alone is tested only for a single shot.
                    if (hero.rapidFire) {
                        byte i;
                        for (i = 0; i < 6; ++i) {
                            if (this.heroShotActive[i] && this.overlapsEnemyBullet(i, shotType, false, this.heroShotPositions[i][0] + 4, this.heroShotPositions[i][1] + 4, this.bulletPositions[shotType][0] + 4, this.bulletPositions[shotType][1] + 4, 6, 6)) {
                                this.bulletFlying[shotType] = this.bullet.free = false;
                                this.heroShotFlying[i] = false;
                                hero.updateReload();
                                return true;
                            }
                        }
                        return false;
                    }
                    if (this.heroShotActive[0] && this.overlapsEnemyBullet((byte) 0, shotType, false, this.heroShotPositions[0][0] + 4, this.heroShotPositions[0][1] + 4, this.bulletPositions[shotType][0] + 4, this.bulletPositions[shotType][1] + 4, 6, 6)) {
                        this.bulletFlying[shotType] = this.bullet.free = false;
                        this.heroShotFlying[0] = false;
                        hero.updateReload();
                        return true;
                    }
                }

                return false;
            }
        } else {
            boolean iceHit = this.hitsIce(this.heroShotPositions[shotType][0] + 4, this.heroShotPositions[shotType][1] + 4, 10, 10);
            if (iceHit) {
                this.heroShotFlying[shotType] = this.bullet.free = false;
                hero.updateReload();
                return true;
            } else {
                byte i;
                if (gameState == statePlaying) {
                    for (i = 0; i < 4; ++i) {
                        if (!slotFree[i] && slotActive[i] && this.rectsOverlap(spawnPositions[i][0] + 8, spawnPositions[i][1] + 8, this.heroShotPositions[shotType][0] + 4, this.heroShotPositions[shotType][1] + 4, 8, 8)) {
                            this.heroShotFlying[shotType] = this.bullet.free = false;
                            this.enemy.direction = this.spawnState[i];
                            // The shared Wanderer applies the hit to the enemy's stored life, and
                            // the new life is read back into spawnData.
                            this.enemy.hit(this.spawnData[i][0]);
                            this.spawnData[i][0] = this.enemy.getLife();
                            // At life 0 or below, the enemy's own shot is cancelled and its type
                            // is scored. spawnState 0 then starts the death animation in
                            // updateEnemies.
                            if (this.spawnData[i][0] <= 0) {
                                this.bulletActive[i] = this.bulletFlying[i] = false;
                                hero.addScore(this.spawnData[i][6], (byte) 2);
                                this.spawnState[i] = 0;
                            }
                            return true;
                        }
                    }
                    return false;
                } else {
                    if (gameState == stateMonsterTurn && this.hitsMonster(shotType)) {
                        this.monster.loseHitPoint();
                        this.heroShotFlying[shotType] = this.bullet.free = false;
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * The monster's box runs from getX()+8 to +32 on each axis, and the shot's covers its
     * pixels 2 to 7. Touching edges count as a hit.
     */
    private synchronized boolean hitsMonster(byte idx) {
        if (this.heroShotPositions[idx][0] + 2 <= this.monster.getX() + 32 && this.heroShotPositions[idx][0] + 7 >= this.monster.getX() + 8 && this.heroShotPositions[idx][1] + 2 <= this.monster.getY() + 32 && this.heroShotPositions[idx][1] + 7 >= this.monster.getY() + 8) {
            hero.updateReload();
            return true;
        } else {
            return false;
        }
    }

    /**
     * One playing frame, run after drawFrame has drawn the background: enemy bullets, hero shots,
     * enemies (or the freeze effect in their place), then the hero. The score comes last,
     * right-aligned at x 170.
     */
    private synchronized void updatePlaying() {
        updateBullets();
        updateHeroShots();
        if (!freezeActive)
            updateEnemies();
        else {
            updateFreezeEffect();
        }
        updateHero();
        drawNumber(hero.getScore(), 170);
    }

    /**
     * Monster-phase frame: the monster draws and acts, then the hero shots and the hero are
     * updated. No enemy slots or enemy bullets run in this phase.
     */
    private synchronized void updateMonsterState() {
        monster.draw(graphics);
        monster.tick();
        updateHeroShots();
        updateHero();
        drawNumber(hero.getScore(), 170);
    }

    /**
     * Moves living enemies and plays death animations. A living enemy keeps its direction while
     * its counter is below the limit and picks a new one when the counter reaches it. With limit
     * 4, the counter goes 1, 2, 3 while the enemy walks straight; at 4 a new direction is chosen
     * and the counter returns to 1. A dying enemy shows death frames 2, 1 and 0. Once the frame
     * goes below 0, its item is dropped, both counts fall by one and the slot is freed.
     */
    private synchronized void updateEnemies() {
        for (byte j = 0; j < 4; j++) {
            if (!slotFree[j] && slotActive[j]) {
                if (spawnState[j] == 1) {
                    enemy.setDirection(j);
                    enemy.isEnemy = true;
                    enemy.setTile(spawnData[j][6], spawnData[j][7]);
                    enemy.setPosition(spawnPositions[j][0], spawnPositions[j][1]);
                    enemy.setWalkPosition(spawnPositions[j][0], spawnPositions[j][1]);
                    enemy.life = spawnData[j][0];

                    if (spawnAnim[j][0] < spawnAnim[j][1]) {
                        this.enemy.applyDirection(this.spawnData[j][7], j, false);
                        spawnAnim[j][0]++;
                    } else {
                        spawnAnim[j][0] = 1;
                        this.enemy.applyDirection(this.enemy.chooseDirection(this.spawnData[j][7]), j, true);
                        this.spawnData[j][7] = this.enemy.lastDirection;
                    }

                    spawnPositions[j][0] = this.enemy.getX();
                    spawnPositions[j][1] = this.enemy.getY();
                    this.enemy.draw(this.graphics);
                } else if (this.spawnState[j] == 0) {
                    deathSprite.setFrame(this.spawnData[j][1]);
                    deathSprite.setPosition(spawnPositions[j][0], spawnPositions[j][1]);
                    this.spawnData[j][1]--;
                    deathSprite.draw(this.graphics);
                    if (this.spawnData[j][1] < 0) {
                        if (this.spawnItem[j] != -1)
                            this.spawnPickup(this.spawnItem[j], spawnPositions[j][0], spawnPositions[j][1]);
                        aliveCount = (byte) (aliveCount - 1);
                        spawnLimit = (byte) (spawnLimit - 1);
                        slotActive[j] = false;
                        slotFree[j] = true;
                    }
                }
            }
        }
    }

    /**
     * While the hero is dying (alive not 1), firing is off and the death frame is
     * hero.deathFrame. It counts down until frame 0 makes the hero inactive, and from then
     * awaitRespawn handles the respawn.
     */
    private void updateHero() {
        if (hero.active) {
            hero.setEnemy(false);
            // Pickups are checked only when hero.moving is set, and the flag is cleared here so
            // each move triggers one check.
            if (hero.moving) {
                hero.moving = false;
                collectPickup();
            }
            if (hero.alive == 1) {
                if (this.shieldActive) {
                    // While shielded, the hero is drawn only when shieldTimer % 8 is 0 to 4, so it
                    // blinks as the timer counts down.
                    if (shieldTimer % 8 < 5) {
                        hero.draw(this.graphics);
                    }
                } else {
                    hero.draw(this.graphics);
                }
            } else {
                turnReady = false;
                deathSprite.setFrame(hero.deathFrame);
                deathSprite.draw(this.graphics);
                if (deathSprite.getFrame() == 0) {
                    hero.active = false;
                } else {
                    hero.deathFrame = (byte) (hero.deathFrame - 1);
                }
            }

        } else {
            // The score is saved before awaitRespawn so that respawnHero can restore it.
            levelScore = hero.getScore();
            awaitRespawn();
        }
    }

    /**
     * While playing with enemies left, any of the four banner cells reading 0 ends the game. Once
     * all 20 are dead, a level with monsters moves to the monster phase; otherwise the level is
     * cleared and saved. In the monster phase, Bomber.hitPoints at 0 or below clears the level, and
     * only cell (bannerCol, bannerRow) is tested for 0.
     */
    private synchronized void checkLevelEnd() {
        switch (gameState) {
            case statePlaying:
                if (spawnLimit > 0) {
                    if (seaBoard.getCell(bannerCol, bannerRow) != 0 && seaBoard.getCell(bannerCol + 1, bannerRow) != 0 && seaBoard.getCell(bannerCol, bannerRow - 1) != 0 && seaBoard.getCell(bannerCol + 1, bannerRow - 1) != 0) {
                        break;
                    }

                    levelScore = hero.getScore();
                    totalScore += levelScore;
                    panelY = 128;
                    gameState = stateGameOver;
                } else if (dragonNum > 0 || octopusNum > 0) {
                    gameState = stateMonsterTurn;
                } else {
                    // The level number advances before saving. Clearing level 2 therefore writes
                    // the score and lives for level 3 into records 5 and 6, which level select
                    // later reads.
                    ++level;
                    levelScore = hero.getScore();
                    totalScore += levelScore;
                    saveProgress(level);
                    gameState = stateLevelClear;
                }
                break;
            case stateMonsterTurn:
                if (Bomber.hitPoints <= 0) {
                    ++level;
                    levelScore = hero.getScore();
                    totalScore += levelScore;
                    saveProgress(level);
                    gameState = stateLevelClear;
                } else if (seaBoard.getCell(bannerCol, bannerRow) == 0) {
                    Log.logMemory("in the judgeBatter BannerCol =" + bannerCol + "BannerRow ==" + bannerRow);
                    levelScore = hero.getScore();
                    totalScore += levelScore;
                    panelY = 128;
                    gameState = stateGameOver;
                }
        }
    }

    //刷新
    private synchronized void drawFrame() {
        // Expires pickups whose 10 second lifetime has passed and recomputes anyPickupActive from
        // the slots left. It then draws the background image, the pickups and HUD, and the board
        // over them.
        if (anyPickupActive) {
            long now = System.currentTimeMillis();
            for (byte j = 0; j < 4; j++) {
                // An expiry of 0 marks a slot that is empty or already collected, so such a slot
                // is never expired again.
                if (now > pickupExpiry[j] && pickupExpiry[j] > 0) {
                    pickupTypes[j] = -1;
                    pickupExpiry[j] = 0;
                }
            }
            anyPickupActive = false;
            for (byte j = 0; j < 4; j++) {
                if (pickupTypes[j] >= 0) {
                    anyPickupActive = true;
                    break;
                }
            }
        }
        graphics.drawImage(mapImage, 0, 0, 0);
        drawPickupsAndHud();
        seaBoard.draw(graphics);
    }

    /**
     * turnReady lets only one shot or volley fly at a time; updateHeroShots and awaitRespawn set it
     * back.
     */
    private synchronized void handleKey(int key) {
        switch (key) {
            case KEY_SOFTKEY3:
                if (turnReady == true) {
                    turnReady = false;
                    fireAttack(false);
                }
                break;
            // The second soft key resumes from the exit prompt, opens that prompt during play,
            // leaves from the clear or game-over screens, and in level select starts the level
            // shown.
            case KEY_SOFTKEY2:
                if (confirmingExit) {
                    paused = false;
                    confirmingExit = false;
                    Main.instance.stopMusic();
                } else if (gameState == statePlaying || gameState == stateMonsterTurn) {
                    if (paused == false) {
                        paused = true;
                        confirmingExit = true;
                        Main.instance.stopMusic();
                    }
                } else if (gameState == stateLevelClear) {
                    visible = false;
                    exitRequested = true;
                    running = false;
                } else if (gameState == stateGameOver) {
                    running = false;
                    visible = false;
                    exitRequested = true;
                } else if (gameState == stateLevelSelect) {
                    pickupImage1 = null;
                    pickupImage2 = null;
                    pickupImage4 = null;
                    pickupImage0 = null;
                    pickupImage3 = null;
                    // startLevel rebuilds the level objects and opens the level stream; the
                    // loading state makes run() read that stream on its next pass.
                    startLevel(level);
                    gameState = stateLoading;
                }
                break;
            // The first soft key confirms leaving from the exit prompt, or moves from the clear
            // screen to level select.
            case KEY_SOFTKEY1:
                if (confirmingExit) {
                    running = false;
                    exitRequested = true;
                    visible = false;
                } else if (gameState == stateLevelClear) {
                    // Level data is cleared before level select, so mapTiles cells the next file
                    // does not list stay 0. itemCounts, dragonNum and octopusNum are not reset
                    // here, so a file that omits their tags keeps the old values.
                    clearLevelData();
                    gameState = stateLevelSelect;
                }
                break;
            case KEY_RIGHT_ARROW:
                // Level select only moves forward to a level with saved lives above 0. From level
                // 3 this reads records 7 and 8, and steps to 4 only if record 8 is above 0.
                if (gameState == stateLevelSelect && loadProgress((byte) (level + 1))[1] > 0) {
                    level++;
                }
                break;
            case KEY_LEFT_ARROW:
                if (gameState == stateLevelSelect && level > 1) {
                    level--;
                }
                break;
            // Key 5 fires a single shot, the same as the third soft key.
            case KEY_NUM5:
                if (turnReady) {
                    turnReady = false;
                    fireAttack(false);
                }
                break;
            // The pound key fires the spread; fireAttack shows what happens when no ammo is left.
            case KEY_POUND:
                if (turnReady == true) {
                    turnReady = false;
                    fireAttack(true);
                } else {
                    if (specialAmmo <= 0) {
                        turnReady = false;
                    }
                }
                break;
            case KEY_STAR:
                if (!confirmingExit) {
                    paused = !paused;
                    if (paused) {
                        Main.instance.stopMusic();
                    }
                }
                break;
        }
    }


    /**
     * Updates keyState from the pressed keys, handles the key, then passes it on to the base
     * class.
     */
    public void keyPressed(int key) {
        keyState = consumePressedKeys();
        handleKey(key);
        super.keyPressed(key);
    }

    /**
     * While a movement is still running, repeats the last step in the current direction without
     * reading keys. Otherwise, during play, the first set bit among 2, 64, 4 and 32 picks facing
     * 1, 0, 2 or 3. The hero turns even if tryMove refuses, and a successful move stores the speed
     * and restarts the counter. With keyRepeat[1] at 4, a press gives four moves: one now and
     * three more as the counter goes 4, 3, 2. At 2, it gives two moves.
     */
    private synchronized void handleDirectionKeys() {
        if (keyRepeat[0] > 1) {
            hero.move(hero.direction, lastValue);
            keyRepeat[0] = (byte) (keyRepeat[0] - 1);
        } else if ((keyState & 2) != 0) {
            if (gameState == statePlaying || gameState == stateMonsterTurn) {
                hero.direction = 1;
                hero.setTile(hero.weaponLevel, hero.direction);
                if (hero.tryMove((short) 1)) {
                    lastValue = hero.speed;
                    hero.move((short) 1, lastValue);
                    keyRepeat[0] = keyRepeat[1];
                }
            }
        } else if ((keyState & 64) != 0) {
            if (gameState == statePlaying || gameState == stateMonsterTurn) {
                hero.direction = 0;
                hero.setTile(hero.weaponLevel, hero.direction);
                if (hero.tryMove((short) 0)) {
                    lastValue = hero.speed;
                    hero.move((short) 0, lastValue);
                    keyRepeat[0] = keyRepeat[1];
                }
            }
        } else if ((keyState & 4) != 0) {
            if (gameState == statePlaying || gameState == stateMonsterTurn) {
                hero.direction = 2;
                hero.setTile(hero.weaponLevel, hero.direction);
                if (hero.tryMove((short) 2)) {
                    lastValue = hero.speed;
                    hero.move((short) 2, lastValue);
                    keyRepeat[0] = keyRepeat[1];
                }
            }
        } else if ((keyState & 32) != 0) {
            if (gameState == statePlaying || gameState == stateMonsterTurn) {
                hero.direction = 3;
                hero.setTile(hero.weaponLevel, hero.direction);
                if (hero.tryMove((short) 3)) {
                    lastValue = hero.speed;
                    hero.move((short) 3, lastValue);
                    keyRepeat[0] = keyRepeat[1];
                }
            }
        }
    }

    /**
     * Draws the level-clear panel with the level score, total score and lives, sliding it up 3
     * pixels a frame from 128. It reaches 0 after 43 frames, and the soft key labels appear on the
     * frames drawn at 0.
     */
    private void drawClearScreen() {
        graphics.setColor(0);
        graphics.fillRect(0, this.panelY, getWidth(), getHeight());
        // 16777215 is 0xFFFFFF, white, used for the rule lines and the text.
        graphics.setColor(16777215);
        graphics.fillRect(0, this.panelY + 30, 176, 3);
        this.flagSprite.setPosition(5, this.panelY + 80);
        this.flagSprite.draw(this.graphics);
        this.flagSprite.nextFrame();
        this.graphics.setFont(smallFont);
        this.graphics.drawString("过", 50, this.panelY + 45, 0);
        this.graphics.drawString("关", 90, this.panelY + 45, 0);
        this.graphics.drawString("您的战绩：", 40, this.panelY + 70, 0);
        this.graphics.drawString("本关得分：" + String.valueOf(levelScore), 40, this.panelY + 90, 0);
        this.graphics.drawString("总得分：" + String.valueOf(this.totalScore), 40, this.panelY + 110, 0);
        this.graphics.drawString("剩余生命数：" + String.valueOf(lives), 40, this.panelY + 130, 0);
        this.graphics.fillRect(0, this.panelY + 160, 176, 3);
        if (this.panelY == 0) {
            this.uiPainter.drawLabels("继续", "退出", 16777215, getWidth(), getHeight(), this.graphics);
        }

        if (this.panelY > 0) {
            this.panelY -= 3;
        }

        if (this.panelY <= 0) {
            this.panelY = 0;
        }

    }

    /**
     * Stores the total score in record 2 × level − 1 and the lives in record 2 × level. This
     * happens only for levels above 1, only when the store already has data, and only when the
     * saved lives are not above the current lives. Saving level 4 with 3 lives over a saved 2
     * writes records 7 and 8.
     */
    private void saveProgress(byte level) {
        if (level > 1 && !Main.store.isEmpty(Main.recordStoreName)) {
            int[] saved = new int[2];
            saved[1] = Main.store.readInt2(Main.recordStoreName, level * 2);
            if (saved[1] <= lives) {
                Main.store.writeInt2(Main.recordStoreName, this.totalScore, 2 * level - 1);
                Main.store.writeInt2(Main.recordStoreName, lives, level * 2);
            }
        }

    }

    /**
     * Fills spawnTable for the level's 20 spawns. Column 0 gets the shuffled enemy types from
     * typeCounts. Column 1 gets an item type from itemCounts, or -1. typeCounts must sum to at
     * least 20 so every row has an enemy type. itemCounts must sum to between 1 and 20 so
     * spawnGapSize is at least 1.
     */
    private synchronized void buildSpawnTable() {
        byte[] orderedEnemyTypes = shuffleBytes(itemCounts);

        byte[] enemyTypes = shuffleBytes(typeCounts);

        byte[] assignedTypes = new byte[20];

        byte remainderSlots = (byte) orderedEnemyTypes.length;

        // With 5 items the gap is 4: the 20 spawns form five blocks of 4, and each block gets one
        // item at a random offset inside it, taken from the end of the shuffled item list. With 3
        // items the gap is 6. A fourth block then starts at spawn 18, but the three items are used
        // up, so a hit there only takes itemIndex to -1 and places nothing.
        byte spawnGapSize = (byte) (20 / remainderSlots);

        byte slotCounter = 0;

        boolean assignmentMade = false;

        int randomOffsetValue = 0;

        byte itemIndex = remainderSlots;

        Random random = new Random();

        randomOffsetValue = random.nextInt() % spawnGapSize;

        if (randomOffsetValue < 0) {
            randomOffsetValue *= -1;
        }

        for (byte j = 0; j < 20; j++) {
            assignedTypes[j] = -1;

            if (slotCounter >= spawnGapSize) {
                slotCounter = 0;

                randomOffsetValue = random.nextInt() % spawnGapSize;

                if (randomOffsetValue < 0)
                    randomOffsetValue *= -1;

                assignmentMade = false;
            }

            if (assignmentMade == false && randomOffsetValue == slotCounter) {
                itemIndex = (byte) (itemIndex - 1);

                if (itemIndex >= 0) {
                    assignedTypes[j] = orderedEnemyTypes[itemIndex];
                }

                assignmentMade = true;
            }

            slotCounter++;

            spawnTable[j][0] = enemyTypes[j];

            spawnTable[j][1] = assignedTypes[j];
        }
    }

    /**
     * Turns a count per index into a shuffled list of indices, with each index j appearing
     * counts[j] times. For example, {2, 0, 1} gives three entries, two 0s and one 2, in random
     * order. Each draw picks uniformly among the indices that still have copies left, not weighted
     * by how many copies remain. An index whose count runs out is removed by shifting the later
     * ones down. All-zero counts give an empty list.
     */
    private byte[] shuffleBytes(byte[] orderedArray) {
        int randomIndex = 0;
        Random random = new Random();
        byte totalValue = 0;
        byte distinctCount = 0;
        byte arrayLen = (byte) orderedArray.length;
        byte[][] distinctValues = new byte[arrayLen][2];
        for (byte j = 0; j < arrayLen; j++) {
            if (orderedArray[j] != 0) {
                distinctValues[distinctCount][0] = orderedArray[j];
                distinctValues[distinctCount][1] = j;
                totalValue = (byte) (totalValue + orderedArray[j]);
                distinctCount = (byte) (distinctCount + 1);
            }
        }
        byte[] shuffled = new byte[totalValue];
        for (byte returnIdx = 0; returnIdx < totalValue; returnIdx++) {
            shuffled[returnIdx] = -1;
            if (distinctCount != 0) {
                randomIndex = random.nextInt() % distinctCount;
                if (randomIndex < 0) {
                    randomIndex *= -1;
                }
            }
            shuffled[returnIdx] = distinctValues[randomIndex][1];
            distinctValues[randomIndex][0] -= 1;
            if (distinctValues[randomIndex][0] <= 0) {
                for (int rebuildIdx = randomIndex; rebuildIdx < distinctCount - 1; rebuildIdx++) {
                    distinctValues[rebuildIdx][0] = distinctValues[rebuildIdx + 1][0];
                    distinctValues[rebuildIdx][1] = distinctValues[rebuildIdx + 1][1];
                }
                distinctCount -= 1;
            }
        }
        return shuffled;
    }

    /**
     * Reads one record from the level stream per call: a one-byte tag, then its fields, each also
     * one byte. Tags 1 and 2 set a map cell and the banner, 3 to 8 set item counts, 9 to 12 enemy
     * type counts, 13 and 14 the spawn points, and 15 and 16 the monster counts. Tag 17 draws the
     * load progress, 19 adds an ice block, 18 and 20 are skipped, and 21 finishes loading. Any
     * other tag reads nothing more.
     */
    private synchronized void readResource() {
        byte dataLen = 1;
        int dataType = Main.instance.readInt(resourceStream, dataLen);
        switch (dataType) {
            //第一项数据：地图数据
            case 1:
                int row = Main.instance.readInt(resourceStream, dataLen);
                int col = Main.instance.readInt(resourceStream, dataLen);
                byte mapCellValue = (byte) Main.instance.readInt(resourceStream, dataLen);
                mapTiles[row][col] = mapCellValue;
                break;
            //读取主楼的位置
            case 2:
                bannerRow = (byte) Main.instance.readInt(resourceStream, dataLen);
                bannerCol = (byte) Main.instance.readInt(resourceStream, dataLen);
                setFlagPosition(bannerRow, bannerCol);
                break;
            //各种数据
            case 3:
                itemCounts[0] = (byte) Main.instance.readInt(resourceStream, dataLen);
                break;
            case 4:
                itemCounts[1] = (byte) Main.instance.readInt(resourceStream, dataLen);
                break;
            case 5:
                itemCounts[2] = (byte) Main.instance.readInt(resourceStream, dataLen);
                break;
            case 6:
                itemCounts[3] = (byte) Main.instance.readInt(resourceStream, dataLen);
                break;
            case 7:
                itemCounts[4] = (byte) Main.instance.readInt(resourceStream, dataLen);
                break;
            case 8:
                itemCounts[5] = (byte) Main.instance.readInt(resourceStream, dataLen);
                break;
            case 9:
                typeCounts[0] = (byte) Main.instance.readInt(resourceStream, dataLen);
                break;
            case 10:
                typeCounts[1] = (byte) Main.instance.readInt(resourceStream, dataLen);
                break;
            case 11:
                typeCounts[2] = (byte) Main.instance.readInt(resourceStream, dataLen);
                break;
            case 12:
                typeCounts[3] = (byte) Main.instance.readInt(resourceStream, dataLen);
                break;
            //读取A位置
            case 13:
                // Spawn points are stored in pixels as cell index × 8, so a record of 24 and 11
                // gives 192 and 88.
                spawnPosA[0] = (short) (Main.instance.readInt(resourceStream, dataLen) * 8);
                spawnPosA[1] = (short) (Main.instance.readInt(resourceStream, dataLen) * 8);
                break;
            case 14:
                spawnPosB[0] = (short) (Main.instance.readInt(resourceStream, dataLen) * 8);
                spawnPosB[1] = (short) (Main.instance.readInt(resourceStream, dataLen) * 8);
                break;
            //怪兽数量
            case 15:
                Log.logMemory("in the case 15 ");
                dragonNum = (byte) Main.instance.readInt(resourceStream, dataLen);
                Log.logMemory("in the case 15 end dragoNUM = " + dragonNum);
                break;
            case 16:
                Log.logMemory("in the case 16 ");
                octopusNum = (byte) Main.instance.readInt(resourceStream, dataLen);
                Log.logMemory("in the case 16 end  octopusNUM =" + octopusNum);
                break;
            //进度条
            case 17:
                int proValue = Main.instance.readInt(resourceStream, dataLen);
                uiPainter.fillScreen(16777215);

                uiPainter.drawProgressBar(10, 100, 156, 8, proValue, 0, 16728128, "加载中.....", 255, this.graphics);
                break;
            case 18:
                Main.instance.readInt(resourceStream, dataLen);
                break;
            //读取冰块坐标
            case 19:
                // iceCount counts ice records while the id chooses the entry, so ids must run from
                // 0 to count − 1 for hitsIce and buildMap to see every block. The array holds 12.
                iceCount++;
                byte iceId = (byte) Main.instance.readInt(resourceStream, dataLen);
                byte iceRow = (byte) Main.instance.readInt(resourceStream, dataLen);
                byte iceCol = (byte) Main.instance.readInt(resourceStream, dataLen);
                icePositions[iceId][1] = (short) (iceRow * 8);
                icePositions[iceId][0] = (short) (iceCol * 8);
                break;
            case 20:
                Main.instance.readInt(resourceStream, dataLen);
                Main.instance.readInt(resourceStream, dataLen);
                break;
            case 21:
                uiPainter.fillScreen(16777215);
                uiPainter.drawProgressBar(10, 100, 156, 8, 100, 0, 16728128, "加载完毕", 255, this.graphics);
                // Order matters here. The map needs mapTiles and the ice data, the hero needs
                // spawn point A, the spawn table needs the counts, and spawnMonster needs the
                // monster counts and the hero, all read from earlier records.
                buildMap();
                respawnHero(true, false);
                buildSpawnTable();
                spawnMonster();
                gameState = statePlaying;
                try {
                    resourceStream.close();
                } catch (IOException e) {
                }
                resourceStream = null;
                // A flag sprite left from an earlier level moves to this level's banner; otherwise
                // run() creates one later at flagPos.
                if (flagSprite != null) {
                    flagSprite.setPosition(flagPos[0], flagPos[1]);
                }
                Log.logMemory("in the readRes read has null");
                try {
                    Thread.sleep(200);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
                break;
            default:
                break;
        }

    }


    /**
     * Runs when the loop ends with exitRequested. It resets the play flags and counters, drops the
     * references to the board, hero, enemy, bullet and images, and calls Main.instance.showMenu
     * with 4.
     */
    private synchronized void resetGame() {
        turnReady = true;
        levelScore = 0;

        paused = false;
        confirmingExit = false;
        gameState = statePlaying;
        spawnLimit = (byte) 20;
        aliveCount = (byte) 0;
        if (seaBoard != null) {
            seaBoard = null;
        }
        if (hero != null) {
            hero = null;
        }
        if (enemy != null) {
            enemy = null;
        }
        if (mapImage != null) {
            mapImage = null;
        }
        if (bullet != null) {
            bullet = null;
        }
        if (pickupImage1 != null) {
            pickupImage1 = null;
        }
        if (pickupImage2 != null) {
            pickupImage2 = null;
        }
        if (pickupImage4 != null) {
            pickupImage4 = null;
        }
        if (pickupImage0 != null) {
            pickupImage0 = null;
        }
        if (pickupImage3 != null) {
            pickupImage3 = null;
        }
        if (flagSprite != null) {
            flagSprite = null;
        }
        if (iconImage != null) {
            iconImage = null;
        }
        Main.instance.showMenu((short) 4);
    }

    /**
     * Prepares for the next level: clears the pause and the exit prompt, resets the spawn
     * counters, and zeroes typeCounts and every map cell. The gameState set here is replaced by
     * level select right after, in handleKey.
     */
    private synchronized void clearLevelData() {
        Log.logMemory("in the passGame 0001");
        paused = false;
        confirmingExit = false;
        gameState = statePlaying;
        spawnLimit = 20;
        aliveCount = 0;
        Log.logMemory("in the passGame 0002");
        for (byte j = 0; j < 4; j++) {
            typeCounts[j] = 0;
        }
        for (byte row = 0; row < 26; row++) {
            for (byte col = 0; col < 22; col++) {
                mapTiles[row][col] = 0;
            }
        }
        Log.logMemory("in the passGame 0003");
    }

    /**
     * Rebuilds the level objects in dependency order: the board, the background from the current
     * mapTiles, a new hero placed at spawn point A, the enemy slots, the bullet with that hero,
     * then loadLevel to open the stream. The real map and spawn points come later, from the
     * stream's final record.
     */
    private void startLevel(byte level) {
        exitRequested = false;
        turnReady = true;
        specialAmmo = 10;
        panelY = 128;
        initSeaBoard();
        buildMap();
        hero = createHero();
        respawnHero(true, false);
        initEnemies();
        initBullet();
        loadLevel(level);
    }

    /**
     * Shows the level selector: blinking arrows, the level number and, for levels above 1, the
     * saved total score and lives. Level 1 shows score 0 and 4 lives, the values loadLevel uses
     * for it.
     */
    private synchronized void drawLevelIntro() {
        int[] empty = new int[2];
        int[] progress = loadProgress(level);
        graphics.setColor(0);
        graphics.fillRect(0, 0, getWidth(), getHeight());
        graphics.setFont(smallFont);
        this.uiPainter.drawBlinkingArrow(16766976, 3, 40, 27, 8, 8, 2, 0);
        this.uiPainter.drawBlinkingArrow(16766976, 4, 120, 27, 8, 8, 2, 0);
        graphics.setColor(16777215);
        graphics.fillRect(0, 12, 176, 3);
        graphics.drawString("第", 55, 25, 0);
        graphics.drawString(String.valueOf(level), 76, 25, 0);
        graphics.drawString("关", 95, 25, 0);
        if (level > 1) {
            graphics.drawString("上一关：", 30, 65, 0);
            graphics.drawString("总得分：" + String.valueOf(progress[0]), 30, 90, 0);
            graphics.drawString("剩余生命数：" + String.valueOf(progress[1]), 30, 115, 0);
        } else {
            graphics.drawString("重新开始！加油！：", 30, 65, 0);
            graphics.drawString("分数：0", 30, 90, 0);
            graphics.drawString("生命数：4", 30, 115, 0);
        }

        graphics.fillRect(0, 160, 176, 3);
        this.uiPainter.drawLabels(null, "开始", 16777215, getWidth(), getHeight(), this.graphics);
    }

    /**
     * 读取存档：总得分和剩余生命数
     */
    private int[] loadProgress(byte levelNumber) {
        // Level n is stored as two records, the score in 2n − 1 and the lives in 2n, so level 1
        // uses records 1 and 2. With an empty store, both values stay 0.
        int[] progress = new int[2];
        if (!Main.store.isEmpty(Main.recordStoreName)) {
            progress[0] = Main.store.readInt2(Main.recordStoreName, 2 * levelNumber - 1);
            progress[1] = Main.store.readInt2(Main.recordStoreName, levelNumber * 2);
        }

        return progress;
    }

    /**
     * 窗口不可见
     */
    public void hideNotify() {
        // Clearing visible ends the inner frame loop in run() until showNotify sets it again.
        this.visible = false;//不可见
        keyState = 0;//键盘状态置0
        Main.instance.stopMusic();//停止音乐
    }

    /**
     * 窗口可见
     */
    public void showNotify() {
        // Clears keyState before the frame loop resumes.
        keyState = 0;
        this.visible = true;
    }

    /**
     * Waits one second, takes the buffer graphics, then repeats frames while running and visible,
     * flushing the buffer after each one. Loading passes are not paced, so the level stream is
     * read as fast as records come; other passes are spaced at least 300 ms apart. When running
     * goes false, it waits ten times 20 ms and, if an exit was requested, stops the music and
     * resets the game.
     */
    public void run() {
        try {
            Thread.sleep(1000);
        } catch (Exception e) {
        }
        graphics = getBufferGraphics();
        uiPainter.setTarget(graphics, 176, 208);
        keyState = consumePressedKeys();
        uiPainter.fillScreen(16777215);
        long lastFrame = System.currentTimeMillis();
        long lastSpawn = lastFrame;

        while (running) {
            while (visible) {
                if (gameState == stateLoading) {
                    readResource();
                    flush();
                    continue;
                }
                long duration;
                // Pads each frame to 300 ms: a frame that starts 120 ms after the last one sleeps
                // the remaining 180 ms.
                if ((duration = System.currentTimeMillis() - lastFrame) < 300L) {
                    try {
                        Thread.sleep(300L - duration);
                    } catch (Exception e) {
                    }
                }
                lastFrame = System.currentTimeMillis();
                // While paused, only the pause text or the exit prompt is drawn over the last
                // frame; keys are not polled and nothing moves.
                if (paused) {
                    Main.instance.stopMusic();
                    graphics.setFont(smallFont);
                    if (confirmingExit) {
                        graphics.setColor(16777215);
                        graphics.drawString("退出游戏", 60, 100, 0);
                        uiPainter.drawLabels("是", "否", 16777215, getWidth(), getHeight(), graphics);
                    } else {
                        graphics.setColor(16777215);
                        graphics.drawString("暂  停", 70, 100, 0);
                    }
                } else {
                    keyState = consumePressedKeys();
                    handleDirectionKeys();
                    switch (gameState) {
                        case statePlaying:
                            if (GameScreen.musicOn) {
                                Main.instance.playMusic(true);
                            }
                            // An enemy is tried at most every 3 seconds, and only while fewer than
                            // 4 are alive and fewer than spawnLimit remain. lastSpawn resets even
                            // when spawnEnemy could not place one.
                            if (lastFrame - lastSpawn > 3000L && aliveCount < 4 && aliveCount < spawnLimit) {
                                spawnEnemy();
                                lastSpawn = lastFrame;
                            }
                            drawFrame();
                            updatePlaying();
                            // The flag sprite is created on the first playing frame and drawn from
                            // the next frame on. Its frame order holds each of frames 0, 1, 2, 1
                            // for two ticks.
                            if (flagSprite == null) {
                                flagSprite = new TileSprite(Renderer.loadImage("/res/qizhi.png"), 19, 32);
                                flagSprite.setPosition(flagPos[0], flagPos[1]);
                                int[] frameOrder = new int[]{0, 0, 1, 1, 2, 2, 1, 1};
                                flagSprite.setFrameOrder(frameOrder);
                            } else {
                                flagSprite.draw(graphics);
                            }
                            flagSprite.nextFrame();
                            checkLevelEnd();
                            break;
                        case stateGameOver:
                            if (GameScreen.musicOn) {
                                Main.instance.playMusic(true);
                            }
                            drawFrame();
                            // The game-over image slides up 2 pixels a frame from 128 to 80, which
                            // takes 24 frames, and the exit label appears once it rests at 80.
                            if (panelY > 80) {
                                if (gameOverImage == null) {
                                    gameOverImage = Renderer.loadImage("/res/gameover.png");
                                }
                                graphics.drawImage(gameOverImage, 48, panelY, 0);
                                panelY -= 2;
                            } else {
                                graphics.drawImage(gameOverImage, 48, 80, 0);
                                uiPainter.drawLabels(null, "退出", 16777215, getWidth(), getHeight(), graphics);
                            }
                            break;
                        case stateLevelClear:
                            if (GameScreen.musicOn) {
                                Main.instance.playMusic(true);
                            }
                            drawClearScreen();
                            break;
                        case stateLevelSelect:
                            drawLevelIntro();
                            break;
                        case stateMonsterTurn:
                            drawFrame();
                            updateMonsterState();
                            if (flagSprite == null) {
                                flagSprite = new TileSprite(Renderer.loadImage("/res/qizhi.png"), 19, 32);
                                flagSprite.setPosition(flagPos[0], flagPos[1]);

                                int[] frameOrder = new int[]{0, 0, 1, 1, 2, 2, 1, 1};
                                flagSprite.setFrameOrder(frameOrder);
                            } else {
                                flagSprite.draw(graphics);
                            }
                            flagSprite.nextFrame();
                            checkLevelEnd();
                            break;

                    }
                }
                flush();
            }
        }
        for (int i = 0; i < 10; ++i) {
            try {
                Thread.sleep(20L);
            } catch (InterruptedException e) {
            }
        }

        //退出时释放资源
        if (exitRequested) {
            Main.instance.stopMusic();
            resetGame();
        }

    }

}
