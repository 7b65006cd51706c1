/*
 * Single-method contract whose implementers answer onBackPressed with a Boolean.
 */
package com.cyteto.avaliacaofisica

interface IOnBackPressed {
    fun onBackPressed(): Boolean
}
