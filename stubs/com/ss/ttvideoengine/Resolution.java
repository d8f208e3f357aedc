// Stand-in for the maker's TTVideoEngine resolution (video player SDK, served by no registry).
// toString() is the definition label that a VideoInfo carries in mDefinition.
package com.ss.ttvideoengine;

public enum Resolution {
    Standard("360p"), High("480p"), SuperHigh("720p"), ExtremelyHigh("1080p"), FourK("4k");

    private final String definition;

    Resolution(String definition) {
        this.definition = definition;
    }

    /** The resolution a definition label names, or null. */
    public static Resolution fromDefinition(String definition) {
        for (Resolution r : values()) {
            if (r.definition.equalsIgnoreCase(String.valueOf(definition))) {
                return r;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return definition;
    }
}
