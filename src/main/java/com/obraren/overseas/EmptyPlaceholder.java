/*
 * A package-private class with no fields or methods.
 */
package com.obraren.overseas;

class EmptyPlaceholder {

}
