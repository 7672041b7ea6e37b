package edu.gardevia.its.eis.tools.qwicap.servlet;

import java.security.SecureRandom;
import java.util.Random;

/**
Services shared by every web application in the JVM.
*/
final class QwicapGlobalServices {

	private final Random Rndm = new SecureRandom();

	Random getRandom() { return Rndm; }

}
