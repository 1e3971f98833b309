import com.nokia.mid.ui.FullCanvas;

import java.util.Hashtable;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Paints only from an offscreen buffer, and it tracks game-action keys as bit masks.
 */
public class BufferedCanvas extends FullCanvas {

    private int width, height;
    public Image buffer;
    private Hashtable cache;//хэш таблица

    /**
     * Стандартные шрифты
     */
    public static final Font smallFont =
            Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
                    Font.SIZE_SMALL);
    public static final Font mediumFont =
            Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
                    Font.SIZE_MEDIUM);
    public static final Font boldFont =
            Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,
                    Font.SIZE_MEDIUM);

    // Commands with blank labels
    private Command okCommand = new Command(" ", Command.OK, 1),
            exitCommand = new Command(" ", Command.EXIT, 1);

    public BufferedCanvas() {
        cache = new Hashtable();

        // Size is read once here. The buffer and flush both use it.
        width  = getWidth();
        height = getHeight();
    }
    /**
     * Перерисовываем кадр
     */
    public void paint(Graphics g) {
        //Рисуем изображение буфера если не равно null и отображается
        if (buffer != null && isShown()) {
            // Nothing is drawn until getBufferGraphics has created the buffer.
            g.drawImage(buffer, 0, 0, Graphics.LEFT | Graphics.TOP);
        }
    }

    // Переменные для событий
    public int pressedKeys, heldKeys;

    public int consumePressedKeys() {
        // Returns keys pressed since the last call. Keys still held carry into the next result, so
        // a held key is reported every call.
        int pressed = pressedKeys;
        pressedKeys = heldKeys;
        return pressed;
    }

    // Ловим нажатие кнопок
    public void keyPressed(int keyCode) {
        if (isShown()) {//если приложение отображаеться нажимаем
            // One bit per game action, so FIRE (8) sets 256. Keys with no game action set 1.
            int i = actionBit(keyCode);
            pressedKeys |= i;
            heldKeys |= i;
        }
    }

    // As the help screen says, 2, 4, 6 and 8 move as the arrows do, also on devices, such as
    // MicroEmulator's, that give those keys no game action.
    private int actionBit(int keyCode) {
        switch (keyCode) {
            case KEY_NUM2:
                return 1 << UP;
            case KEY_NUM4:
                return 1 << LEFT;
            case KEY_NUM6:
                return 1 << RIGHT;
            case KEY_NUM8:
                return 1 << DOWN;
        }
        return 1 << getGameAction(keyCode);
    }

    // Ловим отжатие кнопок
    public void keyReleased(int keyCode) {
        if (isShown()) {//если приложение отображаться отжимаем кнопку
            int i = actionBit(keyCode);
            heldKeys &= ~i;
            // A release without a matching press, such as one pressed while hidden, clears only
            // its own bit.
            if (heldKeys < 0) {
                heldKeys = 0;
            }
        }
    }

    // Обнуляет все текущие нажатия
    public void showNotify() {
        // Clearing here drops keys whose release was missed while another screen was shown.
        super.showNotify();
        pressedKeys = 0;
        heldKeys = 0;
    }

    // Обнуляет все текущие нажатия
    public void hideNotify() {
        super.hideNotify();
        pressedKeys = 0;
        heldKeys = 0;
    }

    // Перерисовываем весь экран
    public void flush() {
        repaint(0, 0, width, height);
        // Waits for paint to finish, so the buffer can be redrawn once flush returns.
        serviceRepaints();
    }

    public Graphics getBufferGraphics() {
        if (buffer == null) {
            // Created once at the constructor's size. Each call returns a new Graphics on the same
            // image.
            buffer = Image.createImage(width, height);
        }
        return buffer.getGraphics();
    }

}
