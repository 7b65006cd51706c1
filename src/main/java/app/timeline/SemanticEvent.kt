/*
 * Pairs a Semantics value with a millisecond time; events compare by time alone.
 */
package app.timeline

import app.semantics.Semantics

internal class SemanticEvent(millis: Long, semantic: Semantics) : Comparable<SemanticEvent> {

    val millis = millis
    val semantic = semantic

    final override fun compareTo(other: SemanticEvent) = millis.compareTo(other.millis)
}
