/*
 * An empty final class; it declares no fields or methods.
 */
package com.dorreza.memoryonline;

public final class AppConstants {
}
