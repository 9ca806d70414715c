package com.wellaren.util;

import android.graphics.Color;

/**
 * Colour choices for text and icons.
 */
public final class ColorHelper {

    private ColorHelper() {
    }

    /** White on dark colours, black on light ones, by the colour's perceived brightness. */
    public static int getContrastColor(int color) {
        int brightness = (Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114) / 1000;
        return brightness < 128 ? Color.WHITE : Color.BLACK;
    }
}
