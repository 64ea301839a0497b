/*
 * Runs one memory game on Android. `init` loads settings, creates the timer, views and particle
 * renderer, then fills the board from one of three sources: the current room, a saved game in
 * SharedPreferences, or a freshly shuffled game. `draw` paints the background, board, header, HUD,
 * particles and, depending on the timer state, the results overlay. `checkMatch` marks matched
 * cards, updates the score and ends the game once the board is complete. `replay`, `nextGame` and
 * `closeScreen` hand control back to the launching activity. `loadBackground` must run before
 * `draw`, since `draw` falls back to `dimPaint`, which only `loadBackground` creates.
 */
package com.dorreza.memoryonline.memory;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;

import com.DraviZo.LocaleUtils;
import com.DraviZo.StatusBarTheme;
import com.dorreza.memoryonline.AppGlobal;
import com.dorreza.memoryonline.GameRoom;
import com.dorreza.memoryonline.R;

import java.util.Random;

/**
 * Controla una partida de memoria: crea las vistas, carga el tablero y gestiona el final de la partida.
 */
public final class MemoryGameController {
	
	/**
	 * Created and filled from the context inside init; sound, background, theme and keep-screen-on
	 * choices are all read from it.
	 */
	public GameSettings settings = null;
	
	// Entorno
	public Context context = null;
	public Activity activity = null;

	// Superficie
	public BoardLayout boardView = null; 
    public GameHeaderView scorer = null; 
	// Tablero
	public MemoryView board = null;
	// Interfaz
	public ScoreboardView hud = null;
	public FinishOverlay resultsView = null;
	public ParticleSystem renderer = null;
	public float viewWidth;
	public float viewHeight;

	public Reserved game = null;

	/**
	 * Null means draw paints a solid themed rectangle instead of a bitmap.
	 */
	private Bitmap background = null;
	public Random random = new Random();

	/**
	 * Set only when init starts from the current room; the other start paths leave it at 0.
	 */
	int userId = 0;

	/**
	 * Assigned only in the room branch of init; finishGame and showResults read its gameId, so
	 * they rely on that branch having run.
	 */
	GameRoom appState;

    private Paint dimPaint;
    
	/**
	 * Sound is set up lazily on the first call that finds sounds enabled. A value of 100 picks a
	 * random sound: nextInt(4) gives 0 to 3, so the result is 3 to 6. Zero or a negative value
	 * only performs the setup and plays nothing; init uses playSound(0) this way to preload.
	 */
	public final void playSound(int which) {
		if (settings.sounds) {
	        if (!SoundManager.isInitialized()){
	            SoundManager.getInstance();
	            SoundManager.init(context);
	            SoundManager.loadSounds();
	        }
			if(which == 100){
				// sonido al azar entre 3 y 6
				which = 3 + random.nextInt(4);
			}
			if(which > 0){
				SoundManager.playSound(which);
			}
        }
	}

	/**
	 * Pauses the timer and posts a tick message (what = 1) to the handler 50 ms later.
	 */
	public final synchronized void pauseClock() {
		clock.pause();
		scheduleTick(50);
	}
	
    // Partida terminada: guardar la puntuación y detener el reloj
    private synchronized void finishGame() {
        // Submits the score with the room board's revealed pair count and shows no dialog. It then
        // plays sound 1, pauses the clock and schedules a tick 300 ms later.
        BoardScore boardScore = new BoardScore(this, userId, appState.gameId, appState.board.getRevealedPairs());
        boardScore.disableCancel();
        boardScore.runWithoutDialog();
    	playSound(1);
		clock.pause();

    	scheduleTick(300);
    }
	
	
    // Comprobar si las cartas seleccionadas son iguales y, si lo son, marcarlas como emparejadas
	public final synchronized boolean checkMatch(Point[] cards) {
		// Compares every selected card's content with the first card's content. The loop stops at
		// the first mismatch; for example, cards A, A, B end with result false at i = 2. The array
		// must hold at least one point, because cards[0] is always read.
		boolean result = true;
    	String squareName = board.gameState.cards[cards[0].x][cards[0].y].content;
    	
    	for(int i = 1; (i < cards.length) && result; i++){
    		result = squareName.equals(board.gameState.cards[cards[i].x][cards[i].y].content);
    	}
    	
    	if(result){
        	playSound(2);

    		for(int i = 0; (i < cards.length); i++){
        		// Marks every selected card as revealed, so the board's completion check can count
        		// it.
        		board.gameState.cards[cards[i].x][cards[i].y].revealed = 1;
        	}
    		
    		// The header recounts its pairs before the HUD reads the new total from it.
    		scorer.markDirty();
    		hud.setCurrentScore(scorer.getRevealedPairs());
    		
    		// comprobar si la partida ha terminado
    		if(board.gameState.isComplete()){
    			finishGame();
    		}
    	}
    	return result;
	    
	}
	
    public final void draw(Canvas canvas) {
    	// State 3 hides the board and shows only the overlay; state 11 draws the overlay on top of
    	// the board.
    	int state = clock.getState();
		
        // The bitmap is used only when solid backgrounds are off and a bitmap has been loaded;
        // otherwise the themed colour fills the whole view.
        if ((!settings.solidBack) && (background != null)){
        	canvas.drawBitmap(background, 0, 0, null);
        }else {
        	dimPaint.setColor(StatusBarTheme.colorFor(settings.theme, 30));
        	canvas.drawRect(0,0,viewWidth,viewHeight,dimPaint);
        }
        
        if(state != 3){
		    board.drawBoard(canvas);
        }
	    scorer.draw(canvas);
	    hud.draw(canvas);
	    renderer.draw(canvas);

        if(state == 11 || state == 3){
	        resultsView.draw(canvas);
        }

        
	}
	
	/**
	 * Inicializar el juego
	 * @param activity Actividad del juego
	 * @param startParameters Parámetros de la partida, o null para la partida de la sala actual
	 */
	public final synchronized void init(Activity activity,
			MemoryParameters startParameters){
		
		this.activity = activity;
		// The activity doubles as the Context for preferences, dialogs and sound setup.
		this.context = activity;
		
		this.settings = new GameSettings();
		this.settings.load(this.context);
		
		this.boardView = new BoardLayout(this);
		// The clock is created before any start path, because every path below either starts it or
		// loads its state.
		this.clock = new GameTimer(this);

		this.board = new MemoryView(this);
		this.scorer = new GameHeaderView(this);
		this.hud = new ScoreboardView(this);
		this.resultsView = new FinishOverlay(this);				

		this.renderer = new ParticleSystem(this);
		
		// sonidos
		if (settings.sounds){
			playSound(0);
		}
		
		// Inicializar los paints de todos los objetos
		this.board.initPaints();
		this.scorer.initPaints();
		this.hud.initPaints();
		this.resultsView.initPaints();
		
		// A null parameter set means the game comes from the room held in the application object.
		// Only this path starts autosave.
		if(startParameters == null){
			AppGlobal appG = (AppGlobal)activity.getApplicationContext();
			
			userId = appG.gameStats.getUserId();
			appState = appG.gameStats.getCurrent();

			MemoryGame level = appState.board;
			this.board.loadLevel(level);
			this.scorer.setBoard(level);
			this.hud.rebuild();
			clock.start();
			autoSave.start(userId, appState.gameId);

		} else if(startParameters.fromSave){
			StringBuffer sScore = new StringBuffer();
			StringBuffer sWorld = new StringBuffer();
			
			// leer la partida guardada: marcador y tablero
			SharedPreferences sharedPreferences = context.getSharedPreferences("gamestats", Context.MODE_PRIVATE);
			// Saved data lives under the keys G_<gameKey>_S for the timer state and G_<gameKey>_W
			// for the board; a missing key yields an empty string.
			sScore.append(sharedPreferences.getString("G_" + startParameters.gameKey + "_S", ""));
			sWorld.append(sharedPreferences.getString("G_" + startParameters.gameKey + "_W", ""));
			
			clock.loadState(sScore.toString());
			final MemoryGame level = new MemoryGame();
			final int result = level.load(sWorld.toString());
			// A nonzero code from level.load reports the error and falls back to shuffling a new
			// board from the same parameters, restarting the clock.
			if(result != 0){
				LocaleUtils.showMessage(activity, "Error al cargar partida "+result);
				MemoryGame newGame = shuffleGame(startParameters);
				clock.start();
				board.loadLevel(newGame);
				scorer.setBoard(newGame);
			} else{
				board.loadLevel(level);
				scorer.setBoard(level);
				if(startParameters.replayed){
					level.parameters.replayed = true;
				}
			}
			
			
		} else {
			// Only slot 0 increments the GT_started counter; commit writes it synchronously.
			if(startParameters.slot == 0){
				// contar partida iniciada
				SharedPreferences sharedPreferences = context.getSharedPreferences("gamestats", Context.MODE_PRIVATE);
				int gameCount = sharedPreferences.getInt("GT_started", 0);
		        SharedPreferences.Editor editor = sharedPreferences.edit();
		        editor.putInt("GT_started", gameCount + 1);
		        editor.commit();
			}
			
			MemoryGame newGame = shuffleGame(startParameters);
			clock.start();
			// The slot value is stored as the timer's pauseCount right after the clock starts.
			clock.pauseCount = startParameters.slot;
			
			board.loadLevel(newGame);
			scorer.setBoard(newGame);
		}
	}

	/**
	 * Returns the shuffled game, or null when shuffle returns a nonzero code.
	 */
	private synchronized MemoryGame shuffleGame(MemoryParameters startParameters){

		AppGlobal appG = (AppGlobal)activity.getApplicationContext();
		
		MemoryGame level = new MemoryGame();
		final int result = level.shuffle(startParameters,
				context, appG.getMemoryTheme());
		if(result != 0){
			level = null;
		}
		return level;
	}
	
	/** Applies a setting changed while playing: the game's view, the activity's content, keeps the screen on while asked. */
	public final void refreshSettings() {
		((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0).setKeepScreenOn(settings.keepScreenOn);
	}

	// cargar el fondo de pantalla del tema actual
	public final void loadBackground(){
		// Theme 1 maps to gamebg1 and theme 3 to gamebg1 + 2. The bitmap is fitted to the screen
		// size held by the application object.
		int background_id = 0;
		
		GameSettings settings = this.settings;
		final AppGlobal appG = (AppGlobal)activity.getApplicationContext();
		this.dimPaint = new Paint();
		this.dimPaint.setColor(StatusBarTheme.colorFor(settings.theme, 30));

		// un fondo por tema, con identificadores de recurso consecutivos
		background_id = (R.drawable.gamebg1 + (settings.theme-1));
		this.background = appG.getBitmapFitted(context, background_id, (int)appG.screenWidth, (int)appG.screenHeight);
	}

	/**
	 * Stops autosaving. If the board isn't complete, it reports the game as abandoned without a
	 * dialog.
	 */
	public final void showResults() {
		autoSave.stop();
        if (!board.isComplete()) {
	        AbandonGameTask abandonTask = new AbandonGameTask(this, userId, appState.gameId);
	        abandonTask.disableCancel();
	        abandonTask.runWithoutDialog();
        }
	}	

	// Listener del cuadro de confirmación de salida
    DialogInterface.OnClickListener quitListener = new ExitDialogListener(this);
    
	/**
	 * Returns true when the board is complete, so the caller may leave at once. Otherwise it shows
	 * a yes/no dialog handled by quitListener and returns false.
	 */
	public final boolean confirmQuit() {
        if (!board.isComplete()) {
	    	new AlertDialog.Builder(context)
	    		.setMessage(R.string.quitquestion)
				.setIcon(R.drawable.icodanger)
	                .setTitle(R.string.quittitle)
	                .setPositiveButton(R.string.yes, quitListener)
	                .setNegativeButton(R.string.no, quitListener)
	    			.show();
	    	return false;
	    }
        return true;
	}
	
	public final void pause(){ 
		autoSave.pause();
	}


	public final void resume(){
		autoSave.resume();
	}

	/**
	 * A field initializer, so it exists before init; pause and resume only forward to it.
	 */
	AutoSaveController autoSave = new AutoSaveController(this);
	
	public final synchronized void ensureAppContext(){
		activity.getApplicationContext();
	}
	
	public GameTimer clock;

    public final synchronized String getStatusText() {
    	return clock.getFormattedTime();
    }

	public final synchronized boolean isGameOver() { 
    	return board.isDemo();
    }

	public final synchronized String getPlayerName() { 
    	return MemoryView.getBlankLabel();
    }

	public final synchronized boolean isWon() { 
    	return board.isReplayed();
    }
	
	/**
	 * Obtener el porcentaje de cartas descubiertas del tablero
	 */
	public final synchronized int getProgressPercent() { 
		// Counts are taken as floats so the division keeps fractions. For example, 20 placed and 7
		// revealed give round(700 / 20) = 35. Zero in either count returns 0, which avoids
		// dividing by zero.
		final float total = board.gameState.countPlaced();
		final float revealed = board.gameState.countRevealed();
    	return (total != 0 && revealed != 0) ? Math.round(revealed*100/total): 0; 
    }
    

	public final synchronized void closeScreen(){
    	activity.finish();
    }
	
	public final synchronized void replay(){
		// Clearing fromSave makes the next start shuffle instead of reading the save; the
		// parameters travel back under "gameparams" with "replay" set.
		final MemoryParameters parameters = board.copyParameters();
	    
		parameters.fromSave = false;

		// Both branches reset the seed to 0, so every code except a day code gets a new board; day
		// codes keep their seed.
		if(!parameters.isDayCode()){
			if(!parameters.isLetterCode() && !parameters.replayed){
				parameters.seed = 0;
			} else {
				parameters.seed = 0;
			}
		}

		final Intent result = new Intent();
		result.putExtra("replay", true);
		result.putExtra("gameparams", parameters);

        activity.setResult(Activity.RESULT_OK, result);
        activity.finish();
    }

	public final synchronized void nextGame(){
	    final Intent result = new Intent();
		result.putExtra("replay", true);
		// Returns only the level number under "nextgame"; the receiving activity builds the next
		// game from it.
		result.putExtra("nextgame", board.getLevelNumber());

        activity.setResult(Activity.RESULT_OK, result);
        activity.finish();
    }
	
	public final synchronized void onTick(){

	}
	
	/**
	 * Posts message what = 1, arg1 = 0 to the handler; a delay of zero or less sends it
	 * immediately.
	 */
	private void scheduleTick(int delayTime){
	    
		 Message setResult = new Message();
		 setResult.what = 1;
		 setResult.arg1 = 0;
		if(delayTime > 0){
			handler.sendMessageDelayed(setResult, delayTime);
		} else {
			handler.sendMessage(setResult);
		}

	}
	
	/**
	 * A Handler built with a Callback binds to the looper of the thread that constructs the
	 * controller.
	 */
	final Handler handler = new Handler(new GameMessageHandler(this));	

}
