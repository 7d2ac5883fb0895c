package app.ui.base

/**
 * Marker for the model side of a screen.
 */
interface RequestModel
