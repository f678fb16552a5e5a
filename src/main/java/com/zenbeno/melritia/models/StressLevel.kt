/*
 * Four constants: three graded levels, LOW through HIGH, then NO_DATA.
 */
package com.zenbeno.melritia.models

enum class StressLevel {
    LOW, MEDIUM, HIGH, NO_DATA
}
