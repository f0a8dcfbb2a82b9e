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
public class DefaultUserAgentPublisher implements UserAgentPublisher {

    /**
     * Built once, in the constructor, from the set the container supplies. Only the registrar part
     * is rebuilt on each getUserAgent call.
     */
    private final String javaSDKVersionUserAgent;
    private final GlobalLibraryVersionRegistrar gamesSDKRegistrar;

    DefaultUserAgentPublisher(Set<LibraryVersion> libraryVersions, GlobalLibraryVersionRegistrar gamesSDKRegistrar) {
        this.javaSDKVersionUserAgent = toUserAgent(libraryVersions);
        this.gamesSDKRegistrar = gamesSDKRegistrar;
    }

    /**
     * Depends on the whole set of LibraryVersion components, so every intoSet registration reaches
     * the constructor.
     */
    public static Component<UserAgentPublisher> component() {
        return Component.builder(UserAgentPublisher.class)
                .add(Dependency.setOf(LibraryVersion.class))
                .factory(DefaultUserAgentPublisher::createPublisher)
                .build();
    }

    // Factory body used by the registered component
    static UserAgentPublisher createPublisher(ComponentContainer container) {
        // The container's set is read only here, at construction.
        return new DefaultUserAgentPublisher(container.setOf(LibraryVersion.class), GlobalLibraryVersionRegistrar.getInstance());
    }

    private static String toUserAgent(Set<LibraryVersion> libraryVersions) {
        StringBuilder sb = new StringBuilder();
        Iterator<LibraryVersion> iterator = libraryVersions.iterator();
        while (iterator.hasNext()) {
            LibraryVersion libraryVersion = iterator.next();
            // Each entry becomes getLibraryName() + "/" + getVersion(), and a space is placed only between entries,
            // never after the last; for example two entries give "x/1 y/2" and an empty set gives
            // "".
            sb.append(libraryVersion.getLibraryName()).append('/').append(libraryVersion.getVersion());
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
        if (gamesSDKRegistrar.getRegisteredVersions().isEmpty()) {
            return javaSDKVersionUserAgent;
        }
        // One space joins the two parts. For example, "x/1 y/2" plus a registrar entry "g/3" gives
        // "x/1 y/2 g/3".
        return javaSDKVersionUserAgent + ' ' + toUserAgent(gamesSDKRegistrar.getRegisteredVersions());
    }
}
