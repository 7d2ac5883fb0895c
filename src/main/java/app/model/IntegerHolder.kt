/*
 * Mutable wrapper around a single Int that may also be null.
 */
package app.model

class IntegerHolder(var value: Int?)
