// Stand-in for Google's Android Firestore SDK (com.google.firebase:firebase-firestore, not served):
// only Query.Direction, which dev.gitlive's Direction aliases on Android.
package com.google.firebase.firestore

class Query private constructor() {
    enum class Direction { ASCENDING, DESCENDING }
}
