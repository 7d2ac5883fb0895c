/*
 * Mutable wrapper around one non-null String, exposed as the property url.
 */
package app.model

class UrlHolder(var url: String)
