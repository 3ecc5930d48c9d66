/*
 * Checks how ServerDevicePoint decodes a 5-byte record, depending on device type and, for some
 * types, a version string. It also checks how a point given in window coordinates maps back to
 * device coordinates, and how obtain and recycle pool points.
 */
package cn.renrador.pen.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ServerDevicePointTest {
    /**
     * Header 0xFF, then 0x34 as the low byte of y, then 0x12 0x34 as x.
     */
    private static final byte[] RECORD = {(byte) 0xFF, 0x34, 0x12, 0x34, (byte) 0x80};

    @Test
    public void aRecordTakesFourFiveOrSixHeaderBitsOfY() {
        ServerDevicePoint plain = new ServerDevicePoint(ServerDeviceType.P1, RECORD, 0);
        assertEquals(0x1234 * 2, plain.getOriginalX(), 0);
        // Only the low 4 bits of header 0xFF become y's high part, giving 0x0F34. x is 0x1234.
        // Both original values are doubled.
        assertEquals(0x0F34 * 2, plain.getOriginalY(), 0);
        assertEquals(512, plain.getPressureValue());
        assertTrue(plain.isRoute());

        // T7P takes 5 header bits (0x1F34), J0_A4_P takes 6 (0x3F34).
        assertEquals(0x1F34 * 2, new ServerDevicePoint(ServerDeviceType.T7P, RECORD, 0).getOriginalY(), 0);
        assertEquals(0x3F34 * 2, new ServerDevicePoint(ServerDeviceType.J0_A4_P, RECORD, 0).getOriginalY(), 0);
    }

    @Test
    public void aLeaveRecordLeavesAndABadHeaderThrows() {
        // Header 0xF0 marks a leave record.
        assertTrue(new ServerDevicePoint(ServerDeviceType.P1, new byte[]{(byte) 0xF0, 0, 0, 0, 0}, 0).isLeave());
        // Header 0x10 is not accepted and the constructor throws.
        assertThrows(RuntimeException.class, () -> new ServerDevicePoint(ServerDeviceType.P1, new byte[]{0x10, 0, 0, 0, 0}, 0));
    }

    @Test
    public void theVersionChoosesTheHeaderLayout() {
        byte[] newer = {(byte) 0xC5, 0x34, 0, 1, 1};
        // Under "0.22" header 0xC5 is refused. Under "0.23" its low bits give y 0x0534.
        assertThrows(RuntimeException.class, () -> new ServerDevicePoint(ServerDeviceType.T9A, newer, 0, "0.22"));
        assertEquals(0x0534 * 2, new ServerDevicePoint(ServerDeviceType.T9A, newer, 0, "0.23").getOriginalY(), 0);

        assertEquals(0x3F34 * 2, new ServerDevicePoint(ServerDeviceType.T9A, RECORD, 0, "0.22").getOriginalY(), 0);
        assertEquals(0x1F34 * 2, new ServerDevicePoint(ServerDeviceType.T8A, RECORD, 0, "0.22").getOriginalY(), 0);
    }

    @Test
    public void windowPointsSurviveTheRoundTripToTheDevice() {
        // From 100 of a 1000-wide window: 0.1 × 14335 = 1433.5, counted back from 14335. The point
        // must still report the window coordinates it was built from.
        ServerDevicePoint elite = new ServerDevicePoint(ServerDeviceType.T7E, true, 100, 50, 1000, 500);
        assertEquals(14335 - 1433.5f, elite.getOriginalX(), 0.01);
        assertEquals(100, elite.getWindowX(), 0.01);
        assertEquals(50, elite.getWindowY(), 0.01);

        ServerDevicePoint plain = new ServerDevicePoint(ServerDeviceType.P1, true, 100, 50, 1000, 500);
        // For P1 the same 0.1 fraction gives 1740.7, counted from zero.
        assertEquals(1740.7f, plain.getOriginalX(), 0.01);
        assertEquals(100, plain.getWindowX(), 0.01);
        assertEquals(50, plain.getWindowY(), 0.01);

        // Half of the 1130-wide window lands at 11300 for J0_A4.
        assertEquals(11300, new ServerDevicePoint(ServerDeviceType.J0_A4, true, 565, 0, 1130, 1).getOriginalX(), 0.01);
    }

    @Test
    public void obtainReusesARecycledPointOnce() {
        ServerDevicePoint point = ServerDevicePoint.obtain(0, 1, 2, 3, ServerDevicePoint.POINT_STATE_DOWN);
        point.recycle();
        // The second recycle must not pool the point a second time.
        point.recycle();

        ServerDevicePoint reused = ServerDevicePoint.obtain(ServerDeviceType.P1.ordinal(), 4, 5, 6, ServerDevicePoint.POINT_STATE_UP);
        assertSame(point, reused);
        assertEquals(ServerDeviceType.P1, reused.getDeviceType());
        assertEquals(4, reused.getOriginalX(), 0);
        // The pooled point was taken once. The next obtain must build a new one.
        assertNotSame(reused, ServerDevicePoint.obtain(0, 1, 2, 3, ServerDevicePoint.POINT_STATE_DOWN));
    }
}
