package edu.gardevia.example;

import edu.gardevia.its.eis.tools.qwicap.servlet.Form;
import edu.gardevia.its.eis.tools.qwicap.servlet.Qwicap;
import edu.gardevia.its.eis.tools.qwicap.servlet.i18nServices;
import edu.gardevia.its.eis.tools.qwicap.template.xml.mutable.MutableMarkup;

import java.nio.charset.StandardCharsets;

/**
Prompts for a name and greets it, until the Quit button is pressed. The page template loads through the
document cache, and the page offers its greeting as a file.
Its strings come from HelloApplication.properties.xml, in French from HelloApplication_fr.properties.xml.
*/
public class HelloApplication implements Runnable {

	private final Qwicap Q;

	public HelloApplication(final Qwicap Q) { this.Q = Q; }

	@Override public void run() {
		try {
			final i18nServices Strings = Q.geti18n(HelloApplication.class);
			final MutableMarkup Page = Strings.getDocument("/WEB-INF/hello.xhtml").getMutable();
			Page.get("#greeting").get(0).setContent(Strings.getString("question"));
			while (true) {
				final byte[] Greeting = Page.get("#greeting").get(0).getText().getBytes(StandardCharsets.UTF_8);
				Page.get("#download").get(0).setAttribute("href", Q.offerDownload("greeting.txt", "text/plain; charset=UTF-8", Greeting));
				final Form F = Q.prompt(Page);
				if ("quit".equals(F.getMatch().getAttribute("id"))) return;
				Page.get("#greeting").get(0).setContent(Strings.getMessageString("greeting", F.getControlValue("name"), Strings.formatDate(System.currentTimeMillis())));
			}
		}
		catch (Exception E) {
			throw new RuntimeException(E);
		}
	}

}
