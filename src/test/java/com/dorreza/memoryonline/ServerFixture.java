/*
 * Each test starts a GameServer in-process before it runs and stops it afterwards, pointing the
 * static ServerClient.host at its port so the app's calls reach it. Subclasses override countdown
 * to change the room start delay, and waitFor polls a condition while draining the Robolectric
 * main looper.
 */
package com.dorreza.memoryonline;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.DraviZo.server.ServerClient;

import java.util.function.BooleanSupplier;

import memoryserver.GameServer;

import org.junit.After;
import org.junit.Before;

/** Test base: the stand-in game server in-process, the app pointed at it, and a bounded wait. */
public abstract class ServerFixture
{
	protected GameServer server;

	/** Seconds before a room starts; a test overrides it for a short countdown. */
	protected int countdown()
	{
		return 120;
	}

	@Before
	public void startServer() throws Exception
	{
		// countdown() is called here in @Before, so a subclass override takes effect before any
		// test body runs.
		server = GameServer.start(0, countdown(), "Welcome to the test server");
		ServerClient.host = "127.0.0.1:" + server.getPort();
	}

	@After
	public void stopServer()
	{
		server.stop();
	}

	/** Lets background tasks run and the main looper deliver their results until c holds (15 s at most). */
	public static void waitFor(BooleanSupplier c)
	{
		long end = System.currentTimeMillis() + 15000;
		while (!c.getAsBoolean())
		{
			if (System.currentTimeMillis() > end) fail("timed out");
			try
			{
				Thread.sleep(20);
			}
			catch (InterruptedException e)
			{
				throw new RuntimeException(e);
			}
			// Idling the main looper runs posted callbacks, so results handed to the UI thread
			// land before the condition is checked again.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
