/*
 * Describes one control of a Form: its name, its values, its matched element and, computed lazily,
 * its labels and enclosing element. Values are fixed at construction, either from the given value
 * or read from the control's markup. The first call to any label or enclosing-element accessor
 * runs findLabels once. It walks the control's ancestors and gathers label text from several
 * sources, dropping repeats of the same element. It also records a fieldset or form as the
 * enclosing element. toString lays all of this out as a one-row table.
 */
package edu.gardevia.its.eis.tools.qwicap.servlet;

import edu.gardevia.its.eis.tools.qwicap.template.css.Results;
import edu.gardevia.its.eis.tools.qwicap.template.xml.Match;
import edu.gardevia.its.eis.tools.qwicap.template.xml.structure.NamedItem;
import edu.gardevia.its.eis.tools.qwicap.util.ArrayToString;
import edu.gardevia.its.eis.tools.qwicap.util.Characters;
import edu.gardevia.its.eis.tools.table.lltable.MutableLLTable;

import java.util.ArrayList;

public final class FormControlInfo {

    private final Form TheForm;
    private final String ControlName;
    private final String[] ControlValues;
    private final Match Control;
    private Match EnclosingElem;
    private ArrayList<LabelElementInfo> Labels;


    FormControlInfo(Form TheForm, String ControlName, String ControlValue,
                    Match Control)
    {
        this.TheForm = TheForm;
        this.ControlName = ControlName;
        // A non-null ControlValue becomes a one-element array. A null one makes the values be read
        // from the Control match by Form.getControlValues.
        ControlValues = ControlValue != null ?
            new String[] { ControlValue } :
            Form.getControlValues(Control, false, true, false);
        this.Control = Control;
    }


    @Override public String toString() {
        return new MutableLLTable().setColNames("Enclosing Element", "Form Element", "Control Element",
                                                "Control Name", "Control Value(s)",
                                                "Label Element(s)", "Label Text")
            .addRow()
            .addAll(getEnclosingElement(),
                    TheForm.getMatch().toString(true),
                    Control, ControlName,
                    new ArrayToString(ControlValues).alwaysQuote(),
                    new ArrayToString(getLabels()).alwaysQuote(),
                    getLabelText(false))
            .toString();
    }


    public Form getForm() {
        return TheForm;
    }


    public String getName() {
        return ControlName;
    }


    public String getValue() {
        // With no values this returns "" instead of failing on index 0.
        return ControlValues.length == 0 ? "" : ControlValues[0];
    }


    public String[] getValues() {
        return ControlValues;
    }


    public Match getMatch() {
        return Control;
    }


    /**
     * A null Labels list marks that findLabels has not run yet. Every label accessor checks it, so
     * the ancestor walk happens at most once per object.
     */
    public Match getEnclosingElement() {
        if (Labels == null)
            findLabels();
        return EnclosingElem;
    }


    public boolean hasLabelText() {
        if (Labels == null)
            findLabels();
        return Labels.size() != 0;
    }


    /**
     * Returns null, not "", when there are no labels. Several labels are joined from last to
     * first, so labels A, B and C give "C / B / A".
     */
    public String getLabelText(boolean Tidy) {
        if (Labels == null)
            findLabels();
        String LabelText = null;
        int Count = Labels.size();
        if (Count == 1) {
            LabelText = Labels.get(0).getLabelText(Tidy);
        } else if (Count > 1) {
            StringBuilder Buff = new StringBuilder(256);
            int Index = Count;
            while (--Index >= 0) {
                Buff.append(Labels.get(Index).getLabelText(Tidy));
                if (Index > 0)
                    Buff.append(" / ");
            }
            LabelText = Buff.toString();
        }
        return LabelText;
    }


    public Results getLabels() {
        if (Labels == null)
            findLabels();
        Results Lbls = new Results();
        for (LabelElementInfo Label : Labels)
            Lbls.addMatch(Label.Element);
        return Lbls;
    }


    public String getFirstLabel(boolean Tidy) {
        if (Labels == null)
            findLabels();
        if (hasLabelText())
            return Labels.get(0).getLabelText(Tidy);
        else
            return "";
    }


    /**
     * Always replaces Labels with a new list, so it is only called while Labels is null. It
     * returns whether any label was found.
     */
    private boolean findLabels() {
        Labels = new ArrayList<LabelElementInfo>(4);
        Match Control = getMatch();
        if (Control != null) {

            // Find label and/or enclosing element in ancestry axis of control
            //
            Match OutermostEnclosingElement = null;
            // Elements already labelled through a 'for' id take the continue below. Such an
            // element never reaches the fieldset or form checks, so it is not recorded as the
            // enclosing element.
            for (Match Elem : Control.getAncestors(true, null)) {
                Characters ElemType = ((NamedItem) Elem.get()).getName();

                if (ElemType.equals("label")) {

                    // Found 'label' ancestor
                    //
                    addLabel(Elem, Elem.getText());

                } else {

                    // Look for 'label' supplied with the 'for' attribute and
                    // referring to this element's ID.
                    //
                    if (getLabelByID(Elem))
                        continue;

                    if (ElemType.equals("fieldset")) {

                        // Use the fieldset's first 'legend', if any, as a label.
                        //
                        Results Legend = Elem.get("legend").first();
                        if (Legend.notEmpty())
                            addLabel(Legend.get(0), Legend.getText());

                        // Remember this element as the enclosing element.
                        //
                        OutermostEnclosingElement = Elem;

                    } else if (ElemType.equals("option")) {

                        // Use the 'label' attribute; if there is none, use the
                        // option's text, if it is not empty.
                        //
                        String LabelText = Elem.getAttribute("label");
                        // The option's own text is used only when there is no 'label' attribute
                        // and the element is a start tag. Whitespace-only text counts as no label.
                        if (LabelText == null && Elem.get().isStartTag()) {
                            LabelText = Elem.getText().trim();
                            if (LabelText.length() == 0)
                                LabelText = null;
                        }
                        if (LabelText != null)
                            addLabel(Elem, LabelText);

                    } else if (ElemType.equals("input")) {

                        // Readable text associated with control:
                        // 'value' for 'submit' buttons, "Reset" for 'reset' buttons.
                        //
                        String Type = Elem.getAttribute("type");
                        if ("submit".equals(Type)) {
                            // A submit input with no 'value' attribute adds a label entry whose
                            // text is null.
                            addLabel(Elem, Elem.getAttribute("value"));
                        } else if ("reset".equals(Type)) {
                            addLabel(Elem, "Reset");
                        }

                    } else if (ElemType.equals("optgroup")) {

                        // Use the 'label' attribute, if any.
                        //
                        String Text = Elem.getAttribute("label");
                        if (Text != null)
                            addLabel(Elem, Text);

                    } else if (ElemType.equals("button")) {

                        // Button label is button text.
                        //
                        addLabel(Elem, Elem.getText());

                    } else if (ElemType.equals("form")) {

                        // Remember this element as the enclosing element.
                        //
                        OutermostEnclosingElement = Elem;
                    }
                }
            }
            // Set on each fieldset or form met, so the last one in the ancestor order wins. If
            // neither is met it stays null.
            EnclosingElem = OutermostEnclosingElement;
        } else {
            // With no control match the form's own match is the enclosing element and the label
            // list stays empty.
            EnclosingElem = TheForm.getMatch();
        }
        return hasLabelText();
    }


    /**
     * Duplicates are detected by element identity, so the first text recorded for an element is
     * kept and later texts are ignored.
     */
    private void addLabel(Match Element, String LabelStr) {
        boolean Found = false;
        for (LabelElementInfo Label : Labels) {
            if (Label.Element == Element) {
                Found = true;
                break;
            }
        }
        if (!Found)
            Labels.add(new LabelElementInfo(Element, LabelStr));
    }


    private boolean getLabelByID(Match LabelledElem) {
        boolean Found = false;
        String ID = LabelledElem.getAttribute("id");
        if (ID != null) {
            // Only the first label whose 'for' equals the id is used. The id is placed into the
            // selector exactly as it appears. The local Labels shadows the field, but addLabel
            // still writes to the field.
            Results Labels = LabelledElem.getMarkup().get("label[for='" + ID + "']").first();
            if (Labels.notEmpty()) {
                addLabel(Labels.get(0), Labels.getText());
                Found = true;
            }
        }
        return Found;
    }


}
