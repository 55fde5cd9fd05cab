/*
 * Splits a character sequence into lines at \n, \r or \r\n and leaves the breaks out. hasNext
 * finds the next break lazily, and next returns the text before that break and moves past it.
 */
package app.checks

internal class LineIterator(private val text: CharSequence) : Iterator<String> {
    private var nextStart = 0

    private var lineEnd = 0
    private var delimiterLength = 0

    // 0: next line not computed yet, 1: next line ready, 2: no more lines
    private var state = 0

    private fun calcNextLine0() {
        // A negative length means the last line, which ends at the text's end, was already
        // returned, so iteration stops.
        if (delimiterLength < 0) {
            this.state = 2
            return
        }
        val len = text.length
        val start = nextStart
        var lineEnd = -1
        var delimiterLength = -1
        for (i in start until len) {
            val c = text[i]
            if (c == '\n' || c == '\r') {
                lineEnd = i
                val next = i + 1
                // For example, in "a\r\nb" the break at index 1 has length 2, so the next line
                // starts at 3.
                delimiterLength = if (c == '\r' && next < len && text[next] == '\n') 2 else 1
                break
            }
        }
        if (lineEnd < 0) {
            lineEnd = len
            delimiterLength = -1
        }
        this.state = 1
        this.lineEnd = lineEnd
        this.delimiterLength = delimiterLength
    }

    override fun hasNext(): Boolean {
        return when (state) {
            0 -> {
                calcNextLine0()
                hasNext()
            }
            1 -> true
            else -> false
        }
    }

    override fun next(): String {
        if (!hasNext()) throw NoSuchElementException()
        val result = text.subSequence(nextStart, lineEnd).toString()
        this.state = 0
        nextStart = lineEnd + delimiterLength
        return result
    }
}
