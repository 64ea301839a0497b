package com.dorreza.memoryonline.memory;

import android.graphics.Bitmap;

/**
 * Drawing state of a single card on the board.
 */
public final class Card {
    Bitmap face = null;
    /**
     * faceDown true shows the back; flipState returns to 0 after 400 ms.
     */
    boolean faceDown = false;
    int flipState = 0; // 0 = nothing, 1 = first level flipping, 2 = second level flipping
    long flipStartTime = 0l;
}
