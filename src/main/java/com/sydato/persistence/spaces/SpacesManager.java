package com.sydato.persistence.spaces;

/**
 * Holds the space the app is in; the app sets it when the user picks a space.
 */
public class SpacesManager {
    private static final SpacesManager instance = new SpacesManager();
    private Space currentSpace;

    public static SpacesManager get() {
        return instance;
    }

    public Space getCurrentSpace() {
        return currentSpace;
    }

    public void setCurrentSpace(Space currentSpace) {
        this.currentSpace = currentSpace;
    }
}
