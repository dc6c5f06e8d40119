/*
 * Specializes Holder for StringPair values and passes an optional int type and value on to the
 * Holder constructors; TYPE_PAIR names type 0.
 */
package com.obraren.overseas;

public class  PairResult extends Holder<StringPair> {

        public static final int TYPE_PAIR = 0;


        public PairResult() {
        }

        public PairResult(int type) {
            super(type);
        }

        public PairResult(int type, StringPair value) {
            super(type, value);
        }

    }
