package com.cyteto.avaliacaofisica.model

import io.objectbox.annotation.Entity

import app.json.JsonName

@Entity
data class VideoModel(
    var appID: Long = 0,
    @JsonName("videoId")
    var videoId: String? = null,
    @JsonName("videoBase64")
    var videoBase64: String? = null
)
