/*
 * Carries one transition position, set in the constructor and read back only through getPosition.
 */
package com.pelrotix.core.event;

public class TransitionPositionChangedEvent {

    private int position;

    public TransitionPositionChangedEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
