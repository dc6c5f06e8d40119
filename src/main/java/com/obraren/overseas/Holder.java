/*
 * Generic pair of an int code and an optional payload; the no-argument constructor leaves code 0
 * and data null.
 */
package com.obraren.overseas;

public class Holder<T> {
    protected int code;
    protected T data;

    public Holder() {
    }

    public Holder(int code) {
        this(code, null);
    }

    public Holder(int code, T data) {
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
