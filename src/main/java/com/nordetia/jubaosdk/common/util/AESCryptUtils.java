/*
 * Decrypts files with AES using the fixed class key, reading the source in 4 KB chunks and
 * streaming them through a CipherOutputStream into a new file. The File overload derives the
 * target name next to the source and replaces any existing one; the String overload writes to the
 * path the caller gives.
 */
package com.nordetia.jubaosdk.common.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES文件解密
 */
public class AESCryptUtils {
	
	/** Key */
	public static final String KEY = "AES_KEY_PLACEHLD";
	
	private static final String AES_POSTSUFFIX = "_aes";
	/** Buffer 大小 */
	private static final int CACHE_SIZE = 1024 * 4;
	/** 算法 */
	private static final String ALGORITHM = "AES";
	
	private AESCryptUtils() {
	}
	
	/**
	 * 采用AES对称算法解密文件，结果写入同目录下文件名带"_aes"后缀的文件
	 * @param file 被解密的文件
	 * @param key 未使用，解密始终使用 KEY
	 * @return 解密后的文件；源文件不存在或不是文件时返回 null
	 * @throws IOException
	 * @throws NoSuchPaddingException
	 * @throws NoSuchAlgorithmException
	 * @throws InvalidKeyException
	 */
	public static File decryptFile(File file, String key) throws IOException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {
		
		if (!file.exists() || !file.isFile()) {
			return null;
		}
		
		String oldFileName = file.getName();
		
		// Splits at the last dot, so "pack.zip" becomes "pack" and ".zip" and the output is
		// "pack_aes.zip"; a name without a dot makes lastIndexOf return -1 and substring throw.
		String preName = oldFileName.substring(0, oldFileName.lastIndexOf("."));
		String suffixName = oldFileName.substring(oldFileName.lastIndexOf("."), oldFileName.length());
		
		File destFile = new File(file.getParent(), preName + AES_POSTSUFFIX + suffixName);
		
		// Removes an earlier output so this run writes into a fresh file.
		if(destFile.isFile() && destFile.exists()) {
			destFile.delete();
		}
		
		FileInputStream fis=new FileInputStream(file);
		FileOutputStream fos = new FileOutputStream(destFile);
        
        // The key bytes come from the platform default charset, since getBytes() is called without
        // one.
        SecretKeySpec skeySpec=new SecretKeySpec(KEY.getBytes(),ALGORITHM);
        Cipher cipher=Cipher.getInstance(ALGORITHM);
        cipher.init(Cipher.DECRYPT_MODE, skeySpec);
        
        // 创建解密输出流
        CipherOutputStream cos = new CipherOutputStream(fos, cipher);
		byte[] buffer = new byte[CACHE_SIZE];
		int read = -1;
		// Each chunk is decrypted as it passes through, but the final block and its padding are
		// only processed when cos.close() runs, so the output file is incomplete until then.
		while( (read = fis.read(buffer))!=-1 ){
			cos.write(buffer, 0 ,read);
			cos.flush();
		}
        // The cipher stream is closed before fos so its final bytes reach the file first.
        cos.close();
        fos.close();
        fis.close();
		
		return destFile;
		
	}
	
	/**
     * 采用AES对称算法解密文件
     */
    public static void decryptFile(String sourceFile, String desFile) throws IOException, InvalidKeyException,
            NoSuchAlgorithmException, NoSuchPaddingException {
        // Same pipeline as the File overload, but the caller chooses the output path and an
        // existing file there is overwritten by FileOutputStream.
        SecretKeySpec skeySpec=new SecretKeySpec(KEY.getBytes(),ALGORITHM);
        Cipher cipher=Cipher.getInstance(ALGORITHM);
        cipher.init(Cipher.DECRYPT_MODE, skeySpec);

        FileInputStream fis=new FileInputStream(new File(sourceFile));
        FileOutputStream fos = new FileOutputStream(new File(desFile));
        CipherOutputStream cos = new CipherOutputStream(fos, cipher);
        byte[] buffer = new byte[CACHE_SIZE];
        int read = -1;
        while( (read = fis.read(buffer))!=-1 ){
            cos.write(buffer, 0 ,read);
            cos.flush();
        }
        cos.close();
        fos.close();
        fis.close();
    }
	
	/**
	 * 还原密钥
	 * @param key 密钥字节
	 * @return 密钥
	 */
	private static Key toKey(byte[] key) {
		// 生成密钥
		return new SecretKeySpec(key, ALGORITHM);
	}
	
}
