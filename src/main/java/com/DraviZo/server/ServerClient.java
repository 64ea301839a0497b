/*
 * Sends GET requests to one configured host and turns a plain-text reply protocol into integer
 * status codes. login and requestEmailAction build a semicolon-separated argument string;
 * requestWithRetry calls fetchResponse up to three times while it returns a negative code.
 * fetchResponse builds the URL, reads the whole body through readStream and copyStream, and maps a
 * reply starting with OK. to 0, appending its remainder to the caller's buffer, or one starting
 * with ERR to the number after it. The static path, port and host fields are shared by all calls.
 */
package com.DraviZo.server;

import android.text.TextUtils;

import com.DraviZo.LocaleUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class ServerClient
	{
	// standard directories
	public static String gsPath  = "/gs/";
	public static String tenWPath  = "/10w/";
	public static String wsoPath  = "/wso/";
	public static String memPath  = "/mem/";
	public static boolean useAltPort  = false;
	// server host (and port), set by the system property "memoryonline.server"
	public static String host = System.getProperty( "memoryonline.server", "backend.example" );

	/** Copies all bytes from input to output; a read error is thrown, so a cut reply is not taken as whole. */
	private static void copyStream( InputStream input, OutputStream output ) throws IOException
		{
		int iLen;
		byte[] bytes = new byte[ 1024 ];

		while ( true )
			{
			iLen = input.read( bytes, 0, 1024 );

			if ( iLen == -1 )
				break;

			output.write( bytes, 0, iLen );
			}
		}

	/** Reads the whole stream into a string; returns null if the buffer can't be closed. */
	private static String readStream( InputStream input ) throws IOException
		{
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		String result;

		copyStream( input, output );

		// ByteArrayOutputStream.toString() decodes the bytes with the platform default charset.
		result = output.toString();

		try
			{
			output.close();
			}
		catch ( IOException e )
			{
			e.printStackTrace();
			result = null;
			}

		return result;
		}

	private static int fetchResponse(String servicePath, String actionCode, String argument, StringBuffer responseBuffer )
		{
		HttpURLConnection oServerConnection = null;
		String urlString;
		URL url;
		int result;
		InputStream stream;
		String response;

		result = 0;

		try
			{
			// disable connection reuse
			System.setProperty( "http.keepAlive", "false" );

			// build url
			urlString = "http://"+ host + servicePath + actionCode;

			if ( useAltPort )
				urlString = "http://"+ host +":8080"+ servicePath + actionCode;

			// parameters are passed in the url path
			if ( !TextUtils.isEmpty( argument ) )
				urlString += "/"+ LocaleUtils.argumentKey( argument ) +"/"+ argument;

			// build connection handler
			url = new URL( urlString );
			oServerConnection = (HttpURLConnection) url.openConnection();
			oServerConnection.setRequestMethod( "GET" );
			oServerConnection.setDoOutput( false );

			oServerConnection.setReadTimeout( 10000 );
			oServerConnection.setConnectTimeout( 5000 );

			oServerConnection.setUseCaches( false );
			// connect
			oServerConnection.connect();

			// see if any data available
			stream = oServerConnection.getInputStream();

			// HttpURLConnection.getInputStream throws IOException for an error status, which ends
			// up as -2 below.
			if ( stream == null )
				{
				oServerConnection.disconnect();
				return -10;
				}

			// read server's response
			response = readStream( stream );
			// retry once on a null response
			if ( response == null )
				{
				// try again
				response = readStream( stream );
				if ( response == null )
					{
					oServerConnection.disconnect();
					return -11;  // IO error
					}
				}

			// retry once on an empty response
			else if ( response.length() == 0 )
				{
				// try again
				response = readStream( stream );
				if ( response == null )
					{
					oServerConnection.disconnect();
					return -12;  // IO error
					}
				}

			// Codes: 0 success, -4 empty body, -5 unrecognised reply, -10 to -12 stream problems,
			// -2 I/O failure, -7 malformed URL, -3 any other exception; a body shorter than three
			// characters makes substring throw, giving -3.
			if ( TextUtils.isEmpty( response ) )
				{
				result = -4; // no data
				}
			else if ( response.substring( 0, 3 ).equals( "OK." ) )
				{
				if ( responseBuffer != null )
					responseBuffer.append( response.substring( 3 ) );
				}
			else
				{
				// ERROR
				result = -5;
				// Example: 'ERR12.Unknown user' finds the dot at 5, returns 12 and appends
				// 'Unknown user'; 'ERR12' returns 12 with nothing appended; 'ERRx' fails parseInt
				// and gives -3.
				if ( response.substring( 0, 3 ).equals( "ERR" ) && response.length() >= 4 )
					{
					int iPos;

					iPos = response.indexOf( ".", 3 );
					if ( iPos >= 0 )
						result = Integer.parseInt( response.substring( 3, iPos ) );
					else
						result = Integer.parseInt( response.substring( 3 ) );

					// append error message
					if ( iPos >= 0 )
						responseBuffer.append( response.substring( iPos + 1 ) );
					}
				}

			// close stream
			stream.close();
			}
		catch ( MalformedURLException e )
			{
			result = -7;
			}
		catch ( IOException e )
			{
			result = -2;
			}
		catch ( Exception e )
			{
			result = -3;
			}
		finally
			{
			// The finally block disconnects on every path, including the early returns above.
			if ( oServerConnection != null )
				oServerConnection.disconnect();
			}

		return result;
		}

	/** Basic function that performs a server request with a retry mechanism.. */
	protected static int requestWithRetry( String servicePath, String actionCode, String argument, StringBuffer responseBuffer )
		{
		int result, i;

		result = 0;

		// Only negative codes retry; 0 or a positive server error stops at once. Failures wait
		// 250, 500 and 750 ms, including after the last attempt, and an interrupt ends the loop
		// with the last code. The same buffer is passed to each attempt.
		for ( i = 0; i < 3; i++ )
			{
			result = fetchResponse(servicePath, actionCode, argument, responseBuffer );
			if ( result < 0 )
				{
				try
					{
					Thread.sleep( ( i + 1 ) * 250 );
					}
				catch ( InterruptedException ie )
					{
					break;
					}
				}
			else
				{
				break;  // completed
				}
			}

		return result;
		}

	/** Performs a login against the server. */
	public static int login( String servicePath, String nik, String passw, String program, int version, UserInfo result )
		{
		StringBuffer responseBuffer;
		String arguments;
		int errorCode;

		// should the parameters check out?
		if ( TextUtils.isEmpty( nik ) || TextUtils.isEmpty( passw ) )
			return 11;

		// login
		arguments = ";NIK="+ nik +";PAS="+ passw +";PRG="+ program +";VER="+ version +";LANG="+ LocaleUtils.getLanguage() +";DEVID="+ LocaleUtils.getDeviceId();
		// Reached only when nick and password are non-empty, otherwise 11 was returned with no
		// request; all values travel in the URL path.
		responseBuffer = new StringBuffer( "" );
		errorCode = requestWithRetry( servicePath,"u01", arguments, responseBuffer );
		// On success every field is parsed from the text after OK., e.g.
		// ';SESSIONID=5;USERID=9;EMAIL=...'; result is written only here, so it must be non-null
		// whenever the call succeeds.
		if ( errorCode == 0 )
			{
			// login completed, set session keys
			result.nick = nik;
			result.password = passw;
			result.sessionId = LocaleUtils.getInt( responseBuffer.toString(), ";SESSIONID=" );
			result.userId = LocaleUtils.getInt( responseBuffer.toString(), ";USERID=" );
			result.email = LocaleUtils.getString( responseBuffer.toString(), ";EMAIL=" );
			result.details = LocaleUtils.getString( responseBuffer.toString(), ";COUNTRY=" );
			result.avatar = LocaleUtils.getString( responseBuffer.toString(), ";AVATAR=" );
			result.motd = LocaleUtils.getString( responseBuffer.toString(), ";MOTD=" );
			}

		// done
		return errorCode;
		}

	/* Basic  mail functions */
	public static int requestEmailAction( String servicePath, String nik, String programId, int version )
		{
		StringBuffer responseBuffer;
		String arguments;
		int errorCode;

		// should the parameters check out?
		if ( TextUtils.isEmpty( nik ) || TextUtils.isEmpty( programId ) || ( version == 0 ) )
			return 11;

		// request an email action
		arguments = ";NIK_EMA="+ nik +";PRG="+ programId +";VER="+ version +";LANG="+ LocaleUtils.getLanguage();
		// Returns 11 with no request when nick or program id is empty or version is 0; otherwise
		// the server's code is returned and the reply text is discarded.
		responseBuffer = new StringBuffer( "" );
		errorCode = requestWithRetry( servicePath, "u07", arguments, responseBuffer );

		// done
		return errorCode;
		}
	}
