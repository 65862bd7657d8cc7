// Stand-in for achartengine's PieChart: one slice per series value, sized by its share of the total and
// coloured by the series renderer at the same position; the radius grows with the renderer's scale.
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;

public class PieChart extends AbstractChart {
    private final CategorySeries dataset;
    private final DefaultRenderer renderer;

    public PieChart(CategorySeries dataset, DefaultRenderer renderer) {
        this.dataset = dataset;
        this.renderer = renderer;
    }

    public CategorySeries getDataset() {
        return dataset;
    }

    public DefaultRenderer getRenderer() {
        return renderer;
    }

    @Override
    public void draw(Canvas canvas, int x, int y, int width, int height, Paint paint) {
        double total = 0;
        for (int i = 0; i < dataset.getItemCount(); i++) {
            total += dataset.getValue(i);
        }
        float radius = Math.min(width, height) * 0.35f * renderer.getScale();
        float cx = x + width / 2f;
        float cy = y + height / 2f;
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        // Only the slices are drawn: labels, legend and title are left out even when the renderer
        // asks for them, unlike achartengine's PieChart.
        paint.setStyle(Paint.Style.FILL);
        float start = 0;
        for (int i = 0; i < dataset.getItemCount(); i++) {
            float sweep = (float) (dataset.getValue(i) / total * 360);
            paint.setColor(renderer.getSeriesRendererAt(i).getColor());
            canvas.drawArc(oval, start, sweep, true, paint);
            start += sweep;
        }
    }
}
