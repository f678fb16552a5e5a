/*
 * Lists four kinds of device access as fixed enum constants.
 */
package com.zenbeno.melritia.models

enum class Permission {
    GALLERY, CAMERA, LOCATION, REMOTE_NOTIFICATION
}
