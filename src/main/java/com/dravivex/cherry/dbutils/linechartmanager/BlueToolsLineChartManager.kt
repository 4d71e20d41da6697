/*
 * Configures an MPAndroidChart LineChart to show one line. The init block applies fixed chart,
 * legend and axis styling once. showLineChart then builds a data set from paired x/y lists, styles
 * it by line type and installs an x-axis formatter that renders x values as times or dates. The
 * last data set shown is kept so changeLineType can toggle it between straight and smoothed. The
 * axis range setters and the refresh method reset the viewport and redraw after each change.
 */
package com.dravivex.cherry.dbutils.linechartmanager

import android.graphics.Color
import android.graphics.Matrix
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.dravivex.cherry.global.unitTranslate1f0
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Wraps one LineChart; it is styled once at construction, and each showLineChart call replaces its
 * data.
 */
class BlueToolsLineChartManager(
    private var lineChart: LineChart
) {
    private val leftAxis: YAxis = lineChart.axisLeft
    private val xAxis: XAxis = lineChart.xAxis
    /**
     * Holds the data set from the latest showLineChart call and stays null until then, so
     * changeLineType cannot alter a line before one is shown.
     */
    private var myLineDataSet: LineDataSet? = null

    /** 图表基本配置 */
    private fun initSetting() {
        lineChart.setDrawGridBackground(false)
        lineChart.setDrawBorders(false)
        lineChart.noDataText = ""
        //可拖动高亮点
        lineChart.isHighlightPerDragEnabled = true
        //可缩放
        lineChart.isPinchZoom = true
    }

    /**
     * 图例
     */
    private fun initLegend() { //设置图例
        val legend: Legend = lineChart.legend
        //设置图例为线条（默认为方形）
        legend.form = Legend.LegendForm.LINE
        legend.textSize = 11f
        //显示位置
        legend.verticalAlignment = Legend.LegendVerticalAlignment.BOTTOM
        legend.horizontalAlignment = Legend.LegendHorizontalAlignment.LEFT
        legend.orientation = Legend.LegendOrientation.HORIZONTAL //方向
        //是否绘制在图表里面
        legend.setDrawInside(false)
        //不显示图例
        legend.isEnabled = false
    }

    /** x,y轴配置  */
    private fun initAxis() {
        // Setting four labels with force true spaces exactly four labels evenly across each axis
        // range, whatever the data.
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        //设置最小间隔，防止当放大时，出现重复标签。
        xAxis.granularity = 0.6f
        //不显示x坐标轴线
        xAxis.setDrawAxisLine(false)
        //不显示背景网格线
        xAxis.setDrawGridLines(false)
        //为 x 轴设置 4 个标签
        xAxis.setLabelCount(4, true)
        //x轴文字大小
        xAxis.textSize = 8f
        xAxis.xOffset = 15f
        //x轴文字颜色
        xAxis.textColor = Color.parseColor("#B3B3B3")
        //启用最小间隔
        xAxis.isGranularityEnabled = true

        leftAxis.axisLineWidth = 1f //轴粗细
        //不显示左侧y坐标轴线
        leftAxis.setDrawAxisLine(false)
        //为 y 轴设置 4 个标签
        leftAxis.setLabelCount(4, true)
        //设置y轴最小单位
        leftAxis.granularity = 1f
        //不显示y轴分割线
        leftAxis.setDrawGridLines(false)
        leftAxis.textSize = 10f
        leftAxis.textColor = Color.parseColor("#B3B3B3")

        //设置y轴右边的坐标值不可用
        val yAxisRight: YAxis = lineChart.axisRight
        //不显示右侧y坐标轴 及刻度值
        yAxisRight.isEnabled = false
    }

    /**
     * * 给折线图设置属性
     *
     * @param lineDataSet 设置哪个线条的属性
     * @param color       线条颜色
     */
    private fun initLineDataSet(
        lineDataSet: LineDataSet,
        color: Int,
        mode: Boolean,
        lineType: String
    ) {
        // Defaults for the Bluetooth type and any unrecognised type: no point circles, radius 1.
        // Only the NFC type string turns circles on, with radius 3.
        var drawingPoints = false
        var circleRadius = 1F
        // Remembered so changeLineType can later switch this line's mode.
        myLineDataSet = lineDataSet
        when (lineType) {
            "ここわNFC line chartです" -> {
                drawingPoints = true
                circleRadius = 3F
            }
            "ここわBluetooth line chartです" -> {

            }
        }
        lineDataSet.color = color
        // 折线点的颜色
        lineDataSet.circleColor = color
        //设置曲线宽度
        lineDataSet.lineWidth = 2f
        // 拐点大小
        lineDataSet.circleRadius = circleRadius
        // 是否绘制点，默认会绘制
        lineDataSet.setDrawCircles(drawingPoints)
        // 设置折线图的数据是否显示出来,默认会显示
        lineDataSet.setDrawValues(false)
        lineDataSet.setDrawCircleHole(false) //圆点不绘制空心
        lineDataSet.valueTextSize = 9f //设置折线图数据的字体大小
        //设置折线是否绘制填充
        lineDataSet.setDrawFilled(mode)
        //设置图例线条的宽度和大小
        lineDataSet.formLineWidth = 2f
        lineDataSet.formSize = 10f
        //设置为直线
        lineDataSet.mode = LineDataSet.Mode.LINEAR
    }

    /**
     * * 展示折线图
     *
     * @param xAxisValues x轴坐标点
     * @param yAxisValues y轴坐标点
     * @param pattern     日期的样式
     * @param lineType    折线类型
     */
    fun showLineChart(
        xAxisValues: List<Float>, yAxisValues: List<Float>,
        label: String,
        color: Int,
        lineType: String,
        pattern: String = "HH.mmss"
    ) {
        val entryList = ArrayList<Entry>()
        // Pairs x and y by index. yAxisValues must be at least as long as xAxisValues or the
        // lookup throws, and any extra y values are ignored.
        for (i in xAxisValues.indices) {
            entryList.add(Entry(xAxisValues[i], yAxisValues[i]))
        }
        // 创建折线数据集对象
        val lineDataSet = LineDataSet(entryList, label)
        // 初始化当前折线
        initLineDataSet(lineDataSet, color, false, lineType)
        val dataSets: MutableList<ILineDataSet> = ArrayList()
        dataSets.add(lineDataSet)
        val lineData = LineData(dataSets)
        // Assigning new LineData replaces any line from an earlier call, so the chart shows one
        // line at a time.
        lineChart.data = lineData
        //设置x轴对应的值
        xAxis.valueFormatter = object : IAxisValueFormatter {
            override fun getFormattedValue(value: Float, axis: AxisBase?): String {
                // SimpleDateFormat accepts a Number and reads it as epoch milliseconds, so the
                // Float x value is taken as an instant in the default time zone.
                val date = SimpleDateFormat(pattern, Locale.CHINA).format(value)
                val result: String
                // The case is chosen by pattern length. The default "HH.mmss" has 7 characters, a
                // 9-character pattern gives a day label, an 11-character one gives a month-day
                // label, and any other length is read from the value itself.
                when (pattern.length) {
                    7 -> {
                        val time = date.toDouble().unitTranslate1f0(4).replace(".", ":")
                        val builder = StringBuilder()
                        builder.append(time)
                        // Inserts a second colon three characters after the first. For example,
                        // 13:0512 has its colon at index 2, so the insert at index 5 gives
                        // 13:05:12.
                        builder.insert(time.indexOf(":") + 3, ":")
                        result = builder.toString()
                    }
                    9 -> {
                        result =
                            SimpleDateFormat("dd日", Locale.CHINA).format(value)
                    }
                    11 -> {
                        result =
                            SimpleDateFormat("MM月dd日", Locale.CHINA).format(value)
                    }
                    else -> {
                        // Any other pattern: the x values are already the time as HH.mmss (read from the
                        // Float's own digits, so that truncation keeps the second).
                        val time = value.toString().toDouble().unitTranslate1f0(4).replace(".", ":")
                        val builder = StringBuilder()
                        builder.append(time)
                        builder.insert(time.indexOf(":") + 3, ":")
                        result = builder.toString()
                    }
                }
                return result
            }
        }
        //刷新图表
        lineChart.invalidate()
        // Makes the chart recompute its axis ranges from the new data before the next draw.
        lineChart.notifyDataSetChanged()
    }

    /** 设置图表的描述文字  */
    fun setDescription(str: String) {
        val description = Description()
        description.text = str
        // The description is disabled, so the text is stored on the chart but not drawn.
        description.isEnabled = false
        lineChart.description = description
        lineChart.invalidate()
    }

    /** 刷新图表  */
    fun lineChartNotifyDataSetChanged() { // 刷新图表
        // A scale of 1 on a fresh matrix leaves the identity, so refreshing the viewport with it
        // clears any pinch zoom or drag before redrawing.
        val matrix = Matrix()
        val scaleX = 1f
        val scaleY = 1f
        //缩放
        matrix.postScale(scaleX, scaleY)
        lineChart.viewPortHandler.refresh(matrix, lineChart, true)
        lineChart.invalidate()
        lineChart.notifyDataSetChanged()
    }

    /** 设置X轴数据的最大值和最小值  */
    fun setXMaxMin(max: Float, min: Float) {
        xAxis.axisMaximum = max
        xAxis.axisMinimum = min
        // Changing the range also resets zoom and pan through this refresh.
        lineChartNotifyDataSetChanged()
    }

    /** 设置Y轴数据的最大值和最小值  */
    fun setYMaxMin(max: Float, min: Float) {
        leftAxis.axisMaximum = max
        leftAxis.axisMinimum = min
        lineChartNotifyDataSetChanged()
    }

    fun changeLineType() {
        // Toggles between straight and horizontally smoothed segments. Any other mode, or no data
        // set yet, is left as is, but the chart is still refreshed.
        when (myLineDataSet?.mode) {
            LineDataSet.Mode.LINEAR -> {
                myLineDataSet?.mode = LineDataSet.Mode.HORIZONTAL_BEZIER
            }
            LineDataSet.Mode.HORIZONTAL_BEZIER -> {
                myLineDataSet?.mode = LineDataSet.Mode.LINEAR
            }
            else -> {}
        }
        lineChartNotifyDataSetChanged()
    }

    /**
     * Must stay below the property declarations: Kotlin runs initializers top to bottom, and
     * initAxis reads xAxis and leftAxis.
     */
    init { //初始化
        initSetting()
        initLegend()
        initAxis()
    }
}
