package edu.gardevia.its.eis.tools.qwicap.servlet;

/**
 * An action that a <code>Filter</code> runs.  Typically, this interface is
 * implemented using an inline class.
 */
public interface FilterRunnable {

    /**
     * Runs the action.
     */
    public void run() throws Exception;

}
