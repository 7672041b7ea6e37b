package edu.gardevia.its.eis.tools.qwicap.servlet;

/**
 * Unwinds a filter action, and the prompt it was triggered in, when the page it was captured on is
 * being left.  Qwicap catches it, abandons the page and carries on.
 */
public class QwicapPageAbandonedException extends QwicapException {

    private final Page          AbandonedPage;
    private final FilterAction  Action;

    /**
     * Reprompt would tell whether the abandoned page should be prompted again; nothing reads it, and a filter passes false.
     */
    QwicapPageAbandonedException( Page AbandonedPage, boolean Reprompt, FilterAction Action ) {
        super( "The page was abandoned by a filter action." );
        this.AbandonedPage = AbandonedPage;
        this.Action        = Action;
    }

    Page         getPage()     { return AbandonedPage; }
    FilterAction getAction()   { return Action; }

}
