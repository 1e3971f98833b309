/*
 * Moves a sprite in one of four directions, coded 0 down, 1 up, 2 left and 3 right, by speed
 * pixels per step. chooseDirection picks the next direction from random draws weighted by which
 * moves tryMove accepts, and applyDirection records it and performs the move.
 */
import java.util.Random;

import javax.microedition.lcdui.Image;

// Спрайт, который случайно выбирает направление движения
public class Wanderer extends Walker {
    public Random random;
    private short life1;
    public boolean hidden;


    public Wanderer(Image img, int tx, int ty) {
        super(img, tx, ty);
        life1 = 10;
        speed = 2;
        hidden = false;
        random = null;
    }

    // Select a new direction
    public final synchronized short chooseDirection(short dir) {
        try {
            if (random == null) {
                random = new Random();
            }
        } catch (Exception e) {
        }
        // nextInt() % 100 lies in -99 to 99, and a negative value matches none of the bands below,
        // so it keeps the current direction or forces a reroll.
        int i = random.nextInt() % 100;
        if (tryMove(dir)) {
            if (tryMove((short) 0) && i >= 0 && i < 18) {
                return 0;
            } else if (tryMove((short) 3) && i >= 46 && i < 50) {
                return 3;
            } else if (tryMove((short) 2) && i >= 56 && i < 60) {
                return 2;
            } else if (tryMove((short) 1) && i >= 97 && i < 100) {
                return 1;
            } else {
                return dir;
            }
        } else {
            if (i > 0 && i <= 65) {
                return dir;
            } else {
                i = random.nextInt() % 100;
                // On the reroll, 0 to 39 gives down, 40 to 59 left, 60 to 79 right and anything
                // else, negatives included, up.
                return (short) (i >= 0 && i < 40 ? 0 : i >= 40 && i < 60 ? 2 : i >= 60 && i < 80 ? 3 : 1);
            }
        }
    }

    // Move the sprite
    public void moveDirection(short dir) {
        int dx = 0, dy = 0;
        switch (dir) {
            case 0:
                dy = speed;
                break;
            case 1:
                dy = -speed;
                break;
            case 2:
                dx = -speed;
                break;
            case 3:
                dx = speed;
                break;
        }
        translate(dx, dy);
    }


    public short getLife() {
        return life;
    }

    /**
     * lastDirection updates only while life > 0. With ar set, the move is tested against it,
     * and on failure it sets spawnAnim[c][0] to 4 without moving.
     */
    public synchronized void applyDirection(short dir, byte c, boolean ar) {
        if (life > 0) {
            lastDirection = dir;
        }
        if (ar) {
            // When life is 0 or less, lastDirection keeps its previous value, so this test can
            // check a different direction from the dir that moveDirection then uses.
            if (tryMove(lastDirection)) {
                moveDirection(dir);
            } else {
                SeaBattleCanvas.spawnAnim[c][0] = 4;
            }
        } else {
            moveDirection(dir);
        }
    }


}
