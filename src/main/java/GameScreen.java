/*
 * Runs the screens shown before a level starts: a timed splash, a music prompt, a menu moved
 * through with left and right, sub-screens for choosing a level, text pages and sound, and a short
 * loading step that hands over to SeaBattleCanvas. The numeric state field chooses what paint
 * draws and how keyPressed reacts. paint also moves the splash and loading counters forward, so
 * the repaint loop in run sets their pace. overlayOpen marks a sub-screen on top of the current
 * menu item. level serves first as the splash phase and then as the chosen level. Saved progress
 * comes from the record store named by Main.recordStoreName as a pair of ints per level.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameScreen extends FullCanvas implements Runnable {

    /**
     * Drawing surface of backImage; splash steps paint new pictures onto it without recreating the
     * image. It is set to null together with backImage when the menus give way to loading.
     */
    private Graphics buffer = null;
    /**
     * Static, so the music choice outlives this canvas; menu states call playMusic on every paint
     * while it is set.
     */
    public static boolean musicOn = false;
    /**
     * delay / 50 gives 20, so a splash step ends on the 21st paint.
     */
    private int delay = 1000;
    /**
     * Counts paints upward in state 1 and downward from 3 in state 9; it resets to 0 when a splash
     * step ends.
     */
    private byte frameTicks;
    /**
     * Starts at -1 as the splash phase, is set to 1 when the splash ends, and from then on holds
     * the level to start.
     */
    private byte level = -1;
    /**
     * While true, a sub-screen covers the current menu item, and left and right act on that
     * sub-screen instead of moving through the menu.
     */
    public boolean overlayOpen = false;
    public Renderer ui = new Renderer();
    public Graphics screen;
    /**
     * The two values for the level shown in level choice, filled by loadStats; drawLevelSelect
     * only displays them above level 1.
     */
    private int[] stats = new int[2];
    /**
     * Drives paint and keyPressed: 1 runs the splash, 2 the music prompt, 3 to 8 the menu items,
     * and 9 loading.
     */
    public short state;
    public Image backImage = null;

    /**
     * Builds a fresh 176 by 208 background with one picture centred on it: softstar.png for key 1,
     * 60.png otherwise. The key then becomes the state, so key 1 starts the splash timer in paint.
     */
    public void loadBackground(short key) {
        backImage = Image.createImage(176, 208);
        buffer = backImage.getGraphics();
        overlayOpen = false;
        if (key == 1) {
            buffer.drawImage(Renderer.loadImage("/res/softstar.png"), backImage.getWidth() / 2, backImage.getHeight() / 2, Graphics.VCENTER | Graphics.HCENTER);
        } else {
            buffer.drawImage(Renderer.loadImage("/res/60.png"), backImage.getWidth() / 2, backImage.getHeight() / 2, Graphics.VCENTER | Graphics.HCENTER);
        }
        state = key;
    }

    public void drawState(short key, Graphics screen) {
        // Layers are drawn in order (background, both arrows, then the item label), so each sits
        // on top of the one before.
        screen.drawImage(backImage, 0, 0, 0);
        ui.drawBlinkingArrow(0xffd800, 3, 48, 190, 8, 8, Graphics.VCENTER, 0);
        ui.drawBlinkingArrow(0xffd800, 4, 115, 190, 8, 8, Graphics.VCENTER, 0);
        // One shared menu TileSprite from Main.assets is moved and reframed for each state: states
        // 3 to 8 use frames 1, 0, 3, 2, 4 and 5.
        switch (key) {
            case 3:
                Main.assets.menuSprite((byte) 1, 58, 188).draw(screen);
                break;
            case 4:
                Main.assets.menuSprite((byte) 0, 58, 188).draw(screen);
                break;
            case 5:
                Main.assets.menuSprite((byte) 3, 58, 188).draw(screen);
                break;
            case 6:
                Main.assets.menuSprite((byte) 2, 58, 188).draw(screen);
                break;
            case 7:
                Main.assets.menuSprite((byte) 4, 58, 188).draw(screen);
                break;
            case 8:
                Main.assets.menuSprite((byte) 5, 58, 188).draw(screen);
                break;
        }
    }

    public void paint(Graphics g) {
        // Kept so that drawLevelSelect, which takes no Graphics, can draw during this paint; it is
        // valid only while paint runs.
        screen = g;
        ui.setTarget(g, getWidth(), getHeight());
        ui.fillScreen(0xffffff);
        switch (state) {
            case 1:
                // Splash trace: level goes from -1 to 0 with no new picture, then 1 draws
                // gamecool.png, 2 draws 60.png, and 3 draws nothing. frameTicks is not reset on
                // the last step, so the paint after that step sets level to 1 and moves to the
                // music prompt.
                frameTicks++;
                if (frameTicks > delay / 50) {
                    if (level < 3) {
                        level = (byte) (level + 1);
                        switch (level) {
                            case 1:
                                buffer.drawImage(Renderer.loadImage("/res/gamecool.png"), backImage.getWidth() / 2, backImage.getHeight() / 2, Graphics.VCENTER | Graphics.HCENTER);
                                break;
                            case 2:
                                buffer.drawImage(Renderer.loadImage("/res/60.png"), backImage.getWidth() / 2, backImage.getHeight() / 2, Graphics.VCENTER | Graphics.HCENTER);
                                break;
                        }
                        frameTicks = 0;
                    } else {
                        level = 1;
                        state = 2;
                    }
                }
                screen.drawImage(backImage, 0, 0, 0);
                break;
            case 2:
                g.setColor(0);
                g.fillRect(0, 0, getWidth(), getHeight());
                g.setColor(0xffffff);
                g.fillRect(0, 185, 176, 3);
                g.setFont(BufferedCanvas.smallFont);
                g.drawString("音乐效果", 58, 74, 0);
                g.drawString("是否开启", 58, 104, 0);
                // SOFTKEY1 in keyPressed turns music on and SOFTKEY2 turns it off.
                ui.drawLabels("是", "否", 0xFFFFFF, getWidth(), getHeight(), g);
                break;


            case 3:

                if (musicOn) {
                    Main.instance.playMusic(true);
                }

                // With the overlay open, state 3 shows level choice in place of the menu item.
                if (overlayOpen) {
                    drawLevelSelect();
                } else {
                    drawState((short) 3, g);
                }
                break;
            case 4:
                if (musicOn) {
                    Main.instance.playMusic(true);
                }
                drawState((short) 4, g);
                break;
            case 5:
                // Text page drawn over the menu item; SOFTKEY2 closes it.
                if (overlayOpen) {
                    g.setColor(0);
                    g.fillRect(0, 0, getWidth(), getHeight());
                    g.setFont(BufferedCanvas.smallFont);
                    ui.drawLabels(null, "返回", 0xFFFFFF, getWidth(), getHeight(), g);
                    drawLines("这是一款射击过关有游", "戏。游戏中玩家将守护", "宝藏岛不被敌人摧毁。", "并且，需要击倒海面上", "所有的敌人。", 5, 20, 20, g);
                    g.drawString("客服信息:010-00000000", 5, 130, g.TOP | g.LEFT);
                    g.drawString("support@company.example", 5, 155, 20);
                } else {
                    drawState((short) 5, g);
                }
                break;

            case 6:

                if (overlayOpen) {
                    g.setColor(0);
                    g.fillRect(0, 0, getWidth(), getHeight());
                    g.setColor(0xffffff);
                    g.setFont(BufferedCanvas.smallFont);
                    ui.drawLabels(null, "返回", 0xFFFFFF, getWidth(), getHeight(), g);
                    g.drawString("左右键进行操作", 25, 30, g.TOP | g.LEFT);
                    // The setting is applied on every paint, so a change to musicOn made by left
                    // or right takes effect on the next frame.
                    if (musicOn) {
                        Main.instance.playMusic(true);
                        g.drawString("游戏音乐开", getWidth() / 2 - 40, 140, 36);
                    } else {
                        Main.instance.stopMusic();
                        g.drawString("游戏音乐关", getWidth() / 2 - 40, 140, 36);
                    }


                } else {
                    drawState((short) 6, g);
                }
                break;

            case 7:
                if (overlayOpen) {
                    g.setColor(0);
                    g.fillRect(0, 0, getWidth(), getHeight());
                    g.setFont(BufferedCanvas.smallFont);
                    ui.drawLabels(null, "返回", 0xFFFFFF, getWidth(), getHeight(), g);
                    g.drawString("操作说明", 35, 15, g.TOP | g.LEFT);
                    drawLines("确认：数字键5", "攻击：数字键5", "必杀：符号键#", "暂停：符号键*", "移动：导航键或数字键", 5, 40, 20, g);
                    g.drawString("2、4、6、8", 35, 140, g.TOP | g.LEFT);
                } else {
                    drawState((short) 7, g);
                }
                break;
            case 8:
                drawState((short) 8, g);
                break;
            case 9:
                // After frameTicks counts down from 3, the third paint stops the repaint loop,
                // creates the level canvas for the chosen level and shows it.
                Main.instance.stopMusic();
                frameTicks--;
                if (frameTicks <= 0) {
                    running = false;
                    Log.logMemory("in the ST_LOADING...");
                    initLevel();
                    Main.instance.showGameScreen();
                }
                break;

        }
    }

    /**
     * Draws five lines with the TOP|LEFT anchor (20). For example, y 20 and offset 20 place them
     * at 20, 40, 60, 80 and 100.
     */
    private void drawLines(final String text1, final String text2, final String text3, final String text4, final String text5, int x, int y, int offset, Graphics g) {
        g.drawString(text1, x, y, 20);
        g.drawString(text2, x, y + offset, 20);
        g.drawString(text3, x, y + offset * 2, 20);
        g.drawString(text4, x, y + offset * 3, 20);
        g.drawString(text5, x, y + offset * 4, 20);
    }

    /**
     * Creates the level canvas only when Main has none, so a repeated call keeps the existing one.
     */
    public void initLevel() {
        if (Main.instance.gameScreen == null) {
            Main.instance.gameScreen = new SeaBattleCanvas(level);
        }
    }
    /**
     * Called when a key is pressed.
     */

    public void keyPressed(int keyCode) {
        super.keyPressed(keyCode);
        Log.logMemory("in the keyPressed keynum =" + keyCode);
        switch (keyCode) {
            // In the prompt, SOFTKEY2 turns music off and moves to state 3 if there is saved
            // progress, else to 4. In states 3, 5, 6 and 7 it closes an open overlay.
            case KEY_SOFTKEY2:
                switch (state) {
                    case 2:
                        Main.instance.stopMusic();
                        musicOn = false;
                        if (hasSavedLevel()) {
                            state = 3;
                        } else {
                            state = 4;
                        }
                        break;
                    case 3:
                        if (overlayOpen) {
                            overlayOpen = false;
                        }
                        break;
                    case 5:
                        if (overlayOpen) {
                            overlayOpen = false;
                        }
                        break;
                    case 6:
                        if (overlayOpen) {
                            overlayOpen = false;
                        }
                        break;
                    case 7:
                        if (overlayOpen) {
                            overlayOpen = false;
                        }
                        break;
                }
                break;
            // In the prompt, SOFTKEY1 turns music on. In state 3 it starts a game only when level
            // choice is open, using the level picked there.
            case KEY_SOFTKEY1:
                switch (state) {
                    case 2:
                        musicOn = true;
                        Main.instance.playMusic(true);
                        if (hasSavedLevel()) {
                            state = 3;
                        } else {
                            state = 4;
                        }
                        break;
                    case 3:
                        if (this.overlayOpen) {
                            // Gives three paints of state 9 before the level loads. Dropping the
                            // background lets it be reclaimed before the level is built.
                            frameTicks = 3;
                            backImage = null;
                            buffer = null;
                            state = 9;


                        }

                        break;
                }
                break;
            // Selects the current item: states 3, 5, 6 and 7 open their overlay, 4 starts a new
            // game at level 1, and 8 shuts down.
            case KEY_SOFTKEY3:
                switch (state) {
                    case 3:
                    case 5:
                    case 6:
                    case 7:
                        overlayOpen = true;
                        break;
                    case 4:
                        frameTicks = 3;
                        level = 1;
                        backImage = null;
                        buffer = null;
                        state = 9;
                        break;
                    case 8:
                        running = false;
                        Main.shutdown();
                        break;
                }
                break;
            // Does the same as SOFTKEY3. With level choice open it only keeps the overlay open and
            // does not start a game.
            case KEY_NUM5:
                if (state != 7 && state != 5 && state != 6 && state != 3) {
                    if (state == 4) {
                        frameTicks = 3;
                        level = 1;
                        backImage = null;
                        buffer = null;
                        state = 9;
                    } else if (state == 8) {
                        running = false;
                        Main.shutdown();

                    }

                } else {
                    overlayOpen = true;
                }

                break;
            case KEY_LEFT_ARROW:

                // Left wraps from 3 to 8. From 4 it goes to 3 only when there is saved progress,
                // else it goes to 8.
                if (!overlayOpen) {
                    if (state > 3) {
                        if (state == 4) {
                            if (hasSavedLevel()) {
                                state--;
                                overlayOpen = false;
                            } else {
                                state = 8;
                            }

                        } else {
                            state--;
                            overlayOpen = false;
                        }
                    } else {
                        if (state == 3) {
                            state = 8;
                        }
                    }
                } else {
                    if (state == 3 && overlayOpen) {

                        // Steps back one level and reloads its values. level can reach 0 here;
                        // drawLevelSelect raises it back to 1.
                        if (level > 0) {
                            level--;
                            stats = loadStats(level);
                        }


                    } else {
                        // In the sound sub-screen, left turns music on and right turns it off.
                        if (state == 6) {
                            Main.instance.playMusic(true);
                            musicOn = true;
                        }
                    }
                }
                break;
            case KEY_RIGHT_ARROW:

                if (!overlayOpen) {
                    // Right moves states 3 to 7 up by one. From 8 it wraps to 3, or to 4 without
                    // saved progress.
                    if (state < 8 && state > 2) {
                        state++;
                        overlayOpen = false;
                    } else {
                        if (state == 8) {
                            if (hasSavedLevel()) {
                                state = 3;
                            } else {
                                state = 4;
                            }

                        }
                    }
                } else {
                    if (state == 3 && overlayOpen) {

                        // Moves up only when the next level's second value is positive. For
                        // example, from level 1 it reads records 3 and 4 and moves to level 2 only
                        // if record 4 is above 0.
                        int[] league = loadStats((byte) (level + 1));
                        if (league[1] > 0) {
                            level++;
                            stats = league;
                        }
                        break;
                    } else {
                        if (state == 6) {
                            Main.instance.stopMusic();
                            musicOn = false;
                        }
                    }
                }

                break;
        }
    }

    /**
     * Reads the pair for level k from records 2k-1 and 2k; for example, k 3 reads records 5 and 6.
     * Levels 1 and below, or an empty store, give two zeros.
     */
    private int[] loadStats(byte k) {
        int[] scores = new int[2];
        if (k > 1) {
            if (!Main.store.isEmpty(Main.recordStoreName)) {
                scores[0] = Main.store.readInt2(Main.recordStoreName, (2 * k) - 1);
                scores[1] = Main.store.readInt2(Main.recordStoreName, 2 * k);
            }
        }
        return scores;
    }

    /**
     * Draws onto the screen field set by paint, so it must run inside paint. Above level 1 it
     * shows the stored values; at level 1 it shows fixed text (score 0, 4 lives).
     */
    private void drawLevelSelect() {

        screen.setColor(0);
        screen.fillRect(0, 0, getWidth(), getHeight());
        ui.drawBlinkingArrow(0xffd800, 3, 40, 44, 8, 8, Graphics.VCENTER, 0);
        ui.drawBlinkingArrow(0xffd800, 4, 120, 44, 8, 8, Graphics.VCENTER, 0);
        screen.setColor(0xffffff);
        screen.setFont(BufferedCanvas.smallFont);
        screen.drawString("第", 53, 40, 0);
        if (level < 1) {
            level = 1;
        }
        screen.drawString(String.valueOf(level), 73, 40, 0);
        screen.drawString("关", 93, 40, 0);
        ui.drawLabels("开始", "返回", 0xFFFFFF, getWidth(), getHeight(), screen);
        if (level > 1) {
            screen.drawString("上一关：", 40, 80, 0);
            screen.drawString("总得分：" + String.valueOf(stats[0]), 40, 105, 0);
            screen.drawString("剩余生命数：" + String.valueOf(stats[1]), 40, 130, 0);
        } else {
            screen.drawString("重新开始：加油！", 40, 80, 0);
            screen.drawString("分数：0", 40, 105, 0);
            screen.drawString("生命数：4", 40, 130, 0);
        }

    }

    /**
     * Saved progress exists when record 4, the second value of level 2's pair as read by
     * loadStats, is positive. An empty store gives false.
     */
    public boolean hasSavedLevel() {
        int[] key = new int[2];
        if (!Main.store.isEmpty(Main.recordStoreName)) {
            key[0] = Main.store.readInt2(Main.recordStoreName, 2);
            key[1] = Main.store.readInt2(Main.recordStoreName, 4);

            if (key[1] > 0) {
                return true;
            }
            return false;
        } else {
            return false;
        }

    }

    public boolean running = false;

    /**
     * This loop repaints, waiting for each paint as BufferedCanvas.flush does, until running is
     * cleared in state 9 or on exit.
     */
    public void run() {
        // serviceRepaints blocks until paint has finished, so paint runs once per pass and the
        // frameTicks counters count passes, not time.
        while (running) {
            repaint();
            serviceRepaints();

        }
    }
}
