package com.valdevik.spacemaf.util.prefix

object ConsValue {
    /**
     * The leading "&" lets these follow an existing query parameter. uuid has none, so it can come
     * first.
     */
    val refData = "&dohvFsqy="
    val googleId = "&difgiwh="
    val uuid = "dohv="
}
