/*
 * Declares an empty package-private class with no members or behavior.
 */
package dravoTix;

class FindReplaceAdapter$1
{

}
