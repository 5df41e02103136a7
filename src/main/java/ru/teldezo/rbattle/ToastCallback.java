/*
 * Callback that receives a Toast object for showing.
 */
package ru.teldezo.rbattle;

import android.widget.Toast;

public interface ToastCallback {
    void showToast(Toast toast);
}
