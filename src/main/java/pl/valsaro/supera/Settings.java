package pl.valsaro.supera;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

/**
 * Ustawienia usługi Super Info (czytane i zapisywane przez Gson jako JSON).
 */
public class Settings {

    /** Adres usługi używany, gdy ustawienia go nie podają. */
    public static final String DEFAULT_SERVICE_URL = "https://superinfo.t-mobile.pl/superinfoapi2";

    private String senderDisplayName;
    private String accountNumber;
    private String clientNumber;
    /** Plik magazynu kluczy z certyfikatem klienta (PKCS12 lub JKS). */
    private String clientKeyStoreFile;
    private String clientKeyStorePass;
    private String serviceUrl = DEFAULT_SERVICE_URL;

    public Settings() {
    }

    public String getSenderDisplayName() {
        return senderDisplayName;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public String getClientNumber() {
        return clientNumber;
    }

    public String getClientKeyStoreFile() {
        return clientKeyStoreFile;
    }

    /**
     * @return hasło magazynu kluczy; pusty napis, gdy go nie podano
     */
    public String getClientKeyStorePass() {
        return clientKeyStorePass == null ? "" : clientKeyStorePass;
    }

    /**
     * @return adres usługi; domyślny, gdy go nie podano
     */
    public String getServiceUrl() {
        return serviceUrl == null || serviceUrl.isEmpty() ? DEFAULT_SERVICE_URL : serviceUrl;
    }

    /**
     * Wczytuje magazyn kluczy klienta z pliku {@link #getClientKeyStoreFile()}.
     *
     * @return magazyn kluczy z certyfikatem klienta
     */
    public KeyStore getClientKeyStore() throws KeyStoreException, IOException, NoSuchAlgorithmException, CertificateException {
        if (clientKeyStoreFile == null || clientKeyStoreFile.isEmpty()) {
            throw new IOException("Client key store file is not set");
        }
        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        try (InputStream in = new FileInputStream(new File(clientKeyStoreFile))) {
            keyStore.load(in, getClientKeyStorePass().toCharArray());
        }
        return keyStore;
    }
}
