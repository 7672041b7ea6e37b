package edu.gardevia.its.eis.tools.qwicap.servlet;

import edu.gardevia.its.eis.tools.qwicap.template.xml.Markup;

// No form fits: not a form element, no form with the ID, or none fits the data set
public class FormNotFoundException extends QwicapException {

    public FormNotFoundException(String Msg) {
        super(Msg);
    }


    FormNotFoundException(Markup Doc, String FormIDStr) {
        super("The document \"" + Doc.getMarkupName() + "\" holds no form with the ID \"" + FormIDStr + "\".");
    }


    FormNotFoundException(Markup Page, FormDataSet DataSet, boolean IgnoredQwicapControls) {
        super("The document \"" + Page.getMarkupName() + "\" holds no form that fits the data set " + DataSet
              + (IgnoredQwicapControls ? " (Qwicap controls ignored)." : "."));
    }


}
