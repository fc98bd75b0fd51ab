package com.brabeza.calendar;

/**
 * The header and footer bands of a printed page (a title band, a header band and a footer band)
 * that take their height off the printable area. They are off unless turned on.
 */
class PageBands {

    private final boolean[] shown = new boolean[3];
    private final int[] heights = {30, 20, 20};

    PageBands() {
    }

    boolean isActive() {
        return shown[0] || shown[1] || shown[2];
    }

    boolean isFirstBandShown() {
        return shown[0];
    }

    boolean isSecondBandShown() {
        return shown[1];
    }

    boolean isThirdBandShown() {
        return shown[2];
    }

    int getFirstBandHeight() {
        return heights[0];
    }

    int getSecondBandHeight() {
        return heights[1];
    }

    int getThirdBandHeight() {
        return heights[2];
    }
}
