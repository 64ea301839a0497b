/*
 * Tracks a one-shot delay of just over 3000 ms: state 0 before start(), 1 while waiting, 2 once
 * elapsed, after which isElapsed() keeps returning true.
 */
package com.DraviZo;

public final class DelayTimer {
	private int state;
	private long startTime;

	public final boolean isElapsed() {
		
		boolean output = false;
		
		if ( state != 0 ) {
			if ( state == 1 ) {
				// - waiting
				if ( ( System.currentTimeMillis() - startTime ) > 3000 ) {
					state = 2;
					output = true;
				}
			} else if ( state == 2 ) {
				// - already elapsed
				output = true;
			}
		} else {
			// - not started
		}
		
		return output;
	}
	
	public final void start() {
		
		state = 1;
		
		startTime = System.currentTimeMillis();
	}
	
	public DelayTimer(byte unused) {
		
		state = 0;
		startTime = 0;
		
		// Start immediately
		start();
	}

	public DelayTimer() {
	}
	
}
