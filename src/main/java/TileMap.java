/*
 * Holds a grid of tile ids drawn from one tileset image. 0 is empty, positive ids pick tiles
 * counted from 1, and negative ids are animated tiles looked up in animFrames. load records each
 * tile's top-left pixel in srcX and srcY. draw clips to each cell and shifts the whole image so
 * that only that tile shows.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TileMap extends Box {

    private int cols;
    private int rows;
    private int[][] cells;
    private int tileHeight;
    private int tileWidth;
    public int[] srcX, srcY;
    public Image tileImage;
    private int tileCount, animCount;
    private int[] animFrames;

    public TileMap(int colNum, int rowNum, Image tiles,
            int tileWidth, int tileHeight) {
        // The size passed to Box is columns times tile width and rows times tile height, or -1
        // when a count or a tile size is below 1.
        super(colNum >= 1 && tileWidth >= 1 ? colNum * tileWidth : -1,
                rowNum >= 1 && tileHeight >= 1 ? rowNum * tileHeight : -1);

        // The tileset must split into whole tiles. For example, a 64 by 32 image with 16 by 16
        // tiles passes and yields 8 tiles.
        if (tiles.getWidth() % tileWidth != 0 || tiles.getHeight() % tileHeight != 0) {
            throw new IllegalArgumentException();
        }

        this.cols = colNum;
        this.rows = rowNum;
        this.cells = new int[this.rows][this.cols];
        int count = (tiles.getWidth() / tileWidth) * (tiles.getHeight() / tileHeight);
        // Adds one slot because id 0 means an empty cell, so 8 tiles get ids 1 to 8 in arrays of
        // 9.
        load(tiles, count + 1, tileWidth, tileHeight, true);
    }

    private void load(Image tiles, int count, int tileWidth,
            int tileHeight, boolean setCells) {
        this.tileWidth = tileWidth;
        this.tileHeight = tileHeight;
        int tilesWidth = tiles.getWidth();
        int tilesHeight = tiles.getHeight();

        // Allocate room to store tiles
        this.tileImage = tiles;
        this.tileCount = count;
        this.srcX = new int[this.tileCount];
        this.srcY = new int[this.tileCount];
        // Build tiles mosaic; tile 0 stands for an empty cell
        int id = 1;

        // Unless asked to keep them, clear the cells
        // and the animated tiles definitions
        if (setCells == false) {
            // rows and cols serve as loop counters here and end back at the grid size. The
            // constructor passes true, so it skips this clearing.
            rows = 0;
            while (rows < cells.length) {
                int length = cells[rows].length;
                cols = 0;
                while (cols < length) {
                    cells[rows][cols] = 0;
                    cols++;
                }
                rows++;
            }
            animFrames = null;
        }
        int tilesRow = 0;
        while (tilesRow < tilesHeight) {
            int tilesColumn = 0;
            while (tilesColumn < tilesWidth) {
                // Numbers tiles left to right, then top to bottom. In the 64 by 32 example, id 5
                // starts at x 0, y 16.
                srcX[id] = tilesColumn;
                srcY[id] = tilesRow;
                id++;
                tilesColumn += tileWidth;
            }
            tilesRow += tileHeight;
        }
    }

    public int getAnim(int animFrame) {
        // A cell value of -2 reads animFrames[2]. Index 0 and any index from animCount upward are
        // rejected.
        int animIndex = -animFrame;
        if (animFrames == null || animIndex <= 0 || animIndex >= animCount) {
            throw new IndexOutOfBoundsException();
        }
        return animFrames[animIndex];
    }

    public void setCell(int column, int row, int index) {
        if (column < 0 || column >= cols || row < 0 || row >= rows) {
            throw new IndexOutOfBoundsException();
        }
        // 0 is always accepted. Positive ids must be below tileCount, and negative ids must name
        // an existing animated tile.
        if (index > 0) {
            if (index >= tileCount) {
                throw new IndexOutOfBoundsException();
            }
        } else {
            if (index < 0) {
                if (animFrames == null || (-index) >= animCount) {
                    throw new IndexOutOfBoundsException();
                }
            }
        }
        cells[row][column] = index;
    }

    public int getCell(int column, int row) {
        if (column < 0 || column >= cols || row < 0 || row >= rows) {
            throw new IndexOutOfBoundsException();
        }

        return cells[row][column];
    }

    public void draw(Graphics g) {
        if (g == null) {
            throw new NullPointerException();
        }
        if (this.visible == true) {
            int oldClipX = g.getClipX();
            int oldClipY = g.getClipY();
            int oldClipWidth = g.getClipWidth();
            int oldClipHeight = g.getClipHeight();
            int yDest = this.y;
            int row = 0;
            while (row < cells.length) {
                int xDest = this.x;

                for (int col = 0,
                        colOffset = cells[row].length; col < colOffset; col++) {
                    int id = cells[row][col];
                    if (id != 0) {
                        if (id < 0) {
                            id = getAnim(id);
                        }
                        // Clipping to one cell hides the rest of the shifted tileset. For example,
                        // a tile at srcX 32 drawn at xDest 100 puts the image at x 68. Anchor 20
                        // is TOP|LEFT.
                        g.setClip(xDest, yDest, tileWidth, tileHeight);
                        g.drawImage(tileImage, xDest - srcX[id], yDest - srcY[id], 20);


                    }
                    xDest += tileWidth;
                }
                row++;
                yDest += tileHeight;
            }
            // Restores the clip that was saved before the loop.
            g.setClip(oldClipX, oldClipY, oldClipWidth, oldClipHeight);
        }
    }
}
