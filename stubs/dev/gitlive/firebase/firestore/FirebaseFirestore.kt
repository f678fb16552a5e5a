// Stand-in for dev.gitlive firebase-firestore (the Kotlin Firestore API): an in-process document
// store, one per process and kept in memory. Documents are JSON objects written and read through
// the models' kotlinx.serialization serializers.
package dev.gitlive.firebase.firestore

import dev.gitlive.firebase.Firebase
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.serialization.json.JsonObject

val Firebase.firestore: FirebaseFirestore
    get() = FirebaseFirestore.instance

/**
 * Documents are kept by full path ("users/u1/messages/m1"), sorted, so a collection lists in
 * document id order as Firestore's does.
 */
class FirebaseFirestore private constructor() {
    private val documents = sortedMapOf<String, JsonObject>()

    /**
     * Moves on with every write, so snapshot listeners run their query again.
     */
    internal val changes = MutableStateFlow(0L)

    fun collection(collectionPath: String) = CollectionReference(this, collectionPath)

    @Synchronized
    internal fun read(path: String): JsonObject? = documents[path]

    /**
     * change gets the stored document (null when there is none) and returns the new one, or null
     * to delete it.
     */
    @Synchronized
    internal fun edit(path: String, change: (JsonObject?) -> JsonObject?) {
        val data = change(documents[path])
        if (data == null) documents.remove(path) else documents[path] = data
        changes.value++
    }

    /**
     * The documents directly in the collection, not those of its subcollections.
     */
    @Synchronized
    internal fun list(collectionPath: String): List<DocumentSnapshot> =
        documents.filterKeys { it.substringBeforeLast('/') == collectionPath }
            .map { (path, data) -> DocumentSnapshot(path.substringAfterLast('/'), data) }

    internal companion object {
        val instance = FirebaseFirestore()
    }
}

class CollectionReference internal constructor(firestore: FirebaseFirestore, path: String) :
    Query(firestore, path) {

    fun document(documentPath: String) = DocumentReference(firestore, "$path/$documentPath")

    /**
     * Stores the data as a new document under a generated 20-character id.
     */
    suspend inline fun <reified T> add(data: T): DocumentReference = addEncoded(encodeObject(data))

    @PublishedApi
    internal fun addEncoded(data: JsonObject): DocumentReference {
        val id = (1..20).map { ID_CHARS.random() }.joinToString("")
        return document(id).also { firestore.edit("$path/$id") { data } }
    }

    private companion object {
        const val ID_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"
    }
}

class DocumentReference internal constructor(
    private val firestore: FirebaseFirestore,
    private val path: String
) {
    fun collection(collectionPath: String) = CollectionReference(firestore, "$path/$collectionPath")

    suspend fun get() = DocumentSnapshot(path.substringAfterLast('/'), firestore.read(path))

    /**
     * merge = true keeps the stored fields that data does not name; otherwise data replaces the
     * whole document.
     */
    suspend inline fun <reified T> set(data: T, merge: Boolean = false) = setEncoded(encodeObject(data), merge)

    /**
     * Merging here is shallow: a map field named in data replaces the stored map whole, whereas
     * Firestore's merge keeps the nested fields that data leaves out.
     */
    @PublishedApi
    internal fun setEncoded(data: JsonObject, merge: Boolean) =
        firestore.edit(path) { old -> if (merge && old != null) JsonObject(old + data) else data }

    /**
     * Replaces the named top-level fields; like Firestore, fails when the document does not exist.
     */
    suspend fun update(vararg fieldsAndValues: Pair<String, Any?>) = firestore.edit(path) { old ->
        old ?: throw IllegalStateException("NOT_FOUND: No document to update: $path")
        // Each name is taken as one top-level key, so "a.b" becomes a field with a dot in its
        // name, whereas Firestore reads it as a path into nested maps.
        JsonObject(old + fieldsAndValues.map { (field, value) -> field to encodeAny(value) })
    }

    suspend fun delete() = firestore.edit(path) { null }
}
