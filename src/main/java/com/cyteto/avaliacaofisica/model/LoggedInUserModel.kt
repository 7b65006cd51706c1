/*
 * Immutable pair of a user id string and a display name, both non-null and set at construction.
 */
package com.cyteto.avaliacaofisica.model

data class LoggedInUserModel(
    val userId: String,
    val displayName: String
)
