/*
 * Single-method callback contract for reacting to a back press and reporting a boolean result.
 */
package com.allevan.mx3ph.myinterface;

public interface IOnBackPressed {
    boolean onBackPressed();
}
