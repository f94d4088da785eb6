/*
 * Callback that ErrorDialog's positive button runs when a network is available.
 */
package it.company.api.hard;

public interface ErrorDialogListener {

    void onPositive();


}
