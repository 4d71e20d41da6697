/*
 * Checks that the week, month and quarter helpers return the start of the range holding a date, as
 * local midnight in milliseconds.
 */
package com.dravivex.cherry.global

import org.junit.Assert.assertEquals
import org.junit.Test
import java.text.SimpleDateFormat
import java.util.Locale

class StaticFuncKtTest {
    private fun day(s: String) = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(s)!!.time

    @Test
    fun rangesStartOnMondayTheFirstOfTheMonthAndOfTheQuarter() {
        assertEquals(day("2024-05-13"), getWeekStartandEndDate("2024-05-15"))
        // 2024-05-19 is a Sunday and still belongs to the week of Monday 2024-05-13, so weeks run
        // from Monday to Sunday.
        assertEquals(day("2024-05-13"), getWeekStartandEndDate("2024-05-19"))
        assertEquals(day("2024-05-01"), getMonthStartAndEndDate("2024-05-31"))
        assertEquals(day("2024-01-01"), getQuarterStartAndEndDate("2024-03-31"))
        assertEquals(day("2024-04-01"), getQuarterStartAndEndDate("2024-05-15"))
        assertEquals(day("2024-07-01"), getQuarterStartAndEndDate("2024-09-01"))
        assertEquals(day("2024-10-01"), getQuarterStartAndEndDate("2024-12-31"))
    }
}
