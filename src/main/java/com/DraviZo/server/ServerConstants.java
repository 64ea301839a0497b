/*
 * An empty final class with no fields, constructors or methods.
 */
package com.DraviZo.server;

public final class ServerConstants
	{
	}
