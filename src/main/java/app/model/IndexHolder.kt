/*
 * Mutable wrapper around a single Int, exposed as the property index.
 */
package app.model

class IndexHolder(var index: Int)
