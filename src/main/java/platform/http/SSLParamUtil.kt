/*
 * Declares an empty singleton object with no members.
 */
package platform.http

object SSLParamUtil
