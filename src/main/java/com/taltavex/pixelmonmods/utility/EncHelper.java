package com.taltavex.pixelmonmods.utility;

import javax.crypto.SecretKey;

/**
 * SplashActivity keeps its config address encrypted under a key that this source does not hold.
 * It is not decoded here: generateKey() makes no key and decryptMsg() decrypts nothing. The config
 * address comes from the system property "pixelmonmods.config_url", by default the config server
 * stand-in (stubs/server) on this machine.
 */
public class EncHelper {
    public static final String CONFIG_URL_PROPERTY = "pixelmonmods.config_url";

    public static SecretKey generateKey() {
        // Returns null. decryptMsg ignores its key argument.
        return null;
    }

    public static String decryptMsg(byte[] cipherText, SecretKey secret) {
        // Ignores both arguments. The property is read on every call and wins over the local
        // default, so tests can change it between runs.
        return System.getProperty(CONFIG_URL_PROPERTY, "http://127.0.0.1:18765/config.json");
    }
}
