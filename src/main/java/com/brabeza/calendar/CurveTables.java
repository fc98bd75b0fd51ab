/*
 * Holds fixed tables of scaling factors between 0.1 and 1.0. curveFor maps a numeric selector to
 * one of them: selectors 1 to 7 choose a named shape, and every other value, including 0 and
 * negatives, falls back to flatCurve. The returned arrays are the shared public ones, not copies,
 * so a caller that writes into one changes it for everyone.
 */
package com.brabeza.calendar;

public class CurveTables
{
    /**
     * Has nine entries, not ten, and curveFor never returns it. Its f-suffixed values are float
     * literals widened to double, so 0.6f reads back as about 0.60000002 rather than exactly 0.6.
     */
    public static final double[] curveOne = 
    {   1.0, 0.6f, 0.6f, 0.5, 0.5, 0.5, 0.5, 0.7f, 0.5 };

    // constant value 
    public static final double[] flatCurve =
    {   1.0, 1.0, 1.0, 1.0, 1.0, 1.0, 1.0, 1.0, 1.0, 1.0 };

    // Slow attack
    public static final double[] riseCurve =
    {   0.1f, 0.15f, 0.25f, 0.5f, 0.5f, 0.75f, 0.75f, 1.0f, 1.0f, 1.0f };
    
    // Slow fall
    public static final double[] fallCurve = 
    {   1.0f, 1.0f, 1.0f, 0.75f, 0.75f, 0.5f, 0.5f, 0.25f, 0.15f, 0.1f };

    // two peaks
    public static final double[] pulseCurve =
    {   0.25f, 0.5f, 1.0f, 0.5f, 0.25f, 0.25f, 0.5f, 1.0f, 0.5f, 0.25f };
    
    // fast attack, steady, and slow decay
    public static final double[] decayCurve =
    {   0.25f, 0.5f, 1.0f, 1.0f, 0.75f, 0.5f, 0.5f, 0.25f, 0.15f, 0.1f };
    
    // slow attack, steady state and release
    public static final double[] slowRiseCurve =
    {   0.1f, 0.15f, 0.25f, 0.5f, 0.5f, 0.75f, 1.0f, 1.0f, 0.5f, 0.25f };
    
    // symmetrical rise and fall
    public static final double[] bellCurve =
    {   0.1f, 0.2f, 0.4f, 0.8f, 1.0f, 1.0f, 0.8f, 0.4f, 0.2f, 0.1f };
    
    // linear rise, hold, linear fall
    public static final double[] rampCurve =
    {   0.25f, 0.50f, 0.75f, 1.0f, 1.0f, 1.0f, 1.0f, 0.75f, 0.50f, 0.25f };
    
    /**
     * For example, curveFor(6) returns bellCurve, while curveFor(0) and curveFor(8) both return
     * flatCurve.
     */
    public static final double[] curveFor(int n)
    {
        switch (n)
        {
        case 1:
            return riseCurve;
        case 2:
            return fallCurve;
        case 3:
            return pulseCurve;
        case 4:
            return decayCurve;
        case 5:
            return slowRiseCurve;
        case 6:
            return bellCurve;
        case 7:
            return rampCurve;
        }
        return flatCurve;
    }
}
