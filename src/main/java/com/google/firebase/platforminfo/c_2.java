package com.google.firebase.platforminfo;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.Dependency;

import java.util.Iterator;
import java.util.Set;

/**
 * Joins every registered LibraryVersion into one space-separated string of "name/version" pairs, built once at
 * construction, and appends the entries currently held by GlobalLibraryVersionRegistrar on each call to getUserAgent().
 */
public class c_2 implements UserAgentPublisher {

    private final String a;
    private final GlobalLibraryVersionRegistrar b;

    c_2(Set<LibraryVersion> set, GlobalLibraryVersionRegistrar b) {
        this.a = d(set);
        this.b = b;
    }

    public static Component<UserAgentPublisher> b() {
        return Component.builder(UserAgentPublisher.class)
                .add(Dependency.setOf(LibraryVersion.class))
                .factory(c_2::access$1200)
                .build();
    }

    // Factory body used by the registered component
    static UserAgentPublisher access$1200(ComponentContainer container) {
        return new c_2(container.setOf(LibraryVersion.class), GlobalLibraryVersionRegistrar.getInstance());
    }

    private static String d(Set<LibraryVersion> set) {
        StringBuilder sb = new StringBuilder();
        Iterator<LibraryVersion> iterator = set.iterator();
        while (iterator.hasNext()) {
            LibraryVersion component = iterator.next();
            // Each entry becomes getLibraryName() + "/" + getVersion(), and a space is placed only between entries,
            // never after the last; for example two entries give "x/1 y/2" and an empty set gives
            // "".
            sb.append(component.getLibraryName()).append('/').append(component.getVersion());
            if (iterator.hasNext()) {
                sb.append(' ');
            }
        }
        return sb.toString();
    }

    @Override
    public String getUserAgent() {
        // When the registrar holds nothing, the cached string is returned as it is, so no trailing space is
        // added.
        if (b.getRegisteredVersions().isEmpty()) {
            return a;
        }
        return a + ' ' + d(b.getRegisteredVersions());
    }
}
