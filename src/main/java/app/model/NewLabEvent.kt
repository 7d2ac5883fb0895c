/*
 * Empty class with no fields; an instance conveys only its type.
 */
package app.model

class NewLabEvent
