// Stand-in for Fresco's entry point (Fresco's pipeline needs Android native code): hands out
// controller builders.
package com.facebook.drawee.a.a;

public final class a_2 {

    public static final a_2 a = new a_2();

    public c_2 b() {
        return new c_2();
    }
}
