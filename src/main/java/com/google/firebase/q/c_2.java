package com.google.firebase.q;

import com.google.firebase.components.q;

import java.util.Iterator;
import java.util.Set;

/**
 * Joins every registered f_2 into one space-separated string of "b/c" pairs, built once at
 * construction, and appends the entries currently held by d_2 on each call to a().
 */
public class c_2 implements i {

    private final String a;
    private final d_2 b;

    c_2(Set<f_2> set, d_2 b) {
        this.a = d(set);
        this.b = b;
    }

    public static com.google.firebase.components.d_2<i> b() {
        return com.google.firebase.components.d_2.a(i.class)
                .b(q.k(f_2.class))
                .e(b_2.b())
                .c();
    }

    // Factory body used by the registered component
    static i access$1200(com.google.firebase.components.e_2 container) {
        return new c_2(container.d(f_2.class), d_2.a());
    }

    private static String d(Set<f_2> set) {
        StringBuilder sb = new StringBuilder();
        Iterator<f_2> iterator = set.iterator();
        while (iterator.hasNext()) {
            f_2 component = iterator.next();
            // Each entry becomes b() + "/" + c(), and a space is placed only between entries,
            // never after the last; for example two entries give "x/1 y/2" and an empty set gives
            // "".
            sb.append(component.b()).append('/').append(component.c());
            if (iterator.hasNext()) {
                sb.append(' ');
            }
        }
        return sb.toString();
    }

    @Override
    public String a() {
        // When d_2 holds nothing, the cached string is returned as it is, so no trailing space is
        // added.
        if (b.b().isEmpty()) {
            return a;
        }
        return a + ' ' + d(b.b());
    }
}
