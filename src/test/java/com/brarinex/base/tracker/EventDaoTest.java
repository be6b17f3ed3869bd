/*
 * Checks that trimming an event table keeps only its 2000 newest rows.
 */
package com.brarinex.base.tracker;

import static com.brarinex.base.tracker.TrackerTestSupport.rows;
import static org.junit.Assert.assertEquals;

import com.brarinex.base.model.Event;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventDaoTest {
    @Test
    public void trimmingKeepsTheNewest2000() {
        // The 2003 events get timestamps 1000 to 3002. Trimming must remove the three oldest,
        // 1000, 1001 and 1002, so no row is left below 1003.
        for (int i = 0; i < 2003; i++) {
            Event event = new Event();
            event.setEventId("E" + i);
            event.setTimestamp(1000 + i);
            EventDao.insertEvent("evl_green_out", event);
        }
        EventDao.trimEvents("evl_green_out");
        assertEquals(2000, rows("evl_green_out", "1=1"));
        assertEquals(0, rows("evl_green_out", "evtTs < 1003"));
    }
}
