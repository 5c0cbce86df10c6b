package com.sydato.module_common;

import android.content.Intent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands an activity's results to the registered observers, in order, until one consumes it.
 * An observer may unregister itself while it is called.
 */
public class ActivityDelegate {
    public interface Observer {
        boolean onActivityResult(int requestCode, int resultCode, Intent data);
    }

    private final List<Observer> observers = new CopyOnWriteArrayList<>();

    public void register(Observer observer) {
        observers.add(observer);
    }

    public void unregister(Observer observer) {
        observers.remove(observer);
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        for (Observer observer : observers) {
            if (observer.onActivityResult(requestCode, resultCode, data)) {
                return true;
            }
        }
        return false;
    }
}
