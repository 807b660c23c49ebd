/*
 * Empty final class with no fields, methods or constructors declared.
 */
package com.PelnoZo;

public final class ReservedHolder {
}
