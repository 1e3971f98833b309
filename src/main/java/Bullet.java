import javax.microedition.lcdui.Image;

/**
 * Moves in steps of step2 toward direction while active is set and energy lasts. Tiles entered
 * on the way are rewritten in map and scored through hero.
 */
public class Bullet extends TileSprite {
    public boolean active;
    private short direction;
    public byte direction2;
    public Hero hero;
    public TileMap map;
    public boolean enemyShot;
    private short energy;
    public int step2;



    public Bullet(Image image, int frameWidth, int frameHeight) {
        super(image, frameWidth, frameHeight);
        active = false;
        energy = 0;
        direction = 0;
        direction2 = -1;
    }

    // Устанавливает текущее направление движения
    public void setDirection(short dir) {
        direction = dir;
    }


    // Продвигает игрока, если он в пределах поля, иначе завершает движение
    public synchronized void update() {
        // Проверка на выход за границы поля
        if (x >= 174 || x <= 2 || y <= 2 || y >= 206) {
            // Any position at or past these edges ends the move, so the sprite only advances while
            // x is 3..173 and y is 3..205.
            handleEnd(false);
        } else {
            tryAdvance();
        }
    }

    /**
     * A true tileChanged means a tile was changed. That case only calls updateReload for the hero's
     * shot and leaves active set. A false tileChanged stops motion, and for the hero's shot it also
     * clears hero.shotInFlight.
     */
    public void handleEnd(boolean tileChanged) {
        if (tileChanged) {
            if (!enemyShot) {
                hero.updateReload();
            }
        } else if (enemyShot) {
            active = false;
        } else {
            active = false;
            hero.shotInFlight = false;
            hero.updateReload();
        }
    }

    // Метод, который пытается переместить игрока
    private synchronized void tryAdvance() {
        // Zero energy still gets one probe here; the energy check below then ends the move.
        if (active && energy >= 0) {
            switch (direction) {
                case 2:  // Левая
                    // Each case probes two points 3 and 6 pixels along the side facing the move.
                    // Right and down probe at offset 9.
                    if (tryMove(x, y + 3, x, y + 6)) {
                        // Clearing free blocks advance below. This class sets it back to true only
                        // at construction.
                        free = false;
                    }
                    break;
                case 3: // Правая
                    if (tryMove(x + 9, y + 3, x + 9, y + 6)) {
                        free = false;
                    }
                    break;
                case 1: // Вверхняя
                    if (tryMove(x + 3, y, x + 6, y)) {
                        free = false;
                    }
                    break;
                case 0:  // Нижняя
                    if (tryMove(x + 3, y + 9, x + 6, y + 9)) {
                        free = false;
                    }
                    break;
            }
            if (active && free) {
                advance(direction);
            }
        }
        // Runs even when active is false, so zero or negative energy always ends the move.
        if (energy <= 0) {
            handleEnd(false);
        }
    }

    // Пытается осуществить перемещение
    private synchronized boolean tryMove(int x1, int y1, int x2, int y2) {
        // Проверка на выход за границы поля
        if (x1 < 3 || x2 >= 174 || y1 < 3 || y2 >= 205) {
            // Points within 3 pixels of the left or top edge, or at x 174+ or y 205+, fail without
            // touching the map.
            return false;
        } else {
            short s1 = (short) tileAt(x1, y1);
            short w = (short) tileAt(x2, y2);
            // Tiles are 8 pixels square, so pixel (20, 35) is cell 2, row 4.
            byte row1 = (byte) (y1 / 8);
            byte row2 = (byte) (y2 / 8);
            byte cell1 = (byte) (x1 / 8);
            byte cell2 = (byte) (x2 / 8);
            boolean success = false;
            // Обрабатываемые тайлы совпадают
            if (row1 == row2 && cell1 == cell2) {
                if (applyTile(s1, cell1, row1)) {
                    success = true;
                }
            } else {
                // Both calls always run, with no short-circuit, so both cells can change and
                // score.
                if (applyTile(s1, cell1, row1)) {
                    success = true;
                }
                if (applyTile(w, cell2, row2)) {
                    success = true;
                }
            }
            if (success) {
                handleEnd(true);
            }
            return success;
        }
    }



    // Обновляет ячейки в соответствии сдействиями игрока
    private synchronized boolean applyTile(short tile, short cell, short value) {
        // The value argument is the row. Codes 1 to 4 become 5 and 5 becomes 0; other codes change
        // nothing and return false.
        boolean updated;
        updated = false;
        switch (tile) {
            case 1:
                updated = true;
                map.setCell(cell, value, 5);
                // Keeps value + 1 at most row 15. A 2 in the row below becomes 1.
                if (value < 15 && map.getCell(cell, value + 1) == 2) {
                    map.setCell(cell, value + 1, 1);
                }
                break;
            case 2:
                updated = true;
                map.setCell(cell, value, 5);
                if (value > 0) {
                    map.setCell(cell, value - 1, 3);
                }
                if (value < 15 && map.getCell(cell, value + 1) == 2) {
                    map.setCell(cell, value + 1, 1);
                }
                break;
            case 3:
                updated = true;
                map.setCell(cell, value, 5);
                if (value > 0 && (map.getCell(cell, value - 1) == 1 || map
                        .getCell(cell, value - 1) == 2)) {
                    map.setCell(cell, value - 1, 3);
                }
                break;
            case 4:
                updated = true;
                map.setCell(cell, value, 5);
                break;
            case 5:
                updated = true;
                map.setCell(cell, value, 0);
                break;
            default:
                updated = false;
                break;
        }

        // One point per changed tile, only for the hero's shot.
        if (updated && !enemyShot) {
            hero.addScore(tile, (byte) 1);
        }

        return updated;
    }

    private int tileAt(int x, int y) {
        int col = x / 8;
        int row = y / 8;
        // Returns 0 without reading the map only when both column >= 22 and row >= 26, for example
        // pixel (176, 208).
        if (col >= 22 && row >= 26) {
            return 0;
        } else {
                return map.getCell(col, row);

        }
    }

    private void advance(short dir) {
        switch (dir) {
            case 0: // Move down
                y += step2;
                break;
            case 1: // Move up
                y -= step2;
                break;
            case 2: // Move left
                x -= step2;
                break;
            case 3: // Move right
                x += step2;
                break;
        }

        // With energy 30 and step2 3, ten advances bring energy to 0 and the next update ends the
        // move.
        energy -= step2;
        setPosition(x, y);
    }

    public void setEnemyShot(boolean enemyShot) {
        this.enemyShot = enemyShot;
    }

    public void setEnergy(short energy) {
        this.energy = energy;
    }

    public short getEnergy() {
        return energy;
    }

    public void setStep(int step) {
        step2 = step;
    }

    public void setMap(TileMap tileMap) {
        map = tileMap;
    }

    public boolean free = true;

    public void setHero(Hero hero) {
        this.hero = hero;
    }
}
