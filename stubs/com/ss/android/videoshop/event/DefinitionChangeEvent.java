// Stand-in for the maker's videoshop definition-change event (video SDK, served by no registry), type 201.
package com.ss.android.videoshop.event;

public class DefinitionChangeEvent extends CommonLayerEvent {
    private final boolean byUser;

    public DefinitionChangeEvent(String definition, boolean byUser) {
        super(201, definition);
        this.byUser = byUser;
    }

    public boolean isByUser() {
        return byUser;
    }
}
