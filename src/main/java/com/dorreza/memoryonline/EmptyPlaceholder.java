/*
 * Declares a final class with no members beyond those of Object.
 */
package com.dorreza.memoryonline;

public final class EmptyPlaceholder extends Object {

}
