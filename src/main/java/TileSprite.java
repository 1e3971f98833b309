/*
 * Cuts a sprite from one image into equal frames, numbered row by row. frameOrder maps a playback
 * position to a frame; it is the identity unless setFrameOrder supplies a sequence. draw clips to
 * one cell and shifts the image by the current frame's offset, and setFrame and nextFrame move the
 * position.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TileSprite extends Box {

    public Image image;
    public int cellWidth, cellHeight;
    public int frameCount;
    public int[] offsetX, offsetY;
    public int[] frameOrder;
    private int frame;
    private boolean customOrder;
    public int cursor;
    public int step;
    public int baseY;
    public int baseX;

    /**
     * offset and shift are the frame width and height. Both must be at least 1 and divide the
     * image size exactly.
     */
    public TileSprite(Image image, int offset, int shift) {
        super(offset, shift);
        if (offset < 1 || shift < 1) {
            throw new IllegalArgumentException();
        }
        int subCols = image.getWidth();
        int subRows = image.getHeight();
        if (subCols % offset != 0 || subRows % shift != 0) {
            throw new IllegalArgumentException();
        }
        load(image, offset, shift, false);
        init();
    }

    private void init() {
        cursor = 0;
        step = 0;
        baseY = this.width;
        baseX = this.height;
    }

    private void load(Image image, int frameWidth, int frameHeight,
            boolean setFrame) {
        int atlasCols = image.getWidth();
        int atlasRows = image.getHeight();

        int frameCols = atlasCols / frameWidth;
        int frameRows = atlasRows / frameHeight;
        this.image = image;
        this.cellWidth = frameWidth;
        this.cellHeight = frameHeight;
        this.frameCount = frameCols * frameRows;

        offsetX = new int[this.frameCount];
        offsetY = new int[this.frameCount];
        // When setFrame is false, the current position resets. A custom frameOrder is kept;
        // otherwise frameOrder is rebuilt as 0, 1, 2 and so on.
        if (setFrame == false) {
            frame = 0;
        }
        if (customOrder == false) {
            frameOrder = new int[this.frameCount];
        }

        int frameIndex = 0;
        int y = 0;
        // Numbers frames left to right, then top to bottom, starting at 0.
        while (y < atlasRows) {
            int x = 0;
            while (x < atlasCols) {
                offsetX[frameIndex] = x;
                offsetY[frameIndex] = y;
                if (customOrder == false) {
                    frameOrder[frameIndex] = frameIndex;
                }

                frameIndex++;
                x += frameWidth;
            }
            y += frameHeight;
        }
    }

    public void setFrame(int frameIndex) {

        // frame is a position in frameOrder, not a frame number, so the bound is the sequence
        // length.
        if (frameIndex < 0 || frameIndex >= frameOrder.length) {
            throw new IndexOutOfBoundsException();
        }
        frame = frameIndex;

    }

    public void moveTo(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public final int getFrame() {
        return frame;
    }

    public void nextFrame() {
        // Wraps to the start; with a sequence of 4, position 3 goes to 0.
        frame = (frame + 1) % frameOrder.length;
    }

    public void setFrameOrder(int[] frameSequence) {
        int i;
        int max;
        // null restores the identity order. Otherwise every entry must be a valid frame, and the
        // array is copied, so later changes by the caller have no effect. Either way, playback
        // restarts at position 0.
        if (frameSequence == null) {
            frame = 0;
            customOrder = false;
            frameOrder = new int[frameCount];
            for (i = 0; i < frameCount; i++) {
                frameOrder[i] = i;
            }
        } else {
            if (frameSequence.length < 1) {
                throw new IllegalArgumentException();
            }
            max = frameSequence.length;
            for (i = 0; i < max; i++) {
                if (frameSequence[i] < 0 || frameSequence[i] >= frameCount) {
                    throw new ArrayIndexOutOfBoundsException();
                }

            }
            customOrder = true;
            frameOrder = new int[max];
            System.arraycopy(frameSequence, 0, frameOrder, 0, max);
            frame = 0;
        }
    }

    public void draw(Graphics g) {
        if (g == null) {
            throw new NullPointerException();
        }
        if (this.visible == true) {
            g.setClip(x, y, cellWidth, cellHeight);
            // A frame whose y offset is 26 draws the image at y - 26, so only that frame's cell
            // appears inside the clip.
            g.drawImage(image, x - offsetX[frameOrder[frame]], y - offsetY[frameOrder[frame]], Graphics.TOP | Graphics.LEFT);
            // Sets the clip to 0, 0, 176, 208 afterwards, not to the clip that was in force before
            // the call.
            g.setClip(0, 0, 176, 208);
        }
    }
}
