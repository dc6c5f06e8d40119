/*
 * Specializes Holder for String values; TYPE_STRING names type 1.
 */
package com.obraren.overseas;

public class StringResult extends Holder<String>{
    public static final int TYPE_STRING = 1;
    public StringResult(int type, String value) {
        super(type, value);
    }

}
