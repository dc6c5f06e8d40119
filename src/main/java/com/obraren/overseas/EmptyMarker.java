/*
 * Declares an empty class with no fields or methods.
 */
package com.obraren.overseas;

public class EmptyMarker {}
