/*
 * Empty final class with no members; the controller keeps a field of this type.
 */
package com.dorreza.memoryonline.memory;

public final class Reserved {
}
