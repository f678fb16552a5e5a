/*
 * Registers Firebase Auth and Firestore as Koin singletons and passes them into the repositories
 * and the sign-in view model.
 */
package com.lanvivex.cbt.di

import com.zenbeno.melritia.data.internal.UserPreferencesRepo
import com.zenbeno.melritia.data.remote.AuthRepository
import com.zenbeno.melritia.data.remote.AuthRepositoryImpl
import com.zenbeno.melritia.data.remote.UserRepository
import com.zenbeno.melritia.service.PlatformGoogleAuth
import com.zenbeno.melritia.ui.authModule.SignInViewModel

import dev.gitlive.firebase.Firebase
import dev.gitlive.firebase.auth.FirebaseAuth
import dev.gitlive.firebase.auth.auth
import dev.gitlive.firebase.firestore.FirebaseFirestore
import dev.gitlive.firebase.firestore.firestore

import org.koin.dsl.module

/**
 * Each call builds a fresh module definition, and Koin creates the singletons lazily on their
 * first lookup.
 */
fun firebaseModule() = module {
    // Core Firebase Instances
    single<FirebaseFirestore> { Firebase.firestore }
    single<FirebaseAuth> { Firebase.auth }

    // Repositories
    single<AuthRepository> { AuthRepositoryImpl(get<FirebaseAuth>(), get<UserPreferencesRepo>()) }
    single<UserRepository> { UserRepository(get<FirebaseFirestore>(), get<FirebaseAuth>()) }

    // Sign-in view model
    factory<SignInViewModel> {
        // The factory scope gives each injection a new view model, and its preferences and Google
        // auth dependencies must come from another loaded module.
        SignInViewModel(get<AuthRepository>(), get<PlatformGoogleAuth>(), get<UserPreferencesRepo>())
    }
}
