package common.ui.widget.support.flower;

/**
 * One petal of FlowerView: a line from (startX, startY) to (endX, endY).
 */
public class PetalLine {
    public float startX, startY, endX, endY;

    public PetalLine(float startX, float startY, float endX, float endY) {
        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.endY = endY;
    }

    public float getStartX() {
        return startX;
    }

    public float getStartY() {
        return startY;
    }

    public float getEndX() {
        return endX;
    }

    public float getEndY() {
        return endY;
    }
}
