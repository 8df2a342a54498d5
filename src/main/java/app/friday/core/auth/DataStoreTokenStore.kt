/*
 * Keeps one StoredSession in an encrypted DataStore file under noBackupFilesDir and offers it as a
 * flow, a one-shot read, a replace and a clear. EncryptedEnvelopeSerializer does the encryption.
 * Its AEAD is built lazily from an AES256-GCM keyset that is wrapped by an Android Keystore master
 * key, so key setup runs only when the file is first read or written.
 */
package app.friday.core.auth

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.core.DataStoreFactory
import androidx.datastore.core.handlers.ReplaceFileCorruptionHandler
import com.google.crypto.tink.Aead
import com.google.crypto.tink.KeyTemplates
import com.google.crypto.tink.RegistryConfiguration
import com.google.crypto.tink.aead.AeadConfig
import com.google.crypto.tink.integration.android.AndroidKeysetManager
import java.io.File
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

internal class DataStoreTokenStore(
    private val context: Context,
) : TokenStore {
    /**
     * The store is created on first access. DataStore permits only one active instance per file,
     * so every access should go through this single property.
     */
    private val dataStore: DataStore<StoredEnvelope> by lazy {
        // The serializer turns decrypt and parse failures into CorruptionException. This handler
        // then replaces the file with an empty envelope, so a lost key gives a null session
        // instead of a failing read.
        DataStoreFactory.create(
            serializer = EncryptedEnvelopeSerializer(lazy { createAead(context) }),
            corruptionHandler = ReplaceFileCorruptionHandler { StoredEnvelope() },
            produceFile = { File(context.noBackupFilesDir, "auth/session.enc") },
        )
    }

    override val stored: Flow<StoredSession?>
        get() = dataStore.data.map { it.session }

    override suspend fun read(): StoredSession? = dataStore.data.first().session

    override suspend fun save(session: StoredSession) {
        // The whole envelope is replaced atomically, so any earlier session is discarded rather
        // than merged.
        dataStore.updateData { StoredEnvelope(session) }
    }

    override suspend fun clear() {
        // An empty envelope is written instead of deleting the file, so collectors of stored see
        // null.
        dataStore.updateData { StoredEnvelope() }
    }

    private companion object {
        private const val KEYSET_PREFS = "friday_auth_keyset_prefs"
        private const val KEYSET_NAME = "friday_auth_keyset"
        private const val MASTER_KEY_URI = "android-keystore://friday_auth_master_key"

        fun createAead(context: Context): Aead {
            // Registers the AEAD key types so that the template and getPrimitive below can resolve
            // them.
            AeadConfig.register()
            // The keyset is kept in shared preferences and encrypted by the master key. It is
            // generated on first use if none exists.
            val handle = AndroidKeysetManager.Builder()
                .withSharedPref(context, KEYSET_NAME, KEYSET_PREFS)
                .withKeyTemplate(KeyTemplates.get("AES256_GCM"))
                .withMasterKeyUri(MASTER_KEY_URI)
                .build()
                .keysetHandle
            return handle.getPrimitive(RegistryConfiguration.get(), Aead::class.java)
        }
    }
}
