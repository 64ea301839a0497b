/*
 * Moves and fades particles across the canvas while emitting is set. draw advances each live
 * particle in a straight line from its start point toward its end point and marks it dead once
 * past the end. At most once per cooldownMs it also drops dead particles, and it stops emitting
 * when none remain. The particle list is locked while it is read or pruned.
 */
package com.dorreza.memoryonline.memory;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.dorreza.memoryonline.AppGlobal;
import com.dorreza.memoryonline.R;

import java.util.ArrayList;

/** Draws fading particles moving from their start to their end point. */
public final class ParticleSystem {
    private final int lifetimeMs = 2000, burstSize = 3, durationMs = 1000, cooldownMs = 2000;
    private final float minSpeed = 0.1f, maxSpeed = 0.2f;
    private float speedScale = 1.5f, particleSize = 4f, screenHeight;
    /**
     * A raw list of Particle, accessed inside synchronized (particles).
     */
    private ArrayList particles = new ArrayList();
    private volatile boolean emitting = false;
    private MemoryGameController controller;
    private Paint particlePaint = null;
    private long lastEmitTime = 0l;

    ParticleSystem(final MemoryGameController aController) {
        controller = aController;
    }

    /** Initialize the paint and the particle size. */
    public final void initialize() {
        particlePaint = new Paint();
        particlePaint.setStyle(Paint.Style.FILL);
        // Half the side of each square particle: 15% of the font_size dimension, at least 1 px.
        particleSize = controller.context.getResources().getDimensionPixelSize(R.dimen.font_size) * .15f;
        if (particleSize <= 1.01f) particleSize = 1f;
        screenHeight = ((AppGlobal) controller.activity.getApplicationContext()).screenHeight;
    }

    /** Draw the live particles and periodically remove the dead ones. */
    public final void draw(final Canvas canvas) {
        if (emitting) {
            final long dt = System.currentTimeMillis();
            synchronized (particles) {
                for (int i = 0; i < particles.size(); i++) {
                    final Particle p = (Particle) particles.get(i);
                    if (!p.alive) continue;
                    long dt2 = dt - p.startTime;
                    // Particles whose start time is still in the future are skipped.
                    if (dt2 > 0) {
                        // Travel takes duration × speedScale ms; 1000 ms × 1.5 gives 1500 ms, so
                        // 750 ms in is ratio 0.5 and alpha 255 − 100 = 155.
                        final float ratio = (float) dt2 / (p.duration * speedScale);
                        final float offsetX = (p.endX - p.startX) * ratio;
                        final float offsetY = (p.endY - p.startY) * ratio;
                        // A particle past its end is still drawn this frame and skipped from the
                        // next.
                        if (ratio > 1f) p.alive = false;

                        particlePaint.setColor(p.color);
                        particlePaint.setAlpha(0xff - (int)(ratio * 200f));
                        canvas.drawRect(p.startX + offsetX - particleSize, p.startY + offsetY - particleSize, p.startX + offsetX + particleSize, p.startY + offsetY + particleSize, particlePaint);
                    }
                }

                // Cleanup runs on the first draw and then after each gap of more than 2000 ms;
                // removal walks backwards so that indexes not yet visited do not shift.
                if (lastEmitTime == 0 || dt - lastEmitTime > cooldownMs) {
                    lastEmitTime = dt;
                    // clean up
                    for (int i = particles.size() - 1; i >= 0; i--)
                        if (!((Particle) particles.get(i)).alive) particles.remove(i);
                    if (particles.size() == 0) emitting = false;
                }
            }
        }
    }
}
