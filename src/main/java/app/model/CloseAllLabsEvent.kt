/*
 * Empty class whose instances carry no data beyond their type.
 */
package app.model

class CloseAllLabsEvent
