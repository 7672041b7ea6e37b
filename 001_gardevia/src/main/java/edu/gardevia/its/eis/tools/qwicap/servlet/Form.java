/*
 * Wraps one "form" element of a mutable page and reads and edits its controls in place.
 * Constructors locate the form either by its hidden qwicap-form-id input or by matching a
 * FormDataSet's method, action and control names against the page's forms. Most editing methods
 * gather controls by name through getControlsByName, then hand each Match to static helpers that
 * branch on element type and on the input "type" attribute. Submit inputs carry both their control
 * name and their value encoded in the "name" attribute, read and written through
 * InputSubmitButton. getDataSet turns the form's current state into a FormDataSet, and setDataSet
 * writes one back after clearing the enabled controls.
 */
package edu.gardevia.its.eis.tools.qwicap.servlet;

import edu.gardevia.its.eis.tools.qwicap.template.css.CSSPatterns;
import edu.gardevia.its.eis.tools.qwicap.template.css.Results;
import edu.gardevia.its.eis.tools.qwicap.template.xml.Markup;
import edu.gardevia.its.eis.tools.qwicap.template.xml.Match;
import edu.gardevia.its.eis.tools.qwicap.template.xml.TagException;
import edu.gardevia.its.eis.tools.qwicap.template.xml.immutable.ImmutableMarkup;
import edu.gardevia.its.eis.tools.qwicap.template.xml.immutable.XMLString;
import edu.gardevia.its.eis.tools.qwicap.template.xml.mutable.AttributeUtilities;
import edu.gardevia.its.eis.tools.qwicap.template.xml.mutable.MutableMarkup;
import edu.gardevia.its.eis.tools.qwicap.util.ArrayToString;
import edu.gardevia.its.eis.tools.qwicap.util.Null;
import edu.gardevia.its.eis.tools.table.MutableTable;
import edu.gardevia.its.eis.tools.table.Table;
import edu.gardevia.its.eis.tools.table.lltable.MutableLLTable;

import java.lang.reflect.Array;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

// Wrapper around a "form" element of a page
public final class Form {
	/**
	 * Used only by getDataSet, to note at FINE level an action URL that could not be built.
	 */
	private static final Logger Log = Logger.getLogger(Form.class.getName());
	
	/**
	 * Splits accept-charset lists on runs of commas and whitespace, so "UTF-8, ISO-8859-1" yields
	 * the two names "UTF-8" and "ISO-8859-1".
	 */
	private static final Pattern kSpaceOrCommaPat = Pattern.compile("[,\\s]+");
	/**
	 * Shared zero-length result for controls that contribute no values, so getControlValues(Match,
	 * ...) hands back an empty array rather than null in those cases.
	 */
	private static final String[] kEmptyStringArray = new String[0];

	/**
	 * The wrapped element; the Match constructor rejects anything whose type is not "form", so
	 * every method can rely on that.
	 */
	private final Match TheForm;

	// Finds the form on the page that matches the data set
	public Form(MutableMarkup ThePage, FormDataSet DataSet) throws FormNotFoundException {
		// Passes false, so even a page holding just one form with the data set's method must still
		// match on action and control names.
		this(findRelevantForm(ThePage, DataSet, false));
	}

	// Finds the form on the page that carries the given form ID
	Form(MutableMarkup ThePage, String FormIDStr) throws FormNotFoundException {
		// Throws FormNotFoundException when no hidden qwicap-form-id input carries this value or
		// when that input has no enclosing form.
		this(findFormByID(ThePage, FormIDStr));
	}

	public Form(Match TheForm) throws FormNotFoundException {
		// Guard that keeps the wrapped Match a "form" element; findFormByID and findRelevantForm
		// already return forms, so this check matters for callers passing an arbitrary Match.
		if (!"form".equals(TheForm.getType())) {
			throw new FormNotFoundException("\"Form\" objects can only be instantiated to represent \"form\" elements. This \"Form\" object is being illegally asked to refer to: " + TheForm);
		}
		this.TheForm = TheForm;
	}

	@Override
	public String toString() {
		return TheForm.toString(false);
	}

	public Match getMatch() {
		return TheForm;
	}
	
	///////////////
	// Form info //
	///////////////

	public String getAction() {
		return TheForm.getAttribute("action");
	}
	
	public URL getActionURL() throws MalformedURLException {
		String Action = Null.toEmptyString(TheForm.getAttribute("action"));
		String BaseURL = TheForm.getMarkup().get("head base").getAttribute("href");
		String PageURL = TheForm.getMarkup().getMarkupName();

		if (BaseURL != null) {
			return new URL(new URL(BaseURL), Action);
		}
		else if (PageURL != null) {
			return new URL(new URL(PageURL), Action);
		}
		else {
			// With neither a base nor a page URL the action must be absolute, otherwise new URL
			// throws MalformedURLException, which for example happens for an empty action.
			return new URL(Action);
		}
	}
	
	public String getMethod() {
		return TheForm.getAttribute("method");
	}
	
	public Form setCharacterSet(String CharacterSet) throws TagException {
		TheForm.setAttribute("accept-charset", CharacterSet);
		return this;
	}
	
	public String getCharacterSet() {
		// Safe to index 0, since getCharacterSets returns either a split list whose first entry is
		// non-empty or a one-element array holding the markup's character set. Unlike getDataSet,
		// no check is made that the name is supported.
		String[] CharacterSets = getCharacterSets();
		return CharacterSets[0];
	}
	
	public String[] getCharacterSets() {
		String CharacterSetList = TheForm.getAttribute("accept-charset");
		if (CharacterSetList != null) {
			String[] CharacterSets = kSpaceOrCommaPat.split(CharacterSetList);
			// A leading separator makes split produce an empty first entry, so " UTF-8" or an
			// empty attribute both fall back to the markup's character set rather than returning
			// an empty name.
			if (CharacterSets.length > 0 && CharacterSets[0].length() > 0) {
				return CharacterSets;
			}
		}
		return new String[] {TheForm.getMarkup().getCharacterSet()};
	}
	
	public Results get(String CSSPatterns) {
		return TheForm.get(CSSPatterns);
	}
	
	public Results get(CSSPatterns CSSPatterns) {
		return TheForm.get(CSSPatterns, null);
	}

	public Results toResults() {
		return TheForm.toResults();
	}

	////////////////////
	// Editing Form's //
	////////////////////

	// Delete all choices - radio, checkbox and select
	public Form deleteChoices(String ControlName) throws TagException {
		for (Match Control : getControlsByName(ControlName)) {
			String Type = Control.getType();
			if ("input".equals(Type)) {
				String Subtype = Control.getAttribute("type");
				if ("radio".equals(Subtype) || "checkbox".equals(Subtype)) {
					Control.delete();
					continue;
				}
				throw new IllegalArgumentException("deleteChoices can only operate on \"input\" controls of type \"radio\" and \"checkbox\", \"" + Control + "\" is not a valid target.");
			}
			else if ("select".equals(Type)) {
				Control.get("option").delete();
				continue;
			}
			
			throw new IllegalArgumentException("deleteChoices can only operate on the controls \"input\" (types \"radio\" and \"checkbox\") and \"select\". The control \"" + Control + "\" is not a valid target.");
		}
		
		return this;
	}
	
	// This changes a Form by inserting the supplied choice FIRST in the same 'group' as other controls with the given name
	public Results addFirstChoice(String ControlName, Object ControlValue, boolean Selected, String Label) throws TagException {
		return addChoice(true, ControlName, ControlValue, Selected, Label);
	}
	
	// This changes a Form by appending the supplied choice LAST in the same 'group' as other controls with the given name
	public Results addLastChoice(String ControlName, Object ControlValue, boolean Selected, String Label) throws TagException {
		return addChoice(false, ControlName, ControlValue, Selected, Label);
	}

	// Adds a new choice beside the existing controls with the given name, replacing any existing
	// choices that carry the same value. Inputs get a new input of the same type; each 'select' gets
	// a new 'option'.
	public Results addChoice(boolean InsertBefore, String ControlName, Object ControlValue, boolean Selected, String Label) throws TagException {
		Results NewChoices = new Results();
		Results Controls = getControlsByName(ControlName);
		// The branch below is chosen from the type reported for the whole result set, so a name
		// shared by inputs and selects follows whatever that type is.
		String ElemType = Controls.getType();
		
		if (Controls.isEmpty()) {
			throw new IllegalArgumentException("There is no control named \"" + ControlName + "\" in this form.");
		}
		else if ("input".equals(ElemType)) {	// It's either 'radio', 'checkbox', etc.
			// Inserting first puts the new choice beside the first matching input, last beside the
			// last one; the new input copies that input's "type", so a radio group gains another
			// radio wrapped in a label.
			Results BaseElem = InsertBefore? Controls.first() : Controls.last();
			String InputType = BaseElem.get(0).getAttribute("type");
			NewChoices.addResults(BaseElem.add(InsertBefore, createChoice(InputType, ControlName, ControlValue, Selected, Label)));
			// Controls was gathered before the insertion, so this deletion of inputs carrying the
			// same value (null treated as "") cannot remove the choice just added.
			Controls.get("input[value='" + Null.toEmptyString(ControlValue) + "']").delete();
		}
		else if ("select".equals(ElemType)) {
			// Each select gets its own new option; the redundant options are looked up before the
			// option is added, so the new one is never among those deleted. getControlsByValue
			// stops at its first hit, so at most one old option per select is removed.
			int Count = Controls.size();
			for (int Index = 0; Index < Count; Index++) {
				// This 'select'
				Results ThisSelect = Controls.nth(Index);
				// Options having the same value
				Results RedundantOptions = getControlsByValue(ThisSelect, Null.toEmptyString(ControlValue));
				// Add the desired choice and record this 
				NewChoices.addResults(ThisSelect.addContent(InsertBefore, createChoice("option", ControlName, ControlValue, Selected, Label)));
				// Delete the redundant options
				RedundantOptions.delete();
			}
		}
		else {
			// Reached for textareas, buttons or any other element sharing the name.
			throw new IllegalArgumentException("addChoice can only operate on \"input\" (type \"radio\" and \"checkbox\") and \"select\". The control \"" + Controls.get(0) + "\" is not a valid target.");
		}
	
		return NewChoices;
	}

	/**
	 * Label text is HTML-encoded and the value attribute-encoded before being spliced into the
	 * markup; a null value yields value=''. Radio and checkbox inputs are wrapped in a label with
	 * the text after the input, while an option uses the label as its own text. Selected adds
	 * checked='checked' or selected='selected' respectively.
	 */
	public static ImmutableMarkup createChoice(String Type, String ControlName, Object ControlValue, boolean Selected, String Label) throws TagException {
		String EncodedLabel = Qwicap.htmlEncode(Label);
		String EncodedValue = ControlValue != null? AttributeUtilities.encodeAttributeValue(ControlValue.toString()) : "";
		
		ImmutableMarkup Markup;
		if ("radio".equals(Type)) {
			Markup = new XMLString(
				"<label><input type='radio' name='" + ControlName + "' value='" + EncodedValue + '\'' + (Selected? " checked='checked'" : "") + " />" + EncodedLabel + "</label>"
			);
		}
		else if ("checkbox".equals(Type)) {
			Markup = new XMLString(
				"<label><input type='checkbox' name='" + ControlName + "' value='" + EncodedValue + '\'' + (Selected? " checked='checked'" : "") + " />" + EncodedLabel + "</label>"
			);
		}
		else if ("option".equals(Type)) {
			Markup = new XMLString("<option value='" + EncodedValue + '\'' + (Selected? " selected='selected'" : "") + '>' + EncodedLabel + "</option>");
		}
		else {
			// Only the three literal types are accepted, so an input type such as "text" read from
			// the page by addChoice ends here with a TagException.
			throw new TagException("The supported choice types are 'radio', 'checkbox' and 'option'. The type '" + Type + "' is not valid.");
		}
		
		return Markup;
	}

	@Deprecated
	public Form printAllLabels() {
		// Writes the getControlsTable listing to standard output, preceded by a blank line.
		System.out.println();
		System.out.println(getControlsTable());
		return this;
	}
	
	public MutableTable getControlsTable() {
		// Options are listed as separate rows alongside their select, so a select with three
		// options contributes four rows.
		Results AllControls = get("input, select, option, textarea, button");
		
		// Order by XML markup position
		Match[] ControlsInMarkupOrder = new Match[AllControls.size()];
		for (int Index = 0; Index < ControlsInMarkupOrder.length; Index++) {
			ControlsInMarkupOrder[Index] = AllControls.get(Index);
		}

		// The combined selector's result order is not relied on; sorting by getIndex puts rows in
		// ascending markup position.
		Arrays.sort(ControlsInMarkupOrder, new Comparator<Match>() {
			@Override
			public int compare(Match A, Match B) {
				return A.getIndex() - B.getIndex();
			}
		});
		
		Table T = new MutableLLTable().addCols("Form Control", "Name", "Value(s)", "Label (Tidy)");
		for (Match Elem : ControlsInMarkupOrder) {
			// No value is supplied, so the row shows every value FormControlInfo reports for that
			// element, joined with ", " before the final one.
			FormControlInfo FCI = new FormControlInfo(this, getControlName(Elem), null, Elem);
			T.addRow().addAll(Elem, FCI.getName(), new ArrayToString(FCI.getValues()).setFinalSeparator(", "), FCI.getLabelText(true));
		}
		return (MutableTable) T;
	}


	////////////////////
	// Form IDs

	private String getFormID() {
		// The first hidden qwicap-form-id input inside this form supplies the ID; a form without
		// one has no ID and yields null.
		Results FormIDs = get("input[type='hidden'][name='qwicap-form-id']");
		if (FormIDs.isEmpty()) {
			return null;
		}
		else {
			return FormIDs.get(0).getAttribute("value");
		}
	}
	
	boolean formIDEquals(String FormIDStr) {
		String ThisFormIDStr = getFormID();
		// A form without an ID never matches, not even a null argument.
		return ThisFormIDStr != null && ThisFormIDStr.equals(FormIDStr);
	}

	
	//////////////////////
	// Matching (finding) forms
	
	private static Match findFormByID(Markup Doc, String FormIDStr) throws FormNotFoundException {
		// Searches the whole document, not a single form, then climbs from the first matching
		// hidden input to its enclosing form.
		Results FormIDs = Doc.get("input[type='hidden'][name='qwicap-form-id'][value='" + FormIDStr + "']");
		if (FormIDs.isEmpty()) {
			throw new FormNotFoundException(Doc, FormIDStr);
		}
		else {
			Match Elem = FormIDs.get(0);
			// If the input sits outside any form the climb runs past the root, Elem becomes null
			// and the lookup fails the same way as a missing ID.
			while (Elem != null && !"form".equals(Elem.getType())) {
				Elem = Elem.getParent();
			}
			if (Elem != null) {
				return Elem;
			}
			else {
				throw new FormNotFoundException(Doc, FormIDStr);
			}
		}
	}
	
	// Retries while ignoring Qwicap's own controls if the first search fails
	private static Match findRelevantForm(Markup ThePage, FormDataSet DataSet, boolean IfThereIsOnlyOneFormAssumeItIsTheOne) throws FormNotFoundException {
		try {
			return findRelevantForm(ThePage, DataSet, IfThereIsOnlyOneFormAssumeItIsTheOne, false);
		}
		catch (FormNotFoundException e) {
			// The retry differs from the first pass only by exempting Qwicap's own controls from
			// the presence check, so it runs only when the data set has names starting with
			// "qwicap"; otherwise the first failure is rethrown unchanged.
			if (DataSet.hasControlNamesStartingWith("qwicap")) {
				return findRelevantForm(ThePage, DataSet, IfThereIsOnlyOneFormAssumeItIsTheOne, true);
			}
			
			throw e;
		}
	}

	private static Match findRelevantForm(Markup ThePage, FormDataSet DataSet, boolean IfThereIsOnlyOneFormAssumeItIsTheOne, boolean IgnoreQwicapControls) throws FormNotFoundException {
		// Only forms whose method attribute equals the data set's method are candidates; a form
		// with no method attribute is never found here.
		Results Forms = ThePage.get("form[method='" + DataSet.getMethod() + "']");
		
		// A single form with the data set's method is taken as the one, if the caller allows it.
		if (IfThereIsOnlyOneFormAssumeItIsTheOne && Forms.size() == 1) {
			return Forms.get(0);
		}
		else {
			String Action = DataSet.getContextPath() + DataSet.getServletPath();
			for (Match CandidateForm : Forms) {
				// FormAction may be null, but actionRefersToThisWebApp returns true for null
				// before endsWith is reached. With a null URL it is true only for a missing, "",
				// "." or "./" action.
				String FormAction = CandidateForm.getAttribute("action");
				// The form's action must end with the data set's path or refer to this web application,
				// and the form must have a control for every control name in the data set.
				if (actionRefersToThisWebApp(FormAction, null) || FormAction.endsWith(Action)) {
					boolean HasAllCtrls = true;
					for (FormControlValue Ctrl : DataSet) {
						String CtrlName = Ctrl.getName();
						
						// Under IgnoreQwicapControls a Qwicap control is never counted as missing,
						// so a form lacking, say, its qwicap-form-id input can still qualify.
						if ((!IgnoreQwicapControls || !Ctrl.isQwicapControl()) && getControlsByName(CandidateForm, CtrlName).isEmpty()) {
							HasAllCtrls = false;
							break;
						}
					}
					// Found a form with all the appropriate control names!
					if (HasAllCtrls) {
						// The first candidate in result order that passes both tests wins; later
						// forms are not examined.
						return CandidateForm;
					}
				}
			}
			
			// The exception records whether Qwicap controls were being ignored in this pass.
			throw new FormNotFoundException(ThePage, DataSet, IgnoreQwicapControls);
		}
	}

	/**
	 * Does the given form action refer to this web application?
	 *
	 * @param Action The action being tested.
	 * @param WebAppURL The URL of the web application, or null if unknown.
	 * @return True if the given action can be surmised to point to the web application.
	 */
	static boolean actionRefersToThisWebApp(String Action, URL WebAppURL) {
		// A missing action is taken to point at the current page and so at this application.
		if (Action == null) {
			return true;
		}
		else if (!"".equals(Action) && !".".equals(Action) && !"./".equals(Action)) {
			// Without a known URL every other action is treated as foreign.
			if (WebAppURL != null) {
				String WebAppURLStr = WebAppURL.toString();
				if (Action.equals(WebAppURLStr)) {
					return true;
				}
				else if (Action.startsWith("http")) {
					try {
						return WebAppURL.equals(new URL(Action));
					} catch (MalformedURLException e) {
						return false;
					}
				}
				else if (Action.equals(WebAppURL.getPath())) {
					return true;
				}
			}
			
			return false;
		}
		
		return true;
	}
	
	//////////////////////////////////////////
	// GETTING CONTROLS BY NAME AND VALUE //
	//////////////////////////////////////////
	
	private static Match getControlByValue(Results Elems, String ValueStr) {
		if (ValueStr != null) {
			for (Match Elem : Elems) {
				if ("select".equals(Elem.getType())) {
					Match Option = getControlByValue(Elem.get("option"), ValueStr);
					if (Option != null) {
						return Option;
					}
				}
				else {
					// getControlValueLow compares the raw value, ignoring checked, selected and
					// disabled state, so an unchecked checkbox can still be found.
					if (ValueStr.equals(getControlValueLow(Elem))) {
						return Elem;
					}
				}
			}
		}
		return null;
	}

	/**
	 * A null value returns the input unchanged, i.e. every control of that name. Otherwise the
	 * loop breaks on the first match, so the result holds at most one element.
	 */
	private static Results getControlsByValue(Results Elems, String ValueStr) {
		if (ValueStr == null) {
			return Elems;
		}
		else {
			Results Matches = new Results();
			for (Match Elem : Elems) {
				if ("select".equals(Elem.getType())) {
					Match Option = getControlByValue(Elem.get("option"), ValueStr);
					if (Option != null) {
						Matches.addMatch(Option);
						break;
					}
				}
				else {
					if (ValueStr.equals(getControlValueLow(Elem))) {
						Matches.addMatch(Elem);
						break;
					}
				}
			}
			
			return Matches;
		}
	}
	
	public Results getControlsByName(String ControlName) {
		return getControlsByName(TheForm, ControlName);
	}
	
	/**
	 * Collects named inputs, selects, buttons and textareas first, then appends submit inputs
	 * whose name decoded by InputSubmitButton equals ControlName, so those appear after the rest.
	 * Indices used by getControlByIndex follow this order.
	 */
	private static Results getControlsByName(Match FormElement, String ControlName) {
		
		Results FormControls = FormElement.get(
			"input[name='" + ControlName + "']," + 
			"select[name='" + ControlName +"']," +
			"button[name='" + ControlName + "']," +
			"textarea[name='" + ControlName + "']"
		);

		// Submit inputs carry their control name encoded in the "name" attribute
		Results InputSubmits = FormElement.get("input[type='submit']");
		// Every submit input in the form is decoded, since the plain name selector above cannot
		// see a name that is encoded together with a value.
		if (InputSubmits.notEmpty()) {
			for (Match Elem : InputSubmits) {
				InputSubmitButton ISB = new InputSubmitButton(Elem);
				if (ControlName.equals(ISB.getName())) {
					FormControls.addMatch(Elem);
				}
			}
		}
		
		return FormControls;
	}

	/**
	 * The index counts controls sharing the name in getControlsByName order; e.g. three radios
	 * named "r" accept 0 to 2. The value handed to FormControlInfo is the control's first
	 * successful value, or null when it has none.
	 */
	public FormControlInfo getControlByIndex(String ControlName, int ControlIndex) {
		Results Controls = getControlsByName(TheForm, ControlName);
		if (ControlIndex < 0) {
			throw new IllegalArgumentException("A negative index number cannot be used to identify a control (name \"" + ControlName + "\".");
		}
		else if (ControlIndex >= Controls.size()) {
			throw new IllegalArgumentException("There are only " + Controls.size() + " controls in this form that are named \"" + ControlName + "\", so " + ControlIndex + " is not a valid index.");
		}
		else {
			Match Control = Controls.get(ControlIndex);
			return new FormControlInfo(this, ControlName, getControlValue(Control), Control);
		}
	}
	
	public FormControlInfo getControlByIndexAndValue(String ControlName, int ControlIndex, Object ControlValue) {
		// Any object is matched by its toString form, so an Integer 5 looks for the value "5".
		String ControlValueStr = ControlValue == null? null : ControlValue.toString();
		Results Controls = getControlsByName(TheForm, ControlName);
		if (ControlIndex < 0) {
			throw new IllegalArgumentException("A negative index number cannot be used to identify a control (name \"" + ControlName + "\".");
		}
		else if (ControlIndex >= Controls.size()) {
			throw new IllegalArgumentException("There are only " + Controls.size() + " controls in this form that are named \"" + ControlName + "\", so " + ControlIndex + " is not a valid index.");
		}
		else {
			// The value is looked up within that one control only. When it does not match, Control
			// is null and is passed on as null; a null value takes the control itself.
			Match Control = ControlValueStr == null? Controls.get(ControlIndex) : getControlByValue(Controls.nth(ControlIndex), ControlValueStr);
			return new FormControlInfo(this, ControlName, ControlValueStr, Control);
		}
	}

	/**
	 * Tries a value match first and falls back to the first control of that name, so a null or
	 * unmatched value still returns a control. The result is null only when no control carries the
	 * name.
	 */
	public FormControlInfo getControl(String ControlName, Object ControlValue) {
		String ControlValueStr = ControlValue == null? null : ControlValue.toString();
		Results Controls = getControlsByName(TheForm, ControlName);
		
		// First, attempt to find a match by value.
		Match Control = getControlByValue(Controls, ControlValueStr);
		
		// Next, if that fails, attempt to find a match based solely on the name.
		if (Control == null && Controls.notEmpty()) {
			Control = Controls.get(0);
		}
		
		if (Control != null) {
			return new FormControlInfo(this, ControlName, ControlValueStr, Control);
		}
		else {
			return null;
		}
	}
	
	/**
	 * A matching value narrows the array to the single first match; a null value, or one that
	 * matches nothing, yields every control of that name. An unknown name gives an empty array.
	 */
	public FormControlInfo[] getControls(String ControlName, Object ControlValue) {
		String ControlValueStr = ControlValue == null? null : ControlValue.toString();
		ArrayList<FormControlInfo> InfoList = new ArrayList<FormControlInfo>();
		Results ControlsMatchingName = getControlsByName(TheForm, ControlName);
		Results ControlsMatchingNameAndValue = getControlsByValue(ControlsMatchingName, ControlValueStr);
		
		if (ControlsMatchingNameAndValue.isEmpty()) {
			for (Match Elem : ControlsMatchingName) {
				InfoList.add(new FormControlInfo(this, ControlName, ControlValueStr, Elem));
			}
		}
		else {
			for (Match Elem : ControlsMatchingNameAndValue) {
				InfoList.add(new FormControlInfo(this, ControlName, ControlValueStr, Elem));
			}
		}
		
		return InfoList.toArray(new FormControlInfo[InfoList.size()]);
	}

	// Get all controls that submit names+values:
	//   "input[type='submit']","input[type='image']","button[type='submit']"
	public FormControlInfo[] getSubmitControls() {
		// A button counts only with an explicit type='submit'; image inputs are included, and
		// names come from getControlName, so encoded submit names are decoded.
		Results Submits = TheForm.get("input[type='submit']," + "input[type='image']," + "button[type='submit']");
		int CtrlCount = Submits.size();
		FormControlInfo[] CtrlInfo = new FormControlInfo[CtrlCount];

		for (int Index = 0; Index < CtrlCount; Index++) {
			Match Ctrl = Submits.get(Index);
			CtrlInfo[Index] = new FormControlInfo(this, getControlName(Ctrl), null, Ctrl);
		}
		
		return CtrlInfo;
	}
	

	///////////////////////////////////////////
	// ADDING TO A CONTROL VALUE BY NAME


	public Form addToControlValue(String ControlName, Object ControlValue) throws TagException {
		// Applies the append rules of the static overload to every control carrying the name.
		for (Match Elem : getControlsByName(ControlName)) {
			addToControlValue(Elem, ControlValue);
		}
		
		return this;
	}

	/**
	 * ControlValue is turned into text with toString, so it must not be null. Elements other than
	 * input, select, textarea and button are returned unchanged.
	 */
	public static Match addToControlValue(Match Control, Object ControlValue) throws TagException {
		String ElementType = Control.getType();
		String Value = ControlValue.toString();
		
		if ("input".equals(ElementType)) {
			addToInputControlValue(Control, Value);
		}
		
		else if ("select".equals(ElementType)) {
			// A single-choice select drops its previous selection so the new value replaces it; a
			// multiple select keeps earlier selections and gains the matching option.
			if (!Control.hasAttribute("multiple")) {
				Control.get("option[selected]").deleteAttribute("selected");
			}
			setSelectControlValue(Control, Value);
		}
		
		else if ("textarea".equals(ElementType)) {
			// Appends the text after the existing content rather than replacing it.
			Control.addContent(false, Value);
		}
		
		else if ("button".equals(ElementType)) {
			// Concatenates onto any existing value, e.g. "ab" plus "c" gives "abc".
			String OrigValue = Control.getAttribute("value");
			if (OrigValue != null) {
				Control.setAttribute("value", OrigValue + Value);
			}
			else {
				Control.setAttribute("value", Value);
			}
		}
		
		return Control;
	}
	

	/////////////////////////////////////////////////
	// SETTING A CONTROL VALUE BY NAME


	public Form setControlValue(String ControlName, Object ControlValue) throws TagException {
		// Applies the same value to every control of that name, so an array meant for several text
		// inputs reaches each of them whole; setDataSet spreads values over controls instead.
		for (Match Control : getControlsByName(ControlName)) {
			setControlValue(Control, ControlValue);
		}
		return this;
	}

	/**
	 * Sets the value of a control. A null value clears the control; an array supplies
	 * several values, which only checkbox, radio and select controls accept. Single
	 * values are passed on to setControlValueLow.
	 */
	public static Match setControlValue(Match Control, Object ControlValue) throws TagException {
		String ControlType;
		boolean IsMultiElementControl;
		
		if (ControlValue == null) {
			// This is treated as a special case - "no value"
			clearControlValue(Control);
		}
		
		else {
			ControlType = Control.getType();
			IsMultiElementControl = false;

			// Checkboxes, radios and selects can hold several values at once, so they are cleared
			// first and end with exactly the supplied values checked or selected; other controls
			// are simply overwritten.
			if ("input".equals(ControlType) && ("checkbox".equals(Control.getAttribute("type")) || "radio".equals(Control.getAttribute("type")))) {
				IsMultiElementControl = true;
			}
			
			else if ("select".equals(ControlType)) {
				IsMultiElementControl = true;
			}
			
			if (IsMultiElementControl) {
				clearControlValue(Control);
			}
			
			// Reflection handles primitive arrays as well, so an int[] of {1, 2} is applied as "1"
			// and "2".
			if (ControlValue.getClass().isArray()) {
				int ValueCount = Array.getLength(ControlValue);

				// A single-value control accepts an array of zero or one element; {"a"} sets "a",
				// {"a", "b"} throws, and an empty array leaves the control as it was because it is
				// not cleared. Null elements are skipped.
				if (!IsMultiElementControl && ValueCount > 1) {
					throw new IllegalArgumentException("The control named \"" + getControlName(Control) + "\" in document \"" + Control.getMarkup().getMarkupName() + "\" can have only one value, but an array of " + ValueCount + " values has been supplied: " + new ArrayToString(ControlValue).alwaysQuote());
				}
				else {
					for (int Index = 0; Index < ValueCount; Index++) {
						Object Elem = Array.get(ControlValue, Index);
						if (Elem != null) {
							setControlValueLow(Control, Elem.toString());
						}
					}
				}
			}

			else {
				setControlValueLow(Control, ControlValue.toString());
			}
		}
		
		return Control;
	}
	
	public Form setControlValues(Object... NameValuePairs) throws TagException {
		int NVLength = NameValuePairs.length;
		// Arguments alternate name and value; e.g. ("a", 1, "b", null) sets "a" to "1" and clears
		// "b". Names are converted with toString.
		if (NVLength % 2 != 0) {
			throw new IllegalArgumentException(
				"The array passed to setControlValues is meant to be composed of name/value pairs, " +
				"and therefore should contain an even number of elements. The array passed in this " +
				"case, however, contains an odd number of elements: " + NVLength + '.'
			);
		}

		for (int Index = 0; Index < NVLength; Index += 2) {
			setControlValue(NameValuePairs[Index].toString(), NameValuePairs[Index + 1]);
		}
		return this;
	}
	


	/////////////////////////////////////////////////
	// ENABLING A CONTROL BY NAME AND OPTIONALLY VALUE


	public Form enableAllControls(boolean IncludesSubmitButtons) throws TagException {
		// Hidden, reset and image inputs, plain buttons and buttons without an explicit submit
		// type are never touched; options are enabled individually as well as their select.
		Results UserControls = get(
			"input[type='text'], " +
			"input[type='password'], " +
			"input[type='file'], " +
			"input[type='radio'], " +
			"input[type='checkbox'], " +
			"select, " +
			"option, " +
			"textarea"
		);

		if (IncludesSubmitButtons) {
			UserControls.addResults(get("input[type='submit'], button[type='submit']"));
		}
		
		for (Match Elem : UserControls) {
			enableControl(Elem);
		}
		
		return this;
	}
	
	public Form disableAllControls(boolean IncludesSubmitButtons) throws TagException {
		// Uses the same selection as enableAllControls, so the two calls undo each other for
		// exactly the same elements.
		Results UserControls = get(
			"input[type='text'], " +
			"input[type='password'], " +
			"input[type='file'], " +
			"input[type='radio'], " +
			"input[type='checkbox'], " +
			"select, " +
			"option, " +
			"textarea"
		);

		if (IncludesSubmitButtons) {
			UserControls.addResults(get("input[type='submit'], button[type='submit']"));
		}
		
		for (Match Elem : UserControls) {
			disableControl(Elem);
		}
		
		return this;
	}

	public Form setControlEnable(String ControlName, boolean Enable) throws TagException {
		if (Enable) {
			enableControl(ControlName);
		}
		else {
			disableControl(ControlName);
		}
		
		return this;
	}

	public static Match setControlEnable(Match Control, boolean Enable) throws TagException {
		if (Enable) {
			enableControl(Control);
		}
		else {
			disableControl(Control);
		}
		
		return Control;
	}

	public Form enableControl(String ControlName) throws TagException {
		return enableControl(ControlName, null);
	}

	public Form enableControls(String... ControlNames) throws TagException {
		int Count = ControlNames.length;
		for (int Index = 0;  Index < Count; Index++) {
			enableControl(ControlNames[Index]);
		}
		return this;
	}

	public Form enableControl(String ControlName, Object ControlValue) throws TagException {
		for (Match Control : getControlsByName(ControlName)) {
			enableControl(Control, ControlValue);
		}
		
		return this;
	}

	/**
	 * A null value enables every control passed in; otherwise only controls whose raw value
	 * matches. getControlValueLow accepts only input, option, textarea and button, so a non-null
	 * value with a select throws IllegalArgumentException.
	 */
	public static Match enableControl(Match Control, Object ControlValue) throws TagException {
		if (ControlValue == null || ControlValue.toString().equals(getControlValueLow(Control))) {
			enableControl(Control);
		}
		
		return Control;
	}

	public Form disableControl(String ControlName) throws TagException {
		return disableControl(ControlName, null);
	}

	public Form disableControls(String... ControlNames) throws TagException {
		int Count = ControlNames.length;
		for (int Index = 0;  Index < Count; Index++) {
			disableControl(ControlNames[Index]);
		}
		
		return this;
	}

	public Form disableControl(String ControlName, Object ControlValue) throws TagException {
		for (Match Control : getControlsByName(ControlName)) {
			disableControl(Control, ControlValue);
		}
		return this;
	}

	public static Match disableControl(Match Control, Object ControlValue) throws TagException {
		// Same value rule as enableControl, including the IllegalArgumentException for a select
		// with a non-null value.
		if (ControlValue == null || ControlValue.toString().equals(getControlValueLow(Control))) {
			disableControl(Control);
		}
		
		return Control;
	}


	public Form deleteControl(String ControlName, Object ControlValue) throws TagException {
		for (Match Control : getControlsByName(ControlName)) {
			deleteControl(Control, ControlValue);
		}
		
		return this;
	}

	public static void deleteControl(Match Control, Object ControlValue) throws TagException {
		// Removes the element from the markup when the value is null or equals its raw value; the
		// same restriction on select elements applies.
		if (ControlValue == null || ControlValue.toString().equals(getControlValueLow(Control))) {
			Control.delete();
		}
	}
	

	////////////////////////////////////////////////////////////
	// This stuff converts between Form <-> FormData (low-level)


	public FormDataSet getDataSet() {
		return getDataSet(true);
	}

	/**
	 * The method is copied only when the form declares one, leaving the data set's own default
	 * otherwise.
	 */
	public FormDataSet getDataSet(boolean IncludeSolitarySubmitControl) {
		FormDataSet DataSet = new FormDataSet();
		String Method = TheForm.getAttribute("method");
		if (Method != null) {
			DataSet.setMethod(Method);
		}
		
		try {
			URL ActionURL = getActionURL();
			if (ActionURL != null) {
				DataSet.setActionURL(ActionURL.toString());
			}
		}
		catch (MalformedURLException e) {
			// A bad action is not fatal; the data set simply carries no action URL.
			Log.log(Level.FINE, "Could not determine a valid action URL from a form in document \"" + TheForm.getMarkup().getMarkupName() + "\" to pass along to the data set.", e);
		}
		
		String DataSetCharSet = TheForm.getMarkup().getCharacterSet();	// The default
		String AcceptCharset = TheForm.getAttribute("accept-charset");
		if (AcceptCharset != null) {
			// The first listed name that Charset.forName accepts is taken, so "ISO-8859-1 UTF-8"
			// yields ISO-8859-1, as getCharacterSet reports.
			for (String CharSetName : kSpaceOrCommaPat.split(AcceptCharset)) {
				try {
					// Charset.forName throws for illegal or unsupported names; any such exception
					// moves on to the next name, and if none is accepted the markup's character
					// set stays.
					Charset.forName(CharSetName);
					DataSetCharSet = CharSetName;
					break;
				} catch (Exception e) {
					// Unsupported character sets are skipped
				}
			}
		}
		DataSet.setCharacterSetName(DataSetCharSet);
		
		// Values are the successful ones with submit controls and file values left out, so
		// disabled controls and unchecked boxes add names with no values. Options are covered
		// through their select, and controls without a name are skipped.
		for (Match Control : get("input, button, select, textarea")) {
			String CtrlName = getControlName(Control);
			if (CtrlName != null) {
				DataSet.addData(CtrlName, (Object[]) getControlValues(Control, true, false, false));
			}
		}
		
		// With exactly one submit control its name and values are added; with none or several,
		// nothing is. An empty value list becomes a single "" so the name is still sent, while an
		// image input supplies its two fixed "0" values.
		if (IncludeSolitarySubmitControl) {
			FormControlInfo[] Submits = getSubmitControls();
			if (Submits.length == 1) {
				String Name = Submits[0].getName();
				if (Name != null) {
					String[] Values = Submits[0].getValues();
					if (Values == null || Values.length == 0) {
						Values = new String[] {""};
					}
					DataSet.addData(Name, (Object[]) Values);
				}
			}
		}

		return DataSet;
	}

	public Form setDataSet(FormDataSet DataSet) throws TagException {
		String[] ControlValues;
		int ControlCount, ControlIndex, ValueCount, ValueIndex;

		// Start from a clean slate.
		clearControlValues(false);
		
		for (FormControlValue FCV : DataSet) {
			String ControlName = FCV.getName();
			// The two Qwicap identifiers are skipped so the form's hidden ID inputs are never
			// overwritten from submitted data.
			if (!"qwicap-form-id".equals(ControlName) && !"qwicap-page-id".equals(ControlName)) {
				// For uploads the uploaded item's name becomes the single value applied to the
				// controls.
				if (FCV instanceof FormFileUpload) {
					ControlValues = new String[] {((FormFileUpload) FCV).getFileItem().getName()};
				}
				else {
					ControlValues = FCV.getValues();
				}
				
				Results Controls = getControlsByName(ControlName);
				if (!Controls.isEmpty()) {
					// The first control of the name decides the path for the whole group.
					if (isSingleValueControl(Controls)) {
						// Single-value controls get one value each, in order
						ControlIndex = 0;
						ControlCount = Controls.size();
						ValueIndex = 0;
						ValueCount = ControlValues.length;
						
						while (ControlIndex < ControlCount) {
							Match Control = Controls.get(ControlIndex);
							if (isControlValueUserModifiable(Control)) {
								if (ValueIndex < ValueCount) {
									setControlValueLow(Control, ControlValues[ValueIndex]);
								}
								else {
									clearControlValue(Control);
								}
							}
							ControlIndex++;
							ValueIndex++;
						}

					}
					else {
						// Every value is applied to every modifiable control, so in a checkbox
						// group each box ends checked when its own value is among the submitted
						// ones.
						for (Match Control : Controls) {
							if (isControlValueUserModifiable(Control)) {
								for (String ControlValue : ControlValues) {
									setControlValueLow(Control, ControlValue);
								}
							}
						}
					}
				}
			}
		}
		
		return this;
	}
	
	/**
	 * Radio, checkbox and file inputs return false and go through the multi-value path, where file
	 * inputs are then left alone as not user-modifiable.
	 */
	private static boolean isSingleValueControl(Results Control) {
		Match Ctrl = Control.get(0);
		String Type = Ctrl.getType();
		
		if ("input".equals(Type)) {
			String InputType = Ctrl.getAttribute("type");
			return "text".equals(InputType) || "password".equals(InputType) || "hidden".equals(InputType) || "submit".equals(InputType) || "image".equals(InputType);
		}
		
		else if ("button".equals(Type)) {
			return true;
		}
		else if ("textarea".equals(Type)) {
			return true;
		}
		else if ("select".equals(Type)) {
			return !Ctrl.hasAttribute("multiple");
		}
		
		else {
			// Unreachable from getControlsByName's results, which hold only input, select, button
			// and textarea elements.
			throw new IllegalArgumentException("Unknown control type: \"" + Type + "\". The known control types are: \"input\", \"button\", \"textarea\" and \"select\" (which includes \"option\").");
		}
	}
	
	/**
	 * Hidden, file, submit and image inputs and button elements are left as the page set them when
	 * a data set is applied.
	 */
	private static boolean isControlValueUserModifiable(Match Ctrl) {
		String Type = Ctrl.getType();
		
		if ("input".equals(Type)) {
			String InputType = Ctrl.getAttribute("type");
			return "text".equals(InputType) || "password".equals(InputType) || "checkbox".equals(InputType) || "radio".equals(InputType);
		}
		
		else if ("button".equals(Type)) {
			return false;
		}
		else if ("textarea".equals(Type)) {
			return true;
		}
		else if ("select".equals(Type)) {
			return true;
		}
		
		else {
			throw new IllegalArgumentException("Unknown control type: \"" + Type + "\". The known control types are: \"input\", \"button\", \"textarea\" and \"select\" (which includes \"option\").");
		}
	}


	// Clear the "checked", "selected", input-value, etc.
	public Form clearControlValues(boolean AlsoClearDisabledControls) throws TagException {
		// Hidden inputs, buttons and submit names are not cleared by any of the four steps.
		clearInputControls_TextPasswordFile(AlsoClearDisabledControls);
		clearInputControls_RadioCheckbox(AlsoClearDisabledControls);
		clearSelectControls(AlsoClearDisabledControls);
		clearTextAreaControls(AlsoClearDisabledControls);
		return this;
	}

	// Clear the 'value's of file, text, password input controls
	private void clearInputControls_TextPasswordFile(boolean AlsoClearDisabledControls) throws TagException {
		// Only inputs that actually carry a value attribute are selected, so ones without one need
		// no work.
		Results Controls = get("input[type='text'][value], input[type='password'][value], input[type='file'][value]");
		
		if (AlsoClearDisabledControls) {
			Controls.deleteAttribute("value");
		}
		else {
			for (Match Control : Controls) {
				if (isControlEnabled(Control)) {
					Control.deleteAttribute("value");
				}
			}
		}
	}

	// Clear all checkbox and radio 'input' controls
	private void clearInputControls_RadioCheckbox(boolean AlsoClearDisabledControls) throws TagException {
		Results Controls = get("input[type='radio'][checked], input[type='checkbox'][checked]");
		
		if (AlsoClearDisabledControls) {
			Controls.deleteAttribute("checked");
		}
		else {
			for (Match Control : Controls) {
				if (isControlEnabled(Control)) {
					Control.deleteAttribute("checked");
				}
			}
		}
	}

	// Clear all selected options in 'select' controls
	private void clearSelectControls(boolean AlsoClearDisabledControls) throws TagException {
		// Only the option's own disabled attribute is tested here, not that of its select.
		Results Controls = get("select option[selected]");
		
		if (AlsoClearDisabledControls) {
			Controls.deleteAttribute("selected");
		}
		else {
			for (Match Control : Controls) {
				if (isControlEnabled(Control)) {
					Control.deleteAttribute("selected");
				}
			}
		}
	}

	// Clear all textarea controls
	private void clearTextAreaControls(boolean AlsoClearDisabledControls) throws TagException {
		Results Controls = get("textarea");
		
		if (AlsoClearDisabledControls) {
			// Empties every textarea's content, disabled or not.
			Controls.deleteContent();
		}
		else {
			for (Match Control : Controls) {
				if (isControlEnabled(Control)) {
					Control.deleteContent();
				}
			}
		}
	}

	
	public Form clearControlValue(String ControlName) throws TagException {
		for (Match Elem : getControlsByName(ControlName)) {
			clearControlValue(Elem);
		}
		
		return this;
	}

	/**
	 * Supported controls:
	 * 	input (text, password, hidden, file, checkbox, radio, submit, image, reset, button),
	 * 	button,
	 * 	select, option,
	 * 	textarea
	 */
	public static void clearControlValue(Match Control) throws TagException {
		String ControlType = Control.getType();
		
		if ("input".equals(ControlType)) {
			String Subtype = Control.getAttribute("type");
			if ("text".equals(Subtype) || "password".equals(Subtype) || "hidden".equals(Subtype)) {
				Control.deleteAttribute("value");
			}
			else if ("checkbox".equals(Subtype) || "radio".equals(Subtype)) {
				Control.deleteAttribute("checked");
			}
			else if ("submit".equals(Subtype)) {
				Control.setAttribute("name", new InputSubmitButton(Control).setValue("").toControlNameString());
			}
			else if ("file".equals(Subtype)) {
				Control.deleteAttribute("value");
			}
			else if ("image".equals(Subtype) || "reset".equals(Subtype) || "button".equals(Subtype)) {
				;	// Do nothing
			}
			
			else {
				throw new IllegalArgumentException("The supplied Match does not represent a known type of \"input\" control, it represents \"" + Control + "\".");
			}
		}
		
		else if ("select".equals(ControlType)) {
			Control.get("option[selected]").deleteAttribute("selected");
		}
		
		else if ("option".equals(ControlType)) {
			Control.deleteAttribute("selected");
		}
		
		else if ("textarea".equals(ControlType)) {
			Control.deleteContent();
		}
		
		else if ("button".equals(ControlType)) {
			Control.deleteAttribute("value");
		}
		
		else {
			throw new IllegalArgumentException("The supplied Match does not represent a known form control element ('input', 'select', 'option', 'button' or 'textarea'), it represents \"" + Control + "\".");
		}
	}


	///////////////////////////////////////////////////
	// GET CONTROL NAME -> VALUE(S)

	public static String getControlName(Match Control) {
		String Type = Control.getType();
		String ControlName;
		
		if ("input".equals(Type)) {
			String TypeAttr = Control.getAttribute("type");
			if ("submit".equals(TypeAttr)) {
				ControlName = new InputSubmitButton(Control).getName();
			}
			else {
				ControlName = Control.getAttribute("name");
			}
		}
		else if ("select".equals(Type) || "button".equals(Type) || "textarea".equals(Type)) {
			ControlName = Control.getAttribute("name");
		}
		else if ("option".equals(Type)) {
			ControlName = getControlName(Control.getAncestorOfType("select"));
		}
		
		else {
			throw new IllegalArgumentException("The supplied Match does not represent a form control element ('input', 'select', 'button' or 'textarea'), it represents \"" + Control + "\".");
		}
		
		return ControlName;
	}
	

	/**
	 * Returns null both when no control has the name and when the controls have no successful
	 * value.
	 */
	public String getControlValue(String ControlName) {
		String[] Values = getControlValues(ControlName);
		return Values == null || Values.length == 0? null : Values[0];
	}
	
	/**
	 * A single control's array is returned directly; several are concatenated in getControlsByName
	 * order. E.g. three checkboxes named "c" with the second and third checked give their two
	 * values. No matching control gives null rather than an empty array.
	 */
	public String[] getControlValues(String ControlName) {
		Results Controls = getControlsByName(TheForm, ControlName);
		int ControlCount = Controls.size();
		
		if (ControlCount == 1) {
			return getControlValues(Controls.get(0));
		}
		
		else if (ControlCount > 1) {
			ArrayList<String> AllValues = new ArrayList<String>();
			for (Match Control : Controls) {
				AllValues.addAll(Arrays.asList(getControlValues(Control)));
			}
			return AllValues.toArray(new String[AllValues.size()]);
		}
		
		else {
			return null;
		}
	}
	

	/**
	 * Also yields null for a checked checkbox without a value attribute, whose array holds a
	 * single null.
	 */
	public static String getControlValue(Match Control) {
		String[] Values = getControlValues(Control);
		return Values.length == 0? null : Values[0];
	}

	// Values of a successful control, including submit controls
	public static String[] getControlValues(Match Control) {
		// Reports what a submission would carry, including the value of a submit control.
		return getControlValues(Control, true, true, false);
	}
	
	/**
	 * @param IncludeMisnomerValues Whether to report the "value" attribute of file controls.
	 */
	public static String[] getControlValues(Match Control, boolean SuccessfulControlsOnly, boolean IncludeSubmitControls, boolean IncludeMisnomerValues) {
		// Disabled controls never contribute, mirroring HTML's successful controls.
		if (SuccessfulControlsOnly && !isControlEnabled(Control)) {
			return kEmptyStringArray;
		}
		
		String ControlType = Control.getType();
		if ("input".equals(ControlType)) {
			String Subtype = Control.getAttribute("type");
			if ("text".equals(Subtype) || "password".equals(Subtype)) {
				// A text or password input without a value attribute still submits "", unlike a
				// hidden input, which then contributes nothing.
				return new String[] {Null.toEmptyString(Control.getAttribute("value"))};
			}
			else if ("hidden".equals(Subtype)) {
				String Value = Control.getAttribute("value");
				
				if (Value != null) {
					return new String[] {Value};
				}
				else {
					return kEmptyStringArray;
				}
			}
			else if ("checkbox".equals(Subtype) || "radio".equals(Subtype)) {
				// Unchecked boxes only count when all values are requested.
				if (SuccessfulControlsOnly) {
					if (Control.hasAttribute("checked")) {
						return new String[] {Control.getAttribute("value")};
					}
					else {
						return kEmptyStringArray;
					}
				}
				else {
					return new String[] {Control.getAttribute("value")};
				}
			}
			else if ("submit".equals(Subtype)) {
				if (IncludeSubmitControls) {
					return new String[] {new InputSubmitButton(Control).getValue()};
				}
				else {
					return kEmptyStringArray;
				}
			}
			else if ("file".equals(Subtype)) {
				// A file control's 'value' is only reported on request.
				if (IncludeMisnomerValues) {
					String Value = Control.getAttribute("value");
					if (Value != null) {
						return new String[] {Value};
					}
				}
				
				return kEmptyStringArray;
			}
			else if ("image".equals(Subtype)) {
				if (IncludeSubmitControls) {
					// Two fixed "0" values are reported for an image input when submit controls
					// are included.
					return new String[] {"0", "0"};
				}
				else {
					return kEmptyStringArray;
				}
			}
			else if ("reset".equals(Subtype)) {
				return kEmptyStringArray;
			}
			else if ("button".equals(Subtype)) {
				return kEmptyStringArray;
			}
		}
		
		else if ("select".equals(ControlType)) {
			Results Options;
			// When nothing is selected the first option counts as selected, e.g. options "a", "b"
			// with none selected give {"a"}. Without SuccessfulControlsOnly all options are
			// gathered, so a single select then reports its first option whatever the selection.
			if (SuccessfulControlsOnly) {
				Results Selected = Control.get("option[selected]");
				if (Selected.notEmpty()) {
					Options = Selected;
				}
				else {
					Options = Control.get("option").first();
				}
			}
			else {
				Options = Control.get("option");
			}
			
			if (Control.hasAttribute("multiple")) {
				String[] Values = new String[Options.size()];
				int Index = 0;
				for (Match Option : Options) {
					Values[Index++] = getTrimmedOptionValue(Option);
				}
				return Values;
			}
			else if (Options.notEmpty()) {
				return new String[] {getTrimmedOptionValue(Options.get(0))};
			}
			else {
				return kEmptyStringArray;
			}
		}

		else if ("option".equals(ControlType)) {
			if (SuccessfulControlsOnly) {
				if (Control.hasAttribute("selected")) {
					return new String[] {getTrimmedOptionValue(Control)};
				}
				else {
					return kEmptyStringArray;
				}
			}
			else {
				return new String[] {getTrimmedOptionValue(Control)};
			}
		}
		
		else if ("textarea".equals(ControlType)) {
			return new String[] {Control.getText()};
		}
		
		else if ("button".equals(ControlType)) {
			// A button reports its value only when it is an explicit submit with a non-empty name
			// and a value attribute.
			if (IncludeSubmitControls && "submit".equals(Control.getAttribute("type")) && Control.hasNonEmptyAttribute("name")) {
				String Value = Control.getAttribute("value");
				if (Value != null) {
					return new String[] {Value};
				}
			}
			
			return kEmptyStringArray;
		}
		
		// Also reached by inputs with a missing or unknown "type", which fall through the chain
		// above.
		throw new IllegalArgumentException("The supplied Match does not represent a known form control element ('input', 'select', 'option', 'button' or 'textarea'), it represents \"" + Control + "\".");
	}
	

	// An option's value, falling back to its trimmed text
	private static String getTrimmedOptionValue(Match Option) {
		String Value = Option.getAttribute("value");
		if (Value == null) {
			Value = Option.getText().trim();
		}
		return Value;
	}


	//////////////////////////////////////////
	// Utility methods                      //
	//////////////////////////////////////////
	
	// GETTING VALUES
	

	/**
	 * Supported controls: input, option, button, textarea
	 */
	private static String getControlValueLow(Match Control) {
		String ElementType = Control.getType();
		String Value;
		
		if ("input".equals(ElementType)) {
			if ("submit".equals(Control.getAttribute("type"))) {
				Value = new InputSubmitButton(Control).getValue();
			}
			else {
				Value = Control.getAttribute("value");
			}
		}
		
		else if ("option".equals(ElementType)) {
			Value = getTrimmedOptionValue(Control);
		}
		
		else if ("textarea".equals(ElementType)) {
			Value = Control.getText();
		}
		
		else if ("button".equals(ElementType)) {
			Value = Control.getAttribute("value");
		}
		
		else {
			throw new IllegalArgumentException("The supplied Match does not represent a supported form control element ('input', 'option', 'button' or 'textarea'), it represents \"" + Control + "\".");
		}

		return Value;
	}
	

	// UTILITY SETTER METHODS - These all assume that a null value is dealt with by the caller,
	// and that the value supplied is the specific value to be set.
	
	/**
	 * Supported controls: input, select, textarea, button. Other elements are left unchanged.
	 * <p />
	 * Note that for submit inputs, the value is encoded into the "name" attribute.
	 */
	private static Match setControlValueLow(Match FormElement, String Value) throws TagException {
		String ElementType = FormElement.getType();
		
		if ("input".equals(ElementType)) {
			setInputControlValue(FormElement, Value);
		}
		else if ("select".equals(ElementType)) {
			setSelectControlValue(FormElement, Value);
		}
		else if ("textarea".equals(ElementType)) {
			// Replaces the whole content, unlike addToControlValue, which appends.
			FormElement.setContent(Value);
		}
		else if ("button".equals(ElementType)) {
			FormElement.setAttribute("value", Value);
		}
		
		return FormElement;
	}
	

	/**
	 * Text-like inputs, including file and the "button" subtype, get their value attribute
	 * replaced. Checkboxes and radios are only ever checked here, never unchecked, so callers
	 * clear them first. Image and reset inputs are unchanged.
	 */
	private static Match setInputControlValue(Match Elem, String Value) throws TagException {
		String Type = Elem.getAttribute("type");
		
		if ("text".equals(Type) || "password".equals(Type) || "hidden".equals(Type) || "file".equals(Type) || "button".equals(Type)) {
			Elem.setAttribute("value", Value);
		}

		else if ("checkbox".equals(Type) || "radio".equals(Type)) {
			if (Value.equals(Elem.getAttribute("value"))) {
				Elem.setAttribute("checked", "checked");
			}
		}
		
		else if ("submit".equals(Type)) {
			// The new value is re-encoded into the name together with the existing control name.
			Elem.setAttribute("name", new InputSubmitButton(Elem).setValue(Value).toControlNameString());
		}
		
		return Elem;
	}


	/**
	 * Appends to the value of text, password, hidden and file inputs, checks a matching
	 * checkbox, checks a matching radio button (unchecking the others), and appends to
	 * the value encoded in the name of a submit input.
	 */
	private static Match addToInputControlValue(Match Control, String Value) throws TagException {
		String Type = Control.getAttribute("type");
		
		if ("text".equals(Type) || "password".equals(Type) || "hidden".equals(Type) || "file".equals(Type)) {
			String OrigValue = Control.getAttribute("value");
			if (OrigValue != null) {
				Control.setAttribute("value", OrigValue + Value);
			}
			else {
				Control.setAttribute("value", Value);
			}
		}

		else if ("checkbox".equals(Type)) {
			if (Value.equals(Control.getAttribute("value"))) {
				Control.setAttribute("checked", "checked");
			}
		}
		
		else if ("radio".equals(Type)) {
			// Applied across a radio group one input at a time, this leaves only the input with
			// the matching value checked.
			if (Value.equals(Control.getAttribute("value"))) {
				Control.setAttribute("checked", "checked");
			}
			else {
				Control.deleteAttribute("checked");
			}
		}

		else if ("submit".equals(Type)) {
			InputSubmitButton ISB = new InputSubmitButton(Control);
			String OrigValue = ISB.getValue();
			// An existing encoded value is extended, e.g. "ab" plus "c" gives "abc" in the name.
			if (OrigValue != null) {
				Control.setAttribute("name", ISB.setValue(OrigValue + Value).toControlNameString());
			}
			else {
				Control.setAttribute("name", ISB.setValue(Value).toControlNameString());
			}
		}
		
		return Control;
	}


	/**
	 * Every option is compared and nothing is deselected, so several options sharing the value all
	 * become selected; callers clear beforehand when replacing.
	 */
	private static Match setSelectControlValue(Match Elem, String Value) throws TagException {
		for (Match Option : Elem.get("option")) {
			setOptionControlValue(Option, Value);
		}
		return Elem;
	}


	private static Match setOptionControlValue(Match Elem, String Value) throws TagException {
		String OptionValue = Elem.getAttribute("value");
		if (OptionValue == null) {
			// The text fallback is trimmed, as getControlValues reports it, so text " Red " matches "Red".
			OptionValue = Elem.getContent().getText().trim();
		}
		if (Value.equals(OptionValue)) {
			Elem.setAttribute("selected", "selected");
		}
		return Elem;
	}


	/**
	 * Checks only the element's own disabled attribute; a disabled ancestor such as a fieldset or
	 * select is not considered.
	 */
	public static boolean isControlEnabled(Match Control) {
		return !Control.hasAttribute("disabled");
	}	
	

	/**
	 * Only form control element types are marked; any other element is returned untouched.
	 */
	public static Match disableControl(Match Control) throws TagException {
		String ElementType = Control.getType();
		if ("input".equals(ElementType) || "button".equals(ElementType) || "optgroup".equals(ElementType) || "option".equals(ElementType) || "select".equals(ElementType) || "textarea".equals(ElementType)) {
			Control.setAttribute("disabled", "disabled");
		}
		
		return Control;
	}	
	
	
	public static Match enableControl(Match Control) throws TagException {
		String ElementType = Control.getType();
		if ("input".equals(ElementType) || "button".equals(ElementType) || "optgroup".equals(ElementType) || "option".equals(ElementType) || "select".equals(ElementType) || "textarea".equals(ElementType)) {
			Control.deleteAttribute("disabled");
		}
		return Control;
	}
	

	/////////////////////////////////
	// Converting submit controls
	

	public int convertSubmitButtonsToInputs() throws TagException {
		// One parsed template is reused for every replacement.
		XMLString InputSubmitMarkup = new XMLString("<input type='submit'/>");
		int Conversions = 0;
		
		for (Match Submit : get("button[type='submit']")) {
			InputSubmitButton ISB = new InputSubmitButton(Submit.getAttribute("name"), Submit.getAttribute("value"));
			// The button's text becomes the visible value of the new input, while its original
			// name and value are encoded into the input's name. Only id and class are carried
			// over; other attributes are dropped.
			String HIName = Submit.getText();
			String ID = Submit.getAttribute("id");
			String Classes = Submit.getAttribute("class");
			
			Match NewSubmit = Submit.replace(InputSubmitMarkup);
			NewSubmit.setAttribute("value", HIName);
			NewSubmit.setAttribute("name", ISB.toControlNameString());
			if (ID != null) {
				NewSubmit.setAttribute("id", ID);
			}
			if (Classes != null) {
				NewSubmit.setAttribute("class", Classes);
			}
			
			Conversions++;
		}
		
		// Number of buttons replaced, which is every button[type='submit'] in the form.
		return Conversions;
	}
	

	/**
	 * Reverses convertSubmitButtonsToInputs for inputs whose name starts with
	 * InputSubmitButton.kPrefix; plain submit inputs are left as they are.
	 */
	public int convertSubmitInputsToButtons() throws TagException {
		XMLString ButtonMarkup = new XMLString("<button type='submit'>Name</button>");
		int Conversions = 0;
		
		for (Match Input : get("input[type='submit']")) {
			String Name = Input.getAttribute("name");
			if (Name != null && Name.startsWith(InputSubmitButton.kPrefix)) {
				InputSubmitButton ISB = new InputSubmitButton(Input);
				String ID = Input.getAttribute("id");
				String Classes = Input.getAttribute("class");
				
				Match NewSubmit = Input.replace(ButtonMarkup);
				NewSubmit.setAttribute("name", ISB.getName());
				NewSubmit.setAttribute("value", ISB.getValue());
				// The decoded text becomes the button's content, replacing the "Name" placeholder
				// of the template.
				NewSubmit.setContent(ISB.getHIName());
				if (ID != null) {
					NewSubmit.setAttribute("id", ID);
				}
				if (Classes != null) {
					NewSubmit.setAttribute("class", Classes);	
				}
				
				Conversions++;
			}
		}
		
		return Conversions;
	}
}
