/*
 * Declares a class whose only member is an empty companion object.
 */
package app.analytics

class ConstantsHolder
{
    companion object
}
