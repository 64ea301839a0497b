package com.dorreza.memoryonline.memory;

import android.graphics.PointF;
import android.graphics.RectF;

import com.DraviZo.LocaleUtils;
import com.dorreza.memoryonline.R;

/**
 * Splits the view into two bars plus title, board and footer regions. These rects are null until
 * layout() runs.
 */
public final class BoardLayout {


    private MemoryGameController host;

    // Dimensiones
    public RectF topBarRect;
    public RectF bottomBarRect;
    public RectF titleRect;
    public RectF boardRect;
    public RectF footerRect;
    public PointF scrollOffset;

    public float captionSize;

    public boolean isVisible = false;

    public float cornerRadius;

    public RectF buttonRect = null;
    public RectF restartRect = null;
    public RectF shareRect = null;
    public RectF helpRect = null;
    public RectF exitRect = null;

    public float fontSize = 0f;

    BoardLayout(MemoryGameController host) {
        this.host = host;
    }

    /**
     * Computes layout rectangles (top bar, bottom bar, title, board, footer)
     * based on the given view width, height, and screen settings.
     *
     * @param w view width
     * @param h view height
     */
    public final void layout(int w, int h) {

        {

            captionSize = 12f;
            float inset = 2f;
            // Bar height is 1/25 of h with a 30 px floor, e.g. h = 1000 gives 40. The short-screen
            // branch lowers it to 20 and large screens force 40. The large-screen check runs last,
            // so it wins.
            float topBarHeight = h / 25f;
            if (topBarHeight < 30f) topBarHeight = 30f;
            cornerRadius = 4f;

            if (h < 500) {
                // short screens
                captionSize = 8f;
                topBarHeight = 20;
                inset = 1f;
                cornerRadius = 2.5f;
            } else if (h > 1200) {
                // tall screens
                captionSize = 10f;
                inset = 3f;
                cornerRadius = 6f;
            }
            // Tamaño de letra base definido en recursos
            fontSize = host.context.getResources().getDimensionPixelSize(R.dimen.font_size);
            boolean isLargeScreen = LocaleUtils.isLargeScreen(host.activity);
            // En pantallas grandes, ajustar dimensiones de barras y fuentes
            if (isLargeScreen) {
                fontSize *= 1.4f; // Aumentar el tamaño de letra en pantallas grandes
                topBarHeight = 40f;
            }
            host.context.getResources().getDisplayMetrics();

            topBarRect = new RectF(inset, inset, w - inset, (topBarHeight + inset));
            bottomBarRect = new RectF(inset, (h - topBarHeight - inset), (w - inset), (h - inset));

            {
                // Titulo
                titleRect = new RectF(0, 0, w, 0.20f * h);
                // table
                boardRect = new RectF(0, titleRect.bottom, w, titleRect.bottom + 0.5f * h);
                // Foot
                footerRect = new RectF(0, boardRect.bottom, w, h);
                // Set after footerRect is built, so only the board's left edge moves, to 15% of w.
                boardRect.left = 0.15f * w;
            }

            scrollOffset = new PointF(0f, 0f);

        }


    }

}
