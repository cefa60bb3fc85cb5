/*
 * Converts data between plain form and three compressed forms, each handled by its own compress
 * and decompress pair: a one-entry ZIP archive (compress and compress2, read back by decompress
 * and decompress2), a raw zlib stream sent as unpadded Base64 text (zipString and unzipString),
 * and a GZIP stream held in an ISO-8859-1 string (zipBase64 and upZip). Each decompressor reads
 * only the format its partner writes. All methods are static and share no state, and each builds
 * fresh streams or codec objects per call. Text conversions in the ZIP and GZIP pairs use the
 * platform default charset, so both ends must run with the same default.
 */
package com.fendarix.wyapps.student.utils;

import android.util.Base64;

import androidx.annotation.Nullable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.Inflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * ZIP/GZIP压缩工具
 */
public class ZipUtil {

    /**
     * String压缩
     */
    public static final byte[] compress(String str) {
        // Null input gives null. An IOException also leaves result null.
        if (str == null)
            return null;
        ByteArrayOutputStream bo = null;
        ZipOutputStream zipOut = null;
        byte[] result = null;
        try {
            bo = new ByteArrayOutputStream();
            zipOut = new ZipOutputStream(bo);
            // The data goes into one entry named "0". The decompress methods call getNextEntry
            // once and ignore the name, so only this first entry is ever read back.
            zipOut.putNextEntry(new ZipEntry("0"));
            zipOut.write(str.getBytes());
            zipOut.closeEntry();
            // The bytes are taken before close(). They hold the entry's header, data and
            // descriptor, which ZipInputStream reads in sequence when decompress or decompress2
            // unpacks them.
            result = bo.toByteArray();
        } catch (IOException e) {
        } finally {
            if (zipOut != null) {
                try {
                    zipOut.close();
                } catch (IOException e) {
                }
            }
            if (bo != null) {
                try {
                    bo.close();
                } catch (IOException e) {
                }
            }
        }
        return result;
    }

    /**
     * byte[]压缩
     */
    public static final byte[] compress2(byte[] bs) {
        // Works like compress but takes raw bytes, so no charset conversion happens. Null input
        // gives null, and an IOException leaves the result null.
        if (bs == null)
            return null;
        ByteArrayOutputStream bo = null;
        ZipOutputStream zipOut = null;
        byte[] result = null;
        try {
            bo = new ByteArrayOutputStream();
            zipOut = new ZipOutputStream(bo);
            zipOut.putNextEntry(new ZipEntry("0"));
            zipOut.write(bs);
            zipOut.closeEntry();
            result = bo.toByteArray();
        } catch (IOException e) {
        } finally {
            if (zipOut != null) {
                try {
                    zipOut.close();
                } catch (IOException e) {
                }
            }
            if (bo != null) {
                try {
                    bo.close();
                } catch (IOException e) {
                }
            }
        }
        return result;
    }

    /**
     * String解压
     */
    public static final String decompress(byte[] bytes) {
        // Null input gives null. An IOException also leaves result null.
        if (bytes == null)
            return null;
        ByteArrayOutputStream bo = null;
        ByteArrayInputStream bi = null;
        ZipInputStream zipIn = null;
        String result = null;
        try {
            bo = new ByteArrayOutputStream();
            bi = new ByteArrayInputStream(bytes);
            zipIn = new ZipInputStream(bi);
            // If the bytes hold no entry, read then returns -1 at once, so the result is an empty
            // string rather than null.
            zipIn.getNextEntry();
            // len is first the buffer size, then the byte count of each read.
            int len = 1024;
            byte[] buffer = new byte[len];
            while ((len = zipIn.read(buffer)) != -1) {
                bo.write(buffer, 0, len);
            }
            // Decodes with the default charset, so the text matches what compress wrote only when
            // both calls use the same default.
            result = bo.toString();
        } catch (IOException e) {
        } finally {
            if (zipIn != null) {
                try {
                    zipIn.close();
                } catch (IOException e) {
                }
            }
            if (bi != null) {
                try {
                    bi.close();
                } catch (IOException e) {
                }
            }
            if (bo != null) {
                try {
                    bo.close();
                } catch (IOException e) {
                }
            }
        }
        return result;
    }

    /**
     * byte[]解压
     */
    public static final byte[] decompress2(byte[] bytes) {
        // A byte-array twin of decompress. Null input gives null, and an IOException gives null.
        if (bytes == null)
            return null;
        ByteArrayOutputStream bo = null;
        ByteArrayInputStream bi = null;
        ZipInputStream zipIn = null;
        byte[] result = null;
        try {
            bo = new ByteArrayOutputStream();
            bi = new ByteArrayInputStream(bytes);
            zipIn = new ZipInputStream(bi);
            zipIn.getNextEntry();
            int len = 1024;
            byte[] buffer = new byte[len];
            while ((len = zipIn.read(buffer)) != -1) {
                bo.write(buffer, 0, len);
            }
            result = bo.toByteArray();
        } catch (IOException e) {
        } finally {
            if (zipIn != null) {
                try {
                    zipIn.close();
                } catch (IOException e) {
                }
            }
            if (bi != null) {
                try {
                    bi.close();
                } catch (IOException e) {
                }
            }
            if (bo != null) {
                try {
                    bo.close();
                } catch (IOException e) {
                }
            }
        }
        return result;
    }

    /*
     *@Description 开始压缩
     *@Param 压缩为base64字符串
     */
    public static String zipString(String inputString) {
        // Null input throws NullPointerException here, because this method has no null check.
        byte[] inputByte = inputString.getBytes();
        // 创建一个新的压缩器
        Deflater compresser = new Deflater(Deflater.BEST_COMPRESSION);
        // 待压缩数据
        compresser.setInput(inputByte);
        // 告诉压缩器，输入数据已经完成
        compresser.finish();
        // 创建一个长度的byte数组用来接收压缩完成后的数据
        byte[] output = new byte[256];
        // 本次压缩得到的长度
        int compressLength = 0;
        // 创建一个可重置长度的数据缓冲
        ByteArrayOutputStream bos = new ByteArrayOutputStream(256);
        // Each deflate call fills at most 256 bytes. For example, 600 compressed bytes take three
        // passes that write 256, 256 and 88 bytes. The finish() call above is what lets finished()
        // turn true once all output has been drained.
        while (!compresser.finished()) {
            // 压缩
            compressLength = compresser.deflate(output);
            // 写入到数组
            bos.write(output, 0, compressLength);
        }
        // 关闭
        compresser.end();
        // NO_PADDING drops the trailing '=' characters, and unzipString decodes with the same
        // flag. Without NO_WRAP the encoder also inserts line breaks, which decoding skips.
        return Base64.encodeToString(bos.toByteArray(), Base64.NO_PADDING);
    }

    /*
     *@Description 开始解压
     *@Param base64字符串
     *@return String
     */
    @Nullable
    public static String unzipString(String outputString) {
        byte[] outputByte = Base64.decode(outputString, Base64.NO_PADDING);
        // 创建解压缩器
        Inflater decompresser = new Inflater();
        // 设置需要解压的数据
        decompresser.setInput(outputByte);
        // 接收解压后数据的缓冲
        byte[] output = new byte[256];
        // 本次解压得到的长度
        int decompressLength = 0;
        ByteArrayOutputStream bos = new ByteArrayOutputStream(256);
        try {
            while (!decompresser.finished()) {
                decompressLength = decompresser.inflate(output);
                // 数据不完整时无法继续解压
                if (decompressLength == 0 && (decompresser.needsInput() || decompresser.needsDictionary())) {
                    return null;
                }
                bos.write(output, 0, decompressLength);
            }
        } catch (DataFormatException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs on every path, including the early returns, so the Inflater's native memory is
            // always released.
            decompresser.end();
        }
        return bos.toString();
    }

    /**
     * 字符串压缩
     * @param str 待压缩的字符串
     * @return 返回压缩后的字符串
     * @throws IOException
     */
    public static String zipBase64(String str) throws IOException {
        // Null or empty input is returned unchanged without compression. upZip does the same, so
        // an empty string round-trips.
        if (null == str || str.length() <= 0) {
            return str;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();//字节数组输出流
        //GZIPOutputStream：建立写入GZIP格式压缩文件的输出流，直接通过OutputStream即可
        GZIPOutputStream gzip = new GZIPOutputStream(out);
        gzip.write(str.getBytes());
        gzip.close();
        // ISO-8859-1 maps each byte value 0–255 to exactly one char. That lets the binary GZIP
        // output live in a String, and upZip's getBytes("ISO-8859-1") restores the original bytes.
        return out.toString("ISO-8859-1");
    }

    /**
     * 数据解压缩
     * @param str 待解压的字符串
     * @throws IOException
     */
    public static String upZip(String str) throws IOException {
        if (null == str || str.length() <= 0) {
            return str;
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();//输出流
        ByteArrayInputStream in = new ByteArrayInputStream(str.getBytes("ISO-8859-1"));//输入流
        // The constructor reads the GZIP header. Input that is not GZIP throws IOException here,
        // before the try block, and the exception passes to the caller.
        GZIPInputStream gzip = new GZIPInputStream(in);//创建读取GZIP压缩文件的输入流
        byte[] buffer = new byte[256];
        int len = 0;
        try {
            // The loop copies until read returns -1 at the end of the stream. A corrupt body
            // throws IOException out of the method after the finally block closes the stream.
            while ((len = gzip.read(buffer)) >= 0) {
                out.write(buffer, 0, len);
            }
        } finally {
            gzip.close();
        }
        return out.toString();
    }

}
