package com.solvirix.frame.view;

/**
 * FlowIndicator offers a way to indicate the currently viewed item of a ViewFlow
 */
public interface FlowIndicator extends ViewFlow.ViewSwitchListener {

    /**
     * Binds the current ViewFlow to the FlowIndicator.
     */
    void setViewFlow(ViewFlow view);

    /**
     * Is called when the ViewFlow is scrolled
     */
    void onScrolled(int h, int v, int oldh, int oldv);
}
