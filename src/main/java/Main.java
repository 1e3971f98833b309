/*
 * Boots the game as a MIDlet: the constructor publishes itself through the static instance and
 * grabs the Display. It then creates the worker, sprite bank and menu screen, and seeds the record
 * store. Screens are switched by making them current, flagging them running and handing them to
 * runInWorker, which replaces the worker each time. Static fields let other classes reach the
 * display, store, assets and this instance. shutdown tears these down and clears instance, so it
 * has to be the last call. Music goes through one lazily created MIDI player that stopMusic
 * releases.
 */
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Display;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

public class Main extends MIDlet{
public Hashtable       cache                        = new Hashtable();
 public GameScreen          menuScreen;
  public SeaBattleCanvas           gameScreen;
  public static String       recordStoreName              = "myGameduke";
  public static RecordStorage                  store;
  private static Worker       worker;
  public static SpriteBank                   assets;
  public static Main     instance;
  public static Display      display;
  public Player              midiPlayer;
  public static byte         soundLevel = 0;
 
  
  public Main() {
  	Log.logMemory("in the begin Main");
  	instance = this;
    display = Display.getDisplay(this);
    worker = new Worker();
    assets = new SpriteBank();
    menuScreen = new GameScreen();
    initStore();

  }
  
  
 
  // Creates the default records when the store is still empty.
  private void initStore() {
    store = new RecordStorage();
    // Seeding runs only while the store is empty; once records exist, their values are left as
    // they are.
    if (store.isEmpty(recordStoreName)) {
      store.ensureRecords(recordStoreName, 60);
      store.writeInt2(recordStoreName, 0, 1);
      store.writeInt2(recordStoreName, 4, 2);
      // Each pass repeats the same first two arguments with i from 3 to 31, 29 calls in all.
      for (byte i = 3; i <= 31; i++)
        store.writeInt2(recordStoreName, 0, i);
       
    }
  
  }

  public void startApp() {
  	showMenu((short) 1);
    // Clearing keyState drops any key still marked as held, so play does not resume with a stuck
    // input; pauseApp does the same.
    SeaBattleCanvas.keyState = 0;
  }

  public void pauseApp() {
   SeaBattleCanvas.keyState = 0;
  }

  public void destroyApp(boolean unconditional) {
  }

  public static void shutdown() {
    assets.clearTables();
    worker.terminate();
    System.gc();
    // destroyApp does nothing here; notifyDestroyed is what ends the MIDlet, and instance is
    // cleared afterwards.
    instance.destroyApp(true);
    instance.notifyDestroyed();
    instance = null;
  }

  public void showMenu(short index) {
    if (gameScreen != null) {
      // Dropping the game canvas reference lets a fresh one be assigned before the next
      // showGameScreen.
      gameScreen = null;
    }
    menuScreen.loadBackground(index);
    display.setCurrent(menuScreen);
    menuScreen.running = true;
    runInWorker(menuScreen);
  }

  public void showGameScreen() {
    // gameScreen must already be assigned, since it is not created here.
    display.setCurrent(gameScreen);
    gameScreen.visible = true;
    gameScreen.running = true;
    SeaBattleCanvas.gameState = 0;
    runInWorker(gameScreen);
  }

// Reads a little-endian value of the given byte length; -1 on failure.
public int readInt(InputStream in, int length) {
  byte[] bytes = new byte[length];
  int retval;
  try {
    in.read(bytes, 0, length);
    int j = 0;
    // A length of 0 makes bytes[0] throw, and the catch turns that into -1.
    retval = bytes[j++] & 0xFF;
    // Byte j is shifted by 8*j, little-endian: for {0x34, 0x12} the result is 0x34 + (0x12 << 8) =
    // 4660.
    for (byte i; j < length; j++) {
      i = bytes[j];
      retval += ((i & 0xFF) << j * 8);
    }
    bytes = null;
    return retval;
  } catch (Exception e) {
  }
  return -1;
}

  public InputStream loadResource(String name) {
    InputStream stream = null;
    try {
      // Returns null when the resource is absent or the lookup throws.
      stream = this.getClass().getResourceAsStream(name);
    } catch (Exception e) {}
    return stream;
  }

  public void playMusic(boolean loop) {
    // Repeat calls while a player exists do nothing, so the loop mode changes only after
    // stopMusic.
    if (midiPlayer == null) {
      try {
        InputStream stream = this.getClass().getResourceAsStream("/res/GameSound.mid");
        midiPlayer = Manager.createPlayer(stream, "audio/midi");
        // A loop count of -1 repeats indefinitely; 1 plays the track once.
        if (loop)
          midiPlayer.setLoopCount(-1);
        else
          midiPlayer.setLoopCount(1);
        midiPlayer.realize();
        midiPlayer.prefetch();
        midiPlayer.start();

        stream.close();
        stream = null;
      } catch (Exception e) {
        System.out.println("Sound :" + e.toString());
        // A partly built player is closed and cleared so the next call can try again.
        stopMusic();
      }
    }
  }

  public void stopMusic() {
    if (midiPlayer != null) {
      try {
        midiPlayer.stop();
        midiPlayer.close();
        midiPlayer = null;
     } catch (Exception e) {}
    }
  }



  public static void runInWorker(Runnable obj) {
    // Each call ends the current worker and gives obj to a new one, so switching screens never
    // leaves two workers running the screen loops.
    worker.terminate();
    worker = null;
    worker = new Worker();
    worker.submit(obj);
  }
}
