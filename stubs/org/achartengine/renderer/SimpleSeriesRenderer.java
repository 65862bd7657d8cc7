// Stand-in for achartengine's SimpleSeriesRenderer: the colour of one series entry.
package org.achartengine.renderer;

public class SimpleSeriesRenderer {
    /**
     * The colour starts at 0, which is transparent, while achartengine's renderer starts as blue.
     */
    private int color;

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }
}
