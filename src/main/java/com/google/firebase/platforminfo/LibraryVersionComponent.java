package com.google.firebase.platforminfo;

import android.content.Context;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.Dependency;

/**
 * Helpers that put a library's name and version into the LibraryVersion set that
 * DefaultUserAgentPublisher joins.
 */
public class LibraryVersionComponent {

    /**
     * Registers a LibraryVersion whose name and version are both known at registration time.
     */
    public static Component<?> create(final String name, final String version) {
        // The version is fixed now, so no dependency is declared.
        return Component.intoSet(LibraryVersion.create(name, version), LibraryVersion.class);
    }

    /**
     * Registers a LibraryVersion whose version is computed later from the Context, so the component declares
     * a dependency on Context.
     */
    public static Component<?> fromContext(
            final String name, final VersionExtractor<Context> versionExtractor) {
        return Component.intoSetBuilder(LibraryVersion.class)
                .add(Dependency.required(Context.class))
                .factory(container -> createFromContext(name, versionExtractor, container))
                .build();
    }

    // Factory body used by the registered component
    static LibraryVersion createFromContext(String name, VersionExtractor versionExtractor, ComponentContainer container) {
        // The extractor runs only when the container builds the component, with the Context the
        // container supplies.
        return LibraryVersion.create(name, versionExtractor.extract(container.get(Context.class)));
    }

    /**
     * Turns T into a version string. In fromContext, T is the Context the container supplies when
     * it builds the component.
     */
    public interface VersionExtractor<T> {
        String extract(T context);
    }
}
