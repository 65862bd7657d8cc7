/*
 * Builds a two-slice pie chart of free and used space with AChartEngine. getNewInstance pairs a
 * series from getDataSet with a renderer from getRenderer and hands both to ChartFactory. The
 * result is a plain GraphicalView, not a PieChartView.
 */
package com.velmetec.jobmanagement.customeviews;

import android.content.Context;
import android.graphics.Color;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.AbstractChart;
import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;

public class PieChartView extends GraphicalView
{
    public static final int COLOR_ORANGE = Color.parseColor("#ff9000");
    public static final int COLOR_BLUE = Color.parseColor("#4aa2ff");

    public PieChartView(Context context, AbstractChart abstractChart)
    {
        super(context, abstractChart);
    }

    public static GraphicalView getNewInstance(Context context, double usedSpace, double freeSpace)
    {
        return ChartFactory.getPieChartView(context, getDataSet(usedSpace, freeSpace),
                getRenderer());
    }

    private static DefaultRenderer getRenderer()
    {
        // Series renderers match slices by order, so the first color, orange, goes to free space
        // and blue goes to used space.
        int[] colors = new int[] { COLOR_ORANGE, COLOR_BLUE};

        DefaultRenderer defaultRenderer = new DefaultRenderer();

        for(int color : colors)
        {
            SimpleSeriesRenderer simpleRenderer = new SimpleSeriesRenderer();
            simpleRenderer.setColor(color);
            defaultRenderer.addSeriesRenderer(simpleRenderer);
        }

        // Labels, legend and panning are turned off, and the chart is drawn at 1.4 times its
        // normal scale.
        defaultRenderer.setShowLabels(false);
        defaultRenderer.setShowLegend(false);
        defaultRenderer.setPanEnabled(false);
        defaultRenderer.setScale(1.4f);

        return defaultRenderer;
    }

    private static CategorySeries getDataSet(double usedSpace, double freeSpace)
    {
        CategorySeries series = new CategorySeries("Chart");
        // The order of these adds fixes the color mapping in getRenderer; swapping them swaps the
        // colors.
        series.add("Free Space", freeSpace);
        series.add("Used Space", usedSpace);

        return series;
    }
}
