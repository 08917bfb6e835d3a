package com.mobvista.pp.utils.Color;

import android.graphics.Color;

import java.util.Random;

/**
 * Gives a random opaque colour for a new note.
 */
public class RandomColor {

    Random random = new Random();

    /**
     * Alpha is always 255; red, green and blue are each 0 to 255.
     */
    public int randomColor() {
        return Color.argb(255, random.nextInt(256), random.nextInt(256), random.nextInt(256));
    }
}
