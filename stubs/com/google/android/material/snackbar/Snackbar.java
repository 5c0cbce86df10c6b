/* Stand-in for Material Components' Snackbar (not served here): shows its text as a Toast. */
package com.google.android.material.snackbar;

import android.view.View;
import android.widget.Toast;

public class Snackbar {
    public static final int LENGTH_SHORT = -1;
    private final Toast toast;

    private Snackbar(Toast toast) {
        this.toast = toast;
    }

    public static Snackbar make(View view, int resId, int duration) {
        return new Snackbar(Toast.makeText(view.getContext(), resId, Toast.LENGTH_SHORT));
    }

    public void show() {
        toast.show();
    }
}
