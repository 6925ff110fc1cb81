package com.welvaren.utils.common.error.storage;

/** An output file could not be created. */
public class StorageException extends Exception {
    public StorageException(String message) {
        super(message);
    }
}
