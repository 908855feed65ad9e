/*
 * Checks I0Bessel.value, the modified Bessel function of order zero, against reference values in
 * each of its ranges, and checks that it is even and passes NaN through.
 */
package com.jalvidor.lib.aisdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class I0BesselTest {

    private static void near(double expected, double actual) {
        // The tolerance is relative: for 2815.7166 the allowed error is about 0.00028, and an
        // expected 0 would require exact equality.
        assertEquals(expected, actual, Math.abs(expected) * 1e-7);
    }

    @Test
    public void knownValuesInEachRange() {
        near(1.0, I0Bessel.value(0));
        near(2.2795853023360673, I0Bessel.value(2));          // low range, first segment
        near(27.239871823604442, I0Bessel.value(5));          // low range, later segment
        near(2815.716628466254, I0Bessel.value(10));          // middle range
        near(4.355828255955353e7, I0Bessel.value(20));        // high range
    }

    @Test
    public void evenAndNaN() {
        assertEquals(I0Bessel.value(3.7), I0Bessel.value(-3.7), 0);
        assertEquals(I0Bessel.value(11.2), I0Bessel.value(-11.2), 0);
        assertTrue(Double.isNaN(I0Bessel.value(Double.NaN)));
    }
}
