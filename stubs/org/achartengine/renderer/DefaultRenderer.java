// Stand-in for achartengine's DefaultRenderer: per-entry renderers (matched to series entries by position), scale and
// display flags; the stand-in pie draws no labels or legend and does not pan.
package org.achartengine.renderer;

import java.util.ArrayList;
import java.util.List;

public class DefaultRenderer {
    private final List<SimpleSeriesRenderer> renderers = new ArrayList<SimpleSeriesRenderer>();
    /**
     * The stub pie never reads these flags, so they change nothing here, while achartengine draws
     * labels and legend and allows panning by them.
     */
    private boolean showLabels = true;
    private boolean showLegend = true;
    private boolean panEnabled = true;
    private float scale = 1;

    public void addSeriesRenderer(SimpleSeriesRenderer renderer) {
        renderers.add(renderer);
    }

    public SimpleSeriesRenderer getSeriesRendererAt(int index) {
        return renderers.get(index);
    }

    public void setShowLabels(boolean showLabels) {
        this.showLabels = showLabels;
    }

    public boolean isShowLabels() {
        return showLabels;
    }

    public void setShowLegend(boolean showLegend) {
        this.showLegend = showLegend;
    }

    public boolean isShowLegend() {
        return showLegend;
    }

    public void setPanEnabled(boolean panEnabled) {
        this.panEnabled = panEnabled;
    }

    public boolean isPanEnabled() {
        return panEnabled;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public float getScale() {
        return scale;
    }
}
