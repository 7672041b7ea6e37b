/*
 * A session identifier whose creation, from a Random or from an ID string, is handled by UniqueID.
 */
package edu.gardevia.its.eis.tools.qwicap.servlet;

import java.util.Random;

public class SessionID extends UniqueID {

    SessionID( Random Rndm ) {
        super( Rndm );
    }


    SessionID( String IDStr ) {
        super( IDStr );
    }

}
