package edu.gardevia.its.eis.tools.qwicap.servlet;

/**
The languages a web application offers, from a comma- or space-separated list such as "en, fr-ca"; the
first entry is the default.
*/
final class i18nLocalizationsList {

	private final HTTPLanguageTagsWithDefault Translations;

	i18nLocalizationsList(final String LanguagesStr) {
		final String Trimmed = (LanguagesStr == null) ? "" : LanguagesStr.trim();
		final String[] Names = Trimmed.isEmpty() ? new String[0] : Trimmed.split("[,\\s]+");
		final HTTPLanguageTag[] Tags = new HTTPLanguageTag[Names.length];
		for (int I = 0; I < Names.length; ++I) Tags[I] = new HTTPLanguageTag(Names[I]);
		Translations = new HTTPLanguageTagsWithDefault(Tags, (Tags.length > 0) ? Tags[0] : null);
	}

	HTTPLanguageTagsWithDefault getTranslations() { return Translations; }

	int size() { return Translations.size(); }

}
