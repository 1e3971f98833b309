/**
 * x and y may be negative. The constructor and setters reject negative sizes, but the public
 * fields are not checked.
 */
public abstract class Box {

    /**
     * Этот бокс левый верхний угол X-координаты.
     */
    public /* signed */ int x;

    /**
     * Этот бокс левый верхний угол Y-координаты.
     */
    public /* signed */ int y;

    /**
     * Ширина этого бокса, в пикселях. Этот параметр должен быть целым неотрицательным числом. Если целое число не является неотрицательным числом, выбрасывается исключение IllegalArgumentException.
     */

    public int width;

    /**
     * Высота этого бокса, в пикселях. Этот параметр должен быть целым неотрицательным числом. Если целое число не является неотрицательным числом, выбрасывается исключение IllegalArgumentException.
     */
    public int height;

    /**
     * Свойство видимости этого бокса.
     */
    public boolean visible;

    /**
     * Width is validated before height. Either one negative throws IllegalArgumentException.
     */
    public Box(int i, int j) {
        visible = true;
        setWidth(i);
        setHeight(j);
    }


    public void setPosition(int i, int j) {
        x = i;
        y = j;
    }

    public final int getX() {
        return x;
    }

    public final int getY() {
        return y;
    }

    public void setWidth(int i) {
        if (i < 0) {
            throw new IllegalArgumentException();
        } else {
            width = i;
            return;
        }
    }

    public void setHeight(int i) {
        if (i < 0) {
            throw new IllegalArgumentException();
        } else {
            height = i;
            return;
        }
    }

}
