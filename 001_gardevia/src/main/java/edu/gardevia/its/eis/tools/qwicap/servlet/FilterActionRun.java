package edu.gardevia.its.eis.tools.qwicap.servlet;

final class FilterActionRun extends FilterAction {
    private final FilterRunnable RunMe;
    private final Page CurPage;
    
    FilterActionRun(PageStack Pages, FilterRunnable RunMe) {
        // The page is captured when the action is built, not when it runs. With an empty stack it
        // stays null and the abandonment check is skipped.
        CurPage = Pages.isEmpty() ? null : Pages.peek();
        this.RunMe = RunMe;
    }


    @Override
    boolean execute() throws Exception {
        // Running inside Qwicap.promptLow means the captured page is being left, so the exception
        // is thrown instead of running the action.
        if (CurPage != null && isInPromptLow()) {
            // The current page is being abandoned, so abandon the runnable, too.
            throw new QwicapPageAbandonedException(CurPage, false, this);
        }
        RunMe.run();
        return true;
    }


    /**
     * Look for <code>Qwicap.promptLow()</code> in the list of stack frames
     * for the current thread.  If found, return <code>true</code>.
     */
    private static boolean isInPromptLow() {
        String QwicapClassName = Qwicap.class.getName();
        // Matches on class and method name only, so any promptLow frame of Qwicap anywhere on the
        // current stack counts.
        for (StackTraceElement Trace : new Throwable().getStackTrace())
            if ("promptLow".equals(Trace.getMethodName())  &&
                QwicapClassName.equals(Trace.getClassName()))
                return true;
        return false;
    }
}
