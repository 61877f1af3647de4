/*
 * Implements the Marker interface without adding any fields or methods.
 */
package quavaLia;

public class EmptyHandler
  implements Marker
{
}
