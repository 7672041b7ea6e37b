package edu.gardevia.its.eis.tools.qwicap.servlet;

/**
 * An action attached to the current page, run when its trigger comes in.
 */
abstract class FilterAction {

    /**
     * Returns true when the action is done.
     */
    abstract boolean execute() throws Exception;

}
