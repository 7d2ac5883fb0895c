/*
 * Class built from one Boolean; it declares no properties or methods.
 */
package app.model

class FlagBox(flag: Boolean)
