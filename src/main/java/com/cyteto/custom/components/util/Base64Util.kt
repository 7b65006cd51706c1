package com.cyteto.custom.components.util

import java.net.URLDecoder

/** Helpers for the server's opaque id halves. */
object Base64Util {
    /** A URL-encoded id half back to its Base64 text ("+" that became " " restored). */
    fun fixUrlEncrypt(value: String): String = URLDecoder.decode(value, "utf-8").replace(' ', '+')
}
