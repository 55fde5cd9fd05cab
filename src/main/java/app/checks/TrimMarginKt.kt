/*
 * Removes a "|" margin, with any indentation before it, from each line and keeps lines without it
 * unchanged. It drops a blank first or last line and joins the lines with \n.
 */
package app.checks

fun String.trimMargin(): String {
    val marginPrefix = "|"
    require(!marginPrefix.isBlank()) { "marginPrefix must be non-blank string." }
    val lines = LineIterator(this).asSequence().toList()
    val lastIndex = lines.lastIndex
    return lines
        .mapIndexedNotNull { index, line ->
            if ((index == 0 || index == lastIndex) && line.isBlank()) null
            else line.dropWhile { it.isWhitespace() }.let {
                if (it.startsWith(marginPrefix)) it.substring(marginPrefix.length)
                else null
            } ?: line
        }
        .joinToString("\n")
}
