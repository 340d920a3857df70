package com.dorsavik.zeyun.zexabox.controller.fragment;

/**
 * This interface only declares the contract; each implementer decides which back presses it
 * consumes.
 */
public interface IOnBackPressed {
    /**
     * If you return true the back press will not be taken into account, otherwise the activity will act naturally
     * @return  boolean Return true if your processing has priority if not false
     */
    boolean onBackPressed();
}
