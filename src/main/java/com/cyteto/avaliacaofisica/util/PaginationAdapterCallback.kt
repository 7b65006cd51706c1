/*
 * One-method interface whose implementers supply retryPageLoad.
 */
package com.cyteto.avaliacaofisica.util

interface PaginationAdapterCallback {
    fun retryPageLoad()
}
