/*
 * Declares an empty public interface with no methods.
 */
package quavaLia;

public interface Tag
{
}
