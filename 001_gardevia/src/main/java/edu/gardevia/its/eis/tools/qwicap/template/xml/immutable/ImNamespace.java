/*
 * Holds one namespace binding as a prefix name and a URI, both fixed at construction; a null name
 * marks the default namespace.
 */
package edu.gardevia.its.eis.tools.qwicap.template.xml.immutable;

import edu.gardevia.its.eis.tools.qwicap.template.xml.structure.Namespace;
import edu.gardevia.its.eis.tools.qwicap.util.Characters;

// =============================================================================
public final
    class ImNamespace
    implements Namespace
// =============================================================================
{


    /**
     * A null name is the default namespace.
     */
    private final String Name;
    private final String URI;


    public ImNamespace( String Name, String URI )
    {
        this.Name = Name;
        this.URI = URI;
    }


    public ImNamespace( Characters Name, Characters URI )
    {
        // Only the name may be null here; the URI is always converted, so a null URI throws.
        this( Name != null ? Name.toString() : null, URI.toString() );
    }


    public String getName() { return Name; }


    public String getURI() { return URI; }


    public boolean isDefault() { return Name == null; }


}
