package com.cyteto.avaliacaofisica

import android.content.Context
import com.cyteto.avaliacaofisica.model.MyObjectBox
import io.objectbox.BoxStore

object ObjectBox {

    private var boxStore: BoxStore? = null

    /**
     * Calling init again closes any open store before building a new one on the application
     * context.
     */
    fun init(context: Context) {
        // Fecha conexão antiga, se existir
        if (boxStore != null && !boxStore!!.isClosed()) {
            boxStore!!.close()
        }
        // Recria a conexão usando o Context atualizado
        boxStore = MyObjectBox.builder()
            .androidContext(context.applicationContext)
            .build()
    }

    /**
     * Null until init runs; after close() it returns the closed store.
     */
    fun get(): BoxStore? = boxStore

    fun close() {
        boxStore?.close()
    }
}
