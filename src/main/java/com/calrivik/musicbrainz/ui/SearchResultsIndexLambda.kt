package com.calrivik.musicbrainz.ui


// Content type of a result row: reads the item at the index and reports none.
class SearchResultsIndexLambda(
    private val items: List<Any?>,
    private val classId: Byte
) : Function1<Any?, Any?> {
    /**
     * The lookup still throws for an out-of-range index. The result is always null.
     */
    override fun invoke(index: Any?): Any? {
        items[(index as Number).toInt()]
        return null
    }
}
