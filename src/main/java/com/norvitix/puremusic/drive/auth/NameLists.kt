package com.norvitix.puremusic.drive.auth

object NameLists {
    /**
     * Checks if `s` ends with "." followed by any of the entries in `list`.
     *
     * - If the name ends with "." plus any entry of `list`, or `list` contains "*", the function returns `true`.
     * - If the name is empty or starts with a ".", the function returns `false`.
     * @param list A `List` of `String` representing the list of extensions or wildcards to match against.
     * @param s A `String` representing the name to check.
     *
     * @return `true` if the name ends with any of the extensions; otherwise, `false`.
     *
     *
     * @usage
     * ```
     * val result1 = matchesAnyExtension(listOf("png"), ".gitignore") // false
     * val result2 = matchesAnyExtension(listOf("png", "jpg"), "file.js") // false
     * val result3 = matchesAnyExtension(listOf("png", "jpg"), "file.png") // true
     * val result4 = matchesAnyExtension(listOf("*"), "templates") // true
     * val result5 = matchesAnyExtension(listOf("*"), "templates.md") // true
     * val result6 = matchesAnyExtension(listOf("md"), "Makefile") // false
     * val result7 = matchesAnyExtension(listOf("", "a", "b"), "newfile") // false
     * val result8 = matchesAnyExtension(listOf("", "a", "b"), "") // false
     * val result9 = matchesAnyExtension(emptyList(), "example") // false
     * ```
     */
    @JvmStatic
    fun matchesAnyExtension(list: List<String>, s: String): Boolean {
        // Runs before the list is read, so "*" never matches an empty name.
        if (s.isEmpty()) {
            return false
        }

        // A leading dot rejects dotfiles such as ".gitignore" even when the list holds "*" or
        // "gitignore".
        if (s.startsWith(".")) {
            return false
        }

        // A "*" entry matches only names that pass the two checks above. An empty entry matches
        // names ending in ".", such as "file.". Matching is case-sensitive, so "PNG" does not
        // match "file.png". An empty list always gives false.
        return list.any { pattern ->
            pattern == "*" || s.endsWith(".$pattern")
        }
    }

    /** [matchesAnyExtension] under the name the drive filters call. */
    @JvmStatic
    fun matches(list: List<String>, s: String): Boolean = matchesAnyExtension(list, s)

    @JvmStatic
    fun contains(list: List<String>, s: String): Boolean = matchesAnyExtension(list, s)

    @JvmStatic
    fun containsName(list: List<String>, s: String): Boolean = matchesAnyExtension(list, s)
}
