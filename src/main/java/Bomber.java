/*
 * Drives a computer-controlled enemy over a map of 8-pixel cells. Each tick it either walks 2 px,
 * picks a new heading toward the player, or works on clearing a tile that blocked it. setType,
 * setMap, setPlayer and setGraphics must run before spawn or tick, because spawning writes the
 * map, steering reads the player and the projectile is drawn through the stored Graphics. tick
 * calls chooseDirection, which tests moves with canMoveDir; that uses checkPath for ice and tileAt
 * for map cells, and leaves the blocking probe point in fields that updateAim later clears. Type 2
 * also clears cells ahead with markLine and fires a travelling blast through animateBlast and
 * moveBlast, which erase tiles and can hit the player.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Bomber extends TileSprite {
	/**
	 * Current heading 0..3 from chooseDirection, reused for each step until stepCount reaches 4.
	 */
	private byte walkDirection;
	private byte stepCount;
	/**
	 * shotTicks and hitTicks drive the tile attack in updateAim and are reset to 0 whenever tick
	 * finds a move refused.
	 */
	public byte shotTicks;
	public byte hitTicks;
	public static byte hitPoints;
	private Graphics grafix;
	/**
	 * Set by tick when canMoveDir refuses a move; while it is true the unit does not walk.
	 */
	private boolean blocked = false;
	public byte type;
	public TileSprite missle = null;
	public Hero myPawn = null;
	public TileMap mapdata = null;
	/**
	 * Counts moves refused by nearby ice; at 2, chooseDirection resets it and tries its fixed
	 * fallback order.
	 */
	private byte countno;

	/**
	 * Blast centre in pixels, set when animateBlast launches and advanced 4 px per call by
	 * moveBlast.
	 */
	private int moveToX = 0;
	private int moveToY = 0;
	/**
	 * Probe point that blocked the last move, or -1 for both when the refusal came from ice or the
	 * edge.
	 */
	private int cloudMoveX = 0;
	private int cloudMoveY = 0;

	/**
	 * targetX/Y is the player's centre and publicX/Y the unit's reference point; both are
	 * recomputed before each use.
	 */
	public int targetX = 0;
	public int targetY = 0;
	public int publicX = 0;
	public int publicY = 0;

	/**
	 * Offset from the sprite corner to the reference point and the reach of the movement probes:
	 * 12 for type 1, 20 for type 2.
	 */
	public int morningW = 0;
	public int morningH = 0;

	/**
	 * Direction-to-frame tables indexed by direction 0..3. type1Frames is the identity and serves
	 * type 1, while type2Frames swaps each pair for type 2.
	 */
	public byte[] type2Frames = { 1, 0, 3, 2 };
	public byte[] type1Frames = { 0, 1, 2, 3 };
	private byte blastDirection = 0;
	public byte blastTicks;

	public Bomber(Image image, int frameWidth, int frameHeight) {
		super(image, frameWidth, frameHeight);
	}

	// Returns the map cell under the given pixel position (cells are 8x8).
	public int tileAt(int px, int py) {

		// Integer division maps pixels to cells, e.g. pixel (20, 35) reads cell (2, 4).
		int tileX = px / 8;
		int tileY = py / 8;

		if (tileX >= 22 && tileX < 0 && tileY < 0 && tileY >= 26)
			return 1;
		else
			return this.mapdata.getCell(tileX, tileY);
	}

	/**
	 * Only types 1 and 2 set a size, a projectile and the hitPoints, so callers must pass one of
	 * them, since later code uses missle without a null check.
	 */
	public void setType(byte newType) {

		this.type = newType;

		switch (this.type) {
		case 1:
			this.morningH = 12;
			this.morningW = 12;
			this.missle = new TileSprite(Renderer
					.loadImage("/res/zidan.png"), 9, 9);
			// Type 1 shows one 9x9 projectile frame, which updateAim centres on the probe point
			// with a -5 offset.
			this.missle.setFrame(5);
			// hitPoints is static, so every Bomber shares it and the last setType call decides it.
			Bomber.hitPoints = 8;
			break;
		case 2:
			this.morningH = 20;
			this.morningW = 20;
			// The 16x16 blast sheet is stepped through frames 0..3 by animateBlast and centred
			// with -8 in moveBlast.
			this.missle = new TileSprite(Renderer
					.loadImage("/res/baozha.png"), 16, 16);
			Bomber.hitPoints = 12;
		}
	}

	public void setGraphics(Graphics graphics) {
		this.grafix = graphics;
	}

	public void setMap(TileMap map) {
		this.mapdata = map;
	}

	public void setPlayer(Hero player) {
		this.myPawn = player;
	}

	/**
	 * Spawns in one of three columns and first clears a patch 3 rows tall (type 1) or 5 rows (type
	 * 2) so the unit starts on empty cells. stepCount = 4 makes the first tick choose a direction.
	 */
	public void spawn() {
		this.stepCount = 4;
		Random random = new Random();
		// nextInt can be negative, so the remainder lies in -2..2 and the sign flip below maps it
		// to 0..2.
		int column = random.nextInt() % 3;

		if (column < 0)
			column *= -1;

		byte tileX;
		byte tileY;

		// markTile skips row 0, so the cleared patch is rows 1..2 (type 1) or 1..4 (type 2);
		// column 2 clears four columns, 18..21. Type 2 starts 8 px further left, so both types
		// share publicX: 0 + 12 and -8 + 20 both give 12, likewise 76 and 156.
		switch (column) {
		case 0:
			if (this.type == 1) {
				for (tileX = 0; tileX < 3; ++tileX) {
					for (tileY = 0; tileY < 3; ++tileY)
						this.markTile(tileX, tileY, 0);
				}

				this.setPosition(0, 0);
			} else if (this.type == 2) {
				for (tileX = 0; tileX < 3; ++tileX) {
					for (tileY = 0; tileY < 5; ++tileY)
						this.markTile(tileX, tileY, 0);
				}

				this.setPosition(-8, 0);
			}
			break;
		case 1:
			if (this.type == 1) {
				for (tileX = 8; tileX < 11; ++tileX) {
					for (tileY = 0; tileY < 3; ++tileY)
						this.markTile(tileX, tileY, 0);
				}

				this.setPosition(64, 0);
			} else if (this.type == 2) {
				for (tileX = 8; tileX < 11; ++tileX) {
					for (tileY = 0; tileY < 5; ++tileY)
						this.markTile(tileX, tileY, 0);
				}

				this.setPosition(56, 0);
			}
			break;
		case 2:
			if (this.type == 1) {
				for (tileX = 18; tileX < 22; ++tileX) {
					for (tileY = 0; tileY < 3; ++tileY)
						this.markTile(tileX, tileY, 0);
				}

				this.setPosition(144, 0);
			} else if (this.type == 2) {
				for (tileX = 18; tileX < 22; ++tileX) {
					for (tileY = 0; tileY < 5; ++tileY)
						this.markTile(tileX, tileY, 0);
				}

				this.setPosition(136, 0);
			}
		}
	}

	// Picks the next direction: 0 down, 1 up, 2 left, 3 right.
	private synchronized byte chooseDirection() {
		// Player centre is its corner plus 8; the unit's point is its corner plus
		// morningW/morningH, e.g. type 1 at (64, 0) gives (76, 12).
		this.targetX = this.myPawn.getX() + 8;
		this.targetY = this.myPawn.getY() + 8;
		this.publicX = this.getX() + this.morningW;
		this.publicY = this.getY() + this.morningH;

		// After two checks blocked by ice, try down, right, left, up in that fixed order;
		// if all fail, fall through to chasing.
		if (this.countno >= 2) {
			this.countno = 0;
			if (this.canMoveDir((byte) 0)) {
				return 0;
			}

			if (this.canMoveDir((byte) 3)) {
				return 3;
			}

			if (this.canMoveDir((byte) 2)) {
				return 2;
			}

			if (this.canMoveDir((byte) 1)) {
				return 1;
			}
		}

		// Chasing starts only when the player is within 60 px on both axes.
		if (this.targetX - this.publicX <= 60 && this.publicX - this.targetX
				<= 60 && this.publicY - this.targetY <= 60 && this.targetY
				- this.publicY <= 60) {
			// Contact distance is morningW - 4 or morningH - 4 (8 px for type 1); contact passes
			// the player's own life to hit.
			if (this.targetX - this.publicX <= this.morningW - 4 && this.publicX
					- this.targetX <= this.morningW - 4 && this.publicY
					- this.targetY <= this.morningH - 4 && this.targetY
					- this.publicY <= this.morningH - 4) {
				this.myPawn.hit(this.myPawn.life);
			}

			// Horizontal pursuit is used when the rows are within 8 px, or near the bottom
			// (publicY >= 186) or the top (<= 22). Near an edge the unit turns vertical only once
			// X is within 5 px. A tie in X picks left.
			if (this.publicY - this.targetY <= 8 && this.targetY
					- this.publicY <= 8 || this.publicY >= 186
					|| this.publicY <= 22) {
				if (this.publicY >= 186) {
					if (this.publicX - this.targetX < 6 && this.targetX
							- this.publicX < 6) {
						if (this.publicY < this.targetY) {
							return 0;
						}

						if (this.targetY < this.publicY) {
							return 1;
						}
					}
				} else if (this.publicY <= 22) {
					if (this.publicX - this.targetX < 6 && this.targetX
							- this.publicX < 6) {
						if (this.publicY < this.targetY) {
							return 0;
						}

						if (this.targetY < this.publicY) {
							return 1;
						}
					}
				}

				if (this.targetX - this.publicX > 0) {
					return 3;
				}

				return 2;
			} else {
				// Otherwise the vertical gap is closed first: up if the player is higher, else
				// down, including a tie.
				if (this.publicY - this.targetY > 0) {
					return 1;
				}

				return 0;
			}
		} else if (this.publicY < 204 - this.morningH) {
			return 0;
		} else {
			if (this.publicX < 88) {
				return 3;
			}

			return 2;
		}
	}

	// True if an ice block lies within range on the given side.
	private synchronized boolean checkPath(int x, int y, int rangeX,
			int rangeY, short dir) {

		// Writes its working values into shared static fields of SeaBattleCanvas. Ice centres are
		// the stored corner plus 8, and distances are made absolute.
		for (byte index = 0; index < SeaBattleCanvas.iceCount; ++index) {
			SeaBattleCanvas.tempCenterX = SeaBattleCanvas.icePositions[index][0] + 8;
			SeaBattleCanvas.tempCenterY = SeaBattleCanvas.icePositions[index][1] + 8;
			SeaBattleCanvas.tempDx = SeaBattleCanvas.tempCenterX - x;
			SeaBattleCanvas.tempDy = SeaBattleCanvas.tempCenterY - y;

			// Flipping the subtraction gives the absolute gap, e.g. centre 40 and x 52 gives 12.
			if (SeaBattleCanvas.tempDx < 0) {
				SeaBattleCanvas.tempDx = x - SeaBattleCanvas.tempCenterX;
			}

			if (SeaBattleCanvas.tempDy < 0) {
				SeaBattleCanvas.tempDy = y - SeaBattleCanvas.tempCenterY;
			}

			if (SeaBattleCanvas.tempDx < rangeX
					&& SeaBattleCanvas.tempDy < rangeY) {
				// Only blocks on the side being moved toward count. For down, left and right, a
				// block on the same line also blocks.
				switch (dir) {
				case 0:
					if (SeaBattleCanvas.tempCenterY >= y) {
						return true;
					}

					break;
				case 1:
					if (SeaBattleCanvas.tempCenterY < y) {
						return true;
					}

					break;
				case 2:
					if (SeaBattleCanvas.tempCenterX <= x) {
						return true;
					}

					break;
				case 3:
					if (SeaBattleCanvas.tempCenterX >= x) {
						return true;
					}
				}
			}
		}

		return false;
	}

	/**
	 * False when an ice block is near (counted in countno), the edge is reached, or one of three
	 * probe points 2 px past the body hits a non-zero cell. A blocking probe stays in
	 * cloudMoveX/Y; otherwise both are -1 and updateAim ignores them.
	 */
	private boolean canMoveDir(byte dir) {

		// Recomputed because the unit may have moved since chooseDirection last set these fields.
		this.publicX = this.getX() + this.morningW;
		this.publicY = this.getY() + this.morningH;
		this.cloudMoveX = -1;
		this.cloudMoveY = -1;

		switch (dir) {
		case 0:
			// Vertical moves test ice within 20 px across for both types, and morningW + 10 (22 or
			// 30) along the move.
			switch (this.type) {
			case 1:
				if (this.checkPath(this.publicX, this.publicY,
						this.morningW + 8, this.morningW + 10, (short) dir)) {
					++this.countno;
					return false;
				}
				break;
			case 2:
				if (this.checkPath(this.publicX, this.publicY, this.morningW,
						this.morningW + 10, (short) dir)) {
					++this.countno;
					return false;
				}
			}

			// Bottom limit is publicY 194 for type 1 and 186 for type 2.
			if (this.publicY >= 206 - this.morningH) {
				return false;
			} else {
				// Probes sit 10 px left, 10 px right and on the centre line, morningH + 2 past the
				// point, and the first one on a non-zero cell becomes the target. Type 1 at (76,
				// 12) probes (66, 26), (86, 26) and (76, 26), which are cells (8, 3), (10, 3) and
				// (9, 3).
				if (this.tileAt(this.publicX - 10, this.publicY
						+ this.morningH + 2) != 0) {
					this.cloudMoveX = this.publicX - 10;
					this.cloudMoveY = this.publicY + this.morningH + 2;
					return false;
				}

				if (this.tileAt(this.publicX + 10, this.publicY
						+ this.morningH + 2) != 0) {
					this.cloudMoveX = this.publicX + 10;
					this.cloudMoveY = this.publicY + this.morningH + 2;
					return false;
				}

				if (this.tileAt(this.publicX, this.publicY + this.morningH + 2)
						!= 0) {
					this.cloudMoveX = this.publicX;
					this.cloudMoveY = this.publicY + this.morningH + 2;
					return false;
				}
			}
			break;
		case 1:
			switch (this.type) {
			case 1:
				if (this.checkPath(this.publicX, this.publicY,
						this.morningW + 8, this.morningW + 10, (short) dir)) {
					++this.countno;
					return false;
				}
				break;
			case 2:
				if (this.checkPath(this.publicX, this.publicY, this.morningW,
						this.morningW + 10, (short) dir)) {
					++this.countno;
					return false;
				}
			}

			// Top limit is publicY 14 for type 1 and 22 for type 2.
			if (this.publicY <= this.morningH + 2) {
				return false;
			} else {
				if (this.tileAt(this.publicX - 10, this.publicY - this.morningH
						- 2) != 0) {
					this.cloudMoveX = this.publicX - 10;
					this.cloudMoveY = this.publicY - this.morningH - 2;
					return false;
				}

				if (this.tileAt(this.publicX + 10, this.publicY - this.morningH
						- 2) != 0) {
					this.cloudMoveX = this.publicX + 10;
					this.cloudMoveY = this.publicY - this.morningH - 2;
					return false;
				}

				if (this.tileAt(this.publicX, this.publicY - this.morningH - 2)
						!= 0) {
					this.cloudMoveX = this.publicX;
					this.cloudMoveY = this.publicY - this.morningH - 2;
					return false;
				}
			}
			break;
		case 2:
			switch (this.type) {
			case 1:
				if (this.checkPath(this.publicX, this.publicY,
						this.morningW + 10, this.morningW + 8, (short) dir)) {
					++this.countno;
					return false;
				}
				break;
			case 2:
				// Type 2 tests left-side ice from a point 10 px below its reference point, with a
				// square 20 px range.
				if (this.checkPath(this.publicX, this.publicY + 10,
						this.morningW, this.morningW, (short) dir)) {
					++this.countno;
					return false;
				}
			}

			if (this.publicX <= this.morningW + 2) {
				return false;
			} else {
				if (this.tileAt(this.publicX - this.morningW - 2, this.publicY
						- 10) != 0) {
					this.cloudMoveX = this.publicX - this.morningW - 2;
					this.cloudMoveY = this.publicY - 10;
					return false;
				}

				if (this.tileAt(this.publicX - this.morningW - 2, this.publicY)
						!= 0) {
					this.cloudMoveX = this.publicX - this.morningW - 2;
					this.cloudMoveY = this.publicY;
					return false;
				}

				if (this.tileAt(this.publicX - this.morningW - 2, this.publicY
						+ 10) != 0) {
					this.cloudMoveX = this.publicX - this.morningW - 2;
					this.cloudMoveY = this.publicY + 10;
					return false;
				}
			}
			break;
		case 3:
			switch (this.type) {
			case 1:
				if (this.checkPath(this.publicX, this.publicY,
						this.morningW + 10, this.morningW + 8, (short) dir)) {
					++this.countno;
					return false;
				}
				break;
			case 2:
				if (this.checkPath(this.publicX, this.publicY,
						this.morningW + 10, this.morningW, (short) dir)) {
					++this.countno;
					return false;
				}
			}

			// Right limit is publicX 162 for type 1 and 154 for type 2; left uses morningW + 2
			// above.
			if (this.publicX >= 174 - this.morningW) {
				return false;
			} else {
				if (this.tileAt(this.publicX + this.morningW + 2, this.publicY
						- 10) != 0) {
					this.cloudMoveX = this.publicX + this.morningW + 2;
					this.cloudMoveY = this.publicY - 10;
					return false;
				}

				if (this.tileAt(this.publicX + this.morningW + 2, this.publicY)
						!= 0) {
					this.cloudMoveX = this.publicX + this.morningW + 2;
					this.cloudMoveY = this.publicY;
					return false;
				}

				if (this.tileAt(this.publicX + this.morningW + 2, this.publicY
						+ 10) != 0) {
					this.cloudMoveX = this.publicX + this.morningW + 2;
					this.cloudMoveY = this.publicY + 10;
					return false;
				}
			}
		}

		return true;
	}

	private void moveDir(byte dir) {

		// Each step is 2 px, so the four steps of one heading cover one 8 px cell.
		switch (dir) {
		case 0:
			this.moveBy(0, 2);
			break;
		case 1:
			this.moveBy(0, -2);
			break;
		case 2:
			this.moveBy(-2, 0);
			break;
		case 3:
			this.moveBy(2, 0);
		}
	}

	private void moveBy(int dx, int dy) {
		super.x += dx;
		super.y += dy;
		this.setPosition(super.x, super.y);
	}

	/**
	 * Attack on the blocking tile over three ticks: draw the projectile, then advance hitTicks,
	 * then clear the cell and end blocked. A probe outside 1..175 by 1..207 ends it at once.
	 */
	private void updateAim() {

		// Ice and edge refusals leave the probe at -1, which fails this test, so the unit resumes
		// on the next tick without attacking.
		if (this.cloudMoveX > 0 && this.cloudMoveX < 176
				&& this.cloudMoveY > 0 && this.cloudMoveY < 208) {
			if (this.hitTicks >= 1) {
				this.markTile(this.cloudMoveX / 8, this.cloudMoveY / 8, 0);
				this.blocked = false;
			} else if (this.shotTicks < 1) {
				if (this.shotTicks < 1) {
					this.missle.setPosition(this.cloudMoveX - 5,
							this.cloudMoveY - 5);
					this.missle.draw(this.grafix);
				}

				++this.shotTicks;
			} else {
				++this.hitTicks;
				this.shotTicks = 1;
			}
		} else {
			this.blocked = false;
		}
	}

	private void checkPlayerHit(int x, int y) {

		int playerX = this.myPawn.getX() + 8;
		int playerY = this.myPawn.getY() + 8;

		// A hit needs both gaps under 10 px: blast (100, 50) against player centre (109, 41) hits,
		// and against (110, 50) it does not.
		if (x - playerX < 10 && playerX - x < 10 && y - playerY < 10
				&& playerY - y < 10) {
			this.myPawn.hit(this.myPawn.life);
		}
	}

	private void moveBlast(byte dir) {

		// Clears the cell under the blast and its two neighbours across the travel direction while
		// the centre is on screen along that axis, then advances 4 px.
		switch (dir) {
		case 0:
			if (this.moveToY < 208) {
				this.markTile(this.moveToX / 8 + 1, this.moveToY / 8, 0);
				this.markTile(this.moveToX / 8 - 1, this.moveToY / 8, 0);
				this.markTile(this.moveToX / 8, this.moveToY / 8, 0);
			}

			this.moveToY += 4;
			break;
		case 1:
			if (this.moveToY >= 0) {
				this.markTile(this.moveToX / 8 + 1, this.moveToY / 8, 0);
				this.markTile(this.moveToX / 8 - 1, this.moveToY / 8, 0);
				this.markTile(this.moveToX / 8, this.moveToY / 8, 0);
			}

			this.moveToY -= 4;
			break;
		case 2:
			if (this.moveToX >= 0) {
				this.markTile(this.moveToX / 8, this.moveToY / 8 - 1, 0);
				this.markTile(this.moveToX / 8, this.moveToY / 8 + 1, 0);
				this.markTile(this.moveToX / 8, this.moveToY / 8, 0);
			}

			this.moveToX -= 4;
			break;
		case 3:
			if (this.moveToX < 176) {
				this.markTile(this.moveToX / 8, this.moveToY / 8 - 1, 0);
				this.markTile(this.moveToX / 8, this.moveToY / 8 + 1, 0);
				this.markTile(this.moveToX / 8, this.moveToY / 8, 0);
			}

			this.moveToX += 4;
		}

		// -8 centres the 16x16 sprite; the player test uses the position after the advance.
		this.missle.setPosition(this.moveToX - 8, this.moveToY - 8);
		this.checkPlayerHit(this.moveToX, this.moveToY);
		this.missle.draw(this.grafix);
	}

	private synchronized void markTile(int tileX, int tileY, int value) {
		// Only columns 0..21 and rows 1..25 are written, so callers may pass cells off the map and
		// they are ignored.
		if (tileX >= 0 && tileX < 22 && tileY > 0 && tileY < 26) {
			this.mapdata.setCell(tileX, tileY, value);
		}
	}

	public synchronized void animateBlast(byte dir) {

		// Calls 1..9 do nothing. Call 10 fixes the start point 10 px past the centre in the chosen
		// heading, e.g. heading down from corner (56, 0) starts at (76, 30).
		++this.blastTicks;

		if (this.blastTicks == 10) {
			this.blastDirection = dir;

			switch (this.blastDirection) {
			case 0:
				this.moveToX = this.getX() + 20;
				this.moveToY = this.getY() + 30;
				break;
			case 1:
				this.moveToX = this.getX() + 20;
				this.moveToY = this.getY() + 10;
				break;
			case 2:
				this.moveToX = this.getX() + 10;
				this.moveToY = this.getY() + 20;
				break;
			case 3:
				this.moveToX = this.getX() + 30;
				this.moveToY = this.getY() + 20;
			}
		}

		// Frames 0..3 each last two calls over 10..17. At 18 the counter returns to 0 and the
		// blast still moves once, so the cycle repeats every 18 calls.
		if (this.blastTicks >= 10) {
			if (this.blastTicks >= 10 && this.blastTicks < 12) {
				this.missle.setFrame(0);
			} else if (this.blastTicks >= 12 && this.blastTicks < 14) {
				this.missle.setFrame(1);
			} else if (this.blastTicks >= 14 && this.blastTicks < 16) {
				this.missle.setFrame(2);
			} else if (this.blastTicks >= 16 && this.blastTicks < 18) {
				this.missle.setFrame(3);
			} else if (this.blastTicks > 14) {
				this.blastTicks = 0;
			}

			if (this.blastTicks < 18) {
				this.moveBlast(this.blastDirection);
			}
		}
	}

	public synchronized void loseHitPoint() {
		// hitPoints is static, so a hit on any unit lowers the total shared by all.
		--hitPoints;
	}

	private void markLine(int x, int y, byte dir) {

		int tileY = y / 8;
		int tileX = x / 8;

		byte i;
		byte j;

		// Headings 0 and 1 clear 3 columns by 5 rows, starting one column right of the corner
		// cell. Heading 2 clears 5 columns by 3 rows, starting one row down. Heading 3 matches no
		// case and clears nothing.
		switch (dir) {
		case 0:
			for (i = 0; i < 3; ++i) {
				for (j = 0; j < 5; ++j) {
					this.markTile(tileX + 1 + i, tileY + j, 0);
				}
			}

			return;
		case 1:
			for (i = 0; i < 3; ++i) {
				for (j = 0; j < 5; ++j) {
					this.markTile(tileX + 1 + i, tileY + j, 0);
				}
			}

			return;
		case 2:
			for (i = 0; i < 5; ++i) {
				for (j = 0; j < 3; ++j) {
					this.markTile(tileX + i, tileY + 1 + j, 0);
				}
			}
		default:
		}
	}

	/**
	 * A chosen direction lasts 4 steps of 2 px, one tile, counted in stepCount. When blocked,
	 * blocked is set: type 1 then runs updateAim on the following ticks, and type 2 clears it on
	 * the next tick.
	 */
	public void tick() {

		if (!this.blocked) {
			if (this.stepCount < 4) {
				this.moveDir(this.walkDirection);
				++this.stepCount;
			} else {
				this.walkDirection = this.chooseDirection();
				if (this.walkDirection < 4 && this.walkDirection >= 0) {
					if (this.type == 1) {
						this.setFrame(this.type1Frames[this.walkDirection]);
					} else if (this.type == 2) {
						// markLine runs before the move test, so cells it clears no longer stop
						// canMoveDir's probes.
						this.markLine(this.getX(), this.getY(), this.walkDirection);
						this.setFrame(this.type2Frames[this.walkDirection]);
					}
				}

				if (this.canMoveDir(this.walkDirection)) {
					// The step taken here counts as the first of four.
					this.stepCount = 1;
					this.moveDir(this.walkDirection);
				} else {
					this.blocked = true;
					this.hitTicks = 0;
					this.shotTicks = 0;
				}
			}

			// The blast runs on every unblocked tick and reads walkDirection only at launch.
			if (this.type == 2) {
				this.animateBlast(this.walkDirection);
			}
		} else if (this.type == 1) {
			this.updateAim();
		} else if (this.type == 2) {
			// Type 2 skips the attack; with stepCount still at 4, the next tick chooses again.
			this.blocked = false;
		}
	}
}
