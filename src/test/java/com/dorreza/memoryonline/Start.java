/*
 * Starts the main screen against the in-process server, waits for the login and the first slot's
 * title, prints the nick, the five slots and the info line, then saves a PNG of the whole window.
 * The NATIVE graphics mode is what makes drawing the view into a Bitmap produce real pixels.
 */
package com.dorreza.memoryonline;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): the stand-in server in-process, MainActivity under Robolectric with
 * AppGlobal, then what the main screen shows printed and its picture saved to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends ServerFixture
{
	private static String text(View v, int id)
	{
		TextView t = (TextView) v.findViewById(id);
		// A missing view yields an empty string, so the printout never fails on a slot without
		// that field.
		return t == null ? "" : t.getText().toString();
	}

	@Test
	public void start() throws Exception
	{
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		AppGlobal app = (AppGlobal) a.getApplicationContext();
		waitFor(() -> app.gameStats.getUserId() != 0 && app.gameStats.getItems().size() == 5);
		// A second wait, since the slot texts can arrive after the user id and items do.
		waitFor(() -> text(a.findViewById(R.id.gameId1), R.id.TitleText1Id).length() > 0);

		System.out.println("Nick: " + text(a.getWindow().getDecorView(), R.id.imgUserNickId));
		int[] slots = {R.id.gameId1, R.id.gameId2, R.id.gameId3, R.id.gameId4, R.id.gameId5};
		for (int k = 0; k < 5; k++)
		{
			View v = a.findViewById(slots[k]);
			System.out.println("Slot " + (k + 1) + ": " + text(v, R.id.TitleText1Id) + " | " + text(v, R.id.TitleText2Id)
					+ " | " + text(v, R.id.TextGameId) + " | " + text(v, R.id.TextPlayersId) + " | " + text(v, R.id.TextTimeId));
		}
		System.out.println(text(a.getWindow().getDecorView(), R.id.txtInfo1Id));

		View root = a.getWindow().getDecorView();
		// The decor view has been laid out by setup, so its width and height give the bitmap's
		// size.
		Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bmp));
		// mkdirs lets the file be written even when the target folder does not exist yet.
		new File("target").mkdirs();
		try (FileOutputStream out = new FileOutputStream("target/start.png"))
		{
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Picture: target/start.png");
	}
}
