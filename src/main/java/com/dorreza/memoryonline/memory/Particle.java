package com.dorreza.memoryonline.memory;

/** A single particle in a particle system.   */
final class Particle {
  /**
   * Positions are in canvas pixels; alive clears when travel finishes.
   */
  float startX, startY, endX, endY;

  int color;
  long startTime, duration;

  boolean alive;
}
