/*
 * Class built from one Int; it declares no properties or methods.
 */
package app.model

class IntBox(value: Int)
