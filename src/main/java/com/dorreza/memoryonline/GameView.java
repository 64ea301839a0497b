/*
 * Draws a memory game on a SurfaceView from a separate loop thread and routes touches to the
 * game's parts. The constructor creates and initializes the MemoryGameController. onSizeChanged
 * must run before the game can be laid out and drawn at the right size. startLoop and stopLoop
 * bracket the drawing thread, and the shared volatile running flag is what ends both the loop and
 * touch handling.
 */
package com.dorreza.memoryonline;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.dorreza.memoryonline.memory.MemoryGameController;
import com.dorreza.memoryonline.memory.MemoryParameters;

final class GameView extends SurfaceView implements Runnable {
	Thread thread = null;
	volatile boolean running = false;
	SurfaceHolder holder = null;
	MemoryGameController game;
	Activity activity;
	final GameActivity gameActivity;
	Context context;

	public GameView(GameActivity pGameActivity, Activity pContext, MemoryParameters pParams) {
		super(pContext);
		this.gameActivity = pGameActivity;
		this.activity = pContext;
		this.context = pContext;
		holder = getHolder();
		game = new MemoryGameController();
		game.init(pContext, pParams);
		// The screen is kept awake only when the game settings ask for it.
		if (game.settings.keepScreenOn) {
			setKeepScreenOn(true);
		}
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		boolean result = false;
		// While the loop is stopped, every touch is declined.
		if (this.running) {
			MemoryGameController game = this.game;
			int state = game.clock.getState();
			// the board and both panels take touches only in these states
			if (state == 1 || state == 10) {
				// The board, scorer and HUD are asked in that order, and the first one that
				// consumes the touch ends the search.
				result = game.board.handleTouch(event);
				if (result) {
					return result;
				}
				result = game.scorer.handleTouch(event);
				if (result) {
					return result;
				}
				result = game.hud.handleTouch(event);
				if (result) {
					return result;
				}
			}
			// In states 11 and 3, only the results view sees touches.
			if (state == 11 || state == 3) {
				result = game.resultsView.onTouch(event);
				if (result) {
					return result;
				}
			}
			result = false;
		}
		return result;
	}

	@Override
	protected final void onSizeChanged(int w, int h, int oldw, int oldh) {
		MemoryGameController game = this.game;
		AppGlobal appGlobal = (AppGlobal) game.activity.getApplicationContext();
		// The global size changes only for a positive size that differs from the one stored. A
		// zero-sized callback keeps the previous global size, and the game then reads its view
		// size from it.
		if (w > 0 && h > 0 && (appGlobal.screenWidth != w || appGlobal.screenHeight != h)) {
			appGlobal.setScreenSize(w, h);
		}
		game.viewWidth = appGlobal.screenWidth;
		game.viewHeight = appGlobal.screenHeight;
		// The board is laid out with the raw w and h values. The renderer is then initialized and
		// the background loaded for that layout.
		game.boardView.layout(w, h);
		game.renderer.initialize();
		game.loadBackground();
	}

	public final void startLoop() {
		running = true;
		thread = new Thread(this);
		thread.start();
	}

	/**
	 * Clearing running makes run leave its loop on the next check. The join is retried after each
	 * interrupt, so this returns only once the drawing thread has ended.
	 */
	public final void stopLoop() {
		running = false;
		boolean retry = true;
		while (retry) {
			try {thread.join(); retry = false;} catch (InterruptedException e) {e.printStackTrace();}
		}
	}

	@Override
	public final void run() {
		Canvas canvas;
		while (running) {
			// The 1 ms sleep gives up the processor between frames, and any exception from it is
			// ignored.
			try {Thread.sleep(1);} catch (Exception e) {}
			Surface surface = holder.getSurface();
			// Frames are skipped while there is no valid surface, for example before creation or
			// after destruction.
			if (!surface.isValid()) {
				continue;
			}
			canvas = null;
			try {
				canvas = holder.lockCanvas(null);
				if (null != canvas && null != game)
					synchronized (holder) {
						this.game.draw(canvas);
					}
			} finally {
				// The canvas is posted in finally, so it is released even if drawing throws. It is
				// posted only while the surface is still valid.
				if (canvas != null) {
					surface = holder.getSurface();
					if (surface != null && surface.isValid()) {
						holder.unlockCanvasAndPost(canvas);
					}
				}
			}
		}
	}
}
