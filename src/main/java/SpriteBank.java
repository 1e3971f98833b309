/*
 * Loads two sprite sheets and a small string table, then hands out one shared TileSprite per
 * sheet, moved and set to the requested frame. A caller must draw the returned sprite before the
 * next request moves it.
 */
import java.util.Hashtable;

public class SpriteBank {

    private TileSprite menuSprites;
    private TileSprite digitSprites;
    private static int tableCount = 1;
    private static Hashtable[] stringTables;
    private static int loadCount;

    public SpriteBank() {
        loadAssets();
        loadCount = 0;
    }

    public TileSprite menuSprite(byte frame, int x, int y) {
        menuSprites.setPosition(x, y);
        menuSprites.setFrame(frame);
        return menuSprites;
    }

    public TileSprite digitSprite(byte digit, int x, int y) {
        digitSprites.setPosition(x, y);
        digitSprites.setFrame(digit);
        return digitSprites;
    }

    public void clearTables() {
        for (int i = 0; i < tableCount; i++) {
            if (stringTables[i] != null) {
                stringTables[i].clear();
                stringTables[i] = null;
            }
        }
    }

    private void loadAssets() {
        String value;
        // The tables are static and tableCount fixes them at one, so each new SpriteBank replaces
        // the previous tables.
        stringTables = new Hashtable[tableCount];
        Hashtable table0 = (Hashtable)(stringTables[0] = new Hashtable());
        table0.put("loading game", "初始化中.....");
        table0.put("shi", "是");
        table0.put("fou", "否");
        value = "返回";
        table0.put("fanhui", value);
        menuSprites = new TileSprite(Renderer.loadImage("/res/caidan.png"), 53, 13);
        digitSprites = new TileSprite(Renderer.loadImage("/res/shuzi.png"), 7, 7);
    }
}
