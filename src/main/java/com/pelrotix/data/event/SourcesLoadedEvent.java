/*
 * Event that ServiceUtil posts on the default EventBus once every source has loaded, holding one
 * SectionMedia list per source.
 */
package com.pelrotix.data.event;

import com.pelrotix.core.model.SectionMedia;

import java.util.List;

public class SourcesLoadedEvent {

    private List<List<SectionMedia>> sourceMediaSetLists;

    public SourcesLoadedEvent(List<List<SectionMedia>> sourceMediaSetLists) {
        this.sourceMediaSetLists = sourceMediaSetLists;
    }

    public List<List<SectionMedia>> getSourceMediaSetLists() {
        return sourceMediaSetLists;
    }
}
