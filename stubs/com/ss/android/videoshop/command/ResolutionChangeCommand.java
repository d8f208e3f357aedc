// Stand-in for the maker's videoshop resolution command (video SDK, served by no registry): asks
// for the stream whose definition label (Resolution.toString()) is given.
package com.ss.android.videoshop.command;

public class ResolutionChangeCommand extends BaseLayerCommand {
    public static final int TYPE = 216;
    private final boolean byUser;

    public ResolutionChangeCommand(String definition, boolean byUser) {
        super(TYPE, definition);
        this.byUser = byUser;
    }

    public String getDefinition() {
        return (String) getParams();
    }

    public boolean isByUser() {
        return byUser;
    }
}
