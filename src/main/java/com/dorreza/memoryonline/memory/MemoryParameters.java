/*
 * Holds the settings of one memory game. It moves them between activities as a Parcelable and into
 * save data as ';'-separated text. toSaveString writes a version number plus the 17 public fields,
 * and parseFrom reads that text back, returning 0 or a negative error code. The Parcel path
 * carries 21 string values, which adds fromSave, slot, replayed and finished. The gameKey helpers
 * tell level codes ('L' plus 3 or 4 characters) from day codes ("day" plus more than 5
 * characters), and replay uses them to decide whether the seed is kept.
 */
package com.dorreza.memoryonline.memory;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

/**
 * Parámetros de una partida de memoria.
 * 
 * Implementa Parcelable para pasarla como extras entre actividades y
 * se puede guardar y cargar como texto separado por ';'.
 */
public class MemoryParameters implements Parcelable {

	/**
	 * Always false for these parameters.
	 */
	public static final boolean isDemo() { 
		 return false;
	}

	/**
	 * Written as the first save field; parseFrom rejects any other value with -103.
	 */
	private final int version = 1;	// Versión del formato de guardado
	
	public int  gameMode = 0;    	// Tipo de juego
	public int  difficulty = 0;    	// Dificultad
	public int  theme = 0;    		// Tema
	/**
	 * Defaults to 1 while every other number defaults to 0, both here and in reset.
	 */
	public int  boardWidth = 1;
	public int  boardHeight = 0;
	public int  score = 0;
	public int  moves = 0;
	public int  time = 0;
	public int  shape = 0;
	public int  columns = 0;
	public int  rows = 0;
	public int  pairs = 0;
	public int  seed = 0;
	public String  gameKey = "";	// Clave del nivel (código de nivel o de día)
	public String name = "";
	public String  label = "";
	public int  backStyle = 0;
	/**
	 * When true, the controller's init restores the board and timer from SharedPreferences instead
	 * of shuffling.
	 */
	boolean fromSave = false;		// Cargar la partida guardada
	/**
	 * A value of 0 makes init count a newly started game; the value is also copied into the
	 * timer's pauseCount.
	 */
	int slot = 0;					
	boolean replayed = false;
	boolean finished = false;
    
    /// <summary>
    /// Constructor predeterminado
    /// </summary>  
    public MemoryParameters() {
    	reset();
    	
    }
    
    /**
     * Themes 3 and 4 are card decks; they get full-size card faces, their own backs and a 2/3
     * sprite scale.
     */
    public static final boolean isDeckType(int theme) {
    	return ((theme == 3) || (theme == 4));
    } 

      
    /// <summary>
    /// Resetear
    /// </summary>    
    public final void reset(){
    	gameMode = 0; 	
    	difficulty = 0; 	
    	theme = 0; 	
    	boardWidth = 1; 
    	boardHeight = 0;	
    	score = 0; 		
    	moves = 0; 
    	time = 0; 	
    	shape = 0;
    	columns = 0;
    	rows = 0;
    	pairs = 0;
    	seed = 0; 	
    	gameKey = "";	
    	name = "";
    	label = "";
    	backStyle = 0; 		
    	fromSave = false;	
    	slot = 0;					
    	replayed = false;	
    	finished = false;
    }
    

    /**
     * Verificar si la clave del juego es un código de nivel ('L' y 4 o 5 caracteres)
     */
    public final boolean isLetterCode(){
    	// Example: "L012" qualifies, while "L01" and "L01234" don't.
    	return  !TextUtils.isEmpty(gameKey) && 
    			(gameKey.charAt(0) == 'L') &&
    			((gameKey.length() == 4) || (gameKey.length() == 5));
    }

    /**
     * Verificar si la clave del juego es un código de día ("day...")
     */
    public final boolean isDayCode(){
    	// Requires more than 8 characters, so "day" alone or "day12345" is rejected, while
    	// "day123456" passes.
    	return  !TextUtils.isEmpty(gameKey) && 
    			(gameKey.length() > 8) &&
    			(gameKey.charAt(0) == 'd') &&
    			(gameKey.charAt(1) == 'a') &&
    			(gameKey.charAt(2) == 'y');
    }

    /**
     * Obtener el número contenido en el código de nivel
     */
    public final int getNumber(){
    	// A 4-character key is parsed from index 2 and a 5-character key from index 3, so "LA07"
    	// gives 7. Non-digit characters there make parseInt throw; any other key returns 0.
    	int number = 0;
    	if(isLetterCode()) {
    		number = Integer.parseInt(gameKey.substring(((gameKey.length() == 4)?2:3)));
    	}
    	return number;
    }

    
	/**
	 * Copiar todos los valores de otros parámetros
	 * @param other
	 */
	public final void copyFrom(MemoryParameters other){
		// Copies every field, including the four that toSaveString leaves out; the Strings are
		// shared rather than duplicated.
		this.gameMode = other.gameMode;
		this.difficulty = other.difficulty;
		this.theme = other.theme;
		this.boardWidth = other.boardWidth;
		this.boardHeight = other.boardHeight;
		this.score = other.score;
		this.moves = other.moves;
		this.time = other.time;
		this.shape = other.shape;
		this.columns = other.columns;
		this.rows = other.rows;
		this.pairs = other.pairs;
		this.seed = other.seed;
		this.gameKey = other.gameKey;
		this.name = other.name;
		this.label = other.label;
		this.backStyle = other.backStyle;
		this.fromSave = other.fromSave;
		this.slot = other.slot;
		this.replayed = other.replayed;
		this.finished = other.finished;
	}
		
	/**
	 * Default values give "1;0;0;0;1;0;0;0;0;0;0;0;0;0;;;;0;". fromSave, slot, replayed and
	 * finished aren't written.
	 */
	public final synchronized String toSaveString(){
    	
    	return "" + this.version + ";" +
		this.gameMode + ";" +
		this.difficulty + ";" +
		this.theme + ";" +
		this.boardWidth + ";" +
		this.boardHeight + ";" +
		this.score + ";" +
		this.moves + ";" +
		this.time + ";" +
		this.shape + ";" +
		this.columns + ";" +
		this.rows + ";" +
		this.pairs + ";" +
		this.seed + ";" +
		this.gameKey + ";" +
		this.name + ";" +
		this.label + ";" +
		this.backStyle + ";"
    	
    	;
    }
    
	/**
	 * Returns 0 on success, -101 for empty input, -102 for fewer than 11 fields, -103 for a
	 * version mismatch and -104 for any exception. Fields are assigned one by one, so a failure
	 * partway leaves the earlier ones changed.
	 */
	public final synchronized int parseFrom(String pVal) {
		int ret = 0; 
		if (TextUtils.isEmpty(pVal)) {
			ret = -101;
		} else {
			try {
					String[] cut = pVal.split(";");
					if (cut.length < 11) {
						ret = -102;
					} else {
						int rev = Integer.parseInt(cut[0]);
						if (rev != this.version) {
							ret = -103;
						} else {
							this.gameMode = Integer.parseInt(cut[1]);
							this.difficulty = Integer.parseInt(cut[2]);
							this.theme = Integer.parseInt(cut[3]);
							this.boardWidth = Integer.parseInt(cut[4]);
							this.boardHeight = Integer.parseInt(cut[5]);
							this.score = Integer.parseInt(cut[6]);
							this.moves = Integer.parseInt(cut[7]);
							this.time = Integer.parseInt(cut[8]);
							this.shape = Integer.parseInt(cut[9]);
							this.columns = Integer.parseInt(cut[10]);
							this.rows = Integer.parseInt(cut[11]);
							this.pairs = Integer.parseInt(cut[12]);
							this.seed = Integer.parseInt(cut[13]);
							// The trailing fields are optional; when absent, the current values
							// are kept. String.split drops trailing empty tokens, so empty strings
							// at the end simply count as absent.
							if(cut.length > 14)this.gameKey = cut[14];
							if(cut.length > 15)this.name = cut[15];
							if(cut.length > 16)this.label = cut[16];
							if(cut.length > 17)this.backStyle = Integer.parseInt(cut[17]);
						}
					}
			} catch (Throwable t) {
				Log.d("@@@@ MEM", "Load err :"+t.toString()+" | "+t.getLocalizedMessage());
				ret = -104;
			}
		}
		return ret;
	}

	
	/// <summary>
    /// Serializa el objeto como un array de cadenas.
    /// El orden debe coincidir con el del constructor que lee del Parcel.
    /// </summary>  
     @Override
     public void writeToParcel(Parcel dest, int flags) {
         // All values are sent as strings in one array, and booleans become "1" or "0". The index
         // order here is the contract the Parcel constructor reads back.
         String[] values = { String.valueOf(this.gameMode), // 0
        		 	String.valueOf(this.difficulty),	   // 1
        		 	String.valueOf(this.theme),			   // 2
        		 	String.valueOf(this.boardWidth),	   // 3
        		 	String.valueOf(this.boardHeight), 	   // 4
        		 	String.valueOf(this.score), 		   // 5
        		 	String.valueOf(this.moves), 		   // 6
        		 	String.valueOf(this.time), 			   // 7
        		 	String.valueOf(this.shape), 		   // 8
        		 	String.valueOf(this.columns), 		   // 9
        		 	String.valueOf(this.rows), 		   // 10
        		 	String.valueOf(this.pairs), 		   // 11
        		 	String.valueOf(this.seed),         // 12
        		 	this.gameKey,                          // 13
        		 	this.name,                            // 14
        		 	this.label,                           // 15
        		 	String.valueOf(this.backStyle),     // 16 
        		 	String.valueOf((this.fromSave)?1:0), // 17
        		 	String.valueOf(this.slot),         // 18
        		 	String.valueOf((this.replayed)?1:0),   // 19
        		 	String.valueOf((this.finished)?1:0)   // 20
        };
         
         dest.writeStringArray(values);
     }
 	
 	/**
 	 * Android finds this static field by the name CREATOR when it rebuilds the object from a
 	 * Parcel.
 	 */
 	public static final Parcelable.Creator CREATOR = new ParametersCreator();
	
 	@Override
 	public int describeContents() {
        return 0;
    }

 	/// <summary>
    /// Leer datos de un Parcel, en el mismo orden en que se escribieron en writeToParcel
    /// </summary>  
 	public MemoryParameters(Parcel in){
 		// The array must have exactly the 21 entries writeToParcel writes, since readStringArray
 		// fills a preallocated array.
 		String[] values = new String[21];
 		
		in.readStringArray(values);
		this.gameMode =  Integer.parseInt(values[0]);
		this.difficulty = Integer.parseInt(values[1]);
		this.theme = Integer.parseInt(values[2]);
		this.boardWidth = Integer.parseInt(values[3]);
		this.boardHeight = Integer.parseInt(values[4]);
		this.score = Integer.parseInt(values[5]);
		this.moves = Integer.parseInt(values[6]);
		this.time = Integer.parseInt(values[7]);
		this.shape = Integer.parseInt(values[8]);
		this.columns = Integer.parseInt(values[9]);
		this.rows = Integer.parseInt(values[10]);
		this.pairs = Integer.parseInt(values[11]);
		this.seed = Integer.parseInt(values[12]);
		this.gameKey = values[13];
		this.name = values[14];
		this.label = values[15];
		this.backStyle = Integer.parseInt(values[16]);
		this.fromSave = (Integer.parseInt(values[17]) == 1);
		this.slot = Integer.parseInt(values[18]);
		this.replayed = (Integer.parseInt(values[19]) == 1);
		this.finished = (Integer.parseInt(values[20]) == 1);
	}
 	
}
