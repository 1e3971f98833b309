/*
 * Draws screen furniture: full-screen fills, triangular arrows, a blinking arrow, a progress bar
 * and text labels. fillScreen, drawArrow and drawBlinkingArrow draw on the Graphics and size given
 * to setTarget, so setTarget must run first, while drawLabels and drawProgressBar take their own
 * Graphics. The size is static, so one setTarget call sets it for every instance.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Renderer {

    // size of screen
    private static int WIDTH;
    private static int HEIGHT;

    // rendering graphics
    private Graphics gr;

    // counter
    private int rCount = 0;

    /**
     * Sets the rendering area
     */
    public void setTarget(Graphics gr, int w, int h) {
        this.gr = gr;
        WIDTH = w;
        HEIGHT = h;
    }

    /**
     * Draws left and right labels
     */
    public final void drawLabels(String l, String r, int color, int rx, int top,
                              Graphics gr) {
        gr.setColor(color);
        // Either label may be null to skip it; both sit with their bottom edge on top, and the
        // right one ends at x = rx.
        if (l != null) {
            gr.drawString(l, 0, top, Graphics.LEFT | Graphics.BOTTOM);
        }
        if (r != null) {
            gr.drawString(r, rx, top, Graphics.RIGHT | Graphics.BOTTOM);
        }
    }

    /**
     * Loads image for given file
     */
    public static Image loadImage(String fileName) {
        Image img = null;
        try {
            // Returns null when the file can't be read, so callers must check before drawing.
            img = Image.createImage(fileName);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return img;
    }

    /**
     * Draws progress bar
     */
    public final void drawProgressBar(int left, int top, int width,
                               int height, int percentage,
                               int emptyColor, int fillColor,
                               String title, int titleColor,
                               Graphics gr) {
        if (title != null) {
            gr.setColor(titleColor);
            gr.setFont(BufferedCanvas.smallFont);
            gr.drawString(title, left + width / 2, top - 5,
                    Graphics.HCENTER | Graphics.BOTTOM);
        }
        gr.setColor(emptyColor);
        gr.fillRect(left, top, width, height);

        gr.setColor(fillColor);
        // The fill is integer-scaled: width 100 at 40 percent fills 40 pixels over the empty color
        // drawn first.
        gr.fillRect(left, top, width * percentage / 100, height);
    }

    /**
     * Fills background with the specified color
     */
    public final void fillScreen(int color) {
        gr.setColor(color);
        gr.fillRect(0, 0, WIDTH, HEIGHT);
    }

    /**
     * Draws arrow with specified color on given position
     */
    public void drawArrow(int color, int direction,
                               int left, int top, int width, int height) {
        gr.setColor(color);
        int dh2 = width / 2, dh3 = height / 2;
        final int aw = width, ah = height;
        // Each case stacks one-pixel lines into a triangle; for up with width 10, k runs 0 to 5
        // and row top + k spans center - k to center + k, so the tip is at the top. Down narrows
        // the same way, left and right use vertical lines, and any other direction draws nothing.
        switch (direction) {
            case 1: { // up
                for (int k = 0; k <= dh2; k++) {
                    gr.drawLine(left + aw / 2 - k,
                            top + k, left + aw / 2 + k, top + k);
                }
            } break;
            case 2: { // down
                for (int k = 0; k <= dh2; k++) {
                    gr.drawLine(left + k, top + k, left + aw - k, top + k);
                }
            } break;
            case 3: { // left
                for (int k = 0; k <= dh3; k++) {
                    gr.drawLine(left + k, top + ah / 2 - k,
                            left + k, top + ah / 2 + k);
                }
            } break;
            case 4: { // right
                for (int k = 0; k <= dh3; k++) {
                    gr.drawLine(left + k, top + k, left + k, top + ah - k);
                }
            } break;
        }
    }

    /**
     * Draws blinking arrow with specified color on given position
     */
    public void drawBlinkingArrow(int color, int direction, int left, int top, int width, int height, int rOffset, int rPeriod) {
        rCount++;
        // rCount is shared by every call on this Renderer and cycles from 0 to 2 * rPeriod; with
        // rPeriod 5 the arrow is offset for counts 0 to 4 and in place for 5 to 10, so two
        // blinking arrows per frame blink twice as fast.
        if (rCount > 2 * rPeriod)
            rCount = 0;
        if (rCount < rPeriod) {
            if (direction == 1) {
                drawArrow(color, direction, left, top - rOffset, width, height);
            }
            else if (direction == 2) {
                drawArrow(color, direction, left, top + rOffset, width, height);
            }
            else if (direction == 3) {
                drawArrow(color, direction, left + rOffset, top, width, height);
            }
            else if (direction == 4) {
                drawArrow(color, direction, left - rOffset, top, width, height);
            }
        }
        else {
            drawArrow(color, direction, left, top, width, height);
        }
    }
}
