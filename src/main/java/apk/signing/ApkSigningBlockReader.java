/*
 * Reads an APK Signing Block out of an APK file and splits it into its ID-value pairs.
 * readSigningBlock finds the ZIP End of Central Directory record and rejects ZIP64 archives
 * through checkIsZip64. It then returns the block found relative to the central directory start,
 * or null when the path is not an existing regular file. parseSigningBlock takes such a
 * little-endian buffer and returns each entry's value as a slice keyed by its 32-bit ID, in file
 * order.
 */
package apk.signing;

import apk.util.ApkUtils;
import apk.util.ApkUtils.ApkFormatException;
import apk.util.ZipUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.LinkedHashMap;

 public final class ApkSigningBlockReader {

   public static LinkedHashMap parseSigningBlock(ByteBuffer apkSigningBlock)
       throws ApkFormatException {
     if (apkSigningBlock.order() != ByteOrder.LITTLE_ENDIAN) {
       throw new IllegalArgumentException("ByteBuffer byte order must be little endian");
     }
     // The block starts with an 8-byte size field and ends with another 8-byte size plus a 16-byte
     // magic, so only bytes 8 up to capacity-24 hold entries; with capacity 100 the entries region
     // is bytes 8..75, 68 bytes.
     int end = apkSigningBlock.capacity() - 24;
     if (end < 8) {
       throw new IllegalArgumentException("end < start: " + end + " < 8");
     }
     int capacity = apkSigningBlock.capacity();
     if (end > apkSigningBlock.capacity()) {
       throw new IllegalArgumentException("end > capacity: " + end + " > " + capacity);
     }
     int limit = apkSigningBlock.limit();
     int position = apkSigningBlock.position();
     ByteBuffer entries;
     int entryCount = 0;
     // The region is sliced by moving the caller's limit and position for a moment; the finally
     // block puts both back, zeroing position first so restoring the limit cannot clash with it,
     // and the slice's byte order is set again because slice() resets it to big-endian.
     try {
       ((Buffer) apkSigningBlock).position(0);
       ((Buffer) apkSigningBlock).limit(end);
       ((Buffer) apkSigningBlock).position(8);
       entries = apkSigningBlock.slice();
       entries.order(apkSigningBlock.order());
     } finally {
       ((Buffer) apkSigningBlock).position(0);
       ((Buffer) apkSigningBlock).limit(limit);
       ((Buffer) apkSigningBlock).position(position);
     }

     // Parse the entries in the APK Signing Block
     LinkedHashMap result = new LinkedHashMap();
     while (entries.hasRemaining()) {
       entryCount++;
       if (entries.remaining() < 8) {
         throw new ApkFormatException(
             "Insufficient data to read size of APK Signing Block entry #"
                 + entryCount);
       }
       // Each entry is an 8-byte little-endian length that counts the 4-byte ID plus the value, so
       // a length below 4 cannot hold the ID; a length of 12 means ID plus 8 value bytes, and the
       // next entry starts 12 bytes past the length field.
       long lenLong = entries.getLong();
       if ((lenLong < 4) || (lenLong > Integer.MAX_VALUE)) {
         throw new ApkFormatException(
             "APK Signing Block entry #" + entryCount
                 + " size out of range: " + lenLong);
       }
       int len = (int) lenLong;
       int nextEntryPos = entries.position() + len;
       // Rejects an entry that would run past the end of the entries region before any slice is
       // taken.
       if (len > entries.remaining()) {
         throw new ApkFormatException(
             "APK Signing Block entry #" + entryCount
                 + " size out of range: " + len
                 + ", available: " + entries.remaining());
       }
       int id = entries.getInt();
       Integer key = id;
       int valueLen = len - 4;
       if (valueLen < 0) {
         throw new IllegalArgumentException("size: " + valueLen);
       }
       final int oldLimit = entries.limit();
       final int start = entries.position();
       final int end2 = start + valueLen;
       if (end2 < start || end2 > oldLimit) {
         throw new BufferUnderflowException();
       }
       ((Buffer) entries).limit(end2);
       ByteBuffer value;
       try {
         // The value is a view over the same bytes, limited to valueLen; restoring oldLimit
         // afterwards lets the loop carry on over the remaining entries.
         value = entries.slice();
         value.order(entries.order());
         ((Buffer) entries).position(end2);
       } finally {
         ((Buffer) entries).limit(oldLimit);
       }
       // A repeated ID replaces the earlier value but keeps the first one's place in the
       // LinkedHashMap order.
       result.put(key, value);
       if (id == 0x7109871a) {
         System.out.println("find V2 signature block Id : 1896449818");
       }
       ((Buffer) entries).position(nextEntryPos);
     }
     // An entries region that yields no pair, such as a buffer of capacity exactly 32, is reported
     // as a format error rather than returned as an empty map.
     if (result.isEmpty()) {
       throw new ApkFormatException(
           "not have Id-Value Pair in APK Signing Block entry #" + entryCount);
     }
     return  result;
   }

   public static ByteBuffer readSigningBlock(File apkFile) throws ApkFormatException, IOException {
     ByteBuffer apkSigningBlock = null;
     EocdRecord candidateEocdRecord = null;
     if (apkFile.exists() && apkFile.isFile()){
       RandomAccessFile f = null;
       try {
         f = new RandomAccessFile(apkFile, "r");
         // 22 bytes is the smallest possible End of Central Directory record; shorter files leave
         // the candidate null and fail just below.
         if (f.length() >= 22) {
           // The search first passes 0, then retries with 0xffff, the largest length a ZIP archive
           // comment can have.
           candidateEocdRecord = ZipUtils.findEocdRecord(f, 0);
           if (candidateEocdRecord == null) {
             int maxCommentSizeInput = 0xffff;
             candidateEocdRecord = ZipUtils.findEocdRecord(f, maxCommentSizeInput);
           }
         }

         EocdRecord eocdRecord = candidateEocdRecord;
         if (eocdRecord == null) {
           throw new ApkFormatException(
               "Not an APK file: ZIP End of Central Directory record not found");
         }

         ByteBuffer eocd = eocdRecord.buffer;
         long eocdOffset = eocdRecord.offset;
         ApkFormatException error = checkIsZip64(f, eocdOffset);
         if (error != null) {
           throw  error;
         }
         // The central directory start offset is derived from the EOCD record and its file offset,
         // and the signing block is looked up from it; the finally block closes the file whatever
         // happens.
         apkSigningBlock = ApkUtils.findApkSigningBlock(f, ApkUtils.findCentralDirStartOffset(eocd, eocdOffset)).buffer;
       } finally {
         if (f != null) {
           f.close();
         }
       }
     }
     return apkSigningBlock;
     }

   /**
    * Returns the error instead of throwing it and lets the caller throw; null means no ZIP64
    * locator signature in the 20 bytes just before the EOCD record, including when the EOCD sits
    * too close to the file start for a locator to fit.
    */
   private static ApkFormatException  checkIsZip64(RandomAccessFile f, long eocdOffset) throws IOException {
     final long ZIP64_LOCATOR_SIZE = 20;
     // "PK\6\7" read as a big-endian int
     final int ZIP64_LOCATOR_SIGNATURE = 0x504b0607;
     // A ZIP64 EOCD locator would sit right before the EOCD record
     long locatorOffset = eocdOffset - ZIP64_LOCATOR_SIZE;
     if (locatorOffset >= 0) {
       f.seek(locatorOffset);
       int sig = f.readInt();
       if (sig == ZIP64_LOCATOR_SIGNATURE) {
         return new ApkFormatException("ZIP64 APK not supported");
       }
     }
     return null;
   }
 }
