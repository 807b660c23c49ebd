/*
 * Frames binary packets with a four-int header and unframes replies. encodePacket writes status,
 * flags, retries and code from a PacketHeader built from the given code, then appends the payload.
 * decodePacket reads those four ints back from byte offsets 0, 4, 8 and 12 and returns everything
 * after byte 16. parseResponse handles a different layout: a 4-byte length followed by UTF-8 text.
 * Both decoders copy through a fixed-size buffer.
 */
package com.nq.mdm.policy;

import com.nq.mdm.net.request.PacketHeader;
import com.nq.mdm.operator.MdmLogger;
import com.nq.mdm.operator.NetworkUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public final class PacketUtil
{
    /**
     * Chunk size for the copy loops in both decoders; it does not limit how much is copied.
     */
    private static int buffersize = 512;

    public static byte[] encodePacket(int code, byte[] other)
            throws IOException
    {
        PacketHeader responseCode = new PacketHeader(code);

        ByteArrayOutputStream headerStream = new ByteArrayOutputStream();

        // The field order here must match the offsets decodePacket reads.
        headerStream.write(NetworkUtils.intToBytes(responseCode.status));
        headerStream.write(NetworkUtils.intToBytes(responseCode.flags));
        headerStream.write(NetworkUtils.intToBytes(responseCode.retries));
        headerStream.write(NetworkUtils.intToBytes(responseCode.code));

        byte[] head = headerStream.toByteArray();
        if (head != null) {
            MdmLogger.info("Request", "Head_Len:" + head.length);
        }        

        if (other != null) {
            MdmLogger.info("Request", "Other_Len:" + other.length);
        }

        // The result is the header bytes followed by the payload.
        return NetworkUtils.concat(head, other);
    }

    public static byte[] decodePacket(byte[] response)
            throws IOException
    {

        PacketHeader responseCode = new PacketHeader();

        responseCode.status = NetworkUtils.readInt(response, 0, 4);
        responseCode.flags = NetworkUtils.readInt(response, 4, 8);
        responseCode.retries = NetworkUtils.readInt(response, 8, 12);
        responseCode.code = NetworkUtils.readInt(response, 12, 16);

        // ByteArrayInputStream clamps the end to the array length, so passing response.length as
        // the count covers exactly the bytes after the header. A 100-byte response yields 84
        // payload bytes.
        ByteArrayInputStream stream = new ByteArrayInputStream(response, 16,
                response.length);

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[buffersize];
        int read;
        while (true) {
            // Reads continue until -1 signals the end of the slice.
            read = stream.read(buffer, 0, buffersize);

            if (read != -1) {
                out.write(buffer, 0, read);
            } else {
                break;
            }
        }
        byte[] data = out.toByteArray();
        out.close();
        stream.close();

        return data;
    }

    /**
     * Expects a 4-byte length prefix followed by that many bytes of UTF-8 text (the reply XML).
     * Any bytes after that length are ignored.
     */
    public static String parseResponse(byte[] response)
            throws IOException
    {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        for (int i = 0; i < 4; i++) {
            // A response shorter than 4 bytes throws ArrayIndexOutOfBoundsException here.
            head.write(response[i]);
        }

        for (int i = 0; i < 4; i++) {
            // Each prefix byte is logged twice, as a signed decimal.
            MdmLogger.info("PacketUtil", head.toByteArray()[i] + "");
            MdmLogger.info("PacketUtil", Byte.toString(head.toByteArray()[i]));
        }        

        int responseLength = NetworkUtils.bytesToInt(head.toByteArray());
        MdmLogger.info("PacketUtil", "response_Len#"+responseLength);
        head.close();

        // If the prefix claims more bytes than follow, the stream stops at the array end, so the
        // text comes out shorter rather than failing. For example, a prefix of 10 on a 30-byte
        // array decodes bytes 4 through 13.
        ByteArrayInputStream stream = new ByteArrayInputStream(response, 4,
                responseLength);

        ByteArrayOutputStream out = new ByteArrayOutputStream();

        byte[] buffer = new byte[buffersize];
        int read;
        while (true) {
            read = stream.read(buffer, 0, buffersize);

            if (read != -1) {
                out.write(buffer, 0, read);
            } else {
                break;
            }
        }

        byte[] data = out.toByteArray();
        String json = new String(data, "UTF-8");

        out.close();
        stream.close();

        return json;
    }
}
