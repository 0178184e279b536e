/*
 * Decodes images for Universal Image Loader, decrypting local files that start with a fixed magic
 * header before they are read. getImageStream sends file URIs through fileImageDecode. That method
 * checks the first four bytes, then decrypts into a sibling ".dh" file with the default key and,
 * if needed, the user key. On success it deletes the encrypted source and returns the file to
 * read. Other URI schemes go to the base decoder unchanged, and key outcomes go to an optional
 * DecodeCallback.
 */
package com.mm.android.direct.cloud.storage.file;

import android.text.TextUtils;

import com.mm.android.app.ProviderFactory;
import com.mm.android.direct.commonmodule.utility.DecryptUtils;
import com.mm.android.mobilecommon.utils.AppLog;
import com.mm.android.mobilecommon.utils.HashUtils;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.decode.ImageDecodingInfo;
import com.nostra13.universalimageloader.core.download.ImageDownloader.Scheme;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class EncryptedImageDecoder extends BaseImageDecoder{

    /**
     * Second key, tried only after the default key gives KEY_ERROR; it stays null with the
     * one-argument constructor, so only defaultKey is tried.
     */
    private String userKey;
    private String defaultKey;
    /**
     * Set true by the first decryptFile call and never reset.
     */
    volatile boolean verified = false;
    /**
     * Receives the key that worked or the error code; while null, outcomes are only logged.
     */
    private DecodeCallback callback;

    /**
     * Both methods run synchronously on the thread that is decoding the image.
     */
    public static interface DecodeCallback{
        void onError(int errorCode);
        void onSuccess(String key);
    }
    public EncryptedImageDecoder(String userKey, String defaultKey){
        // false turns off the base decoder's logging.
        super(false);
        this.userKey = userKey;
        this.defaultKey = defaultKey;
    }

    public EncryptedImageDecoder(String defaultKey){
        super(false);
        this.defaultKey = defaultKey;
    }

    /**
     * Returns the original file when it is null or empty, lacks the magic header, or neither key
     * decrypts it; otherwise returns the decrypted copy. Example: cache/a.jpg decrypts to
     * cache/a.jpg.dh, and cache/a.jpg is then deleted.
     */
    public File fileImageDecode(File imageFile) {
        if(imageFile != null){
            byte[] header = new byte[4];
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(imageFile);
                // encrypted files start with the little-endian magic 0x56414844
                if (fis.read(header) >= 0) {
                    int value = HeaderReader.readIntLE(header);
                    // A plain image is returned untouched.
                    if (value != 0x56414844) {
                        return imageFile;
                    }
                } else {
                    // A read of -1 means the file is empty. A read of 1 to 3 bytes leaves the
                    // remaining header bytes zero, so the magic check above still runs.
                    return imageFile;
                }
                // Closed ahead of decryption, which reads the file again by path; the finally
                // block closes it a second time.
                fis.close();
                File tmpFile = new File(imageFile.getAbsolutePath() + ".dh");
                // An existing .dh file is reused; a successful decryption overwrites its content.
                if (!tmpFile.exists()) {
                    tmpFile.createNewFile();
                }

                int result = decryptFile(tmpFile.getAbsolutePath(), imageFile.getAbsolutePath(), imageFile.length(), defaultKey);
                if(result == DecryptUtils.SUCCESS) {
                    AppLog.d("DHFileImageDecode", "onSuccess defaultkey");
                    reportSuccessKey(defaultKey);
                    imageFile.delete();
                    return tmpFile;
                }else if(result == DecryptUtils.KEY_ERROR){
                    // The user key is tried only when it is non-empty and differs from the
                    // default, since the same key would fail the same way.
                    if(!TextUtils.isEmpty(userKey) && !userKey.equals(defaultKey)){
                        result = decryptFile(tmpFile.getAbsolutePath(), imageFile.getAbsolutePath(), imageFile.length(), userKey);
                        if(result == DecryptUtils.SUCCESS){
                            AppLog.d("DHFileImageDecode", "onSuccess key");
                            reportSuccessKey(userKey);
                            imageFile.delete();
                            return tmpFile;
                        }else if(result == DecryptUtils.KEY_ERROR){
                            AppLog.d("DHFileImageDecode", "onError key");
                            reportError(result);
                        }
                    }else{
                        AppLog.d("DHFileImageDecode", "onError defaultkey");
                        reportError(result);
                    }
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e2) {
                        e2.printStackTrace();
                    }
                }
            }
        }
        // Reached on every failure path, including exceptions, which are only printed.
        return imageFile;
    }

    /**
     * Universal Image Loader 1.9.5 hands the decoder the cached copy as a file:// URI: a file is
     * decrypted first (see fileImageDecode) and the plain copy is what gets decoded.
     */
    @Override
    protected InputStream getImageStream(ImageDecodingInfo decodingInfo) throws IOException {
        String uri = decodingInfo.getImageUri();
        if (Scheme.ofUri(uri) == Scheme.FILE) {
            File plain = fileImageDecode(new File(Scheme.FILE.crop(uri)));
            // The decrypted .dh file stays on disk after decoding.
            return new BufferedInputStream(new FileInputStream(plain));
        }
        return super.getImageStream(decodingInfo);
    }

    /**
     * Returns the password unchanged.
     */
    public static String normalizeKey(String password) {
        return password;
    }

    private void reportError(int errorCode){
        if(callback != null){
            callback.onError(errorCode);
        }
    }
    private void reportSuccessKey(String userKey){
        if(callback != null){
            callback.onSuccess(userKey);
        }
    }

    /**
     * Only the first call changes state; later calls leave verified true.
     */
    void markVerified(boolean correct){
        if(!verified){
            verified = true;
        }
    }

    /**
     * Reads the whole source into memory, hashes the key with HashUtils.hash, and decrypts into a
     * buffer the size of the input. desFile is written only on SUCCESS. Returns the DecryptUtils
     * result code, or FAILED on an I/O error.
     */
    private int decryptFile(String desFile, String srcFile, long length, String mKey) {
        boolean correct = false;
        if(ProviderFactory.getAppProvider().getAppType()!=0){
            correct = true;
        }
        String key = HashUtils.hash(mKey);
        int result = DecryptUtils.FAILED;
        markVerified(correct);
        try {
            byte[] data = FileUtils.readBytes(srcFile);
            byte[] dataDest = new byte[data.length];
            result = DecryptUtils.decrypt(data, (int) length, key, dataDest, new int[]{dataDest.length, 0});
            if(result == DecryptUtils.SUCCESS){
                FileUtils.writeBytes(desFile, dataDest);
            }else if(result == DecryptUtils.BUFFER_TOO_SMALL){
                // retry with a buffer twice the input size
                byte[] dataDestBuf = new byte[2*data.length];
                // A 10,000-byte file gets a 10,000-byte buffer first and a 20,000-byte buffer on
                // retry; a second BUFFER_TOO_SMALL is returned as is.
                result = DecryptUtils.decrypt(data, (int) length, key, dataDestBuf, new int[]{dataDestBuf.length, 0});
                if(result == DecryptUtils.SUCCESS){
                    FileUtils.writeBytes(desFile, dataDestBuf);
                }
            }
        } catch (IOException e) {
            result = DecryptUtils.FAILED;
        }
        return result;
    }

     static class HeaderReader {

        /**
         * Reads the first four bytes as a little-endian int, so {0x01, 0x02, 0x03, 0x04} gives
         * 0x04030201. A null array or one shorter than four bytes gives 0.
         */
        public static int readIntLE(byte[] b) {
            int r = 0;
            if ((b != null) && (b.length >= 4)) {
                for (int i = 0; i < 4; ++i) {
                    // Masking with 0xff stops sign extension, so byte 0xFF adds 255 rather than
                    // -1.
                    r += (b[i] & 0xff) << (i * 8);
                }
            }
            return r;
        }
    }
}
