package com.alvarex.eDrawingsAndroid;

import android.text.TextUtils;
import android.util.Base64;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

/**
 * Security class used to verify RSA signatures.
 */
public class SignatureVerifier {

    /**
     * Read once, when the class is initialized.
     */
    public static String publicKeyString = ProUnlockUtil.getKeyText();

    /**
     * Generates a PublicKey instance from a string containing the
     * Base64-encoded public key.
     *
     * @param encodedPublicKey Base64-encoded public key
     * @throws IllegalArgumentException if encodedPublicKey is invalid
     */
    private static PublicKey parsePublicKey(String encodedPublicKey) {
        try {
            // Malformed Base64 in the key throws IllegalArgumentException out of this method.
            byte[] decodedKey = Base64.decode(encodedPublicKey, Base64.DEFAULT);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            // The decoded bytes must be an X.509 SubjectPublicKeyInfo encoding of an RSA key.
            return keyFactory.generatePublic(new X509EncodedKeySpec(decodedKey));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (InvalidKeySpecException e) {
            // arguably, this not techincally an illegal argument, but is certainly
            // incorrect input data
            throw new IllegalArgumentException(e);
        }
    }


    /**
     * Verifies that the given signature matches the computed
     * signature on the data.  Returns true if the data is correctly signed.
     *
     * @param publicKey  public key
     * @param signedData signed data
     * @param signature  Base64-encoded signature
     * @return true if the data and signature match
     */
    private static boolean verifySignature(PublicKey publicKey, String signedData, String signature) {

        // Decode the Base64.
        byte[] sigBytes = null ;
        try {
        	// A malformed signature string yields false instead of an exception.
        	sigBytes = Base64.decode(signature, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
        	return false;
        }
        
        boolean bRet = false;
        try {
            // The signature must be PKCS#1 v1.5 RSA over a SHA-1 digest.
            java.security.Signature sig = java.security.Signature.getInstance("SHA1withRSA");
            sig.initVerify(publicKey);
            // getBytes() uses the platform default charset (UTF-8 on Android), so the signer must
            // have signed those same bytes.
            sig.update(signedData.getBytes());
            bRet = sig.verify(sigBytes);
        } catch (NoSuchAlgorithmException e) {
            return false;
        } catch (InvalidKeyException e) {
            return false;
        } catch (SignatureException e) {
            return false;
        }
        
        if (!bRet){
        	return false;
        }
        
        return true;
    }

    /**
     * The public key is used to validate a signed string.
     * @param key Base64-encoded RSA public key.
     * @param licensee signed data.
     * @param signature String to be validated
     * @return true if the data and signature match
     */
    public static boolean verifyLicense(String key, String licensee, String signature) {
        // A null or empty argument is rejected before any decoding.
        if (TextUtils.isEmpty(licensee) ||
            TextUtils.isEmpty(key) ||
            TextUtils.isEmpty(signature)) {
            return false;
        }

        // An unparsable key throws IllegalArgumentException here rather than returning false.
        PublicKey publicKey = parsePublicKey(key);
        if (!verifySignature(publicKey, licensee, signature)) {
            return false;
        }

        return true;
    }
}
