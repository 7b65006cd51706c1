/*
 * ObjectBox entity holding a video's id and Base64 content, with Gson mapping both JSON names.
 */
package com.cyteto.avaliacaofisica.model

import io.objectbox.annotation.Entity

import com.google.gson.annotations.SerializedName

@Entity
data class VideoModel(
    var appID: Long = 0,
    @SerializedName("videoId")
    var videoId: String? = null,
    @SerializedName("videoBase64")
    var videoBase64: String? = null
)
