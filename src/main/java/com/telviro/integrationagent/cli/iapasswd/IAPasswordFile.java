/*
 * Keeps a single password encrypted in a file, using UniversalTripleDES as the cipher. getPassword
 * reads the whole file, joins its lines and decrypts the result. setPassword encrypts and then
 * overwrites the file. The constructor builds the cipher, which loads its key, so it can throw
 * SymmetricCipherException before any file is touched.
 */
package com.telviro.integrationagent.cli.iapasswd;

import com.telviro.integrationagent.security.SymmetricCipherException;
import com.telviro.integrationagent.security.UniversalTripleDES;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

public class IAPasswordFile {

    private File file;
    private UniversalTripleDES crypto;

    public IAPasswordFile(String path) throws SymmetricCipherException {
        this.file = new File(path);
        this.crypto = new UniversalTripleDES();
    }

    public String getPassword() throws Exception {
        String password = null;
        if (this.file.exists() && this.file.canRead()) {
            try {
                FileReader input = new FileReader(this.file);
                BufferedReader bufRead = new BufferedReader(input);
                try {
                    // The first line starts the text, and later lines are appended with no
                    // separator, so the ciphertext is rebuilt as one string before decryption.
                    password = bufRead.readLine();
                    // a long ciphertext is wrapped over several lines
                    for (String line; (line = bufRead.readLine()) != null; ) {
                        password += line;
                    }
                } finally {
                    bufRead.close();
                }
            } catch (Exception e) {
                throw new Exception(e.getMessage());
            }
            password = decrypt(password);
            return password;
        } else {
            throw new Exception("Either the password file does not exist or is not readable.");
        }
    }

    public void setPassword(String pwd) throws Exception {
        String encryptedPwd = null;
        System.out.println("Saving password to " + this.file.getAbsolutePath());

        try {
            encryptedPwd = encrypt(pwd);
            // FileWriter truncates an existing file, so the old ciphertext is replaced rather than
            // appended to; encrypt runs first, so an encryption failure leaves the file as it was.
            FileWriter fstream = new FileWriter(this.file);
            BufferedWriter out = new BufferedWriter(fstream);
            try {
                out.write(encryptedPwd);
            } finally {
                out.close();
            }
        } catch (Exception e) {
            throw new Exception(e.getMessage());
        }
    }

    public boolean exists() {
        return this.file.exists();
    }

    public boolean isWritable() {
        return this.file.canWrite();
    }

    private String decrypt(String text) throws Exception {
        return this.crypto.decrypt(text);
    }

    private String encrypt(String text) throws Exception {
        return this.crypto.encrypt(text);
    }
}
