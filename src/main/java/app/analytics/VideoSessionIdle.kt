/*
 * Another data-less Redirection object; one shared instance exists.
 */
package app.analytics

object VideoSessionIdle : Redirection()
