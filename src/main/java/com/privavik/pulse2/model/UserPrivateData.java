/*
 * Persists a user's sensitive data: a password kept only in the form produced by
 * EncryptionServices, and an RSA key pair kept as text. The computed accessors convert between
 * objects and the stored columns. setPassword and getPassword encrypt and decrypt through
 * EncryptionServices, while setPrivateKey and setPublicKey write each key as modulus and exponent
 * in hex joined by ':', and the matching getters split that text and rebuild the key with
 * KeyFactory. generateKeys creates a fresh pair and stores it through those setters. The entity is
 * the owning side of User.privateData, with its own ID_GEN row and a revision for optimistic
 * locking.
 */
package com.privavik.pulse2.model;

import java.io.Serializable;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;

import javax.persistence.Column;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.OneToOne;
import javax.persistence.TableGenerator;
import javax.persistence.Version;

import org.eclipse.maynstall.common.type.MetaData;
import org.eclipse.maynstall.common.util.EncryptionServices;
import org.eclipse.maynstall.model.annotations.ComputedAccessor;
import org.eclipse.persistence.annotations.OptimisticLocking;

@Entity
@OptimisticLocking
public class UserPrivateData implements Serializable {

    private static final long serialVersionUID = -2788416644898050030L;

    @Embedded
    private MetaData dataXML;

    @Id
    @GeneratedValue(generator = "USERPRIVATEDATA")
    @TableGenerator(name = "USERPRIVATEDATA", table = "ID_GEN", pkColumnName = "ID_NAME", valueColumnName = "ID_VAL", pkColumnValue = "USERPRIVATEDATA_VAL")
    @Column(name = "ID")
    private int id;

    /**
     * Holds the output of EncryptionServices.encrypt; read it through getPassword rather than
     * directly.
     */
    @Column(length = 1024)
    private String passwordEncoded;

    /** Modulus and private exponent in hex, separated by ':'. */
    @Column(length = 2048)
    private String privateKeyEncoded;

    /** Modulus and public exponent in hex, separated by ':'. */
    @Column(length = 1024)
    private String publicKeyEncoded;

    @Version
    private int revision;

    /**
     * Owning side of the one-to-one with User.privateData; it is set at insert and not changed by
     * later updates.
     */
    @OneToOne
    @JoinColumn(updatable = false, nullable = true, insertable = true)
    private User user;

    @ComputedAccessor
    public void generateKeys() throws NoSuchAlgorithmException, InvalidKeySpecException {
        KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
        // With a 2048-bit modulus, the private key text is at most 512 + 1 + 512 = 1025 hex
        // characters, within its 2048-character column.
        kpg.initialize(2048);
        KeyPair keyPair = kpg.genKeyPair();
        RSAPrivateKey privateKey = (RSAPrivateKey) keyPair.getPrivate();
        RSAPublicKey publicKey = (RSAPublicKey) keyPair.getPublic();
        // Both stored keys are replaced together here; if getInstance throws, the stored keys stay
        // as they were.
        setPrivateKey(privateKey);
        setPublicKey(publicKey);
    }

    public MetaData getDataXML() {
        return dataXML;
    }

    public int getId() {
        return id;
    }

    @ComputedAccessor
    public String getPassword() {
        // A null stored value returns null without calling EncryptionServices.
        if (getPasswordEncoded() == null)
            return null;
        return EncryptionServices.getInstance().decrypt(getPasswordEncoded());
    }

    public String getPasswordEncoded() {
        return passwordEncoded;
    }

    @ComputedAccessor
    public RSAPrivateKey getPrivateKey() throws NoSuchAlgorithmException, InvalidKeySpecException {
        if (getPrivateKeyEncoded() == null)
            return null;
        // Expects exactly "modulus:exponent" in hex, for example "c5:1d"; text without ':' makes
        // split[1] throw ArrayIndexOutOfBoundsException, and non-hex digits make BigInteger throw
        // NumberFormatException.
        String[] split = getPrivateKeyEncoded().split(":");
        BigInteger modulus = new BigInteger(split[0], 16);
        BigInteger privateExponent = new BigInteger(split[1], 16);
        // Only the modulus and private exponent are stored, so the rebuilt key comes from an
        // RSAPrivateKeySpec and carries no CRT parameters.
        KeyFactory factory = KeyFactory.getInstance("RSA");
        return (RSAPrivateKey) factory.generatePrivate(new RSAPrivateKeySpec(modulus,
                                                                             privateExponent));
    }

    public String getPrivateKeyEncoded() {
        return privateKeyEncoded;
    }

    @ComputedAccessor
    public RSAPublicKey getPublicKey() throws NoSuchAlgorithmException, InvalidKeySpecException {
        if (getPublicKeyEncoded() == null)
            return null;
        // Same format as the private key, with the public exponent as the second part.
        String[] split = getPublicKeyEncoded().split(":");
        BigInteger modulus = new BigInteger(split[0], 16);
        BigInteger publicExponent = new BigInteger(split[1], 16);
        KeyFactory factory = KeyFactory.getInstance("RSA");
        return (RSAPublicKey) factory.generatePublic(new RSAPublicKeySpec(modulus,
                                                                          publicExponent));
    }

    public String getPublicKeyEncoded() {
        return publicKeyEncoded;
    }

    public int getRevision() {
        return revision;
    }

    public User getUser() {
        return user;
    }

    public void setDataXML(MetaData dataXML) {
        this.dataXML = dataXML;
    }

    public void setId(int id) {
        this.id = id;
    }

    @ComputedAccessor
    public void setPassword(String password) {
        // Null clears the stored value instead of being passed to encrypt.
        if (password == null) {
            setPasswordEncoded(password);
        } else {
            setPasswordEncoded(EncryptionServices.getInstance().encrypt(password));
        }
    }

    public void setPasswordEncoded(String passwordEncoded) {
        this.passwordEncoded = passwordEncoded;
    }

    @ComputedAccessor
    public void setPrivateKey(RSAPrivateKey key) {
        if (key == null) {
            setPrivateKeyEncoded(null);
        } else {
            // BigInteger.toString(16) writes lowercase hex with no prefix or leading zeros; for
            // example, modulus 197 and exponent 29 give "c5:1d", which getPrivateKey parses back.
            setPrivateKeyEncoded(new StringBuilder().append(key.getModulus().toString(16))
                                                    .append(":")
                                                    .append(key.getPrivateExponent()
                                                               .toString(16))
                                                    .toString());
        }
    }

    public void setPrivateKeyEncoded(String privateKeyEncoded) {
        this.privateKeyEncoded = privateKeyEncoded;
    }

    @ComputedAccessor
    public void setPublicKey(RSAPublicKey key) {
        if (key == null) {
            setPublicKeyEncoded(null);
        } else {
            // Mirrors setPrivateKey so that getPublicKey can split the text at ':'.
            setPublicKeyEncoded(new StringBuilder().append(key.getModulus()
                                                               .toString(16))
                                                    .append(":")
                                                    .append(key.getPublicExponent()
                                                               .toString(16))
                                                    .toString());
        }
    }

    public void setPublicKeyEncoded(String publicKeyEncoded) {
        this.publicKeyEncoded = publicKeyEncoded;
    }

    public void setRevision(int revision) {
        this.revision = revision;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
