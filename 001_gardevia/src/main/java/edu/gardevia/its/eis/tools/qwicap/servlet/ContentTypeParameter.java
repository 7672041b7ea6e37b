/*
 * Turns the pieces of one parameter, as split by ContentType's parser, into a lowercased name, a
 * value and an optional comment. The value comes either from after the '=' in the first plain
 * piece or, when that piece ends in '=', from the quoted piece that follows it; a comment piece
 * may come next, and any other arrangement throws IllegalArgumentException.
 */
package edu.gardevia.its.eis.tools.qwicap.servlet;

import edu.gardevia.its.eis.tools.qwicap.servlet.ContentType.Subpart;
import edu.gardevia.its.eis.tools.qwicap.servlet.ContentType.SubpartType;

public final class ContentTypeParameter {

	public final String Name;
	public final String Value;
	public final String Comment;
	
	ContentTypeParameter(final Subpart[] Pieces) {
		if (Pieces.length == 0) throw new IllegalArgumentException("An array containing at least one element must be supplied.");
		int PieceIndex = 0;
		final Subpart FirstPart = Pieces[PieceIndex];
		if (FirstPart.Type != SubpartType.Plain) throw new IllegalArgumentException("The type of \"" + FirstPart.Value + "\" is \"" + FirstPart.Type + "\" where plain text was expected.");
		
		final int FirstPartEqualIndex = FirstPart.Value.indexOf('=');
		if (FirstPartEqualIndex == -1) throw new IllegalArgumentException("The equal sign ('=') expected in \"" + FirstPart.Value + "\" is not present.");
		// Name is trimmed and lowercased; an unquoted value is trimmed as well, but a quoted value
		// keeps any spaces inside its quotes.
		Name = FirstPart.Value.substring(0, FirstPartEqualIndex).trim().toLowerCase();
		// For the pieces Plain "charset=", Quote "ISO-8859-1", Comment "x", the '=' sits at index
		// 7 of an 8-character string, so the value is taken from the quoted piece and PieceIndex
		// becomes 1.
		if (FirstPartEqualIndex == FirstPart.Value.length() - 1) {
			if (++PieceIndex >= Pieces.length) throw new IllegalArgumentException("The second piece of the parameter \"" + FirstPart + "\" is missing.");
			if (Pieces[PieceIndex].Type != SubpartType.Quote) throw new IllegalArgumentException("The second piece of the parameter \"" + FirstPart + "\" is not quoted, as expected. Instead it is of type \"" + Pieces[1].Type + "\".");
			Value = Pieces[PieceIndex].Value;
		}
		else Value = FirstPart.Value.substring(FirstPartEqualIndex + 1).trim();
		
		// PieceIndex now points just past the value's piece; only that one following piece is
		// examined, and it must be a comment, so any piece after it is not looked at.
		if (++PieceIndex < Pieces.length) {
			final Subpart SecondPart = Pieces[PieceIndex];
			if (SecondPart.Type != SubpartType.Comment) throw new IllegalArgumentException("Where a comment was expected, a \"" + SecondPart.Type + "\" was found. (Its value was \"" + SecondPart + "\".)");
			Comment = SecondPart.Value;
		}
		else Comment = null;
	}
	
	@Override public String toString() {
		if (Comment != null) return "Name:    \"" + Name + "\"\nValue:   \"" + Value + "\"\nComment: \"" + Comment + "\"\n";
		else                 return "Name:  \"" + Name + "\"\nValue: \"" + Value + "\"\n";
	}
	
}
