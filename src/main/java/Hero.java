/*
 * Models the player unit: it moves by a signed distance along one of four headings, keeps a score,
 * and ties life, frame and speed to a weapon level raised by upgradeWeapon. The static reload
 * counter is set by resetReload and counted down by updateReload, which sets
 * SeaBattleCanvas.turnReady at zero.
 */
import javax.microedition.lcdui.Image;

public class Hero extends Walker {
	public boolean shotInFlight = false;

	public byte lives = 4;
	public boolean rapidFire = false;
	public byte bulletCount = 1;
	public boolean moving = false;
	private int score = 0;
	private static byte counter = 1;
	public byte deathFrame = 2;
	public static boolean gameOver = false;

	public Hero(Image image, int frameWidth, int frameHeight) {
		super(image, frameWidth, frameHeight);
		super.speed = 2;
	}

	public int getScore() {
		return this.score;
	}

	public void setScore(int newScore) {
		this.score = newScore;
	}

	public void setShotInFlight(boolean value) {
		this.shotInFlight = value;
	}

	public void placeAt(int newX, int newY) {
		super.x = newX;
		super.y = newY;
		this.setPosition(super.x, super.y);
		// A direct reposition leaves lastDirection at 1, up.
		super.lastDirection = 1;
	}

	public void move(short direction, int distance) {

		super.lastDirection = direction;

		int dy = 0;
		int dx = 0;

		// Headings match Bomber's: 0 down, 1 up, 2 left, 3 right. An unknown heading still sets
		// lastDirection and moving.
		switch (direction) {
		case 0:
			dy = distance;
			break;
		case 1:
			dy = -distance;
			break;
		case 2:
			dx = -distance;
			break;
		case 3:
			dx = distance;
		}

		this.moving = true;
		this.translate(dx, dy);
	}

	public void setActive(boolean value) {
		super.active = value;
	}

	public synchronized void updateReload() {
		// After a reset to 1 the first call signals ready; after a reset to 6 the sixth call does.
		--counter;
		if (counter <= 0) {
			SeaBattleCanvas.turnReady = true;
		}
	}

	public synchronized void resetReload() {
		if (this.rapidFire) {
			counter = 6;
		} else {
			counter = 1;
		}
	}

	public void setWeapon(short level) {
		super.weaponLevel = level;
		this.applyWeaponStats();
	}

	public synchronized void addScore(short kind, byte source) {
		// Source 1 gives 20 for kind 5, 50 for other non-zero kinds and nothing for 0; source 3
		// gives a flat 500; unknown sources add nothing.
		switch (source) {
		case 1:
			if (kind != 0) {
				if (kind == 5) {
					this.score += 20;
				} else {
					this.score += 50;
				}
			}
			break;
		case 2:
			switch (kind) {
			case 0:
				this.score += 100;
				break;
			case 1:
				this.score += 100;
				break;
			case 2:
				this.score += 200;
				break;
			case 3:
				this.score += 300;
				break;
			case 4:
				this.score += 1000;
				break;
			case 5:
				this.score += 5000;
			}
			break;
		case 3:
			this.score += 500;
		}
	}

	private void applyWeaponStats() {
		switch (super.weaponLevel) {
		case 0:
			super.life = 1;
			super.animFrame = 3;
			super.speed = 2;
			break;
		case 1:
			super.life = 2;
			super.animFrame = 5;
			super.speed = 4;
			break;
		case 2:
			super.life = 2;
			super.animFrame = 6;
			super.speed = 4;
			break;
		case 3:
			super.life = 3;
			super.animFrame = 6;
			super.speed = 4;
		}

		// Set on every call, even for a level outside 0..3, which leaves the other stats
		// unchanged.
		super.state = 40;
	}

	public synchronized void upgradeWeapon() {
		++this.bulletCount;
		System.out.println("bulletCount =" + this.bulletCount);
		// Counts 2..4 map to levels 1..3; past 4 the level stays and the stats are only reapplied.
		switch (this.bulletCount) {
		case 2:
			super.weaponLevel = 1;
			break;
		case 3:
			super.weaponLevel = 2;
			break;
		case 4:
			super.weaponLevel = 3;
		}

		this.applyWeaponStats();
	}
}
