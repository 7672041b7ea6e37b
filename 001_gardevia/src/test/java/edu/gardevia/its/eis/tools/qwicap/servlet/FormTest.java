/*
 * Tests Form against a parsed page whose first form holds one control of each kind and whose
 * second form has an action. The page is parsed again before each test, so edits don't carry over,
 * and helpers flatten the data set and the option values into strings. The tests cover reading,
 * setting, clearing and disabling values, adding and removing choices, the controls table and
 * labels, restoring a data set, finding forms, and packing submit buttons into input names.
 */
package edu.gardevia.its.eis.tools.qwicap.servlet;

import static org.junit.Assert.*;

import edu.gardevia.its.eis.tools.qwicap.template.css.Results;
import edu.gardevia.its.eis.tools.qwicap.template.xml.Match;
import edu.gardevia.its.eis.tools.qwicap.template.xml.immutable.XMLString;
import edu.gardevia.its.eis.tools.qwicap.template.xml.mutable.MutableMarkup;
import edu.gardevia.its.eis.tools.table.MutableTable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class FormTest {

    // The first form has no action attribute.
    private static final String kPage =
        "<html><body><form method='post'>"
        + "<input type='hidden' name='qwicap-form-id' value='f1'/>"
        + "<label for='n'>Your  name:</label><input type='text' id='n' name='name' value='Ann'/>"
        + "<textarea name='note'>Hi</textarea>"
        + "<label><input type='checkbox' name='pets' value='cat' checked='checked'/>Cat</label>"
        + "<label><input type='checkbox' name='pets' value='dog'/>Dog</label>"
        + "<input type='radio' name='size' value='s'/><input type='radio' name='size' value='l' checked='checked'/>"
        + "<select name='color'><option value='r'>Red</option><option value='g' selected='selected'>Green</option></select>"
        + "<button type='submit' name='go' value='1'>Go now</button>"
        + "</form><form method='get' action='find'><input type='text' name='q'/></form></body></html>";

    /**
     * Parsed anew before each test; edits made through Form show in its text.
     */
    private MutableMarkup Page;
    /**
     * The first form of Page.
     */
    private Form F;


    @Before public void setUp() throws Exception {
        Page = new XMLString(kPage).getMutable();
        F = Page.get("form").get(0).toForm();
    }


    /**
     * Lists each entry as name=[values], in the order getDataSet gives.
     */
    private static List<String> dataSet(Form TheForm) {
        List<String> Entries = new ArrayList<String>();
        for (FormControlValue FCV : TheForm.getDataSet())
            Entries.add(FCV.getName() + "=" + Arrays.toString(FCV.getValues()));
        return Entries;
    }


    /**
     * The value attributes of all options in the form, in document order.
     */
    private static String options(Form TheForm) {
        List<String> Values = new ArrayList<String>();
        for (Match Option : TheForm.get("option"))
            Values.add(Option.getAttribute("value"));
        return Values.toString();
    }


    /**
     * Reading covers the text input, the textarea content, the checked checkbox and radio, the
     * selected option and the button's value.
     */
    @Test public void valuesClearEnableDisable() throws Exception {
        assertEquals("Ann", F.getControlValue("name"));
        assertEquals("Hi", F.getControlValue("note"));
        assertArrayEquals(new String[] { "cat" }, F.getControlValues("pets"));
        assertEquals("l", F.getControlValue("size"));
        assertEquals("g", F.getControlValue("color"));
        assertEquals("1", F.getControlValue("go"));

        // Arguments alternate name and value; a String array sets several values, as for the pets
        // checkboxes.
        F.setControlValues("name", "Bob", "note", "a < b", "pets", new String[] { "cat", "dog" }, "size", "s", "color", "r");
        assertEquals("Bob", F.getControlValue("name"));
        assertEquals("a < b", F.getControlValue("note"));
        assertArrayEquals(new String[] { "cat", "dog" }, F.getControlValues("pets"));
        assertEquals("s", F.getControlValue("size"));
        assertEquals("r", F.getControlValue("color"));
        // addToControlValue appends to the current text.
        F.addToControlValue("name", "by");
        assertEquals("Bobby", F.getControlValue("name"));

        F.clearControlValue("name").clearControlValue("pets").clearControlValue("note");
        assertEquals("", F.getControlValue("name"));
        // With no box checked, the checkbox group reads null, while cleared text fields read
        // empty.
        assertNull(F.getControlValue("pets"));
        assertEquals("", F.getControlValue("note"));

        F.disableControls("name", "color");
        assertTrue(Page.toString().contains("disabled=\"disabled\""));
        // Disabling writes disabled="disabled" into the markup, and a disabled control reads null.
        assertNull(F.getControlValue("name"));
        assertFalse(Form.isControlEnabled(F.getControlsByName("color").get(0)));
        F.enableAllControls(true);
        // Once re-enabled, name reads its cleared value again, and every disabled attribute is
        // gone.
        assertEquals("", F.getControlValue("name"));
        assertFalse(Page.toString().contains("disabled"));
        F.disableAllControls(false);
        // With false, the submit button go stays enabled while note is disabled.
        assertTrue(Form.isControlEnabled(F.getControlsByName("go").get(0)));
        assertNull(F.getControlValue("note"));

        // A single-value control refuses several values.
        try {
            F.setControlValue("name", new String[] { "a", "b" });
            fail();
        } catch (IllegalArgumentException e) {
        }
    }


    @Test public void choices() throws Exception {
        F.addLastChoice("color", "b", false, "Blue");
        // The new option goes after the existing r and g.
        assertEquals("[r, g, b]", options(F));
        // An option with the same value is replaced by the new one.
        Results New = F.addFirstChoice("color", "r", true, "Rouge & red");
        // Only the one new option is returned; it takes the old r's place instead of moving to the
        // front, and because it is selected, r becomes the value.
        assertEquals(1, New.size());
        Results Reds = F.get("option[value='r']");
        assertEquals(1, Reds.size());
        assertEquals("Rouge & red", Reds.getText());
        assertEquals("[r, g, b]", options(F));
        assertEquals("r", F.getControlValue("color"));

        F.addLastChoice("size", "m", true, "Medium");
        assertEquals(3, F.getControlsByName("size").size());
        // A radio choice adds one more input, and its label text is Medium.
        assertEquals("Medium", F.getControl("size", "m").getLabelText(true));
        // A null value becomes value='', and adding it again leaves one such choice.
        F.addLastChoice("size", null, false, "None");
        F.addLastChoice("size", null, false, "None");
        assertEquals(1, F.get("input[value='']").size());
        // The null choice counts once among the four size inputs: s, l, m and the empty one.
        assertEquals(4, F.getControlsByName("size").size());

        F.deleteChoices("pets").deleteChoices("color");
        assertTrue(F.getControlsByName("pets").isEmpty());
        // Deleting choices removes every pets checkbox and every color option.
        assertTrue(F.get("option").isEmpty());
        F.deleteControl("size", "s");
        // Deleting the s radio leaves l, m and the empty one.
        assertEquals(3, F.getControlsByName("size").size());

        try {
            // A text input has no choices, so adding one throws TagException.
            F.addLastChoice("name", "x", false, "X");
            fail();
        } catch (edu.gardevia.its.eis.tools.qwicap.template.xml.TagException e) {
        }
    }


    @Test public void controlsTableAndLabels() throws Exception {
        // Column 1 holds the control name and column 3 its label text, or null when unlabelled;
        // the select has a row of its own before one row per option.
        MutableTable T = F.getControlsTable();
        List<String> Rows = new ArrayList<String>();
        for (int Y = 0; Y < T.getRowCount(); Y++)
            Rows.add(T.get(1, Y).getValue() + ":" + T.get(3, Y).getValue());
        // In the table the label's double space is collapsed to one; getLabelText(false) below
        // keeps it.
        assertEquals(Arrays.asList("qwicap-form-id:null", "name:Your name:", "note:null", "pets:Cat", "pets:Dog",
                                   "size:null", "size:null", "color:null", "color:Red", "color:Green", "go:Go now"), Rows);

        FormControlInfo Info = F.getControl("pets", "dog");
        assertEquals("dog", Info.getValue());
        assertEquals("label", Info.getLabels().get(0).getType());
        assertEquals("form", Info.getEnclosingElement().getType());
        assertEquals("Your  name:", F.getControlByIndex("name", 0).getLabelText(false));
        // A null value matches the control at that index whatever its value.
        assertEquals("name", F.getControlByIndexAndValue("name", 0, null).getMatch().getAttribute("name"));
        // Only the go button counts as a submit control.
        assertEquals(1, F.getSubmitControls().length);
    }


    @Test public void dataSetRoundTripAndFindingForms() throws Exception {
        List<String> Before = dataSet(F);
        // This is not document order: note comes after color, though the textarea precedes the
        // select.
        assertEquals(Arrays.asList("qwicap-form-id=[f1]", "name=[Ann]", "pets=[cat]", "size=[l]", "color=[g]", "note=[Hi]", "go=[1]"), Before);
        FormDataSet DataSet = F.getDataSet();
        F.setControlValues("name", "Bob", "pets", "dog", "size", "s", "color", "r", "note", "x");
        F.setDataSet(DataSet);
        // Restoring the saved data set undoes every change made by setControlValues.
        assertEquals(Before, dataSet(F));
        // An option without a value is chosen again by its trimmed text.
        Form Sizes = new XMLString("<form method='post'><select name='s'><option>Small</option><option selected='selected'>Big</option></select></form>").getMutable().get("form").get(0).toForm();
        Sizes.get("option").get(1).setContent(" Big ");
        FormDataSet SizeData = Sizes.getDataSet();
        Sizes.setControlValue("s", "Small").setDataSet(SizeData);
        // Setting Small first shows that the data set really changed the value back.
        assertEquals("Big", Sizes.getControlValue("s"));

        // Found by data set (the form has no action) and by form ID.
        assertEquals(F.getMatch(), new Form(Page, DataSet).getMatch());
        Form Other = Page.get("form").get(1).toForm();
        // The second form has an action and is still found by its data set.
        assertEquals(Other.getMatch(), new Form(Page, Other.getDataSet()).getMatch());
        assertEquals(F.getMatch(), new Form(Page, "f1").getMatch());
        assertTrue(F.formIDEquals("f1"));
        try {
            // An ID that no form carries throws FormNotFoundException.
            new Form(Page, "f2");
            fail();
        } catch (FormNotFoundException e) {
        }
        // Once a control is renamed, the saved data set no longer matches any form.
        F.getControlsByName("name").get(0).setAttribute("name", "other");
        try {
            new Form(Page, DataSet);
            fail();
        } catch (FormNotFoundException e) {
        }
        try {
            // toForm throws on a match that is not itself a form, even one that lies inside a
            // form.
            Page.get("input").get(0).toForm();
            fail();
        } catch (FormNotFoundException e) {
        }
    }


    @Test public void submitButtonConversion() throws Exception {
        // One button is converted; the input shows the button's text as its value, and its name
        // starts with qwicap-input-submit?.
        assertEquals(1, F.convertSubmitButtonsToInputs());
        Match Input = F.get("input[type='submit']").get(0);
        assertEquals("Go now", Input.getAttribute("value"));
        assertTrue(Input.getAttribute("name").startsWith("qwicap-input-submit?"));
        // The control is still found under its old name and value, and its value can be set.
        assertEquals("1", F.getControlValue("go"));
        assertTrue(dataSet(F).contains("go=[1]"));
        F.setControlValue("go", "2");
        assertEquals("2", F.getControlValue("go"));

        // Converting back restores the name, the newly set value and the text.
        assertEquals(1, F.convertSubmitInputsToButtons());
        Match Button = F.get("button").get(0);
        assertEquals("go", Button.getAttribute("name"));
        assertEquals("2", Button.getAttribute("value"));
        assertEquals("Go now", Button.getText());
        assertTrue(F.get("input[type='submit']").isEmpty());
    }


    @Test public void inputSubmitButtonPacking() throws Exception {
        String NullValue = new InputSubmitButton("a&b=c d", null).toControlNameString();
        String EmptyValue = new InputSubmitButton("a&b=c d", "").toControlNameString();
        // A null value and an empty one must pack to different names, so each comes back as it
        // was.
        assertNotEquals(NullValue, EmptyValue);
        Match Input = new XMLString("<input type='submit' name='x' value='Label'/>").getMutable().get("input").get(0);
        Input.setAttribute("name", NullValue);
        InputSubmitButton ISB = new InputSubmitButton(Input);
        // Characters such as &, = and space in the name survive the packing.
        assertEquals("a&b=c d", ISB.getName());
        assertNull(ISB.getValue());
        // getHIName gives the visible value attribute.
        assertEquals("Label", ISB.getHIName());
        Input.setAttribute("name", EmptyValue);
        assertEquals("", new InputSubmitButton(Input).getValue());
        Input.setAttribute("name", ISB.setValue("v=1&2").toControlNameString());
        assertEquals("v=1&2", new InputSubmitButton(Input).getValue());
        // A plain submit input submits its name and visible value.
        Input.setAttribute("name", "plain");
        ISB = new InputSubmitButton(Input);
        assertEquals("plain", ISB.getName());
        assertEquals("Label", ISB.getValue());
    }


}
