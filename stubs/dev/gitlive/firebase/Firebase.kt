// Stand-in for dev.gitlive firebase-app's Firebase entry object: the services hang off it as
// extension properties (Firebase.firestore, Firebase.auth, Firebase.remoteConfig).
package dev.gitlive.firebase

object Firebase
