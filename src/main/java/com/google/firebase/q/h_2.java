package com.google.firebase.q;

import android.content.Context;

import com.google.firebase.components.q;

public class h_2 {

    /**
     * Registers an f_2 whose name and version are both known at registration time.
     */
    public static com.google.firebase.components.d_2<?> a(final String name, final String version) {
        return com.google.firebase.components.d_2.g(f_2.a(name, version), f_2.class);
    }

    /**
     * Registers an f_2 whose version is computed later from the Context, so the component declares
     * a dependency on Context.
     */
    public static com.google.firebase.components.d_2<?> b(
            final String name, final a_2<Context> versionExtractor) {
        return com.google.firebase.components.d_2.h(f_2.class)
                .b(q.i(Context.class))
                .e(g_2.b(name, versionExtractor))
                .c();
    }

    // Factory body used by the registered component
    static f_2 access$1200(String name, a_2 versionExtractor, com.google.firebase.components.e_2 container) {
        // The extractor runs only when the container builds the component, with the Context the
        // container supplies.
        return f_2.a(name, versionExtractor.a((Context) container.a(Context.class)));
    }

    public interface a_2<T> {
        String a(T context);
    }
}
