/*
 * Mutable wrapper around one non-null String, exposed as the property text.
 */
package app.model

class TextHolder(var text:String)
