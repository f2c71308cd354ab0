/*
 * Declares an internal class that has no members, parameters or behavior.
 */
package ge.devtool.app.a11y.model

internal class AccessibilityScanResult
