// Stand-in for dev.gitlive firebase-firestore: queries over the in-process store of
// FirebaseFirestore.kt (filters, ordering, limit, one-shot reads and snapshot flows).
package dev.gitlive.firebase.firestore

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.serializer

/**
 * On Android, dev.gitlive's Direction is the Android SDK's own enum.
 */
typealias Direction = com.google.firebase.firestore.Query.Direction

open class Query internal constructor(
    internal val firestore: FirebaseFirestore,
    internal val path: String,
    private val filters: List<(JsonObject) -> Boolean> = emptyList(),
    private val order: List<Pair<String, Direction>> = emptyList(),
    private val maxCount: Int = Int.MAX_VALUE
) {
    internal fun filter(test: (JsonObject) -> Boolean) = Query(firestore, path, filters + test, order, maxCount)

    /**
     * Like Firestore, leaves out the documents that lack the field.
     */
    fun orderBy(field: String, direction: Direction = Direction.ASCENDING) =
        Query(firestore, path, filters, order + (field to direction), maxCount)

    /**
     * Here limit(0) gives an empty result, and a negative limit makes take throw when the query
     * runs, whereas Firestore rejects a limit that is not positive as soon as limit is called.
     */
    fun limit(limit: Number) = Query(firestore, path, filters, order, limit.toInt())

    suspend fun get(): QuerySnapshot = run()

    /**
     * Emits the current result, then again each time a write changes it.
     */
    val snapshots: Flow<QuerySnapshot>
        get() = firestore.changes.map { run() }
            .distinctUntilChanged { old, new -> old.content == new.content }

    private fun run(): QuerySnapshot {
        val sorting = order.map { (field, direction) ->
            Comparator<DocumentSnapshot> { a, b ->
                val sign = if (direction == Direction.DESCENDING) -1 else 1
                sign * compareFieldValues(a.json!![field]!!, b.json!![field]!!)
            }
        }.reduceOrNull { first, next -> first.then(next) }
        val matching = firestore.list(path).filter { document ->
            filters.all { it(document.json!!) } && order.all { it.first in document.json!! }
        }
        return QuerySnapshot((sorting?.let { matching.sortedWith(it) } ?: matching).take(maxCount))
    }

    private val QuerySnapshot.content get() = documents.map { it.id to it.json }
}

/**
 * Documents whose field equals the value.
 */
fun Query.where(field: String, equalTo: Any?): Query = where { field equalTo equalTo }

/**
 * Documents whose field lies below lessThan and above greaterThan (a null bound is left out);
 * as in Firestore, only values of the bound's type match.
 */
fun Query.where(field: String, lessThan: Any? = null, greaterThan: Any? = null): Query = filter { data ->
    val value = data[field] ?: return@filter false
    fun within(bound: Any?, sign: Int) = bound == null || encodeAny(bound).let {
        sameValueType(value, it) && compareFieldValues(value, it) * sign < 0
    }
    within(lessThan, 1) && within(greaterThan, -1)
}

fun Query.where(builder: FilterBuilder.() -> Filter): Query = filter(FilterBuilder().builder().test)

class FilterBuilder internal constructor() {
    infix fun String.equalTo(value: Any?) = Filter { data ->
        data[this]?.let { compareFieldValues(it, encodeAny(value)) == 0 } == true
    }
}

class Filter internal constructor(internal val test: (JsonObject) -> Boolean)

class QuerySnapshot internal constructor(val documents: List<DocumentSnapshot>)

class DocumentSnapshot internal constructor(val id: String, @PublishedApi internal val json: JsonObject?) {
    val exists: Boolean
        get() = json != null

    /**
     * Decoded with T's serializer; a missing document reads as null.
     */
    inline fun <reified T> data(): T = firestoreJson.decodeFromJsonElement(serializer<T>(), json ?: JsonNull)
}
