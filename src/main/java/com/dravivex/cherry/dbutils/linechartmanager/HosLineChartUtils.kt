package com.dravivex.cherry.dbutils.linechartmanager

import android.graphics.Color
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * The hospital patient chart: one temperature line over times given as numbers (such as MMdd.HH),
 * optionally with one reading marked in a second colour.
 */
class HosLineChartUtils(private val lineChart: LineChart) {

    init {
        lineChart.setDrawGridBackground(false)
        lineChart.setDrawBorders(false)
        lineChart.setNoDataText("")
        lineChart.legend.isEnabled = false
        lineChart.axisRight.isEnabled = false
        lineChart.axisLeft.setDrawGridLines(false)
        lineChart.axisLeft.textColor = Color.parseColor("#B3B3B3")
        lineChart.xAxis.position = XAxis.XAxisPosition.BOTTOM
        lineChart.xAxis.setDrawGridLines(false)
        lineChart.xAxis.textColor = Color.parseColor("#B3B3B3")
        val format = DecimalFormat("0.00")
        // A leap year, so that 02-29 is a real day too.
        val time = SimpleDateFormat("yyyyMMdd.HH", Locale.CHINA).apply { isLenient = false }
        // The day view's x is HH.mm (under 24); the overview's is MMdd.HH (0305.14 is 5 March, 14h). Ticks between
        // them that are no MMdd.HH time (0305.33) get no label.
        lineChart.xAxis.valueFormatter = IAxisValueFormatter { value, _ ->
            val s = format.format(value)
            if (value < 100) s.replace('.', ':')
            else s.padStart(7, '0').let {
                if (runCatching { time.parse("2000$it") }.isFailure) ""
                else "${it.substring(0, 2)}-${it.substring(2, 4)} ${it.substring(5)}h"
            }
        }
    }

    private fun dataSet(x: List<Float>, y: List<Float>, label: String, color: Int): LineDataSet {
        val set = LineDataSet(x.indices.map { Entry(x[it], y[it]) }, label)
        set.color = color
        set.setCircleColor(color)
        set.lineWidth = 2f
        set.circleRadius = 3f
        set.setDrawCircleHole(false)
        set.setDrawValues(false)
        return set
    }

    fun showLineChart(xAxisValues: List<Float>, yAxisValues: List<Float>, label: String, color: Int) {
        lineChart.data = LineData(arrayListOf<ILineDataSet>(dataSet(xAxisValues, yAxisValues, label, color)))
        lineChart.invalidate()
    }

    /** Draws the line in color and the reading (x1, y1) in markColor, highlighted. */
    fun showLineChart(xAxisValues: List<Float>, yAxisValues: List<Float>, color: Int, markColor: Int, x1: Float, y1: Float) {
        val mark = dataSet(listOf(x1), listOf(y1), "", markColor)
        mark.circleRadius = 5f
        lineChart.data = LineData(arrayListOf<ILineDataSet>(dataSet(xAxisValues, yAxisValues, "", color), mark))
        lineChart.highlightValue(Highlight(x1, y1, 1))
    }

    fun setDescription(str: String) {
        val description = Description()
        description.text = str
        description.isEnabled = false
        lineChart.description = description
        lineChart.invalidate()
    }
}
