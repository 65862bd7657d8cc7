// Stand-in for achartengine's ChartFactory: makes the chart views the app shows.
package org.achartengine;

import android.content.Context;

import org.achartengine.chart.PieChart;
import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;

public class ChartFactory {
    public static GraphicalView getPieChartView(Context context, CategorySeries dataset, DefaultRenderer renderer) {
        // Unlike achartengine, which throws IllegalArgumentException on a null dataset or renderer
        // or on unequal item and renderer counts, this stub does not check them.
        return new GraphicalView(context, new PieChart(dataset, renderer));
    }
}
