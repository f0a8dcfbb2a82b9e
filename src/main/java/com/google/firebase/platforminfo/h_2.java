package com.google.firebase.platforminfo;

import android.content.Context;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.Dependency;

public class h_2 {

    /**
     * Registers a LibraryVersion whose name and version are both known at registration time.
     */
    public static Component<?> a(final String name, final String version) {
        return Component.intoSet(LibraryVersion.create(name, version), LibraryVersion.class);
    }

    /**
     * Registers a LibraryVersion whose version is computed later from the Context, so the component declares
     * a dependency on Context.
     */
    public static Component<?> b(
            final String name, final a_2<Context> versionExtractor) {
        return Component.intoSetBuilder(LibraryVersion.class)
                .add(Dependency.required(Context.class))
                .factory(container -> access$1200(name, versionExtractor, container))
                .build();
    }

    // Factory body used by the registered component
    static LibraryVersion access$1200(String name, a_2 versionExtractor, ComponentContainer container) {
        // The extractor runs only when the container builds the component, with the Context the
        // container supplies.
        return LibraryVersion.create(name, versionExtractor.a((Context) container.get(Context.class)));
    }

    public interface a_2<T> {
        String a(T context);
    }
}
