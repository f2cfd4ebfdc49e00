package com.evtaren.app.commons;

/**
 * Told when the user answers "no" in the exit dialog and stays in the app.
 */
public interface OnExitCancelListener {

    void onExitCancel();
}
