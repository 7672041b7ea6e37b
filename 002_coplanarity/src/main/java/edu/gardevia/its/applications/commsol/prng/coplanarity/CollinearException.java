package edu.gardevia.its.applications.commsol.prng.coplanarity;

/**
 * Thrown when a collinear set of points is passed to the plane constructor.
 * 
 * This is the exception thrown by the Plane3D constructor when its set of
 * parameters are collinear.
 */
final class CollinearException extends Exception
{// Class CollinearException
}// Class CollinearException
