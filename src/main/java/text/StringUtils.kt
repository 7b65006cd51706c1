package text

/** Small text helpers the adapters call. */
object StringUtils {
    fun firstChar(s: String): Char = if (s.isEmpty()) ' ' else s[0]

    fun isEmpty(s: String): Boolean = s.trim().isEmpty()

    fun isEmptyOrNull(s: String?): Boolean = s.isNullOrEmpty()
}
