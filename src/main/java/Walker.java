/*
 * Moves a map sprite and decides whether a one-step move is allowed. tryMove takes the sprite's
 * centre and rejects the step if canvas ice lies close on the moving side, or if the centre is
 * past the playfield edge. It also rejects it if either map cell just ahead is non-zero, or if
 * isPathBlocked finds a slot walker or the hero in the way. Direction codes are 0 down, 1 up, 2
 * left and 3 right throughout. Position is held both in x, y and in the sprite; translate keeps
 * them together, while setWalkPosition changes only x, y.
 */
import javax.microedition.lcdui.Image;

public class Walker extends TileSprite {

  /**
   * Rows are stored in reverse: setTile(0, 2) selects frame 14, setTile(3, 2) frame 2.
   */
  public byte[][]    cellOrder = {{12, 13, 14, 15},  {8, 9, 10, 11},     {4, 5, 6, 7},
      {0, 1, 2, 3}};
  public TileMap     map;
  public int x, y;
  public short       life  = 1; 
  /**
   * isPathBlocked reads active on the hero; while it is false, the hero never blocks an enemy.
   */
  public boolean     active                       = false;
 public byte        direction;
  public int         speed;
  public int         animFrame;
 public short       state;
  public short       weaponLevel                  = 0;
  public short       lastDirection                = 0;
  /**
   * Stays 1 until hit brings life to 0 or below.
   */
  public byte        alive                   = 1;
public boolean     isEnemy;
  public int         tileCol;
  public int         tileRow;
  public int         blockedTile;

  public Walker(Image spriteImage, int frameWidth, int frameHeight) {
    super(spriteImage, frameWidth, frameHeight);

    // Field initializers have left x and y at 0, so a new walker starts at the origin.
    moveTo(x, y);

  }

  public void setWalkPosition(int x_coord, int y_coord) {
    x = x_coord;
    y = y_coord;

  }

  // True if an ice block lies within the given proximity on the side of movement.
  private synchronized boolean isBlockedNear(int cx, int cy, int proxX, int proxY, short dir) {
    // Ice positions get +8 to form the point compared with the walker's centre. The distances go
    // into the canvas's shared temp fields, and each pass overwrites them.
    for (byte z = 0; z < SeaBattleCanvas.iceCount; z++) {
      SeaBattleCanvas.tempCenterX = SeaBattleCanvas.icePositions[z][0] + 8;
      SeaBattleCanvas.tempCenterY = SeaBattleCanvas.icePositions[z][1] + 8;

      SeaBattleCanvas.tempDx = SeaBattleCanvas.tempCenterX - cx;
      SeaBattleCanvas.tempDy = SeaBattleCanvas.tempCenterY - cy;
      if (SeaBattleCanvas.tempDx < 0)
        SeaBattleCanvas.tempDx = cx - SeaBattleCanvas.tempCenterX;
      if (SeaBattleCanvas.tempDy < 0)
        SeaBattleCanvas.tempDy = cy - SeaBattleCanvas.tempCenterY;
      if (SeaBattleCanvas.tempDx >= proxX) continue;
      if (SeaBattleCanvas.tempDy >= proxY) continue;
      // Only ice level with or beyond the centre on the moving side counts. Example, dir 0 with
      // centre (50, 50): ice at (44, 60) gives centre (52, 68), dx 2 < 16, dy 18 < 20, and 68 >=
      // 50, so the move is blocked.
      switch (dir) {
        case 0:
          if (SeaBattleCanvas.tempCenterY >= cy) return true;
          break;
        case 1:
          if (SeaBattleCanvas.tempCenterY < cy) return true;
          break;
        case 2:
          if (SeaBattleCanvas.tempCenterX <= cx) return true;
          break;
        case 3:
          if (SeaBattleCanvas.tempCenterX >= cx) return true;
          break;
      }

    }
    return false;
  }

  public synchronized boolean tryMove(short dir) {
    // tileCol and tileRow hold the centre in pixels, not cell indices; tileAt divides by 8.
    tileCol = getX() + 8;
    tileRow = getY() + 8;
    switch (dir) {
      case 0:
        // Vertical moves test a 16 by 20 box for ice, horizontal ones 20 by 16, the longer side
        // along the move. Down is refused past centre row 194, and the two cells 10 pixels below
        // the centre, 4 pixels to either side, must be 0. Example: centre (40, 100) probes (36,
        // 110) and (44, 110), which are cells (4, 13) and (5, 13).
        if (isBlockedNear(tileCol, tileRow, 16, 20, dir)) return false;
        if (tileRow > 194) return false;
        blockedTile = (short) tileAt(tileCol - 4, tileRow+ 10);
        if (blockedTile != 0) return false;
        blockedTile = (short) tileAt(tileCol +4, tileRow+ 10);
        if (blockedTile != 0) return false;
        // The direction field is passed as side, so for enemies it names the slot isPathBlocked
        // skips. Raw getX/getY are passed, not the centre.
        if (isPathBlocked(this.getX(), this.getY(), direction, isEnemy, (short) 0)) return false;
        break;
      case 1:
        if (isBlockedNear(tileCol, tileRow, 16, 20, dir)) return false;
        // Up is refused once the centre row is under 15.
        if (tileRow < 15) return false;
        blockedTile =tileAt(tileCol - 4, tileRow- 10);
        if (blockedTile != 0) return false;
        blockedTile =tileAt(tileCol +4, tileRow- 10);
        if (blockedTile != 0) return false;
        if (isPathBlocked(this.getX(), this.getY(), direction, isEnemy, (short) 1)) return false;
        break;
      case 2:
        if (isBlockedNear(tileCol, tileRow, 20, 16, dir)) return false;
        // Left is refused once the centre column is under 15.
        if (tileCol < 15) return false;
        blockedTile =tileAt(tileCol - 10, tileRow- 4);
        if (blockedTile != 0) return false;
        blockedTile =tileAt(tileCol - 10, tileRow+ 4);
        if (blockedTile != 0) return false;
        if (isPathBlocked(this.getX(), this.getY(), direction, isEnemy, (short) 2)) return false;
        break;
      case 3:
        if (isBlockedNear(tileCol, tileRow, 20, 16, dir)) return false;
        // Right is refused once the centre column is over 162.
        if (tileCol > 162) return false;
        blockedTile =tileAt(tileCol + 10, tileRow- 4);
        if (blockedTile != 0) return false;
        blockedTile =tileAt(tileCol + 10, tileRow+ 4);
        if (blockedTile != 0) return false;
        if (isPathBlocked(this.getX(), this.getY(), direction, isEnemy, (short) 3)) return false;
        break;
    }
    return true;
  }

  /**
   * Positions here are raw sprite coordinates, not centres. A walker blocks when it is under 16 px
   * off on the cross axis and 1 to 16 px ahead. When isEnemy is true, slot side is skipped and
   * the hero test decides the result outright. Otherwise every occupied slot is checked.
   */
  private synchronized boolean isPathBlocked(int cx, int cy, int side, boolean isEnemy,
                                             short dir) {
    switch (dir) {
      case 0:
        // Example, dir 0 from (40, 40): a slot at (50, 52) is 10 across and 12 ahead, so it
        // blocks; one at (40, 57) is 17 ahead and does not.
        if (isEnemy) {
          for (byte j = 0; j < 4; j++) {
            if (j == side) continue;
            if (SeaBattleCanvas.slotFree[j]) continue;
            if ((SeaBattleCanvas.spawnPositions[j][0] - cx) >= 16) continue;
            if ((cx - SeaBattleCanvas.spawnPositions[j][0]) >= 16) continue;
            if ((SeaBattleCanvas.spawnPositions[j][1]) <= cy) continue;
            if ((SeaBattleCanvas.spawnPositions[j][1] - cy) > 16) continue;
            return true;
          }

          // Reached only when no slot blocked; an inactive hero falls to break and the result is
          // false.
          if (SeaBattleCanvas.hero.active) {
            if ((SeaBattleCanvas.hero.getX() - cx) >= 16) return false;
            if ((cx - SeaBattleCanvas.hero.getX()) >= 16) return false;
            if ((SeaBattleCanvas.hero.getY()) <= cy) return false;
            if ((SeaBattleCanvas.hero.getY() - cy) > 16) return false;
            return true;
          }
          break;
        }
        // Non-enemy walkers scan all four slots with no side skipped and never test the hero.
        for (byte j = 0; j < 4; j++) {
          if (SeaBattleCanvas.slotFree[j]) continue;
          if ((SeaBattleCanvas.spawnPositions[j][0] - cx) >= 16) continue;
          if ((cx - SeaBattleCanvas.spawnPositions[j][0]) >= 16) continue;
          if ((SeaBattleCanvas.spawnPositions[j][1]) <= cy) continue;
          if ((SeaBattleCanvas.spawnPositions[j][1] - cy) > 16) continue;
          return true;
        }

        break;
      case 1:
        // Up: the other sprite's Y must be 1 to 16 pixels smaller.
        if (isEnemy) {
          for (byte j = 0; j < 4; j++) {
            if (j == side) continue;
            if (SeaBattleCanvas.slotFree[j]) continue;
            if ((SeaBattleCanvas.spawnPositions[j][0] - cx) >= 16) continue;
            if ((cx - SeaBattleCanvas.spawnPositions[j][0]) >= 16) continue;
            if ((SeaBattleCanvas.spawnPositions[j][1]) >= cy) continue;
            if ((cy - SeaBattleCanvas.spawnPositions[j][1]) > 16) continue;
            return true;
          }

          if (SeaBattleCanvas.hero.active) {
            if ((SeaBattleCanvas.hero.getX() - cx) >= 16) return false;
            if ((cx - SeaBattleCanvas.hero.getX()) >= 16) return false;
            if ((SeaBattleCanvas.hero.getY()) >= cy) return false;
            if ((cy - SeaBattleCanvas.hero.getY()) > 16) return false;
            return true;
          }
          break;
        }
        for (byte j = 0; j < 4; j++) {
          if (SeaBattleCanvas.slotFree[j]) continue;
          if ((SeaBattleCanvas.spawnPositions[j][0] - cx) >= 16) continue;
          if ((cx - SeaBattleCanvas.spawnPositions[j][0]) >= 16) continue;
          if ((SeaBattleCanvas.spawnPositions[j][1]) >= cy) continue;
          if ((cy - SeaBattleCanvas.spawnPositions[j][1]) > 16) continue;
          return true;
        }

        break;

      case 2:
        // Left: the cross axis is Y, and the other sprite's X must be 1 to 16 pixels smaller.
        if (isEnemy) {
          for (byte j = 0; j < 4; j++) {
            if (j == side) continue;
            if (SeaBattleCanvas.slotFree[j]) continue;
            if ((SeaBattleCanvas.spawnPositions[j][1] - cy) >= 16) continue;
            if ((cy - SeaBattleCanvas.spawnPositions[j][1]) >= 16) continue;
            if ((SeaBattleCanvas.spawnPositions[j][0]) >= cx) continue;
            if ((cx - SeaBattleCanvas.spawnPositions[j][0]) > 16) continue;
            return true;
          }

          if (SeaBattleCanvas.hero.active) {
            if ((SeaBattleCanvas.hero.getY() - cy) >= 16) return false;
            if ((cy - SeaBattleCanvas.hero.getY()) >= 16) return false;
            if ((SeaBattleCanvas.hero.getX()) >= cx) return false;
            if ((cx - SeaBattleCanvas.hero.getX()) > 16) return false;
            return true;
          }
          break;
        }
        for (byte j = 0; j < 4; j++) {
          if (SeaBattleCanvas.slotFree[j]) continue;
          if ((SeaBattleCanvas.spawnPositions[j][1] - cy) >= 16) continue;
          if ((cy - SeaBattleCanvas.spawnPositions[j][1]) >= 16) continue;
          if ((SeaBattleCanvas.spawnPositions[j][0]) >= cx) continue;
          if ((cx - SeaBattleCanvas.spawnPositions[j][0]) > 16) continue;
          return true;
        }

        break;

      case 3:
        // Right: the other sprite's X must be 1 to 16 pixels larger.
        if (isEnemy) {
          for (byte j = 0; j < 4; j++) {
            if (j == side) continue;
            if (SeaBattleCanvas.slotFree[j]) continue;
            if ((SeaBattleCanvas.spawnPositions[j][1] - cy) >= 16) continue;
            if ((cy - SeaBattleCanvas.spawnPositions[j][1]) >= 16) continue;
            if ((SeaBattleCanvas.spawnPositions[j][0]) <= cx) continue;
            if ((SeaBattleCanvas.spawnPositions[j][0] - cx) > 16) continue;
            return true;
          }

          if (SeaBattleCanvas.hero.active) {
            if ((SeaBattleCanvas.hero.getY() - cy) >= 16) return false;
            if ((cy - SeaBattleCanvas.hero.getY()) >= 16) return false;
            if ((SeaBattleCanvas.hero.getX()) <= cx) return false;
            if ((SeaBattleCanvas.hero.getX() - cx) > 16) return false;
            return true;
          }
          break;
        }
        for (byte j = 0; j < 4; j++) {
          if (SeaBattleCanvas.slotFree[j]) continue;
          if ((SeaBattleCanvas.spawnPositions[j][1] - cy) >= 16) continue;
          if ((cy - SeaBattleCanvas.spawnPositions[j][1]) >= 16) continue;
          if ((SeaBattleCanvas.spawnPositions[j][0]) <= cx) continue;
          if ((SeaBattleCanvas.spawnPositions[j][0] - cx) > 16) continue;
          return true;
        }

        break;
    }

    return false;
  }

  /**
   * life becomes dmg minus one; at 0 or below, the death sprite is placed here and alive is
   * cleared.
   */
  public synchronized void hit(short dmg) {
    // The prior life plays no part: hit(3) leaves life 2, while hit(1) leaves 0 and kills. The
    // death sprite goes to x, y, which match the sprite only if moves went through translate.
    life = dmg;
    life--;
    if (life <= 0) {
      SeaBattleCanvas.deathSprite.moveTo(x, y);
      alive = 0;
    }
  }

  public void translate(int x_diff, int y_diff) {
    // Updating x, y before moveTo keeps the walk position and the sprite in step.
    x += x_diff;
    y += y_diff;
    moveTo(x, y);
  }

  public void setDirection(byte dir) {
    direction = dir;
  }

  
public int tileAt(int worldX, int worldY) {
    // Cells are 8 pixels wide. Integer division truncates toward zero, so -7 to -1 also give cell
    // 0. map must be set through setMap before any tryMove.
    int col = worldX / 8;
    int row = worldY / 8;
    return this.map.getCell(col, row);
  }

  public void setEnemy(boolean value) {
    isEnemy = value;
  }

  public void setMap(TileMap tileMap) {
    this.map = tileMap;
  }

  public void setTile(short row, short col) {
    setFrame(cellOrder[row][col]);
  }
}
