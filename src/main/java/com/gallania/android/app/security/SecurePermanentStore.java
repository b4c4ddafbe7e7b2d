/*
 * Persists one value of type T under an integer key through the supplied
 * SecurePermanentStoreRequiredMethods. The value is serialised to JSON with Jackson, and the JSON
 * is encrypted with the PBKDF2 encryptor only when encryption is enabled and wrapped keys are
 * available. get and set work on an in-memory cached copy and fall through to load and store,
 * which read and write the backing string. A one-permit semaphore serialises load and store
 * whenever their lock flag is true.
 */
package com.gallania.android.app.security;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.gallania.android.app.interfaces.SecurePermanentStoreRequiredMethods;

import java.io.IOException;
import java.util.concurrent.Semaphore;

public class SecurePermanentStore<T> {
	public static final String TAG = SecurePermanentStore.class.getSimpleName();

	private SecurePermanentStoreRequiredMethods requiredMethods;
	private final int storageKey;
	private final boolean encrypted;
	/**
	 * Has a single permit, so at most one locking load or store runs at a time; calls passing
	 * lock=false neither take nor return it.
	 */
	protected final Semaphore persistenceLock;
	private final Class<T> valueType;

	/**
	 * Null means nothing has been loaded yet, so get() reads storage again on every call while the
	 * stored entry is absent or unreadable.
	 */
	private T cachedValue;

	/**
	 * Shared by every instance; each constructor call turns off FAIL_ON_UNKNOWN_PROPERTIES on it,
	 * so load ignores JSON fields that T does not declare.
	 */
	public static ObjectMapper mapper = new ObjectMapper();
	
	private CommonSecurityUtils.Encryptor encryptor=new CommonSecurityUtils.PBKDF2_ENCRYPTOR();

	public SecurePermanentStore(SecurePermanentStoreRequiredMethods requiredMethods, int storageKey, Class<T> valueType, boolean encrypted) {
		this.requiredMethods=requiredMethods;
		if(requiredMethods==null)
			throw new RuntimeException("The required interface "+SecurePermanentStoreRequiredMethods.class.getSimpleName()
					+" is null. Please implement this interface and pass it to Construstor");
		this.storageKey = storageKey;
		this.encrypted = encrypted;
		this.persistenceLock = new Semaphore(1);
		this.valueType = valueType;
		mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
	}

	protected void store(T value) throws InterruptedException {
		store(value, true);
	}

	/**
	 * With lock true the permit is taken first and returned in the finally block, so it is
	 * released even if storeString throws.
	 */
	protected void store(T value, boolean lock) throws InterruptedException {
		if (lock) {
			persistenceLock.acquire();
		} else {
			persistenceLock.availablePermits();
		}

		try {
		// A null value writes a null string, which load treats like an empty entry and turns into
		// null.
		if (value == null) {
			requiredMethods.storeString(storageKey, null);
		} else {
			// Serialises with a fresh default mapper, so the shared mapper's unknown-property
			// setting only affects reading.
			ObjectMapper mapper = new ObjectMapper();

			try {
				String json = mapper.writeValueAsString(value);
				// Encrypts only when the flag is set and wrapped keys are present; otherwise the
				// plain JSON is written.
				if (encrypted && requiredMethods.getWrappedKeys() != null) {
					String encrypted = encryptor.encrypt(json, requiredMethods.getWrappedKeys());
					requiredMethods.storeString(storageKey, encrypted);
				} else {
					requiredMethods.storeString(storageKey, json);
				}
			} catch (JsonProcessingException e) {
				// On a serialisation failure the stack trace is printed and nothing is written, so
				// the previously stored string stays in place.
				e.printStackTrace();
			}
		}
		} finally {
			if (lock) {
				persistenceLock.release();
			}
		}
	}

	protected T load() throws InterruptedException {
		return load(true);
	}
	
	/**
	 * Returns null for a null or empty stored string, for any exception during decryption or
	 * parsing of the encrypted form, and for plain JSON that fails to parse; locking follows the
	 * same rule as store.
	 */
	protected T load(boolean lock) throws InterruptedException {
		if (lock) {
			persistenceLock.acquire();
		} else {
			persistenceLock.availablePermits();
		}

		T value = null;
		try {
		String json = requiredMethods.retrieveString(storageKey);

		if (!TextUtils.isEmpty(json)) {
			try {
				if (encrypted && requiredMethods.getWrappedKeys() != null) {
					String jsonDecr = "";
					try {
						jsonDecr = encryptor.decrypt(json, requiredMethods.getWrappedKeys());
						value = mapper.readValue(jsonDecr, valueType);
					} catch (Exception e) {
						e.printStackTrace();
						value = null;
					}
				} else {
					value = mapper.readValue(json, valueType);
				}
			} catch (JsonParseException e) {
				e.printStackTrace();
				value = null;
			} catch (JsonMappingException e) {
				e.printStackTrace();
				value = null;
			} catch (IOException e) {
				e.printStackTrace();
				value = null;
			}
		}
		} finally {
			if (lock) {
				persistenceLock.release();
			}
		}
		return value;
	}

	public void test1(){
		CommonSecurityUtils.listAlgorithms(null);
		com.gallania.android.app.wawa_commons.Logger.v(TAG, "SecurePermanentStore.store: hasWrappedKeys="+(requiredMethods.getWrappedKeys() != null));
		if (encrypted && requiredMethods.getWrappedKeys() != null) {
			String encrypted = CommonSecurityUtils.encryptPkcs12("                0123456789","1234",new byte[]{'1','2','3'});
			requiredMethods.storeString(storageKey, encrypted);
			CommonSecurityUtils.decryptPkcs12(encrypted, "1234");

		} else {
			requiredMethods.storeString(storageKey, "                0123456789");
		}
	}
	public void test(){

		com.gallania.android.app.wawa_commons.Logger.v(TAG, "SecurePermanentStore.store: hasWrappedKeys="+(requiredMethods.getWrappedKeys() != null));
		if (encrypted && requiredMethods.getWrappedKeys() != null) {
			String encrypted = encryptor.encrypt("                0123456789", "1234");
			requiredMethods.storeString(storageKey, encrypted);
			encryptor.decrypt(encrypted, "1234");

		} else {
			requiredMethods.storeString(storageKey, "                0123456789");
		}
	}

	public T get() {
		return get(false);
	}

	public T get(boolean refreshCache) {
		return get(refreshCache, true);
	}

	/**
	 * The second flag is passed to load as its lock argument. An InterruptedException is swallowed
	 * and leaves cachedValue unchanged, so the earlier value, possibly null, is returned.
	 */
	protected T get(boolean refreshCache, boolean allowNonAPIThread) {
		if (cachedValue == null || refreshCache) {
			try {
				cachedValue = load(allowNonAPIThread);
			} catch (InterruptedException e) {}
		}

		return cachedValue;
	}

	public void set(T value, boolean persist) throws InstantiationException, IllegalAccessException {
		set(value, persist, true);
	}

	/**
	 * The cache is updated before any persisting, so get() returns the new value even when persist
	 * is false or the store is interrupted.
	 */
	protected void set(T value, boolean persist, boolean allowNonAPIThread) {
		cachedValue = value;
		if (persist) {
			try {
				store(cachedValue, allowNonAPIThread);
			} catch (InterruptedException e) {}
		}
	}
}
