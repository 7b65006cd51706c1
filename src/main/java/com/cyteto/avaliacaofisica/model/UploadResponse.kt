/*
 * Carries an upload result: an error flag, a message and idVideo.
 */
package com.cyteto.avaliacaofisica.model

data class UploadResponse(val error: Boolean, val message: String, val idVideo: String)
