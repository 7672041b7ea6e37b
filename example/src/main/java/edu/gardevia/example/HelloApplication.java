package edu.gardevia.example;

import edu.gardevia.its.eis.tools.qwicap.servlet.Form;
import edu.gardevia.its.eis.tools.qwicap.servlet.Qwicap;
import edu.gardevia.its.eis.tools.qwicap.template.xml.immutable.XMLDocument;
import edu.gardevia.its.eis.tools.qwicap.template.xml.mutable.MutableMarkup;

import java.nio.charset.StandardCharsets;

/**
Prompts for a name and greets it, until the Quit button is pressed. The page offers its greeting as a file.
*/
public class HelloApplication implements Runnable {

	private final Qwicap Q;

	public HelloApplication(final Qwicap Q) { this.Q = Q; }

	@Override public void run() {
		try {
			final MutableMarkup Page = new XMLDocument(Q.getContext().getExistingResource("/WEB-INF/hello.xhtml")).getMutable();
			while (true) {
				final byte[] Greeting = Page.get("#greeting").get(0).getText().getBytes(StandardCharsets.UTF_8);
				Page.get("#download").get(0).setAttribute("href", Q.offerDownload("greeting.txt", "text/plain; charset=UTF-8", Greeting));
				final Form F = Q.prompt(Page);
				if ("quit".equals(F.getMatch().getAttribute("id"))) return;
				Page.get("#greeting").get(0).setContent("Hello, " + F.getControlValue("name") + "!");
			}
		}
		catch (Exception E) {
			throw new RuntimeException(E);
		}
	}

}
