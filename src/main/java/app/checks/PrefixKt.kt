/*
 * Returns up to length leading characters of s; negative length throws.
 */
package app.checks

public fun takeFirst(length: Int, s: String): String {
    require(length >= 0) { "Requested character count $length is less than zero." }
    return s.substring(0, length.coerceAtMost(s.length))
}
