/*
 * Keeps app state as JSON files in a "security" directory under the no-backup files directory.
 * Each file is encrypted with one AES-GCM key held in AndroidKeyStore under a fixed alias.
 * readEncrypted returns null for a missing file and deletes a file that is too short, fails its
 * tag check or does not parse. writeEncrypted stages each file in a temporary file and renames it
 * into place. The synchronized methods lock the instance, while readEncrypted, writeEncrypted,
 * deleteFile and the revocation queue methods do not, so callers that need exclusion synchronize
 * on the store themselves. Static helpers convert snapshots and revocations to and from JSON and
 * hash the owner and app user pair.
 */
package app.offline;

import android.content.Context;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.SyncFailedException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import javax.crypto.AEADBadTagException;
import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

import app.snapshot.OfflineSnapshot;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SecureStateStore {
    /**
     * Shared source of the 32 random bytes behind each new revocation token.
     */
    public static final SecureRandom RANDOM = new SecureRandom();
    public final Context context;

    public SecureStateStore(Context context) {
        // Holds the application context rather than the one passed in, so the store does not pin a
        // shorter-lived context.
        this.context = context.getApplicationContext();
    }

    /**
     * Each item's body is stored under "meta"; itemsFromJson reads it back into the second
     * SnapshotItem argument.
     */
    public static JSONArray itemsToJson(List<SnapshotItem> items) throws JSONException {
        JSONArray entries = new JSONArray();
        for (SnapshotItem item : items) {
            entries.put(new JSONObject().put("title", item.title).put("meta", item.body));
        }
        return entries;
    }

    /**
     * A null array gives an empty list. More than 12 entries, or any entry that is not an object,
     * throws IllegalArgumentException. Missing title or meta becomes "".
     */
    public static List<SnapshotItem> itemsFromJson(JSONArray entries) {
        if (entries == null) {
            return Collections.emptyList();
        }
        if (entries.length() > 12) {
            throw new IllegalArgumentException("Offline snapshot item limit exceeded");
        }
        List<SnapshotItem> items = new ArrayList<>();
        for (int i = 0; i < entries.length(); i++) {
            JSONObject item = entries.optJSONObject(i);
            if (item == null) {
                throw new IllegalArgumentException("Offline snapshot item is invalid");
            }
            items.add(new SnapshotItem(item.optString("title", ""), item.optString("meta", "")));
        }
        return items;
    }

    /**
     * The record wraps the payload with version 1, the binding hash, viewerUserId and capturedAt.
     * snapshotFromJson later takes viewerUserId and capturedAt from this outer level.
     */
    public static JSONObject snapshotToRecord(OfflineSnapshot snapshot, String accountBinding) {
        try {
            return new JSONObject()
                    .put("version", 1)
                    .put("accountBinding", accountBinding)
                    .put("viewerUserId", (String) snapshot.viewerUserId)
                    .put("capturedAt", (String) snapshot.capturedAt)
                    .put("payload", payloadToJson(snapshot));
        } catch (Throwable primary) {
            throw sneakyThrow(primary);
        }
    }

    /**
     * Both parts are trimmed, with null treated as "", and joined with "|". For example, owner " a
     * " and account "b" hash the UTF-8 bytes of "a|b". The result is always 64 lowercase hex
     * characters.
     */
    public static String hashUserScope(String owner, String account) {
        try {
            byte[] material = (normalize(owner) + "|" + normalize(account)).getBytes(StandardCharsets.UTF_8);
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(material);
            StringBuilder builder = new StringBuilder(digest.length * 2);
            for (byte value : digest) {
                // Masking with 255 turns the signed byte into 0 to 255, so a byte of -1 prints as
                // "ff" instead of a sign-extended value.
                builder.append(String.format("%02x", value & 255));
            }
            return builder.toString();
        } catch (Throwable primary) {
            throw sneakyThrow(primary);
        }
    }

    /**
     * Missing fields become "". Only a legacy entry with no revocationId gets a fresh random UUID;
     * a queue entry keeps its empty id.
     */
    public static PendingRevocation revocationFromJson(JSONObject item, boolean legacy) {
        String id = item.optString("revocationId", "");
        if (legacy && id.isEmpty()) {
            id = UUID.randomUUID().toString();
        }
        return new PendingRevocation(id,
                item.optString("apiUrl", ""),
                item.optString("deviceId", ""),
                item.optString("revocationToken", ""),
                item.optString("ownerUserId", ""),
                item.optString("appUserId", ""),
                item.optString("accountBinding", ""));
    }

    public static JSONObject revocationToJson(PendingRevocation revocation) {
        try {
            return new JSONObject().put("revocationId", revocation.revocationId)
                    .put("apiUrl", revocation.apiUrl)
                    .put("deviceId", revocation.deviceId)
                    .put("revocationToken", revocation.revocationToken)
                    .put("ownerUserId", revocation.ownerUserId)
                    .put("appUserId", revocation.appUserId)
                    .put("accountBinding", revocation.accountBinding);
        } catch (Throwable primary) {
            throw sneakyThrow(primary);
        }
    }

    public static OfflineSnapshot snapshotFromJson(JSONObject record) {
        // A record without a version reads as 0 and is rejected like any version other than 1.
        if (record.optInt("version", 0) != 1) {
            throw new IllegalArgumentException("Unsupported offline snapshot version");
        }
        JSONObject payload = record.optJSONObject("payload");
        JSONObject viewer = payload == null ? null : payload.optJSONObject("viewer");
        if (payload == null || viewer == null) {
            throw new IllegalArgumentException("Offline snapshot is invalid");
        }
        return SnapshotSupport.buildSnapshot(
                record.optString("viewerUserId", ""),
                record.optString("capturedAt", ""),
                viewer.optString("name", ""),
                viewer.optString("role", ""),
                itemsFromJson(payload.optJSONArray("tasks")),
                itemsFromJson(payload.optJSONArray("reminders")));
    }

    /**
     * Writes the payload with its own version 1, which snapshotFromJson does not check; it checks
     * the outer record's version instead.
     */
    public static JSONObject payloadToJson(OfflineSnapshot snapshot) throws JSONException {
        return new JSONObject()
                .put("version", 1)
                .put("capturedAt", (String) snapshot.capturedAt)
                .put("viewer", new JSONObject().put("name", (String) snapshot.viewerName).put("role", (String) snapshot.viewerRole))
                .put("tasks", itemsToJson((List) snapshot.tasks))
                .put("reminders", itemsToJson((List) snapshot.reminders));
    }

    public static String normalize(String value) {
        return value == null ? "" : value.trim();
    }

    /**
     * Returns the key stored under the alias, or generates and stores one the first time.
     * Randomized encryption is required, so encryption cannot supply its own nonce, and
     * writeEncrypted takes the one the cipher generates.
     */
    public static SecretKey getSecretKey() throws IOException, InvalidAlgorithmParameterException, KeyStoreException,
            NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException, CertificateException {
        KeyStore androidKeyStore = KeyStore.getInstance("AndroidKeyStore");
        // AndroidKeyStore must be loaded, with a null parameter, before keys can be read from it.
        androidKeyStore.load(null);
        Key existing = androidKeyStore.getKey("gallarix-native-state-v1", null);
        if (existing instanceof SecretKey) {
            return (SecretKey) existing;
        }
        KeyGenerator generator = KeyGenerator.getInstance("AES", "AndroidKeyStore");
        generator.init(new KeyGenParameterSpec.Builder("gallarix-native-state-v1",
                KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                .setRandomizedEncryptionRequired(true)
                .build());
        return generator.generateKey();
    }

    /**
     * An identity with an empty deviceId or revocationToken is replaced whole, never patched. The
     * new token is 32 random bytes in URL-safe Base64 without padding, which is 43 characters.
     */
    public final synchronized JSONObject getOrCreateIdentity() throws FileNotFoundException, SyncFailedException {
        try {
            JSONObject identity = readEncrypted("identity.bin");
            if (identity != null
                    && !identity.optString("deviceId").isEmpty()
                    && !identity.optString("revocationToken").isEmpty()) {
                return identity;
            }
            byte[] tokenBytes = new byte[32];
            RANDOM.nextBytes(tokenBytes);
            JSONObject identity2 = new JSONObject()
                    .put("deviceId", UUID.randomUUID().toString())
                    .put("revocationToken", Base64.encodeToString(tokenBytes, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP));
            writeEncrypted("identity.bin", identity2);
            return identity2;
        } catch (Throwable primary) {
            throw sneakyThrow(primary);
        }
    }

    /**
     * Reads the whole file into memory before splitting it. Keystore, cipher and I/O failures
     * other than those handled below reach the caller unwrapped through sneakyThrow.
     */
    public final JSONObject readEncrypted(String fileName) throws FileNotFoundException {
        try {
            File file = new File(getStateDir(), fileName);
            if (!file.isFile()) {
                return null;
            }
            byte[] encoded;
            try (FileInputStream input = new FileInputStream(file);
                 ByteArrayOutputStream output = new ByteArrayOutputStream()) {
                byte[] buffer = new byte[4096];
                while (true) {
                    int read = input.read(buffer);
                    if (read == -1) {
                        break;
                    }
                    output.write(buffer, 0, read);
                }
                encoded = output.toByteArray();
            }
            // A file of 12 bytes or fewer cannot hold both the nonce and any ciphertext, so it is
            // discarded.
            if (encoded.length <= 12) {
                deleteFile(fileName);
                return null;
            }
            byte[] iv = new byte[12];
            byte[] ciphertext = new byte[encoded.length - iv.length];
            System.arraycopy(encoded, 0, iv, 0, iv.length);
            System.arraycopy(encoded, iv.length, ciphertext, 0, ciphertext.length);
            try {
                Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
                // Uses the 12-byte nonce from the file head and assumes a 128-bit tag.
                cipher.init(Cipher.DECRYPT_MODE, getSecretKey(), new GCMParameterSpec(128, iv));
                return new JSONObject(new String(cipher.doFinal(ciphertext), StandardCharsets.UTF_8));
            } catch (JSONException | AEADBadTagException e) {
                deleteFile(fileName);
                return null;
            }
        } catch (Throwable primary) {
            throw sneakyThrow(primary);
        }
    }

    public final synchronized JSONObject readAccountBinding() throws FileNotFoundException {
        return readEncrypted("account-binding.bin");
    }

    /**
     * A container without "entries" is the older single-entry format. It is rewritten at once as a
     * version 2 queue, so this read can also write. More than 32 entries, or any entry that is not
     * an object, throws IllegalStateException.
     */
    public final ArrayList<PendingRevocation> readPendingRevocations() throws FileNotFoundException, SyncFailedException {
        JSONObject container = readEncrypted("pending-revocation.bin");
        ArrayList<PendingRevocation> revocations = new ArrayList<>();
        if (container != null) {
            JSONArray entries = container.optJSONArray("entries");
            if (entries == null) {
                // Older single-entry format: migrate it to the queue format.
                revocations.add(revocationFromJson(container, true));
                savePendingRevocations(revocations);
            } else {
                if (entries.length() > 32) {
                    throw new IllegalStateException("Pending revocation queue exceeds its bound");
                }
                for (int i = 0; i < entries.length(); i++) {
                    JSONObject item = entries.optJSONObject(i);
                    if (item == null) {
                        throw new IllegalStateException("Pending revocation queue is invalid");
                    }
                    revocations.add(revocationFromJson(item, false));
                }
            }
        }
        return revocations;
    }

    public final synchronized JSONObject readReminderSchedule() throws FileNotFoundException {
        return readEncrypted("reminder-schedule.bin");
    }

    /**
     * Creates the directory on demand and throws when it neither exists nor can be made.
     */
    public final File getStateDir() {
        File directory = new File(context.getNoBackupFilesDir(), "security");
        if (!directory.exists() && !directory.mkdirs()) {
            throw new IllegalStateException("Secure state directory unavailable");
        }
        return directory;
    }

    /**
     * A null stateScope is stored as "". Both values are trimmed before encryption.
     */
    public final synchronized void saveSession(String token, String stateScope) throws FileNotFoundException, SyncFailedException, JSONException {
        writeEncrypted("session.bin", new JSONObject()
                .put("token", token.trim())
                .put("stateScope", stateScope == null ? "" : stateScope.trim()));
    }

    /**
     * An empty list deletes the file instead of writing an empty queue. Mode 0 and mode 1 of
     * SecureStateReadTask test only for the file's existence, so this is what stops them treating
     * a revocation as pending.
     */
    public final void savePendingRevocations(ArrayList<PendingRevocation> revocations) throws FileNotFoundException, SyncFailedException {
        try {
            if (revocations.isEmpty()) {
                deleteFile("pending-revocation.bin");
                return;
            }
            JSONArray entries = new JSONArray();
            for (PendingRevocation revocation : revocations) {
                entries.put(revocationToJson(revocation));
            }
            writeEncrypted("pending-revocation.bin",
                    new JSONObject().put("version", 2).put("entries", entries));
        } catch (Throwable primary) {
            throw sneakyThrow(primary);
        }
    }

    /**
     * Builds the path directly instead of through getStateDir, so deleting never creates the
     * directory. The result of delete is ignored.
     */
    public final void deleteFile(String fileName) {
        File file = new File(new File(context.getNoBackupFilesDir(), "security"), fileName);
        if (file.exists()) {
            file.delete();
        }
    }

    // Stored as the 12-byte GCM nonce followed by the ciphertext, committed through a temporary file.
    public final void writeEncrypted(String fileName, JSONObject value) throws FileNotFoundException, SyncFailedException {
        try {
            byte[] serialized = value.toString().getBytes(StandardCharsets.UTF_8);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // No nonce is passed, so the keystore cipher generates a random one, read back on the
            // next line.
            cipher.init(Cipher.ENCRYPT_MODE, getSecretKey());
            byte[] iv = cipher.getIV();
            // The nonce must be exactly 12 bytes because readEncrypted splits the file at that
            // offset.
            if (iv == null || iv.length != 12) {
                throw new IllegalStateException("AndroidKeyStore returned an invalid GCM nonce");
            }
            byte[] ciphertext = cipher.doFinal(serialized);
            File target = new File(getStateDir(), fileName);
            File staging = new File(getStateDir(), fileName.concat(".tmp"));
            try (FileOutputStream output = new FileOutputStream(staging)) {
                output.write(iv);
                output.write(ciphertext);
                // The staged bytes are synced to disk before the rename, so the renamed file never
                // holds a partial write.
                output.getFD().sync();
            }
            // If the rename fails, the target is deleted and the rename is tried once more. A
            // second failure throws and leaves the staged file in place.
            if (!staging.renameTo(target)) {
                deleteFile(fileName);
                if (!staging.renameTo(target)) {
                    throw new IllegalStateException("Secure state commit failed");
                }
            }
        } catch (Throwable primary) {
            throw sneakyThrow(primary);
        }
    }

    // Rethrows any throwable, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Generic erasure makes the cast unchecked, so the original throwable is thrown as is. The
        // RuntimeException return type lets callers write "throw sneakyThrow(e)" so the compiler
        // treats the branch as ending.
        throw (T) thrown;
    }
}
